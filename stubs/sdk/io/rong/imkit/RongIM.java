/*
 * Stand-in for RongCloud IMKit's RongIM (io.rong.imkit), which no registry serves. There is no IM
 * server here:
 * - connect accepts a token of the form "<userId>@<anything>" (non-empty userId) and answers
 *   onSuccess(userId); any other token answers onTokenIncorrect();
 * - no message ever arrives, so that listener is not kept; the connection status never changes by
 *   itself: the listener is kept in connectionStatusListener, where the service would report to it;
 * - the total unread count is a device reading taken from the system property "rong.unread"
 *   (default 0);
 * - startPrivateChat opens the app's own chat screen through the view intent
 *   rong://<package>/conversation/private?targetId=...&title=..., as IMKit does.
 * Answers arrive later on the main thread, as the SDK's do.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public static RongIMClient.ConnectionStatusListener connectionStatusListener;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        final int at = token.indexOf('@');
        final String userId = at > 0 ? token.substring(0, at) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId != null) {
                    callback.onSuccess(userId);
                } else {
                    callback.onTokenIncorrect();
                }
            }
        });
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public void getTotalUnreadCount(final RongIMClient.ResultCallback callback) {
        final Integer count = Integer.getInteger("rong.unread", 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(count);
            }
        });
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
    }

    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }
}
