/*
 * Shows a doctor's profile and the actions a patient can take from it. onCreate builds a presenter
 * and registers for EventBus, then getCreateTime binds the views, reads the intent extras and
 * inflates one of two content layouts. A DoctorDetail passed in the extras is drawn at once;
 * otherwise the presenter loads it and hands it back through showDoctorDetail. The button clicks
 * lead to the consult form, the presenter's requestService, a RongIM private chat or the
 * appointment page, and any OrderEvent closes the screen.
 */
package com.obdavia.patient.ui.find;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.ConsultOrNot;
import com.obdavia.core.bean.DoctorDetail;
import com.obdavia.core.bean.OrderSs;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter3.DoctorDetailPresenter;
import com.obdavia.core.view.order.OrderDoctorDetailView;
import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.OrderEvent;
import com.obdavia.patient.ui.comment.DoctorCommentListActivity;
import com.obdavia.patient.ui.consult.ConsultListActivity;
import com.obdavia.patient.ui.index.YyssActivity;
import com.obdavia.patient.ui.me.MedicalDetailActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能 : 医生详情acitivity
 */
public class DoctorDetailActivity extends AppActivity implements View.OnClickListener, OrderDoctorDetailView {

    /**
     * Selects the price row in fillDetail: 272 direct consult, 273 follow-up, 274 sitting
     * appointment, 275 surgery appointment. The 272 default holds only when there are no extras.
     */
    private int consultType = 272;
    private DoctorDetailPresenter presenter;
    /**
     * inflate with a non-null root attaches the layout and returns that root, so this is
     * wrapperLayout, and the buttons are found among its children.
     */
    private View contentView;

    private Titlebar titleBar;//标题栏
    private CircleImageView portraitView;//头像
    private TextView nameView;//名称
    private TextView certifiedView;//认证
    private TextView positionView;//职位（titles_name）
    private TextView hospitalView;//医院
    private TextView departmentView;//科室
    private TextView typeView;//问诊类型
    private TextView skilledView;//擅长
    private TextView reasonView;//推荐理由
    private TextView experienceView;//工作经历
    private TextView honorView;//所获荣誉
    private TextView priceView;//价格
    private ZebraLayout commentLayout;//评价按钮
    /**
     * consultButton, addFriendButton and chatButton exist only in view_doc_detail; yyButton exists
     * only in view_doc_detail_yyzz. The others stay null.
     */
    private Button consultButton;//问诊按钮
    private Button addFriendButton;//添加朋友按钮
    private Button chatButton;//聊天按钮
    private Button yyButton;//预约按钮

    private String doctorId;
    /**
     * Comes from the QR extra or from showDoctorDetail; whether it is null decides getHospital's
     * answer.
     */
    private DoctorDetail doctorDetail;
    private String yyFee;
    /**
     * Gives the surgery price for type 275 and is passed on to YyssActivity.
     */
    private OrderSs orderSs;
    private LayoutInflater inflater;
    private LinearLayout bottomLayout;//底部布局
    private LinearLayout wrapperLayout;//主要布局
    private String doctorState;

    private boolean detailByYyzz;
    private boolean detailByYyss;

