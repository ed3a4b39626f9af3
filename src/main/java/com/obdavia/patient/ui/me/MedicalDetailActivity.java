/*
 * Shows one or more medical-record detail pages in a swipeable pager, with one
 * MedicalDetaileFragment per record. The record list and display flags come from the launching
 * intent's extras. If no list is passed and the screen is not creating a new record,
 * MedicalListPresenter loads it, and showMedicalList feeds the result into the same setupPages
 * path. The title bar's right button asks UserRecordPresenter for the user's record, and
 * showMedicalRecord opens WaitPayOrderActivity with it. The activity stays registered on the
 * default EventBus while alive and closes on any OrderEvent.
 */
package com.obdavia.patient.ui.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.MedicalListItem;
import com.obdavia.core.bean.MedicalRecord;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter3.MedicalListPresenter;
import com.obdavia.core.presenter3.UserRecordPresenter;
import com.obdavia.core.view.order.MedicalListView;
import com.obdavia.core.view.order.OrderMedicalRecordView;
import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.OrderEvent;
import com.obdavia.patient.ui.consult.WaitPayOrderActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户病例跟踪详情
 */
public class MedicalDetailActivity extends AppActivity implements OrderMedicalRecordView, MedicalListView {

    private Titlebar titleBar;
    private ViewPager viewPager;
    private UserRecordPresenter detailPresenter;
    private MedicalListPresenter newRecordPresenter;
    private ArrayList<MedicalListItem> medicalList;
    private boolean isNew = false;
    private boolean isFromMe;
    /**
     * Index of the page to show first. It comes from the extras and is recomputed in setupPages
     * only when the list had to be loaded here.
     */
    private int position;
    private boolean isReconsult;
    private String doctorId;//医生id

    private List<MedicalDetaileFragment> fragments = new ArrayList<>();
    private boolean needsLoad; //如果列表没有传过来需要调用接口获取列表

    /**
     * Any OrderEvent posted on the default bus closes this screen; registration happens in
     * onCreate.
     */
    @Subscribe
    public void onEvent(OrderEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are created unconditionally in onCreate, so they are detached here
        // without null checks.
        detailPresenter.detachView();
        newRecordPresenter.detachView();
        // The isRegistered guard keeps unregister from running for an instance that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_detail);
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        detailPresenter = new UserRecordPresenter(this);
        newRecordPresenter = new MedicalListPresenter(this);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        viewPager = findViewById(R.id.vp);
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is set up, and the pager keeps no adapter.
        if (bundle != null) {
            medicalList = (ArrayList<MedicalListItem>) bundle.
                    getSerializable("BUNDLE_MEDICAL_LIST");
            isNew = bundle.getBoolean("BUNDLE_IS_NEW");
            position = bundle.getInt("BUNDLE_POSITION");
            isFromMe = bundle.getBoolean("BUNDLE_IS_FROM_ME");
            isReconsult = bundle.getBoolean("BUNDLE_IS_RECONSULT");
            doctorId = bundle.getString("BUNDEL_DOCTOR_ID");
            // A null list for an existing record triggers a load. Otherwise setupPages runs now; a
            // new record passes a null list, which yields one blank page.
            if (medicalList == null && !isNew) {
                //重新获取列表
                needsLoad = true;
                newRecordPresenter.loadMedicalList();
            } else {
                setupPages(medicalList);
            }
        }
        if (isReconsult) {
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Requests the user's record; a non-null result opens the payment screen in
        // showMedicalRecord.
        detailPresenter.loadUserRecord();
    }

    @Override
    public String getRecordNo() {
        // Concatenating with an empty string turns the cached patient's numeric userId into the
        // String the view contract returns.
        return UserCache.getInstance().
                getObject(Patient.class).userId + "";
    }

    private void setupPages(List<MedicalListItem> list) {
        if (list != null && list.size() > 0) {
            // When the list was loaded here, the first item whose isCurrent is "1" becomes the
            // starting page. For example, flags 0,1,1 give position 1. If nothing matches,
            // position keeps its extras value (0 by default).
            if (needsLoad) {
                //判断出当前的病历
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIsCurrent().equals("1")) {
                        position = i;
                        break;
                    }
                }
            }
            // Each page gets its own item plus the same three shared flags.
            for (int i = 0; i < list.size(); i++) {
                MedicalDetaileFragment fragment = new MedicalDetaileFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_MEDICAL_ITEM", list.get(i));
                bundle.putBoolean("BUNDLE_IS_FROM_ME", isFromMe);
                bundle.putString("BUNDEL_DOCTOR_ID", doctorId);
                bundle.putBoolean("BUNDLE_IS_RECONSULT", isReconsult);
                fragment.setArguments(bundle);
                // From the "me" entry, only the page at position is kept. For example, position 2
                // of 5 items keeps just the third record, so the pager holds one page.
                if (isFromMe) {
                    //只显示当前位置对应的病历详情
                    if (position == i) {
                        fragments.add(fragment);
                    }
                } else {
                    fragments.add(fragment);
                }
            }
        } else {
            //新建病历
            MedicalDetaileFragment fragment = new MedicalDetaileFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("BUNDLE_IS_FROM_ME", isFromMe);
            bundle.putBoolean("BUNDLE_IS_RECONSULT", isReconsult);
            bundle.putString("BUNDEL_DOCTOR_ID", doctorId);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The adapter serves pages straight from the fragments list, so its count equals that
        // list's size.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setCurrentItem(position);
    }

    @Override
    public void showMedicalList(List<MedicalListItem> list) {
        // Reached after the load started in onCreate, so needsLoad is true and the current record
        // picks the starting page.
        setupPages(list);
    }


    @Override
    public void showMedicalRecord(MedicalRecord record) {
        if (record != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("BUNDEL_STATE", 4);
            bundle.putSerializable("BUNDEL_MEDICAL_RECORD", record);
            // A null record does nothing.
            startPage(WaitPayOrderActivity.class, bundle);
        }
    }

    @Override
    public void showError(String msg) {
        showMessage2(msg);
    }

    /**
     * Called by a record page once its record is saved: closes the screen.
     */
    public void onRecordSaved() {
        finishWithAnimation();
    }
}
