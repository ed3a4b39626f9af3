/*
 * Shows the user's invite code with a QR image, plus two tabs of invite lists: one for invited
 * doctors and one for invited users. onCreate builds the two TypeInviteFragment pages and links
 * the tab strip to the pager. showInviteCode, showDoctorCount and showUserCount then fill in the
 * code, the QR image and the tab titles. The QR bitmap is encoded on a background thread with an
 * AsyncTask and set on the image when it is ready.
 */
package com.obdavia.patient.ui.me;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的邀请
 */
public class MyInviteActivity extends AppActivity {

    private Titlebar titleBar;
    private TextView inviteCodeText;
    private ImageView qrImage;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The initial tab titles carry a count of 0 until showDoctorCount or showUserCount rewrites
     * them. The array length also fixes the number of pages.
     */
    private static final String[] inviteTitles = {"邀请医生0人", "邀请用户0人"};
    private List<TypeInviteFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        inviteCodeText = findViewById(R.id.tv_yq); //邀请码
        qrImage = findViewById(R.id.iv_qr);
        tabLayout = findViewById(R.id.tl);
        viewPager = findViewById(R.id.vp);
        fragments = new ArrayList<>();
        for (int i = 0; i < inviteTitles.length; i++) {
            TypeInviteFragment inviteFragment = new TypeInviteFragment();
            Bundle bundle = new Bundle();
            // Page 0 is the doctor list and page 1 the user list; showDoctorCount and
            // showUserCount rely on this order through tab indexes 0 and 1.
            if (i == 0) {
                bundle.putBoolean("BUNDLE_IS_DOCTOR", true);
            } else {
                bundle.putBoolean("BUNDLE_IS_DOCTOR", false);
            }
            inviteFragment.setArguments(bundle);
            fragments.add(inviteFragment);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return inviteTitles[position];
            }
        });
        // setupWithViewPager takes tab text from getPageTitle, so it has to follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }


    public void showInviteCode(String inviteCode) {
        // A null or empty code leaves both the text and the QR image unchanged.
        if (!TextUtils.isEmpty(inviteCode)) {
            inviteCodeText.setText(inviteCode + "");
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    // Runs on the AsyncTask's background thread, so the encoding does not block
                    // the UI.
                    return encodeQrCode(params);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // onPostExecute runs on the main thread, where the ImageView may be updated.
                    showQrCode(bitmap);
                }

                protected Bitmap encodeQrCode(Void... params) {
                    // Encodes a fixed URL with the invite code appended as a black QR image, 120
                    // dp converted to pixels for this screen's density.
                    return QRCodeEncoder.syncEncodeQRCode("http://app.example/membershipProfile/inviteCode?inviterCode=" + inviteCode, BGAQRCodeUtil.dp2px(MyInviteActivity.this, 120), Color.parseColor("#000000"));
                }

                protected void showQrCode(Bitmap bitmap) {
                    // A null bitmap means encoding failed, so a message is shown instead.
                    if (bitmap != null) {
                        qrImage.setImageBitmap(bitmap);
                    } else {
                        showMessage2("生成二维码失败");
                    }
                }
            }.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showDoctorCount(String doctorCount) {
        // For example, null or an empty string becomes "0", so the tab reads with a count of 0.
        if (doctorCount == null || doctorCount.equals("")) {
            doctorCount = "0";
        }
        tabLayout.getTabAt(0).setText("邀请医生" + doctorCount + "人");
    }

    public void showUserCount(String userCount) {
        if (userCount == null || userCount.equals("")) {
            userCount = "0";
        }
        tabLayout.getTabAt(1).setText("邀请用户" + userCount + "人");
    }
}
