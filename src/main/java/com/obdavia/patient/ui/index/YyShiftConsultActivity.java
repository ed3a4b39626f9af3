/*
 * Referral booking form: onCreate asks consultPresenter with requestShiftConsult(true) and asks
 * sharePresenter for the agreement page. showShiftConsult then stores the order number and the
 * user id in form. The user fills the name and phone through EditDialogs and the date through a
 * DatePickerDialog, and picks the hospital and the services on child pages, whose results come
 * back in onActivityResult under request codes 1 and 2. Each input writes one field of the shared
 * ConsultForm. The pay button needs the agreement ticked and checkForm to pass before it calls
 * requestShiftConsult(false), and showShiftConsultSaved then opens PayActivity.
 */
package com.obdavia.patient.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.Share;
import com.obdavia.core.bean.ShiftConsult;
import com.obdavia.core.bean.ShiftConsultHospital;
import com.obdavia.core.bean.ShiftConsultService;
import com.obdavia.core.presenter5.SharePresenter;
import com.obdavia.core.presenter3.ShiftConsultPresenter;
import com.obdavia.core.contract.ShareView;
import com.obdavia.core.view.mine.ShiftConsultView;
import com.obdavia.patient.R;
import com.obdavia.patient.ui.comment.DoctorCommentListActivity;
import com.obdavia.patient.ui.common.PayActivity;
import com.obdavia.patient.ui.common.WebActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.DatePickerDialog;
import com.obdavia.uicore.widget.EditDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p>描述：预约转诊</p>
 */
public class YyShiftConsultActivity extends AppActivity implements View.OnClickListener, ShiftConsultView, ShareView, ZebraLayout.ZebraListener {

    /**
     * Called with true when the page opens and with false on submit; it reads the form only
     * through the getter overrides further down.
     */
    private ShiftConsultPresenter consultPresenter;
    private SharePresenter sharePresenter;
    /**
     * The only holder of the entered values: dialogs and child-page results write into it, and
     * checkForm and the getters read from it.
     */
    private ConsultForm form;

    private Titlebar titleBar;
    private ZebraLayout orderNoLayout;
    private ZebraLayout nameLayout;
    private ZebraLayout hospitalLayout;
    private ZebraLayout timeLayout;
    private ZebraLayout serviceLayout;
    private ZebraLayout phoneLayout;
    private ZebraLayout payLayout;
    private ImageView chooseImage;
    private TextView agreementText;
    private TextView payText;

    /**
     * Starts false, so paying is refused until the user taps the tick box once.
     */
    private boolean agreed;

    /**
     * The last hospital picked, sent back to the hospital page so it can show the current choice;
     * null until the first pick.
     */
    private ShiftConsultHospital hospital;

    /**
     * The last service selection returned, sent back under "BUNDLE_SERVICES" so the service page
     * can pre-tick it; it may be null or empty.
     */
    private ArrayList<ShiftConsultService> services;

