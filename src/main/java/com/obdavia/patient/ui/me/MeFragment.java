/*
 * Builds the "me" tab: the cached patient's avatar, name and mobile, a title-bar alert icon that
 * turns red when there are unread messages, and menu rows that open other pages. When the view is
 * created, SharePresenter and QrCodePresenter are asked for data; showShare keeps the share
 * content in a field and showQrCode saves the QR bean to UserCache. The invite row opens a
 * ShareDialog that sends a WeChat webpage message built from that share. The QR row encodes the
 * cached QR url on a background task and shows it in a QrCodeDialog. Unread state comes from
 * EventBus ImMsgEvent and from RongIM's count in onResume, and both go through messageHandler as
 * codes 273 and 274.
 */
package com.obdavia.patient.ui.me;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.ImMsgEvent;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.QrCodeBean;
import com.obdavia.core.bean.Share;
import com.obdavia.core.contract.ShareView;
import com.obdavia.core.presenter2.QrCodePresenter;
import com.obdavia.core.presenter5.SharePresenter;
import com.obdavia.core.view.QrCodeView;
import com.obdavia.patient.R;
import com.obdavia.patient.ui.common.QrScanActivity;
import com.obdavia.patient.ui.msg.AlertMsgActivity;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.util.BitmapUtil;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.util.ImageUtil;
import com.obdavia.uicore.widget.QrCodeDialog;
import com.obdavia.uicore.widget.ShareDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Describe 我的页面
 */
