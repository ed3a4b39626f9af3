/*
 * Displays one consultation-booking detail fetched by a presenter and lets the user open an expert
 * or dial a listed phone. onCreate reads the OrderConsult extra, binds the views and the sideways
 * expert list in getCreateTime, and then calls presenter.load. The presenter asks back through
 * getPatientUserId and getOrderNo, then answers with showOrderConsultDetail or showError. The
 * loaded detail is kept in the detail field, which the expert and phone click handlers read later,
 * so those handlers rely on a successful load having run first.
 */
package com.obdavia.patient.ui.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.OrderConsult;
import com.obdavia.core.bean.OrderConsultDetail;
import com.obdavia.core.bean.OrderConsultExpert;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter4.OrderConsultDetailPresenter;
import com.obdavia.core.view.mine.OrderConsultDetailView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.OrderConsultExpertAdapter;
import com.obdavia.patient.ui.find.DoctorDetailActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 自助预约详情
 */

public class OrderConsultDetailActivity extends AppActivity implements View.OnClickListener, OrderConsultDetailView {

    /**
     * Arrives through the BUNDLE_ORDER_CONSULT extra; its activityId becomes the order number the
     * presenter requests.
     */
    private OrderConsult orderConsult;
    private Titlebar titleBar;
    private TextView titleView;
    private TextView contentView;
    private TextView dateView;
    private TextView timeView;
    private TextView feeView;
    private TextView addressView;
    private TextView phoneYView;
    private TextView phoneMView;
    private TextView instructionView;

    /**
     * Formats millisecond timestamps as yyyy-MM-dd for the header date and for each expert's time
     * and end time.
     */
    private SimpleDateFormat dateFormat;
    private OrderConsultDetail detail;

    private OrderConsultDetailPresenter presenter;
    private LoadingDialog loadingDialog;

    private ZRecyclerView expertList;
    /**
     * This is the same instance the adapter holds; it is cleared and refilled in place rather than
     * replaced, so notifyDataSetChanged shows the new rows.
     */
    private List<OrderConsultExpert> experts;
    private OrderConsultExpertAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_consult_detail);

        presenter = new OrderConsultDetailPresenter(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("加载中..");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderConsult = (OrderConsult) bundle.getSerializable("BUNDLE_ORDER_CONSULT");
        }

        // Views and listeners are bound before load so that the presenter's answer finds non-null
        // views to fill.
        getCreateTime();

        presenter.load();
    }

    private void getCreateTime() {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        dateView = (TextView) findViewById(R.id.tv_date);
        timeView = (TextView) findViewById(R.id.tv_time);
        feeView = (TextView) findViewById(R.id.tv_fee);
        addressView = (TextView) findViewById(R.id.tv_address);
        phoneYView = (TextView) findViewById(R.id.tv_phone_y);
        phoneMView = (TextView) findViewById(R.id.tv_phone_m);
        instructionView = (TextView) findViewById(R.id.tv_instruction);
        phoneYView.setOnClickListener(this);
        phoneMView.setOnClickListener(this);

        expertList = (ZRecyclerView) findViewById(R.id.rv);
        expertList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        experts = new ArrayList<>();
        adapter = new OrderConsultExpertAdapter(experts, this);
        expertList.setAdapter(adapter);
        // Both callbacks receive the clicked expert; a row tap opens the doctor page, and the book
        // action opens YyzzOrderDetailActivity with the expert object.
        adapter.setListener(new OrderConsultExpertAdapter.ExpertClickListener() {
            @Override
            public void onItemClick(OrderConsultExpert expert) {
                Bundle b = new Bundle();
                b.putString("BUNDEL_DOCTOR_ID", expert.doctorId + "");
                // BUNDEL_DOCTOR_YY_FEE is put twice, and a Bundle keeps only the last put, so the
                // doctor page gets visitCost + "", which is the text "null" when visitCost is
                // null.
                b.putString("BUNDEL_DOCTOR_YY_FEE", detail.visitCost);
                b.putBoolean("BUNDEL_DOCTOR_DETAIL_BY_YYZZ", true);
                // Code 274 and the YYZZ flag are passed to DoctorDetailActivity together with the
                // doctor id and fee.
                b.putInt("BUNDEL_TYPE_CONSULT", 274);
                b.putString("BUNDEL_DOCTOR_YY_FEE", detail.visitCost + "");
                startPage(DoctorDetailActivity.class, b);
            }

            @Override
            public void onBookClick(OrderConsultExpert expert) {
                Bundle b = new Bundle();
                b.putSerializable("BUNDLE_EXPERT", expert);
                startPage(YyzzOrderDetailActivity.class, b);
            }
        });
    }

    @Override
    public void showOrderConsultDetail(OrderConsultDetail orderConsultDetail) {
        // A null detail closes the page instead of leaving empty fields.
        if (orderConsultDetail == null) {
            finishWithAnimation();
        } else {
            detail = orderConsultDetail;
            titleView.setText(detail.title);
            contentView.setText(detail.content);

            // time must be a decimal string of epoch milliseconds; a non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            long time = Long.parseLong(orderConsultDetail.time);
            dateView.setText(dateFormat.format(new Date(time)));
            timeView.setText(detail.temps);
            feeView.setText(detail.visitCost + "元/人");
            addressView.setText(detail.address);
            phoneYView.setText(detail.hoTelephone);
            phoneMView.setText(detail.dxTelephone);
            instructionView.setText(detail.instructions);

            // Clearing first means a repeated load replaces the rows instead of appending to them.
            experts.clear();
            List<OrderConsultExpert> l = orderConsultDetail.list;
            for (int i = 0; i < l.size(); i++) {
                OrderConsultExpert expert = l.get(i);
                // Entries with doctorId 0 are skipped, so for ids 5, 0 and 9 only two rows appear.
                // Each kept entry gets the detail's end date, start date, fee, address and overdue
                // flag, so the adapter and the booking page can read them from the expert alone.
                if (expert.doctorId != 0) {
                    expert.endTime = dateFormat.format(new Date(Long.parseLong(orderConsultDetail.endTime)));
                    expert.visitCost = detail.visitCost;
                    expert.time = dateFormat.format(new Date(Long.parseLong(orderConsultDetail.time)));
                    expert.address = detail.address;
                    expert.overdue = orderConsultDetail.overdue;
                    experts.add(expert);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
     * user still presses call.
     */
    private void callPhone(String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public String getPatientUserId() {
        // Reads the logged-in Patient from UserCache and turns its id into a string for the
        // presenter.
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public String getOrderNo() {
        return orderConsult.activityId + "";
    }

    @Override
    public void showError(String error) {
        // Any load error shows the message and closes the page, since it has nothing to show
        // without the detail.
        showMessage2(error);
        finishWithAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_y:
                // Only the text before the first "(" is dialled, so "12345(night)" dials 12345; a
                // number with no "(" is dialled whole.
                callPhone(detail.hoTelephone.split("\\(")[0]);
                break;
            case R.id.tv_phone_m:
                callPhone(detail.dxTelephone.split("\\(")[0]);
                break;
        }
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        // Shown on enter and hidden on exit; the same dialog object is reused until onDestroy
        // dismisses it.
        loadingDialog.show();
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        loadingDialog.hide();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window; the presenter is detached last.
        loadingDialog.dismiss();
        super.onDestroy();
        presenter.detachView();
    }
}