    /**
     * Agreement page data from sharePresenter. It stays null until showShare runs, and the fixed
     * fallback is used meanwhile.
     */
    private Share share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yy_shift_consult);

        consultPresenter = new ShiftConsultPresenter(this);
        sharePresenter = new SharePresenter(this);

        form = new ConsultForm();

        initViews();

        // Both requests are sent at once, and neither depends on the other finishing first.
        consultPresenter.requestShiftConsult(true);
        sharePresenter.submitShare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        consultPresenter.detachView();
        sharePresenter.detachView();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Bundle bundle = new Bundle();
        // Opens the comment list in its referral mode.
        bundle.putBoolean("BUNDLE_IS_SHIFT_CONSULT", true);
        startPage(DoctorCommentListActivity.class, bundle);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        orderNoLayout = findViewById(R.id.zl_order_no);
        nameLayout = findViewById(R.id.zl_name);
        hospitalLayout = findViewById(R.id.zl_hospital);
        timeLayout = findViewById(R.id.zl_time);
        serviceLayout = findViewById(R.id.zl_service);
        phoneLayout = findViewById(R.id.zl_phone);
        payLayout = findViewById(R.id.zl_need_pay);
        // The pay row shows this prompt until a non-empty service selection comes back.
        payLayout.setRightInfo("您还未选择服务");
        payLayout.setRightInfoColor(R.color.colorAccent);
        chooseImage = findViewById(R.id.iv_choose);
        agreementText = findViewById(R.id.tv_xy);
        payText = findViewById(R.id.tv_go_pay);


        // The order number and pay rows get no listener; they only display values.
        nameLayout.setOnZebraListener(this);
        timeLayout.setOnZebraListener(this);
        phoneLayout.setOnZebraListener(this);
        hospitalLayout.setOnZebraListener(this);
        serviceLayout.setOnZebraListener(this);
        chooseImage.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        payText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child pages send another result code, so the form keeps its earlier values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://选择医院
                    hospital = (ShiftConsultHospital) data.getExtras().getSerializable("hospital");
                    if (hospital != null) {
                        hospitalLayout.setRightInfo(hospital.name);
                        // The id is stored as a string, since every field of the form is a string.
                        form.hospitalId = hospital.hospitalId + "";
                    }
                    break;
                case 2://选择服务
                    // Price strings are summed as BigDecimal and the rstIds are joined. For example,
                    // prices "12.5" and "30" with rstIds 3 and 7 give totalPrice "42.5", shown as
                    // "42.5元", and serviceIds "3,7".
                    services = (ArrayList<ShiftConsultService>) data.getExtras().getSerializable("service");
                    if (services != null && services.size() > 0) {
                        StringBuffer serviceIds = new StringBuffer();
                        BigDecimal totalPrice = BigDecimal.ZERO;
                        for (int i = 0; i < services.size(); i++) {
                            totalPrice = totalPrice.add(new BigDecimal(services.get(i).price));
                            serviceIds.append(services.get(i).rstId);
                            // A comma goes between ids only, never after the last one.
                            if (i != services.size() - 1) {
                                serviceIds.append(",");
                            }
                        }
                        form.serviceIds = serviceIds.toString();
                        // toPlainString never uses exponent notation, so the total stays a plain
                        // decimal string.
                        form.totalPrice = totalPrice.toPlainString();

                        serviceLayout.setRightInfo("已选择");

                        payLayout.setRightInfo(totalPrice.toPlainString() + "元");
                    } else {
                        // Clearing serviceIds makes checkForm fail until services are picked
                        // again.
                        form.serviceIds = null;
                        form.totalPrice = "0";
                        serviceLayout.setRightInfo("未选择");
                        payLayout.setRightInfo("您还未选择服务");
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose:
                // Each tap flips the state and swaps the icon to match.
                agreed = !agreed;
                if (agreed) {
                    chooseImage.setImageResource(R.mipmap.icon_check);
                } else {
                    chooseImage.setImageResource(R.mipmap.icon_uncheck);
                }
                break;
            case R.id.tv_xy:
                Bundle bundle = new Bundle();
                // The share from sharePresenter wins once it has arrived.
                if (share != null) {
                    bundle.putSerializable("BUNDLE_SHARE", share);
                } else {
                    // This local Share shadows the field and gives a fixed title and URL for when
                    // the real one has not arrived.
                    Share share = new Share();
                    share.title = "转诊协议";
                    share.url = "http://agreement.example/uploadhtml/4825a864-8597-45b5-a256-26e554d5b41a.html";
                    bundle.putSerializable("BUNDLE_SHARE", share);
                }
                startPage(WebActivity.class, bundle);
                break;
            case R.id.tv_go_pay:
                // The agreement is checked first, so an unticked box shows its message even when
                // the form is incomplete.
                if (agreed) {
                    if (checkForm()) {
                        consultPresenter.requestShiftConsult(false);
                    }
                } else {
                    showMessage2("暂未同意康华云诊协议");
                }
                break;
        }
    }

    /**
     * Checks name, phone, hospitalId, time and serviceIds in that order and stops at the first
     * null or empty one with its message, e.g. with both name and phone empty only the name
     * message shows; orderNo and userId are not checked.
     */
    private boolean checkForm() {
        if (form.name == null || form.name.equals("")) {
            showMessage2("未填写名字");
            return false;
        } else if (form.phone == null || form.phone.equals("")) {
            showMessage2("未填写联系方式");
            return false;
        } else if (form.hospitalId == null || form.hospitalId.equals("")) {
            showMessage2("未选择转诊医院");
            return false;
        } else if (form.time == null || form.time.equals("")) {
            showMessage2("未择转诊时间");
            return false;
        } else if (form.serviceIds == null || form.serviceIds.equals("")) {
            showMessage2("未择转诊服务");
            return false;
        }
        return true;
    }


    @Override
    public void onZebraClick(ZebraLayout layout) {
        // Request codes 1 and 2 here must match the cases in onActivityResult.
        switch (layout.getId()) {
            case R.id.zl_name:
                showNameDialog();
                break;
            case R.id.zl_phone:
                showPhoneDialog();
                break;
            case R.id.zl_hospital:
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("BUNDLE_HOSPITAL", hospital);
                startPageForResult(ShiftConsultHospitalActivity.class, 1, bundle1);
                break;
            case R.id.zl_time:
                showTimeDialog();
                break;
            case R.id.zl_service:
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("BUNDLE_SERVICES", services);
                startPageForResult(ShiftConsultServiceActivity.class, 2, bundle2);
                break;
        }
    }

    @Override
    public void onRightInfoClick(TextView rightInfo) {

    }

    /**
     * 弹出联系电话输入
     */
    private void showPhoneDialog() {
        new EditDialog(this) {
            @Override
            public String getTitle() {
                return "联系电话";
            }

            @Override
            public boolean validate(String content) {
                // Returns false after showing the format message when PhoneValidator rejects the
                // input.
                boolean isValid = PhoneValidator.isValidMobile(content);
                if (!isValid) {
                    showMessage2("手机号格式错误");
                }
                return isValid;
            }
        }.setListener(new EditDialog.EditListener() {
            @Override
            public void onInput(String content) {
                // Both the row and the form are updated, so what is shown matches what is sent.
                phoneLayout.setRightInfo(content);
                form.phone = content;
            }
        });
    }


    /**
     * 弹出时间选择对话框
     */
    private void showTimeDialog() {
        new DatePickerDialog(this) {
            @Override
            public String getTitle() {
                return "选择转诊日期";
            }
        }.setListener(new DatePickerDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String date, long time) {
                // The picked time in milliseconds must not be earlier than the current moment; a
                // rejected pick leaves form.time and the row as they were.
                if (time < new Date().getTime()) {
                    showMessage2("转诊日期必须在今天之后");
                } else {
                    timeLayout.setRightInfo(date);
                    // Stored as a millisecond count in string form rather than the display text.
                    form.time = time + "";
                }
            }

        });
    }


    /**
     * 姓名输入
     */
    private void showNameDialog() {
        new EditDialog(this) {
            @Override
            public String getTitle() {
                return "姓名";
            }

            @Override
            public boolean validate(String content) {
                // Any name is accepted here; checkForm only rejects null or empty.
                return true;
            }
        }.setListener(new EditDialog.EditListener() {
            @Override
            public void onInput(String content) {
                nameLayout.setRightInfo(content);
                form.name = content;
            }
        });
    }

    @Override
    public void showError(String msg) {
        // Every error closes the page, so a failed submit drops what was entered.
        showMessage2(msg);
        finishWithAnimation();
    }

    @Override
    public void showShiftConsult(ShiftConsult consult) {
        form.orderNo = consult.orderNumber;
        // Resets the total to "0" and takes the user id from the cached Patient.
        form.totalPrice = "0";
        form.userId = UserCache.getInstance().getObject(Patient.class).userId + "";

        orderNoLayout.setRightInfo(consult.orderNumber);
    }

    @Override
    public void showShiftConsultSaved(ShiftConsult consult) {
        // The order number and pay project come from the saved reply; this page stays open under
        // PayActivity.
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_ORDER_NO", consult.orderNumber);
        bundle.putString("BUNDLE_PAY_PROJECT", consult.payProject);
        startPage(PayActivity.class, bundle);
    }

    @Override
    public void showMessage(String msg) {
        showMessage2(msg);
    }

    /**
     * The presenter reads the form through these getters, which map as follows: getHospital
     * returns totalPrice, getRemark returns name, getDepartment returns phone, getAddress returns
     * time, getCreateTime returns hospitalId and getStatus returns serviceIds.
     */
    @Override
    public String getOrderNo() {
        return form.orderNo;
    }

    @Override
    public String getPatientId() {
        return form.userId;
    }

    @Override
    public String getHospital() {
        return form.totalPrice;
    }

    @Override
    public String getRemark() {
        return form.name;
    }

    @Override
    public String getDepartment() {
        return form.phone;
    }

    @Override
    public String getAddress() {
        return form.time;
    }

    @Override
    public String getCreateTime() {
        return form.hospitalId;
    }

    @Override
    public String getStatus() {
        return form.serviceIds;
    }

    @Override
    public String getShareUrl() {
        // Fixed value handed to sharePresenter for the agreement page.
        return "10";
    }

    @Override
    public void showShare(Share share) {
        // Once set, this share replaces the fixed fallback on the agreement link.
        this.share = share;
    }

    /**
     * 表单
     */
    private class ConsultForm {
        public String orderNo;
        public String userId;
        public String name;
        public String totalPrice;
        public String phone;
        public String time;
        public String hospitalId;
        public String serviceIds;
    }
}
