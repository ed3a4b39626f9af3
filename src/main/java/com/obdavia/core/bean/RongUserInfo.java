/*
 * Makes the Rong IM library's UserInfo Serializable, passing id, name and portrait Uri straight to
 * the superclass constructor.
 */
package com.obdavia.core.bean;

import android.net.Uri;

import io.rong.imlib.model.UserInfo;

import java.io.Serializable;

public class RongUserInfo extends UserInfo implements Serializable {
    public RongUserInfo(String userId, String name, Uri portraitUri) {
        super(userId, name, portraitUri);
    }
}