    /**
     * Any OrderEvent posted while this activity is registered closes it.
     */
    @Subscribe
    public void onEvent(OrderEvent orderEvent) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
        inflater = LayoutInflater.from(this);
        // Paired with the guarded unregister in onDestroy.
        EventBus.getDefault().register(this);
        presenter = new DoctorDetailPresenter(this);
        // Must run after presenter is built, since it may call presenter.loadDoctorDetail.
        this.getCreateTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startPage(ConsultListActivity.class);
    }

    /**
     * Views are bound before the extras are read and before fillDetail runs. detailByYyss must be
     * known before inflating, because it picks which layout and buttons exist.
     */
    private void getCreateTime() {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        portraitView = (CircleImageView) findViewById(R.id.iv_portrait);
        nameView = (TextView) findViewById(R.id.tv_name);
        certifiedView = (TextView) findViewById(R.id.tv_renzheng);
        positionView = (TextView) findViewById(R.id.tv_position);
        hospitalView = (TextView) findViewById(R.id.tv_hospital);
        departmentView = (TextView) findViewById(R.id.tv_department);
        typeView = (TextView) findViewById(R.id.tv_type_zd);
        skilledView = (TextView) findViewById(R.id.tv_skilled);
        reasonView = (TextView) findViewById(R.id.tv_reason);
        experienceView = (TextView) findViewById(R.id.tv_expirence);
        honorView = (TextView) findViewById(R.id.tv_honor_result);
        priceView = (TextView) findViewById(R.id.tv_price);
        commentLayout = (ZebraLayout) findViewById(R.id.zl_pj);
        commentLayout.setOnZebraListener(new ZebraLayout.ZebraListenerAdapter() {
            @Override
            public void onZebraClick(ZebraLayout zl) {
                super.onZebraClick(zl);
                //跳转到评价列表
                Bundle bundle = new Bundle();
                // "" + doctorId turns a missing id into the text "null" rather than a null extra.
                bundle.putString("BUNDLE_DOCTOR_ID", "" + doctorId);
                startPage(DoctorCommentListActivity.class, bundle);
            }
        });
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        Bundle bundle = getIntent().getExtras();
        // With no extras every flag stays false, consultType keeps 272 and doctorDetail stays
        // null, so the detail is loaded through the presenter.
        if (bundle != null) {
            doctorId = bundle.getString("BUNDEL_DOCTOR_ID");
            // getInt yields 0 when the key is absent. 0 matches no case in fillDetail, so the type
            // and price views keep their layout text.
            consultType = bundle.getInt("BUNDEL_TYPE_CONSULT");
            //医生详情
            doctorDetail = (DoctorDetail) bundle.getSerializable("BUNDEL_DOCTOR_DETAIL_BY_QR");

            detailByYyzz = bundle.getBoolean("BUNDEL_DOCTOR_DETAIL_BY_YYZZ");
            detailByYyss = bundle.getBoolean("BUNDEL_DOCTOR_DETAIL_BY_YYSS");
            yyFee = bundle.getString("BUNDEL_DOCTOR_YY_FEE");
            orderSs = (OrderSs) bundle.getSerializable("BUNDEL_DOCTOR_ORDER_SS");
        }


        wrapperLayout = (LinearLayout) findViewById(R.id.ll_wrapper);
        if (detailByYyss) {
            contentView = inflater.inflate(R.layout.view_doc_detail_yyzz, wrapperLayout);
            yyButton = (Button) contentView.findViewById(R.id.bt_yy);
            yyButton.setOnClickListener(this);
        } else {
            contentView = inflater.inflate(R.layout.view_doc_detail, wrapperLayout);
            consultButton = (Button) contentView.findViewById(R.id.bt_consult);
            addFriendButton = (Button) contentView.findViewById(R.id.btn_add_friend);
            chatButton = (Button) contentView.findViewById(R.id.bt_chat);
            consultButton.setOnClickListener(this);
            addFriendButton.setOnClickListener(this);
            chatButton.setOnClickListener(this);
            // The bottom bar is hidden for the yyzz entry and shown otherwise.
            if (detailByYyzz) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }


        // A passed-in detail skips the network load entirely.
        if (doctorDetail != null) {
            fillDetail(doctorDetail);
        } else {
            presenter.loadDoctorDetail();
        }
    }

    @Override
    public String getDoctorName() {
        // Supplies the doctor id as a string, "null" when none was passed.
        return "" + doctorId;
    }

    @Override
    public String getDoctorTitle() {
        // Reads the cached Patient and returns its userId as a string.
        Patient patient = UserCache.getInstance().getObject(Patient.class);
        return "" + patient.userId;
    }

    @Override
    public String getHospital() {
        // Returns "2" while no detail is held and "1" once one has been passed in or loaded.
        return doctorDetail == null ? "2" : "1";
    }

    /**
     * Every text field falls back to "" when null, so views never show the word null.
     */
    private void fillDetail(DoctorDetail doctorDetail) {
        if (doctorDetail != null) {
            if (doctorDetail.thumbnailIcon == null) {
                portraitView.setImageResource(R.mipmap.portrait_doctor_man);
            } else {
                ImageLoader.loadImage(this, doctorDetail.thumbnailIcon, R.mipmap.portrait_doctor_man,
                        R.mipmap.portrait_doctor_man, portraitView);
            }
            // Any status other than "2" shows the uncertified label on a gray background. status
            // is compared here and again below, so it is expected to be set.
            if (!doctorDetail.status.equals("2")) {
                certifiedView.setText("未认证");
                Drawable drawable = getResources().getDrawable(R.drawable.shap_gray);
                certifiedView.setBackground(drawable);
            }
            nameView.setText(doctorDetail.trueName == null ? "" : doctorDetail.trueName);
            positionView.setText(doctorDetail.positionalTitlesName == null ?
                    "" : doctorDetail.positionalTitlesName);
            hospitalView.setText(doctorDetail.hospitalName == null ? "" : doctorDetail.hospitalName);
            departmentView.setText(doctorDetail.departmentsName == null ? "" : doctorDetail.departmentsName);
            skilledView.setText(doctorDetail.skilled == null ? "" : doctorDetail.skilled);
            reasonView.setText(doctorDetail.reasons == null ? "" : doctorDetail.reasons);
            experienceView.setText(doctorDetail.experience == null ? "" : doctorDetail.experience);
            honorView.setText(doctorDetail.honorResults == null ? "" : doctorDetail.honorResults);
            // Prices are rendered as amount plus 元/次, for example directPrice "50" gives "50元/次"
            // and null gives "0元/次".
            switch (consultType) {
                case 272://直接问诊
                    typeView.setText("问诊:");
                    priceView.setText(doctorDetail.directPrice == null ?
                            "0元/次" : doctorDetail.directPrice + "元/次");
                    consultButton.setText("发起问诊");
                    break;
                case 273://复诊
                    typeView.setText("复诊:");
                    priceView.setText(doctorDetail.visitPrice == null ? "0元/次" : doctorDetail.visitPrice + "元/次");
                    consultButton.setText("发起复诊");
                    break;
                case 274:
                    typeView.setText("预约坐诊金额:");
                    priceView.setText(yyFee == null ? "0元/次" : yyFee + "元/次");
                    break;
                case 275:
                    typeView.setText("手术预约金额:");
                    // Both a null and an empty surgeryPrice give "0元/次".
                    priceView.setText(orderSs.surgeryPrice == null ? "0元/次" : (orderSs.surgeryPrice.equals("") ? "0元/次" : orderSs.surgeryPrice + "元/次"));
                    break;
                default:
                    break;
            }
            doctorState = doctorDetail.state;
            // A missing isUserChat counts as "0", meaning chat is not allowed.
            String isUserChat = doctorDetail.isUserChat == null ? "0" : doctorDetail.isUserChat;
            // Button rules apply only to the non-yyss layout. An uncertified doctor hides
            // add-friend. A certified doctor whose state is not "0" also hides add-friend. With
            // state "0", chat is hidden when imUserId is empty or isUserChat is "0". Example:
            // status "2", state "0", imUserId "abc", isUserChat "1" leaves both buttons visible.
            if (!detailByYyss) {
                if (doctorDetail.status.equals("2")) {
                    if (!doctorState.equals("0")) {
                        addFriendButton.setVisibility(View.GONE);
                    } else {
                        if (doctorDetail.imUserId == null || doctorDetail.imUserId.equals("")) {
                            chatButton.setVisibility(View.GONE);
                        } else {
                            if (isUserChat.equals("0")) {
                                chatButton.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    addFriendButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setDoctorTitle(String tips) {
        // Shows the tips and closes the screen; setHospital does the same.
        showMessage2(tips);
        finishWithAnimation();
    }

    @Override
    public void setHospital(String tips) {
        showMessage2(tips);
        finishWithAnimation();
    }

    @Override
    public void showError(String message) {
        // Unlike the two callbacks above, an error only shows the message and keeps the screen
        // open.
        showMessage2(message);
    }

    @Override
    public void showDoctorDetail(DoctorDetail doctorDetail) {
        // Stored before drawing so getHospital and startChat see the loaded detail.
        this.doctorDetail = doctorDetail;
        fillDetail(doctorDetail);
    }

    private void addFriend() {
        presenter.requestService();
    }

    /**
     * Does nothing until a detail is held. The current chat identity comes from the cached
     * patient, using mobile when trueName is null and an empty portrait URI when there is no icon.
     * The chat opens only when the doctor has a non-empty imUserId.
     */
    private void startChat() {
        if (doctorDetail != null) {
            Patient patient = UserCache.getInstance().getObject(Patient.class);

            if (RongIM.getInstance() != null) {
                String patientName = patient.trueName == null ? patient.mobile : patient.trueName;
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(patient.imUserId, patientName,
                        Uri.parse(patient.thumbnailIcon == null ? "" : patient.thumbnailIcon)));
                if (doctorDetail.imUserId != null && !doctorDetail.imUserId.equals("")) {
                    RongIM.getInstance().startPrivateChat(this,
                            doctorDetail.imUserId, doctorDetail.trueName == null ? "" : doctorDetail.trueName);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_consult: {
                // Any exception while reading the cached flag, such as no cached ConsultOrNot,
                // leaves isOpenConsult false, so the toast is shown instead of the form.
                ConsultOrNot consultOrNot = UserCache.getInstance().getObject(ConsultOrNot.class);
                boolean isOpenConsult = false;
                try {
                    isOpenConsult = consultOrNot.isOpenInterrogation;
                } catch (Exception e) {

                }
                if (isOpenConsult) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDEL_DOCTOR_ID", "" + doctorId);
                    // Only type 273 marks the form as a follow-up consult.
                    if (consultType == 273) {
                        bundle.putBoolean("BUNDLE_IS_RECONSULT", true);
                    }
                    bundle.putBoolean("BUNDLE_IS_FROM_ME", false);
                    startPage(MedicalDetailActivity.class, bundle);
                } else {
                    Toast.makeText(this, "请您找附近医院的医生发起问诊！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.btn_add_friend:
                addFriend();
                break;
            case R.id.bt_chat:
                startChat();
                break;
            case R.id.bt_yy: {
                Bundle bundle = new Bundle();
                // orderSs is whatever came in the extras, possibly null.
                bundle.putSerializable("BUNDLE_ORDERSS", orderSs);
                startPage(YyssActivity.class, bundle);
            }
            break;
        }
    }
}
