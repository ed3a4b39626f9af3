/*
 * Shows one consultation order with its medical record, in one of four states picked by the
 * "BUNDEL_STATE" extra: awaiting payment (1), in progress (2), consulted (3) or history (4).
 * onCreate binds the views first. It then reads the order and record extras, sets the role labels
 * and doctor card, and inflates a state-specific action bar. Only then does it create the
 * presenter and ask it to load the medical record, so order is already set for getRecordId and
 * getPatientId. The presenter calls back into showMedicalRecord to fill the patient section and
 * the two image grids. Button clicks lead to chat, payment, rating, consult lists, or presenter
 * calls for cancel and finish. The result callbacks post OrderEvent codes and close the screen.
 */
package com.obdavia.patient.ui.consult;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.MedicalRecord;
import com.obdavia.core.bean.Order;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter.consult.MedicalRecordPresenter;
import com.obdavia.core.view.consult.ConsultMedicalRecordView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter.consult.ConsultImageAdapter;
import com.obdavia.patient.eventbus.OrderEvent;
import com.obdavia.patient.ui.comment.CommentActivity;
import com.obdavia.patient.ui.find.OrderPayingActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.MessageDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WaitPayOrderActivity extends AppActivity implements View.OnClickListener, ConsultMedicalRecordView {

    /**
     * Two three-column image grids, one for the record's auxiliary images and one for its medical
     * images.
     */
    private ZRecyclerView auxImagesView, medicalImagesView;
    /**
     * Each list is handed to its adapter and read by its grid's preview click listener.
     * showMedicalRecord refills these same list objects in place and never replaces them.
     */
    private ArrayList<String> auxImageUrls, medicalImageUrls;
    private LoadingDialog loadingDialog;
    private ConsultImageAdapter auxImageAdapter;
    private TextView doctorHospitalView, doctorDepartmentView, doctorPositionView, doctorNameView;
    private TextView patientMobileView, patientAgeView, patientGenderView, patientNameView;
    private TextView diagnosisView, symptomsView;
    private CircleImageView doctorPortraitView, patientPortraitView;
    private ConsultImageAdapter medicalImageAdapter;
    private LayoutInflater inflater;
    private TextView roleTitleView, roleValueView;
    private LinearLayout wrapperLayout, bottomLayout;
    private View actionView;
    private Titlebar titleBar;
    private ImageView chatIconView;
    private LinearLayout doctorLayout;
    /**
     * Starts as the extra passed in, if any, and is replaced by each non-null record the presenter
     * delivers to showMedicalRecord.
     */
    private MedicalRecord medicalRecord;
    private Button consultListButton, finishButton, cancelButton, payButton, discussButton;
    private MedicalRecordPresenter presenter;
    /**
     * Taken from the extras, or built from the medical record extra. getRecordId, getPatientId,
     * chat, payment and rating all read it.
     */
    private Order order;

    /**
     * Page state from 1 to 4 and decides which action bar is inflated. It is reassigned from the
     * extras, and showMedicalRecord checks it for state 3.
     */
    private int orderState = 1;


    /**
     * True when the order has a startdoctorid. The viewer is then treated as a doctor consulting
     * an expert, which changes the role labels, the patient section and the cancel button.
     */
    private boolean isExpert = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_pay_order);
        // Must run before getCreateTime, which writes to the view fields bound here.
        initViews();
        getCreateTime();

        presenter = new MedicalRecordPresenter(this);
        presenter.loadMedicalRecord();
    }

    /**
     * Reads the extras and sets up the doctor card and state-dependent UI. It runs only when the
     * intent carries extras. If neither an order nor a record extra is present, order stays null.
     */
    private void getCreateTime() {
        inflater = LayoutInflater.from(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            order = (Order) bundle.getSerializable("BUNDEL_ORDER");
            medicalRecord = (MedicalRecord) bundle.getSerializable("BUNDEL_MEDICAL_RECORD");

            if (order != null) {
                // Any non-null startdoctorid, zero included, counts as an expert consultation
                // here.
                if (order.startdoctorid != null) isExpert = true;//是医生问诊专家
                if (isExpert) {
                    roleTitleView.setText("问诊专家");
                    roleValueView.setText("问诊医生");
                } else {
                    roleTitleView.setText("问诊医生");
                    roleValueView.setText("问诊患者");
                }


                ImageLoader.loadImage(this, order.thumbnailIcon, R.mipmap.portrait_doctor_man, R.mipmap.portrait_doctor_man, doctorPortraitView);
                doctorNameView.setText(order.trueName != null ? order.trueName : "未填写");
                doctorPositionView.setText(order.positionalTitlesName != null ? order.positionalTitlesName : "未填写");
                doctorDepartmentView.setText(order.departmentsName != null ? order.departmentsName : "未填写");
                doctorHospitalView.setText(order.hospitalName != null ? order.hospitalName : "未填写");
            } else if (medicalRecord != null) {
                order = new Order();
                order.singleId = medicalRecord.singleId;
                order.trueName = medicalRecord.doctorName;
                order.positionalTitlesName = medicalRecord.positionalTitlesName;
                order.departmentsName = medicalRecord.departmentsName;
                order.hospitalName = medicalRecord.hospitalName;

                doctorNameView.setText(order.trueName != null ? order.trueName : "未填写");
                doctorPositionView.setText(order.positionalTitlesName != null ? order.positionalTitlesName : "未填写");
                doctorDepartmentView.setText(order.departmentsName != null ? order.departmentsName : "未填写");
                doctorHospitalView.setText(order.hospitalName != null ? order.hospitalName : "未填写");
            }


            // Bundle.getInt returns 0 for a missing key, which matches no case below. No action
            // bar is inflated then, and the title is left as set in the layout.
            orderState = bundle.getInt("BUNDEL_STATE");


            switch (orderState) {
                // Awaiting payment: chat is hidden and the doctor card is disabled, so taps on it
                // do not reach onClick.
                case 1:
                    chatIconView.setVisibility(View.GONE);
                    doctorLayout.setEnabled(false);

                    titleBar.setTitle("待支付");
                    // With a non-null root, inflate attaches the layout to wrapperLayout and
                    // returns wrapperLayout itself. The findViewById calls therefore search inside
                    // the wrapper.
                    actionView = inflater.inflate(R.layout.view_wait_pay, wrapperLayout);
                    payButton = (Button) actionView.findViewById(R.id.bt_go_pay);
                    cancelButton = (Button) actionView.findViewById(R.id.btn_cancel_consult);
                    // An expert consultation offers only the pay button.
                    if (isExpert) {
                        cancelButton.setVisibility(View.GONE);
                    }

                    payButton.setOnClickListener(this);
                    cancelButton.setOnClickListener(this);
                    break;
                // In progress: no action bar is inflated, and the bottom area is hidden.
                case 2:
                    titleBar.setTitle("问诊中");
                    bottomLayout.setVisibility(View.GONE);
                    // Chat stays available only for a patient whose doctor has an IM account
                    if (isExpert || TextUtils.isEmpty(order.imUserId)) {
                        chatIconView.setVisibility(View.GONE);
                        doctorLayout.setEnabled(false);
                    }
                    break;
                // Consulted: the finish button's background is set later, in showMedicalRecord,
                // once isEndConsultation is known.
                case 3:
                    titleBar.setTitle("已会诊");
                    actionView = inflater.inflate(R.layout.view_consulted, wrapperLayout);
                    consultListButton = (Button) actionView.findViewById(R.id.bt_consult_list);
                    finishButton = (Button) actionView.findViewById(R.id.btn_finish_consult);
                    consultListButton.setOnClickListener(this);
                    finishButton.setOnClickListener(this);
                    break;
                // History: chat is disabled, and the bar offers rating the doctor and the consult
                // list.
                case 4:
                    chatIconView.setVisibility(View.GONE);
                    doctorLayout.setEnabled(false);

                    titleBar.setTitle("会诊历史");
                    actionView = inflater.inflate(R.layout.view_consult_history, wrapperLayout);
                    discussButton = (Button) actionView.findViewById(R.id.bt_go_discuss);
                    consultListButton = (Button) actionView.findViewById(R.id.bt_history_consult_list);
                    discussButton.setOnClickListener(this);
                    consultListButton.setOnClickListener(this);
                    break;
            }
        }


    }

    /**
     * Binds every view and sets the title bar listener. It creates both image grids with their
     * adapters and preview listeners, starting from empty URL lists.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载...");

        roleTitleView = (TextView) findViewById(R.id.tv1);
        roleValueView = (TextView) findViewById(R.id.tv2);

        titleBar = (Titlebar) findViewById(R.id.title_bar);
        chatIconView = (ImageView) findViewById(R.id.iv_chat);

        doctorPortraitView = (CircleImageView) findViewById(R.id.iv_portrait_doctor);
        patientPortraitView = (CircleImageView) findViewById(R.id.iv_portrait_patient);

        doctorLayout = (LinearLayout) findViewById(R.id.ll_doctor);
        doctorLayout.setOnClickListener(this);

        doctorNameView = (TextView) findViewById(R.id.tv_doctor_name);
        doctorPositionView = (TextView) findViewById(R.id.tv_position);
        doctorDepartmentView = (TextView) findViewById(R.id.tv_department);
        doctorHospitalView = (TextView) findViewById(R.id.tv_hospital);

        patientNameView = (TextView) findViewById(R.id.tv_patient_name);
        patientGenderView = (TextView) findViewById(R.id.tv_gender);
        patientAgeView = (TextView) findViewById(R.id.tv_age);
        patientMobileView = (TextView) findViewById(R.id.tv_mobile);

        symptomsView = (TextView) findViewById(R.id.tv_bz);
        diagnosisView = (TextView) findViewById(R.id.tv_cbzd);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        wrapperLayout = (LinearLayout) findViewById(R.id.ll_wrapper);

        titleBar.setOnTitleBarListener(this);

        auxImagesView = (ZRecyclerView) findViewById(R.id.rv_fz);
        auxImagesView.setLayoutManager(new GridLayoutManager(this, 3));
        auxImageUrls = new ArrayList<>();
        auxImageAdapter = new ConsultImageAdapter(auxImageUrls, this);
        auxImagesView.setAdapter(auxImageAdapter);
        // Tapping an image opens a read-only preview (showDelete false) of the whole auxiliary
        // list, starting at the tapped adapter position.
        auxImagesView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                Bundle bundle = new Bundle();
                ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();
                item.imagePaths = auxImageUrls;
                item.showDelete = false;
                item.position = vh.getAdapterPosition();

                bundle.putSerializable("BUNDLE_IMGPREITEM", item);
                startPage(ImagePrevWithDelActivity.class, bundle);
            }

        });


        medicalImagesView = (ZRecyclerView) findViewById(R.id.rv_bl);
        medicalImagesView.setLayoutManager(new GridLayoutManager(this, 3));
        medicalImageUrls = new ArrayList<>();
        medicalImageAdapter = new ConsultImageAdapter(medicalImageUrls, this);
        medicalImagesView.setAdapter(medicalImageAdapter);
        // Same preview behaviour as the auxiliary grid, but over the medical image list.
        medicalImagesView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                Bundle bundle = new Bundle();
                ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();
                item.imagePaths = medicalImageUrls;
                item.showDelete = false;
                item.position = vh.getAdapterPosition();

                bundle.putSerializable("BUNDLE_IMGPREITEM", item);
                startPage(ImagePrevWithDelActivity.class, bundle);
            }
        });
    }


    /**
     * Routes clicks from the doctor card and from whichever action bar buttons were inflated for
     * the current state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_doctor://聊天
                // Doctor card taps arrive only in state 3, or in state 2 for a patient whose order
                // has an IM id. Every other case disables the card.
                Patient patient = UserCache.getInstance().getObject(Patient.class);

                if (RongIM.getInstance() != null) {
                    // The cached patient becomes the current IM user. The name falls back to the
                    // mobile number, and the portrait to an empty URI.
                    String name = (patient.trueName != null) ? patient.trueName : patient.mobile;
                    String header = (patient.thumbnailIcon != null) ? patient.thumbnailIcon : "";
                    UserInfo userInfo = new UserInfo(patient.imUserId, name, Uri.parse(header));
                    RongIM.getInstance().setCurrentUserInfo(userInfo);

                    if (order.imUserId != null) {
                        // The chat title is the doctor's trueName, or the order's userName when
                        // trueName is null.
                        String dname = (order.trueName != null) ? order.trueName : order.userName;
                        RongIM.getInstance().startPrivateChat(this, order.imUserId, dname);
                    }
                }
                break;
            case R.id.bt_history_consult_list://历史记录
                Bundle bundle1 = new Bundle();
                bundle1.putInt("BUNDLE_SINGLEID", getRecordId());
                startPage(ConsultListActivity.class, bundle1);
                break;
            case R.id.bt_go_discuss://评价医生
                Bundle bundle2 = new Bundle();
                bundle2.putString("BUNDLE_DoctorId", medicalRecord.doctorId + "");
                // The project id depends on the record: diagnosisType 1 gives 6 when no expert was
                // chosen (null or 0) and 1 otherwise, and diagnosisType 2 gives 2. Any other type
                // sends no project id.
                if (medicalRecord.diagnosisType == 1) {
                    if (order.startdoctorid == null || order.startdoctorid == 0) {
                        //未选择专家
                        bundle2.putString("BUNDLE_ExperienceProject", 6 + "");//问诊项目id
                    } else {
                        bundle2.putString("BUNDLE_ExperienceProject", 1 + "");//问诊项目id
                    }
                } else if (medicalRecord.diagnosisType == 2) {
                    bundle2.putString("BUNDLE_ExperienceProject", 2 + "");//问诊项目id
                }
                bundle2.putString("BUNDLE_ORDERNUMBER", order.orderNumber + "");
                startPage(CommentActivity.class, bundle2);
                break;
            case R.id.bt_consult_list://查看会诊记录
                Bundle bundle3 = new Bundle();
                bundle3.putInt("BUNDLE_SINGLEID", getRecordId());
                startPage(ConsultListActivity.class, bundle3);
                break;
            case R.id.btn_finish_consult://结束会诊
                // The dialog's text and buttons follow isEndConsultation. For "1" it confirms
                // ending, with cancel shown. For any other value it only says ending is not yet
                // allowed, with cancel hidden.
                final MessageDialog messageDialog = new MessageDialog(this) {
                    @Override
                    public String getMessage() {
                        String strFinish = "确认结束会诊后,您将无法继续向医生咨询,取消结束会诊,48小时后将自动结束会诊";
                        String strNotFinish = "24小时以后才能结束会诊,您在此期间可以继续向医生咨询";
                        return medicalRecord.isEndConsultation.equals("1") ? strFinish : strNotFinish;
                    }

                    @Override
                    public boolean isCancelHidden() {
                        return !medicalRecord.isEndConsultation.equals("1");
                    }
                };
                messageDialog.setOnConfirmListener(new MessageDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Only an endable consultation asks the presenter for a refund query.
                        // Otherwise confirming just closes the dialog.
                        if (medicalRecord.isEndConsultation.equals("1")) {
                            presenter.queryRefund();
                        } else {
                            messageDialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.bt_go_pay://支付
                Bundle bundle = new Bundle();
                // The record is passed only when one is present; the order always is. This screen
                // then finishes, so leaving the payment page does not return here.
                if (medicalRecord != null) {
                    bundle.putSerializable("BUNDLE_MEDICAL_RECORD", medicalRecord);
                }
                bundle.putSerializable("BUNDLE_ORDER", order);
                startPage(OrderPayingActivity.class, bundle);
                finish();
                break;
            case R.id.btn_cancel_consult://取消会诊
                MessageDialog messageDialog2 = new MessageDialog(this) {
                    @Override
                    public String getMessage() {
                        return "取消会诊";
                    }
                };
                messageDialog2.setOnConfirmListener(new MessageDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {

                        // Confirming the cancel asks the presenter to query the payment.
                        presenter.queryPayment();
                    }
                });
                break;
        }
    }

    /**
     * Returns the order's singleId. In the fallback path of getCreateTime, this is the medical
     * record's singleId.
     */
    @Override
    public Integer getRecordId() {
        return order.singleId;
    }

    @Override
    public void showMedicalRecord(MedicalRecord data) {
        if (data != null) {
            this.medicalRecord = data;

            Patient patient = UserCache.getInstance().getObject(Patient.class);

            // For an expert consultation, the patient-section views show the other doctor's
            // fields. The name view gets the name, the mobile view the title, the gender view the
            // hospital and the age view the department.
            if (isExpert) {//是医生
                ImageLoader.loadImage(this, data.thumbnailIcon, R.mipmap.portrait_patient_man, R.mipmap.portrait_patient_man, patientPortraitView);
                patientNameView.setText(data.doctorName != null ? data.doctorName : "未填写");
                patientMobileView.setText(data.positionalTitlesName != null ? data.positionalTitlesName : "未填写");
                patientGenderView.setText(data.hospitalName != null ? data.hospitalName : "未填写");
                patientAgeView.setText(data.departmentsName != null ? data.departmentsName : "未填写");

            } else {//是患者
                // The cached patient's portrait is loaded only if it is non-empty. Otherwise the
                // layout's default image stays.
                if (patient.thumbnailIcon != null && !patient.thumbnailIcon.equals("")) {
                    ImageLoader.loadImage(this, patient.thumbnailIcon, R.mipmap.portrait_patient_man, R.mipmap.portrait_patient_man, patientPortraitView);
                }
                patientNameView.setText(data.name != null ? data.name : "未填写");
                patientMobileView.setText(data.mobile != null ? data.mobile : "未填写");
                patientGenderView.setText(data.gender != null ? "性别：" + data.gender : "性别：" + "未填写");
                patientAgeView.setText("年龄：" + data.age);
            }

            symptomsView.setText(data.symptoms != null ? data.symptoms : "未填写");//症状
            diagnosisView.setText(data.primaryDiagnosis != null ? data.primaryDiagnosis : "未填写");//初步诊断

            // Image URLs are copied into the shared lists in place, so the adapters and preview
            // listeners keep the same list objects. A null or empty list leaves the grid's earlier
            // contents.
            List<ImagesUploadBean> auxs = data.auxiliaryImages;
            if (auxs != null && auxs.size() > 0) {
                List<String> imageUrls = new ArrayList<>();
                for (int i = 0; i < auxs.size(); i++) {
                    imageUrls.add(auxs.get(i).accessUrl);
                }
                auxImageUrls.clear();
                auxImageUrls.addAll(imageUrls);
                auxImageAdapter.notifyDataSetChanged();
            }

            List<ImagesUploadBean> bls = data.medicalImagess;
            if (bls != null && bls.size() > 0) {
                List<String> imageUrls = new ArrayList<>();
                for (int i = 0; i < bls.size(); i++) {
                    imageUrls.add(bls.get(i).accessUrl);
                }
                medicalImageUrls.clear();
                medicalImageUrls.addAll(imageUrls);
                medicalImageAdapter.notifyDataSetChanged();
            }
            // Only state 3 has a finish button. Its background is grey for "0" and accent for "1",
            // and stays as it is for any other value.
            if (orderState == 3) {
                if (medicalRecord.isEndConsultation.equals("0")) {
                    finishButton.setBackgroundResource(R.drawable.selector_shap_gray);
                } else if (medicalRecord.isEndConsultation.equals("1")) {
                    finishButton.setBackgroundResource(R.drawable.selector_shap_accent);
                }
            }
        }
    }

    /**
     * Answers the presenter's patient id request with the order's paymentId.
     */
    @Override
    public Integer getPatientId() {
        return order.paymentId;
    }

    /**
     * Shows the message, closes the screen, and posts OrderEvent codes 3 and 4 for EventBus
     * subscribers.
     */
    @Override
    public void showRecordNo(String recordNo) {
        showMessage2(recordNo);
        finishWithAnimation();
        EventBus.getDefault().post(new OrderEvent(3));
        EventBus.getDefault().post(new OrderEvent(4));
    }

    /**
     * Shows the message, closes the screen, and posts OrderEvent code 1.
     */
    @Override
    public void setDiagnosis(String msg) {

        showMessage2(msg);
        finishWithAnimation();

        EventBus.getDefault().post(new OrderEvent(1));
    }

    /**
     * Shows the loading dialog on this AppActivity page-enter hook. onPageExit dismisses it.
     */
    @Override
    public void onPageEnter() {
        super.onPageEnter();
        loadingDialog.show();
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        loadingDialog.dismiss();
    }

    /**
     * Any error reported by the presenter is shown and also closes the screen.
     */
    @Override
    public void showError(String error) {
        showMessage2(error);
        finishWithAnimation();
    }

    /**
     * Detaches this view from the presenter created in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
