package com.obdavia.patient.ui.index;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.H5UrlBean;
import com.obdavia.core.bean.ImMsgEvent;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.RongToken;
import com.obdavia.core.bean.Share;
import com.obdavia.core.presenter4.RongTokenPresenter;
import com.obdavia.core.view.mine.RongTokenView;
import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.BottomTabChangEvent;
import com.obdavia.patient.eventbus.IndexRefreshCallbackEvent;
import com.obdavia.patient.eventbus.IndexRefreshEvent;
import com.obdavia.patient.ui.comment.YyxyWebActivity;
import com.obdavia.patient.ui.me.MedicalListActivity;
import com.obdavia.patient.ui.msg.AlertMsgActivity;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.ImageText;
import com.obdavia.uicore.widget.Titlebar;
import com.yalantis.phoenix.PullToRefreshView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IndexFragment extends AppFragment implements View.OnClickListener, RongTokenView, Titlebar.OnTitleBarListener {
    private PullToRefreshView refreshView;
    private ArrayList<Boolean> refreshResults = new ArrayList<>();
    private Titlebar titleBar;
    private ImageText askExpertItem;
    private ImageText askDocItem;
    private ImageText reConsultItem;
    private ImageText orderItem;
    private ImageText myDoctorItem;
    private ImageText medicalRecordItem;
    private ImageText orderSsItem;
    private ImageText yyZuozItem;
    private ImageText yyZzItem;
    private ImageText myOrderItem;
    private ImageView yyxyImage;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }

    private RongTokenPresenter presenter;
    private Patient patient;
    private H5UrlBean h5Url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so events are received for the whole
        // fragment life, not just while the view exists.
        EventBus.getDefault().register(this);
        presenter = new RongTokenPresenter(this);
        patient = UserCache.getInstance().getObject(Patient.class);
        connectRongIm();
    }

    @Subscribe
    public void onEvent(IndexRefreshCallbackEvent e) {
        refreshResults.add(true);
        // A pull-to-refresh stops spinning only after three IndexRefreshCallbackEvents arrive.
        // Sections post one on success and on error alike. The 3 must match the number of sections
        // that answer each refresh. Callbacks from the first automatic loads are counted here too.
        if (refreshResults.size() == 3) {
            refreshView.setRefreshing(false);
            refreshResults.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView = (PullToRefreshView) view.findViewById(R.id.ptrfv);
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                EventBus.getDefault().post(new IndexRefreshEvent());
            }
        });
        titleBar = (Titlebar) view.findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        askExpertItem = (ImageText) view.findViewById(R.id.it_ask_expert);
        askDocItem = (ImageText) view.findViewById(R.id.it_ask_doc);
        reConsultItem = (ImageText) view.findViewById(R.id.it_re_consult);
        orderItem = (ImageText) view.findViewById(R.id.it_order);
        myDoctorItem = (ImageText) view.findViewById(R.id.it_my_doctor);
        medicalRecordItem = (ImageText) view.findViewById(R.id.it_bl);
        orderSsItem = (ImageText) view.findViewById(R.id.it_order_ss);
        yyZuozItem = (ImageText) view.findViewById(R.id.it_yy_zuoz);
        yyZzItem = (ImageText) view.findViewById(R.id.it_yy_zz);
        myOrderItem = (ImageText) view.findViewById(R.id.it_my_order);
        yyxyImage = (ImageView) view.findViewById(R.id.iv_yyxy);
        askExpertItem.setOnClickListener(this);
        askDocItem.setOnClickListener(this);
        reConsultItem.setOnClickListener(this);
        orderItem.setOnClickListener(this);
        myDoctorItem.setOnClickListener(this);
        medicalRecordItem.setOnClickListener(this);
        orderSsItem.setOnClickListener(this);
        yyZuozItem.setOnClickListener(this);
        yyZzItem.setOnClickListener(this);
        myOrderItem.setOnClickListener(this);
        yyxyImage.setOnClickListener(this);
        // Fetched early so the school link already has a URL when tapped. The user id is sent as a
        // string, or as "" when no patient is cached.
        presenter.loadH5Url(
                patient != null ? patient.userId + "" : "", null, "1", "1.0", "2", "2");
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the bell reflects messages read on other screens. The
        // result goes through handler, so the title bar is only touched from the handler's thread.
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() { //获取未读咨询消息数目
            @Override
            public void onSuccess(Object o) {
                handleUnreadCount((Integer) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }

            public void handleUnreadCount(Integer o) {
                Message message = new Message();
                // 273 selects the red bell and 274 the plain one. Any count above zero counts as
                // new.
                if (o > 0)
                    message.what = 273; // new alert message
                else
                    message.what = 274; // no new alert message
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.it_ask_expert:  //提问专家
                EventBus.getDefault().post(new BottomTabChangEvent(0));
                break;
            case R.id.it_ask_doc:  //提问医生
                EventBus.getDefault().post(new BottomTabChangEvent(1));
                break;
            case R.id.it_re_consult:  //医院再咨询
                Bundle bundle = new Bundle();
                bundle.putBoolean("BUNDLE_IS_RECONSULT", true);
                startPage(ReconsultActivity.class, bundle);
                break;
            case R.id.it_order:  //快速预约
                startPage(QuickOrderActivity.class);
                break;
            case R.id.it_order_ss:  //预约手术
                startPage(OrderSsActivity.class);
                break;
            case R.id.it_yy_zuoz:  //预约坐诊
                startPage(OrderConsultActivity.class);
                break;
            case R.id.it_yy_zz:  //医院会诊
                startPage(YyShiftConsultActivity.class);
                break;
            case R.id.it_my_doctor:  //我的医生
                startPage(MyDoctorActivity.class);
                break;
            case R.id.it_my_order:  //我的预约
                startPage(MyOrderActivity.class);
                break;
            case R.id.it_bl:  //病例
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("BUNDLE_IS_FROM_ME", true);
                startPage(MedicalListActivity.class, bundle1);
                break;
            case R.id.iv_yyxy:  //云医学院
                showSchoolAgreement();
                break;
        }
    }

    private void showSchoolAgreement() {
        H5UrlBean h5UrlBean = UserCache.getInstance().getObject(H5UrlBean.class);
        // If no school URL is cached yet, a tap only requests it again. The page opens on a later
        // tap, after showH5Url has saved the result.
        if (h5UrlBean != null && h5UrlBean.schoolUrl != null) {
            Bundle bundle = new Bundle();
            Share share = new Share();
            share.title = "云医学院";
            share.url = h5UrlBean.schoolUrl.service_url;
            bundle.putSerializable("bean", share);
            startPage(YyxyWebActivity.class, bundle);
        } else
            presenter.loadH5Url(
                    patient != null ? patient.userId + "" : "", null, "1", "1.0", "2", "2");
    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onRightClick() {
        if (RongIM.getInstance() != null) {
            // Nickname falls back to name when trueName is null. An empty portrait string is used
            // when there is no thumbnail.
            String nickname = patient.trueName != null ? patient.trueName : patient.name;
            String portraitUri = patient.thumbnailIcon != null ? patient.thumbnailIcon :
                    "";
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(patient.imUserId,
                    nickname,
                    Uri.parse(portraitUri)));
        }
        startPage(AlertMsgActivity.class);
    }

    @Override
    public String getChatToken() {
        // These getters read the patient loaded in onCreate. They need a cached Patient.
        return patient.name;
    }

    @Override
    public String getUserId() {
        return patient.userId + "";
    }

    @Override
    public void showRongToken(RongToken rongToken) {
        if (rongToken != null) {
            // The new token must be saved to UserCache before connectRongIm runs, because
            // connectRongIm reads the token back from the cache, not from this field.
            patient.imUserId = rongToken.imUserId;
            patient.imToken = rongToken.imToken;
            UserCache.getInstance().saveObject(patient);
            connectRongIm();
        }
    }

    @Override
    public void showH5Url(H5UrlBean result) {
        if (result != null) {
            h5Url = result;
            UserCache.getInstance().saveObject(result);
        }
    }

    @Override
    public void showError(String errorMsg) {
    }

    private int retryCount;

    private void connectRongIm() {
        // The token comes from the cached Patient, which picks up what showRongToken saved. A null
        // or empty token makes no connection and schedules no retry.
        String imToken = UserCache.getInstance().getObject(Patient.class).imToken;
        if (imToken != null && !imToken.equals(""))
            RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Message message = new Message();
                    message.what = 272; // retry connecting
                    message.obj = "融云连接失败";
                    // A rejected token and any other error both schedule code 272 after 1500 ms,
                    // which asks the server for a fresh token.
                    handler.sendMessageDelayed(message, 1500);
                }

                @Override
                public void onSuccess(Object o) {
                    saveImUserId((String) o);
                }

                public void saveImUserId(String id) {
                    // onSuccess hands back the IM user id, which is stored on the patient and
                    // cached.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    patient.imUserId = id;
                    UserCache.getInstance().saveObject(patient);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Message message = new Message();
                    message.what = 272; // retry connecting
                    message.obj = "融云连接失败," + errorCode.getMessage();
                    handler.sendMessageDelayed(message, 1500);
                }
            });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 272:
                    // retryCount is never reset, so this allows at most three token reloads over
                    // the whole life of the fragment, not three per failure.
                    if (retryCount < 3) {  // retry at most three times
                        retryCount++;
                        logInfo("" + msg.obj);
                        logInfo("第" + retryCount + "次尝试重新连接融云..");
                        presenter.loadRongToken();
                    }
                    break;
                case 273:
                    titleBar.setRightIcon(R.mipmap.icon_alert_red);
                    break;
                case 274:
                    titleBar.setRightIcon(R.mipmap.icon_alert);
                    break;
            }
        }
    };

    @Subscribe
    public void onEvent(ImMsgEvent event) {
        // Any incoming IM message turns the bell red without asking for the count.
        Message message = new Message();
        message.what = 273;
        handler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
