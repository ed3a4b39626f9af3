/*
 * Shows the circle profile of another user or doctor and lets the patient follow or unfollow them.
 * onCreate reads the patient and target ids and treats the target as a doctor when beDoctorId is
 * non-empty. It then binds the views and fetches the profile, which showProfile stores and
 * displays. The stored profile's isFocus string drives the follow button: follow() and the
 * unfollow dialog both call addOrCancelUser and, on success, update isFocus and the button text
 * together. The row and stripe click handlers open list screens for the target with the "other"
 * flag, the patient and a type code.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.QzProfileBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.MessageDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;
import com.melvarex.circle.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class OtherCircleCenterActivity extends AppActivity implements ZebraLayout.ZebraListener {
    private Titlebar titleBar;
    private ZebraLayout postLayout;
    private ZebraLayout circleLayout;
    private ZebraLayout replyLayout;
    private ZebraLayout collectionLayout;
    private CircleImageView avatar;
    private TextView nameView;
    private TextView hospitalView;
    private TextView departmentView;
    private TextView positionView;
    private TextView focusButton;
    private LinearLayout doctorLayout;
    private LinearLayout userLayout;
    private TextView introView;
    private TextView praiseView;
    private TextView collectView;
    private TextView beFocusView;
    private TextView myFocusView;
    /**
     * Last fetched profile; null until loadProfile succeeds, and the follow button ignores clicks
     * until then.
     */
    private QzProfileBean profile;
    private CircleRepository api;
    private Patient patient;
    /**
     * True only when beDoctorId is non-empty; it chooses the doctor or user layout, the fields
     * shown and which id key is sent.
     */
    private boolean isDoctorTarget;
    private String beDoctorId;
    private String beUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_circle_center);
        api = new CircleRepository();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            patient = (Patient) bundle.getSerializable("user");
            beDoctorId = bundle.getString("beDoctorId");
            beUserId = bundle.getString("beUserId");
            //判断加载的是医生还是用户, false为加载用户
            if (!TextUtils.isEmpty(beDoctorId)) {
                isDoctorTarget = true;
            }
        }
        // getCreateTime must follow the extras because it reads isDoctorTarget for the layout, and
        // loadProfile comes last because showProfile writes into the bound views.
        getCreateTime();
        loadProfile();
    }

    private void getCreateTime() {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        postLayout = (ZebraLayout) findViewById(R.id.zl_post);
        circleLayout = (ZebraLayout) findViewById(R.id.zl_circle);
        replyLayout = (ZebraLayout) findViewById(R.id.zl_reply);
        collectionLayout = (ZebraLayout) findViewById(R.id.zl_collection);
        avatar = (CircleImageView) findViewById(R.id.iv);
        nameView = (TextView) findViewById(R.id.tv_name);
        hospitalView = (TextView) findViewById(R.id.tv_hosiptal);
        departmentView = (TextView) findViewById(R.id.tv_department);
        positionView = (TextView) findViewById(R.id.tv_position);
        focusButton = (TextView) findViewById(R.id.tv_gz);
        doctorLayout = (LinearLayout) findViewById(R.id.ll_doctor);
        userLayout = (LinearLayout) findViewById(R.id.ll_user);
        introView = (TextView) findViewById(R.id.tv_jj);
        praiseView = (TextView) findViewById(R.id.tv_be_say_good);
        collectView = (TextView) findViewById(R.id.tv_be_collected);
        beFocusView = (TextView) findViewById(R.id.tv_be_focus);
        myFocusView = (TextView) findViewById(R.id.tv_my_focus);
        titleBar.setOnTitleBarListener(this);
        postLayout.setOnZebraListener(this);
        circleLayout.setOnZebraListener(this);
        replyLayout.setOnZebraListener(this);
        collectionLayout.setOnZebraListener(this);
        // Only the doctor case changes visibility; for a user the visibility set by the layout is
        // kept.
        if (isDoctorTarget) {
            doctorLayout.setVisibility(View.VISIBLE);
            positionView.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
        }
        focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profile != null) {
                    // isFocus "0" means not followed and leads straight to follow(); any other
                    // value opens the unfollow confirmation.
                    if (profile.isFocus.equals("0")) {
                        follow();
                    } else {
                        //取消关注
                        showUnfollowDialog();
                    }
                }
            }
        });
    }

    /**
     * Follows the target with no confirmation, using the same addOrCancelUser call as unfollowing
     * but with focus 1 instead of 2.
     */
    private void follow() {
        Map<String, Object> map = new HashMap<>();
        if (isDoctorTarget) {
            map.put("beDoctorId", beDoctorId);
        } else {
            map.put("beUserId", beUserId);
        }
        map.put("userId", patient.userId);
        map.put("focus", 1);
        api.addOrCancelUser(map).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void bean) {

            }

            @Override
            protected void showError(String error) {
                showMessage2(error);
            }

            @Override
            protected void showSuccess(String s) {
                super.showSuccess(s);
                showMessage2("关注成功");
                // Local state changes only on success, so the next click of the button goes to the
                // unfollow dialog.
                profile.isFocus = "1";
                focusButton.setText("已关注");
            }
        });
    }

    private void showUnfollowDialog() {
        // The message names the target by profile.trueName; this dialog is only reached when
        // profile is non-null.
        final MessageDialog dialog = new MessageDialog(this) {
            @Override
            public String getMessage() {
                return "取消关注" + profile.trueName;
            }
        };
        dialog.setOnConfirmListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Map<String, Object> map = new HashMap<>();
                if (isDoctorTarget) {
                    map.put("beDoctorId", beDoctorId);
                } else {
                    map.put("beUserId", beUserId);
                }
                map.put("userId", patient.userId);
                map.put("focus", 2);
                api.addOrCancelUser(map).subscribe(new BaseSubscriber<Void>() {
                    @Override
                    protected void handleData(Void bean) {

                    }

                    @Override
                    protected void showError(String error) {
                        showMessage2(error);
                    }

                    @Override
                    protected void showSuccess(String s) {
                        super.showSuccess(s);
                        showMessage2("取消关注成功");
                        // On success the state returns to not followed, so the next click follows
                        // again without a dialog.
                        profile.isFocus = "0";
                        focusButton.setText("+关注");
                    }
                });
                // The dialog closes as soon as the request is subscribed, without waiting for the
                // result.
                dialog.dismiss();
            }
        });
    }

    private void loadProfile() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", patient.userId);
        // Like isDoctorTarget, this needs a non-empty beDoctorId. An empty beDoctorId is
        // therefore left out, and beUserId is sent instead.
        if (isDoctorTarget) {
            map.put("beDoctorId", beDoctorId);
        } else if (beUserId != null) {
            map.put("beUserId", beUserId);
        }
        // On failure only a message is shown; profile stays null and the follow button does
        // nothing.
        api.getPersonalDetails(map).subscribe(new BaseSubscriber<QzProfileBean>() {
            @Override
            protected void handleData(QzProfileBean bean) {
                showProfile(bean);
            }

            @Override
            protected void showError(String error) {
                showMessage2(error);
            }
        });
    }

    /**
     * Stores the profile for the follow button, then fills the views; the doctor-only fields or
     * the introduction are written according to isDoctorTarget.
     */
    private void showProfile(QzProfileBean bean) {
        this.profile = bean;
        if (bean.isFocus.equals("0")) {
            focusButton.setText("+关注");
        } else {
            focusButton.setText("已关注");
        }
        // The default portrait serves as both the placeholder and the error image.
        ImageLoader.loadImage(this, bean.thumbnailIcon,
                R.drawable.portrait_patient_man, R.drawable.portrait_patient_man, avatar);
        String trueName = bean.trueName;
        // A non-empty trueName that passes isValidMobile is shown masked, any other non-empty name
        // as is; with no name the mobile number is masked instead.
        if (!TextUtils.isEmpty(trueName)) {
            nameView.setText(PhoneValidator.isValidMobile(trueName) ? PhoneValidator.maskPhoneNumber(trueName) : trueName);
        } else {
            nameView.setText(PhoneValidator.maskPhoneNumber(bean.mobile));
        }
        if (isDoctorTarget) {
            positionView.setText(bean.positionalTitlesName);
            hospitalView.setText(bean.hospitalName);
            departmentView.setText(bean.departmentsName);
        } else {
            introView.setText(bean.introduction);
        }
        praiseView.setText(bean.praiseAmount);
        collectView.setText(bean.collectAmount);
        beFocusView.setText(bean.beFocusAmount);
        myFocusView.setText(bean.focusAmount);
    }

    /**
     * Dispatches on the clicked view's id, and nothing in this class registers it. Each branch
     * forwards the patient and whichever target ids are non-null, with "other" set to true.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.thumbsup_linear) {
            //获赞
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            // Ids are only added when non-null, so the receiving screen gets null for the missing
            // one.
            if (beUserId != null) {
                bundle.putString("otherUserId", beUserId);
            }
            if (beDoctorId != null) {
                bundle.putString("otherDocId", beDoctorId);
            }
            // CollectionActivity receives type 1 from the thumbs-up row and 2 from the collection
            // row; onZebraClick sends 3 from the collection stripe and 4 from the reply stripe.
            bundle.putInt("type", 1);
            bundle.putBoolean("other", true);
            startPage(CollectionActivity.class, bundle);
        } else if (id == R.id.collection_linear) {
            //获收藏
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            if (beUserId != null) {
                bundle.putString("otherUserId", beUserId);
            }
            if (beDoctorId != null) {
                bundle.putString("otherDocId", beDoctorId);
            }
            bundle.putInt("type", 2);
            bundle.putBoolean("other", true);
            startPage(CollectionActivity.class, bundle);
        } else if (id == R.id.focus_me_linear) {
            //关注我的
            Bundle bundle = new Bundle();
            bundle.putBoolean("other", true);
            // AddFocusActivity receives type 2 from focus_me_linear and type 1 from
            // my_focus_linear.
            bundle.putInt("type", 2);
            bundle.putSerializable("user", patient);
            if (beUserId != null) {
                bundle.putString("otherUserId", beUserId);
            }
            if (beDoctorId != null) {
                bundle.putString("otherDocId", beDoctorId);
            }
            startPage(AddFocusActivity.class, bundle);
        } else if (id == R.id.my_focus_linear) {
            //我关注的
            Bundle bundle = new Bundle();
            bundle.putBoolean("other", true);
            bundle.putInt("type", 1);
            bundle.putSerializable("user", patient);
            if (beUserId != null) {
                bundle.putString("otherUserId", beUserId);
            }
            if (beDoctorId != null) {
                bundle.putString("otherDocId", beDoctorId);
            }
            startPage(AddFocusActivity.class, bundle);
        }
    }

    @Override
    public void onZebraClick(ZebraLayout zebraLayout) {
        // Each stripe opens a list for the target with "other" set. The post stripe goes to
        // MyPostActivity, which then sends isSelf 2 and prefers otherUserId over otherDocId when
        // both are non-empty.
        int id = zebraLayout.getId();
        if (id == R.id.zl_post) {
            //贴子
            Bundle bundle = new Bundle();
            bundle.putBoolean("other", true);
            if (beUserId != null) {
                bundle.putString("otherUserId", beUserId);
            }
            if (beDoctorId != null) {
                bundle.putString("otherDocId", beDoctorId);
            }
            bundle.putSerializable("user", patient);
            startPage(MyPostActivity.class, bundle);
        } else if (id == R.id.zl_circle) {
            //我的圈子
            Bundle bundle = new Bundle();
            bundle.putBoolean("other", true);
            if (beUserId != null) {
                bundle.putString("otherUserId", beUserId);
            }
            if (beDoctorId != null) {
                bundle.putString("otherDocId", beDoctorId);
            }
            bundle.putSerializable("user", patient);
            startPage(MyCircleActivity.class, bundle);
        } else if (id == R.id.zl_reply) {
            //跟着回复
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            if (beUserId != null) {
                bundle.putString("otherUserId", beUserId);
            }
            if (beDoctorId != null) {
                bundle.putString("otherDocId", beDoctorId);
            }
            bundle.putInt("type", 4);
            bundle.putBoolean("other", true);
            startPage(CollectionActivity.class, bundle);
        } else if (id == R.id.zl_collection) {
            //收藏贴子
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            if (beUserId != null) {
                bundle.putString("otherUserId", beUserId);
            }
            if (beDoctorId != null) {
                bundle.putString("otherDocId", beDoctorId);
            }
            bundle.putInt("type", 3);
            bundle.putBoolean("other", true);
            startPage(CollectionActivity.class, bundle);
        }
    }

    /**
     * No action is attached to the title bar's right item.
     */
    @Override
    public void onRightInfoClick(TextView rightInfo) {

    }
}
