package com.obdavia.patient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.obdavia.core.AppContext;
import com.obdavia.core.bean.ImMsgEvent;
import com.obdavia.patient.ui.common.LoginActivity;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

public class App extends AppContext {

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(this);
        initRongIM();
        initCrashReport();
        initMap();
        initDatabase();
        initForceQuitReceiver();
    }

    /**
     * MainActivity broadcasts force_quit when the IM service reports a login on another device: the
     * login screen replaces every screen and shows its re-login notice.
     */
    private void initForceQuitReceiver() {
        IntentFilter filter = new IntentFilter("com.obdavia.patient.force_quit");
        // The extra category does not stop broadcasts that have no category from matching, because
        // only the intent's own categories must all appear in the filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent login = new Intent(context, LoginActivity.class);
                login.putExtra("IS_KICK_OUT", true);
                // NEW_TASK is required to start an activity from a non-Activity context.
                // CLEAR_TASK, which only works together with NEW_TASK, removes the existing task
                // first.
                login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(login);
            }
        };
        // Targeting Android 14, a receiver registered at run time must say it takes no other app's broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void initDatabase() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // Keeps at most the three latest push notifications in the notification tray.
        JPushInterface.setLatestNotificationNumber(this, 3);
    }

    private void initMap() {
        SDKInitializer.initialize(this);
    }

    private void initCrashReport() {
        // The last argument turns on Bugly's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super so that classes in the secondary dex files can be loaded before
        // onCreate uses them.
        MultiDex.install(this);
    }

    private void initImageLoader(Context context) {
        //config
        if (!ImageLoader.getInstance().isInited()) {
            // The disk cache is 500 * 1024 * 1024 = 524,288,000 bytes. LIFO order loads the most
            // recently requested images first, such as rows just scrolled into view.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(3)
                    .diskCacheSize(500 * 1024 * 1024)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    private void initRongIM() {
        RongIM.getInstance();
        RongIM.init(this);
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener(){

            @Override
            public boolean onReceived(Message message, int i) {
                // Any received message posts a fresh ImMsgEvent, so subscribers learn only that
                // something arrived, not what arrived.
                EventBus.getDefault().post(new ImMsgEvent());
                return false;
            }
        });
        // Returning false from a callback leaves that gesture to the kit. onConversationClick
        // returns true because it opens the conversation itself.
        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
                return false;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                return false;
            }

            @Override
            public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Integer integer = (Integer) o;
                        handleUnreadCount(integer);
                    }

                    public void handleUnreadCount(Integer integer) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        //nothing todo
                    }
                });

                // The target id, type and title come from the tapped row and feed the URI built in
                // openConversation.
                String id = uiConversation.getConversationTargetId();
                Conversation.ConversationType type = uiConversation.getConversationType();
                String title = uiConversation.getUIConversationTitle();
                openConversation(context, id, type, title);
                return true;
            }

        });
    }

    private void openConversation(Context context, String targetId,
                                  Conversation.ConversationType conversationType, String title) {
        // A null context, an empty target id or a null type throws IllegalArgumentException, which
        // propagates out of the click callback.
        if (context == null || TextUtils.isEmpty(targetId)
                || conversationType == null) {
            throw (new IllegalArgumentException());
        }

        Uri.Builder builder = Uri.parse("rong://"
                + context.getApplicationInfo().processName).buildUpon();

        builder.appendPath("conversation")
                .appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title);

        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so the slide animation is skipped for
        // other contexts.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