public class MeFragment extends AppFragment implements View.OnClickListener,
        ShareView, QrCodeView, ZebraLayout.ZebraListener {
    private SharePresenter sharePresenter;
    private QrCodePresenter qrPresenter;
    private IWXAPI wxApi;
    private ShareDialog shareDialog;
    private Share share;
    private Patient patient;
    private Titlebar titleBar;
    private CircleImageView avatarView;
    private TextView nameView, mobileView;
    private RelativeLayout personalInfoLayout;
    private LinearLayout qrLayout;
    private ZebraLayout
            inviteFriendItem, shareItem, swipeItem, inviteItem, bankItem, couponItem,
            settingItem, medicalRecordItem, orderDetailItem, consultHistoryItem;
    /**
     * Bound to the looper of the thread that creates the fragment; both unread sources post codes
     * here instead of touching the title bar, so the icon changes on that thread. Other codes are
     * ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 有未读消息
                case 273:
                    titleBar.setRightIcon(R.mipmap.icon_alert_red);
                    break;
                // 无未读消息
                case 274:
                    titleBar.setRightIcon(R.mipmap.icon_alert);
                    break;
            }
        }
    };

    /**
     * Any ImMsgEvent marks messages unread; only onResume with a zero count turns the icon back.
     */
    @Subscribe
    public void onEvent(ImMsgEvent imMsgEvent) {
        Message msg = new Message();
        msg.what = 273;
        // EventBus calls a default subscriber on the posting thread, so the icon change is handed
        // to messageHandler.
        messageHandler.sendMessage(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        sharePresenter = new SharePresenter(this);
        qrPresenter = new QrCodePresenter(this);
        // The WeChat API object is created and the app id registered once here; shareToWeChat
        // sends every request through wxApi.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both requests run on each view creation; their results arrive later in showShare and
        // showQrCode.
        sharePresenter.submitShare();
        qrPresenter.loadQrCode();
        shareDialog = new ShareDialog(activity);
        shareDialog.setListener(new ShareDialog.ShareListener() {
            @Override
            public void onSelect(int position) {
                // Until showShare has stored content, picking an option does nothing and the
                // dialog stays open; position 0 shares to a chat session and position 1 to the
                // timeline.
                if (share != null) {
                    switch (position) {
                        case 0:
                            shareToWeChat(0, share);
                            break;
                        case 1:
                            shareToWeChat(1, share);
                            break;
                    }
                    shareDialog.dismiss();
                }
            }
        });
        titleBar = (Titlebar) view.findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new Titlebar.OnTitleBarListener() {
            @Override
            public void onLeftClick() {

            }
            @Override
            public void onRightClick() {
                startPage(AlertMsgActivity.class);
            }
        });
        personalInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_personal_info);
        personalInfoLayout.setOnClickListener(this);
        avatarView = (CircleImageView) view.findViewById(R.id.iv_portrait);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        mobileView = (TextView) view.findViewById(R.id.tv_mobile);
        qrLayout = (LinearLayout) view.findViewById(R.id.ll_qr);
        inviteFriendItem = (ZebraLayout) view.findViewById(R.id.zl_invite_friend);
        shareItem = (ZebraLayout) view.findViewById(R.id.zl_share);
        swipeItem = (ZebraLayout) view.findViewById(R.id.zl_swipe);
        inviteItem = (ZebraLayout) view.findViewById(R.id.zl_yq);
        bankItem = (ZebraLayout) view.findViewById(R.id.zl_bank);
        couponItem = (ZebraLayout) view.findViewById(R.id.zl_yhq);
        settingItem = (ZebraLayout) view.findViewById(R.id.zl_setting);
        medicalRecordItem = (ZebraLayout) view.findViewById(R.id.zl_bing_li);
        orderDetailItem = (ZebraLayout) view.findViewById(R.id.zl_order_detail);
        consultHistoryItem = (ZebraLayout) view.findViewById(R.id.zl_consult_history);
        medicalRecordItem.setOnZebraListener(this);
        inviteFriendItem.setOnZebraListener(this);
        shareItem.setOnZebraListener(this);
        swipeItem.setOnZebraListener(this);
        inviteItem.setOnZebraListener(this);
        bankItem.setOnZebraListener(this);
        couponItem.setOnZebraListener(this);
        orderDetailItem.setOnZebraListener(this);
        consultHistoryItem.setOnZebraListener(this);
        settingItem.setOnZebraListener(this);
        qrLayout.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // 读未读
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                showUnreadBadge((Integer) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }

            public void showUnreadBadge(Integer count) {
                Message msg = new Message();
                // A positive count posts 273 and zero or less posts 274; on error the icon is left
                // as it is.
                if (count > 0) {
                    msg.what = 273;
                } else {
                    msg.what = 274;
                }
                messageHandler.sendMessage(msg);
            }
        });
        // Reread from UserCache on every resume, so profile changes saved elsewhere appear on
        // return; a missing name or mobile shows 未填写, and an empty icon keeps the current image.
        patient = UserCache.getInstance().getObject(Patient.class);
        if (patient != null) {
            if (patient.thumbnailIcon != null && !patient.thumbnailIcon.equals("")) {
                ImageLoader.loadImage(activity, patient.thumbnailIcon, R.mipmap.portrait_patient_man, avatarView);
            }
            nameView.setText(patient.trueName != null ? patient.trueName : "未填写");
            mobileView.setText(patient.mobile != null ? patient.mobile : "未填写");
        }
    }

    /**
     * @Describe 制斑马条的点击
     */
    @Override
    public void onZebraClick(ZebraLayout zlayout) {
        // Each row opens its page, except the invite-friend row, which shows the share dialog
        // built in onViewCreated.
        switch (zlayout.getId()) {
            // 病历
            case R.id.zl_bing_li:
                Bundle bundle = new Bundle();
                bundle.putBoolean("BUNDLE_IS_FROM_ME", true);
                startPage(MedicalListActivity.class, bundle);
                break;
            // 订单详单
            case R.id.zl_order_detail:
                startPage(OrderDetailActivity.class);
                break;
            // 咨询记录
            case R.id.zl_consult_history:
                startPage(ConsultHistoryActivity.class);
                break;
            // 设置
            case R.id.zl_setting:
                startPage(SettingActivity.class);
                break;
            // 扫一扫
            case R.id.zl_swipe:
                startPage(QrScanActivity.class);
                break;
            //  邀请
            case R.id.zl_yq:
                startPage(MyInviteActivity.class);
                break;
            // 我的银行卡
            case R.id.zl_bank:
                startPage(AddBankActivity.class);
                break;
            //  我的优惠券
            case R.id.zl_yhq:
                Bundle bundle1 = new Bundle();
                // Opens CouponActivity in its "me" mode, with the buy button and long-press
                // handling.
                bundle1.putBoolean("BUNDLE_IS_FROM_ME", true);
                startPage(CouponActivity.class, bundle1);
                break;
            // 分享
            case R.id.zl_share:
                startPage(ShareActivity.class);
                break;
            // 邀请好友
            case R.id.zl_invite_friend:
                shareDialog.show();
                break;
        }
    }

    /**
     * isTimeLine 0 sends to a chat session and any other value to the timeline. With no share, a
     * fixed page with the app logo as thumbnail is sent at once; otherwise the share image is
     * fetched first.
     */
    private void shareToWeChat(final int isTimeLine, final Share share) {
        if (share == null) {
            String url = "http://share.example/uploadhtml/5941c88f-e5a5-432e-b369-5fd78827cea4.html";
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = "用户分享";
            msg.description = "健康助手邀请您下载以及分享";
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            msg.thumbData = ImageUtil.bitmapToBytes(bitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = isTimeLine == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else
            new AsyncTask<String, Void, byte[]>() {
                // Loads the bytes of share.image off the main thread; sendWithThumb then runs from
                // onPostExecute on the main thread.
                @Override
                protected byte[] doInBackground(String... params) {
                    byte[] thumbData;
                    try {
                        thumbData = ImageUtil.getImageBytes(params[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while loading yields null, which sendWithThumb reports with
                        // a toast instead of sending.
                        thumbData = null;
                    }
                    return thumbData;
                }

                @Override
                protected void onPostExecute(byte[] bytes) {
                    super.onPostExecute(bytes);
                    sendWithThumb(bytes);
                }

                protected void sendWithThumb(byte[] thumbData) {
                    // If the image failed to load, nothing is sent and an error message is shown.
                    if (thumbData != null) {
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        // Url, title and summary come from the share passed when shareToWeChat was
                        // called.
                        webpageObject.webpageUrl = share.url;
                        WXMediaMessage msg = new WXMediaMessage(webpageObject);
                        msg.title = share.title;
                        msg.description = share.summary;
                        // The downloaded bytes are reduced through BitmapUtil.createThumbnail and
                        // re-encoded as the message thumbnail.
                        Bitmap bitmap = BitmapUtil.createThumbnail(thumbData, 100);
                        msg.thumbData = ImageUtil.bitmapToBytes(bitmap, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = isTimeLine == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    } else {
                        showToast("分享失败");
                    }
                }
            }.execute(share.image);
    }

    private String buildTransaction(final String type) {
        // A request id: the type followed by the current time in milliseconds, such as "webpage"
        // plus the clock value, or the time alone for a null type.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onRightInfoClick(TextView rightInfoView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_personal_info:
                startPage(PersonalInfoActivity.class);
                break;
            // 二维码
            case R.id.ll_qr:
                // The QR url comes from the bean saved by showQrCode; until it is cached, the tap
                // does nothing.
                final QrCodeBean qrCodeBean = UserCache.getInstance().getObject(QrCodeBean.class);
                if (qrCodeBean != null) {
                    new AsyncTask<Void, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Void... voids) {
                            return encodeQrCode(voids);
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            showQrDialog(bitmap);
                        }

                        protected Bitmap encodeQrCode(Void... voids) {
                            // Runs in doInBackground; the size is 150 dp converted to pixels,
                            // drawn in black.
                            return QRCodeEncoder.syncEncodeQRCode(qrCodeBean.url,
                                    BGAQRCodeUtil.dp2px(activity, 150), Color.parseColor("#000000"));
                        }

                        protected void showQrDialog(final Bitmap bitmap) {
                            // The dialog's content comes from the patient loaded in onResume; a
                            // null bitmap shows a toast instead.
                            if (bitmap != null)
                                new QrCodeDialog(activity) {
                                    @Override
                                    protected String getName() {
                                        return patient.trueName != null && !patient.trueName.equals("") ? patient.trueName : "未填写";
                                    }

                                    @Override
                                    public String getPhone() {
                                        return patient.mobile;
                                    }

                                    @Override
                                    public String getQrContent() {
                                        return patient.thumbnailIcon;
                                    }

                                    @Override
                                    public Bitmap getQrBitmap() {
                                        return bitmap;
                                    }
                                };
                            else showToast("生成二维码失败");
                        }
                    }.execute();
                }
                break;
        }
    }

    @Override
    public String getShareUrl() {
        // Always the fixed value 8, returned as text.
        return 8 + "";
    }

    @Override
    public void showShare(Share share) {
        this.share = share;
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public String getDiseaseName() {
        // The cached patient's userId as text.
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public void showQrCode(QrCodeBean qrCodeBean) {
        // Stored so that a later tap on the QR row can read it.
        UserCache.getInstance().saveObject(qrCodeBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sharePresenter.detachView();
        qrPresenter.detachView();
        // The isRegistered check keeps unregister from running when the fragment is not
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

}
