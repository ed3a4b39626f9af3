/*
 * Shows the signed-in user's circle profile (avatar, name, introduction and four counts) and sends
 * taps on the header, the counts and seven menu rows to other pages. onCreate takes a patient from
 * the "user" extra. initViews then binds the views and may swap that patient for the cached user.
 * getCreateTime loads the profile details for that patient's userId, and a swipe refresh repeats
 * that load. The patient field is the shared state: its userId keys the request, and the same
 * object goes under "user" into almost every page this screen opens.
 */
package com.melvarex.circle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.QzProfileBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.UserCache;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;
import com.melvarex.circle.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的个人信息界面
 */
public class QzProfileActivity extends AppActivity implements ZebraLayout.ZebraListener {


    private Titlebar titleBar;                  // 标题
    private CircleImageView avatarView;              //头像
    private TextView nameView;              //昵称
    private TextView introView;              //介绍

    private TextView praiseView;    //被点赞次数
    private TextView collectView;    //被收藏次数
    private TextView beFocusView;    //被关注次数
    private TextView myFocusView; //我关注的次数
    private ZebraLayout postLayout;         //我的帖子
    private ZebraLayout circleLayout;       //我的社区
    private ZebraLayout replyLayout;        //我的评论
    private ZebraLayout collectionLayout;      //我的收藏
    private ZebraLayout draftLayout;      //草稿箱
    private ZebraLayout helpLayout;      //帮助
    private ZebraLayout setLayout;      //设置
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created in onCreate before getCreateTime first runs, and reused for every refresh.
     */
    private CircleRepository profileApi;
    /**
     * Comes from the intent extras or from UserCache, whichever initViews leaves in place;
     * getCreateTime reads its userId without a null check.
     */
    private Patient patient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qz_profile);
        // Must exist before the getCreateTime call at the end of onCreate, which is the first
        // place it is used.
        profileApi = new CircleRepository();
        // The "user" extra is read here, but initViews reassigns patient from UserCache when the
        // cache holds a user. Later requests and bundles then use the cached user.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            patient = (Patient) bundle.getSerializable("user");
        }
        // initViews must run first: the subscriber writes into views and refreshLayout bound
        // there, and the cached user has to replace patient before its userId is read.
        initViews();
        getCreateTime();

    }

    /**
     * Requests the personal details for patient.userId and fills the header. onCreate calls it
     * once and each swipe refresh calls it again. prepare turns the spinner on, and both
     * handleData and showError turn it off, so the spinner stops however the request ends.
     */
    private void getCreateTime() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", patient.userId);
        profileApi.getPersonalDetails(map).subscribe(new BaseSubscriber<QzProfileBean>() {
            @Override
            protected void prepare() {
                super.prepare();
                refreshLayout.setRefreshing(true);
            }

            @Override
            protected void handleData(QzProfileBean data) {
                ImageLoader.loadImage(QzProfileActivity.this, data.thumbnailIcon, R.drawable.portrait_patient_man,
                        R.drawable.portrait_patient_man, avatarView);
                // An empty or null trueName falls back to mobile, so a user who never set a name
                // sees their phone number; this overwrites the placeholder set in initViews.
                nameView.setText(!TextUtils.isEmpty(data.trueName) ? data.trueName : data.mobile);
                praiseView.setText(data.praiseAmount);
                collectView.setText(data.collectAmount);
                beFocusView.setText(data.beFocusAmount);
                myFocusView.setText(data.focusAmount);
                introView.setText(data.introduction);
                refreshLayout.setRefreshing(false);
            }

            @Override
            protected void showError(String msg) {
                // Shows the error text and stops the spinner, leaving the last loaded values on
                // screen.
                showMessage2(msg);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Binds every view and registers this activity as listener for the title bar and all seven
     * rows. It also settles which patient the screen uses.
     */
    private void initViews() {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        // Pull-to-refresh reruns the same request with whatever patient the screen currently
        // holds.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCreateTime();
            }
        });
        avatarView = (CircleImageView) findViewById(R.id.iv);
        nameView = (TextView) findViewById(R.id.tv_name);
        introView = (TextView) findViewById(R.id.tv_jj);
        praiseView = (TextView) findViewById(R.id.tv_be_say_good);
        collectView = (TextView) findViewById(R.id.tv_be_collected);
        beFocusView = (TextView) findViewById(R.id.tv_be_focus);
        myFocusView = (TextView) findViewById(R.id.tv_my_focus);
        postLayout = (ZebraLayout) findViewById(R.id.zl_post);
        circleLayout =  (ZebraLayout)findViewById(R.id.zl_circle);
        replyLayout = (ZebraLayout) findViewById(R.id.zl_reply);
        collectionLayout =(ZebraLayout)  findViewById(R.id.zl_collection);
        draftLayout = (ZebraLayout) findViewById(R.id.zl_draft);
        helpLayout = (ZebraLayout) findViewById(R.id.zl_help);
        setLayout = (ZebraLayout) findViewById(R.id.zl_set);
        postLayout.setOnZebraListener(this);
        circleLayout.setOnZebraListener(this);
        replyLayout.setOnZebraListener(this);
        collectionLayout.setOnZebraListener(this);
        draftLayout.setOnZebraListener(this);
        helpLayout.setOnZebraListener(this);
        setLayout.setOnZebraListener(this);
        // The cached user replaces any patient taken from the intent extras, but only when the
        // cache returns a user.
        Patient cachedPatient = UserCache.getInstance().getObject(Patient.class);
        if (cachedPatient != null) {
            patient = cachedPatient;
        }
        // Placeholder name until the request returns: an empty trueName shows "未填写", and a null
        // patient leaves the name view untouched.
        if (patient != null) {
            nameView.setText(TextUtils.isEmpty(patient.trueName) ? "未填写" : patient.trueName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the launch of EditIntroduceActivity from the header. On RESULT_OK
        // the returned "introduction" extra replaces the text directly, without refetching the
        // profile.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String introduction = data.getStringExtra("introduction");
            introView.setText(introduction);
        }
    }

    /**
     * The title bar's right item has no action on this screen.
     */
    @Override
    public void onRightInfoClick(TextView rightInfo) {

    }

    /**
     * Handles taps on the header and the four count areas by view id. Ids other than these five do
     * nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.headLinear) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            startPageForResult(EditIntroduceActivity.class, 1, bundle);
        } else if (id == R.id.thumbsup_linear) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            // CollectionActivity gets a type per entry point: 1 from this area, 2 from the
            // collected-count area, and 4 and 3 from the reply and collection rows, always with
            // "other" set to false.
            bundle.putInt("type", 1);
            bundle.putBoolean("other", false);
            startPage(CollectionActivity.class, bundle);
        } else if (id == R.id.collection_linear) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            bundle.putInt("type", 2);
            bundle.putBoolean("other", false);
            startPage(CollectionActivity.class, bundle);
        } else if (id == R.id.focus_me_linear) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            // AddFocusActivity receives type 2 from this area and type 1 from the my-focus area,
            // with no "other" flag.
            bundle.putInt("type", 2);
            startPage(AddFocusActivity.class, bundle);
        } else if (id == R.id.my_focus_linear) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            bundle.putInt("type", 1);
            startPage(AddFocusActivity.class, bundle);
        }
    }

    @Override
    public void onZebraClick(ZebraLayout zebraLayout) {
        int id = zebraLayout.getId();
        if (id == R.id.zl_post) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            startPage(MyPostActivity.class, bundle);
        } else if (id == R.id.zl_circle) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            startPage(MyCircleActivity.class, bundle);
        } else if (id == R.id.zl_reply) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            bundle.putInt("type", 4);
            bundle.putBoolean("other", false);
            startPage(CollectionActivity.class, bundle);
        } else if (id == R.id.zl_collection) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            bundle.putInt("type", 3);
            bundle.putBoolean("other", false);
            startPage(CollectionActivity.class, bundle);
        } else if (id == R.id.zl_draft) {
            // Drafts open with no bundle, so no user is passed.
            startPage(DraftActivity.class);
        } else if (id == R.id.zl_help) {
            Bundle bundle = new Bundle();
            // Help receives only the "refre" int and no user.
            bundle.putInt("refre", 13);
            startPage(HelpActivity.class, bundle);
        } else if (id == R.id.zl_set) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            startPage(MyCircleSettingActivity.class, bundle);
        }
    }
}
