/*
 * Stand-in for RongCloud IMLib's UserInfo (io.rong.imlib.model), which no registry serves: the user
 * shown in chats (id, name, portrait). There are no chats here, so nothing reads them and they are
 * not kept.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    public UserInfo(String userId, String name, Uri portraitUri) {
    }
}
