/*
 * Shows the title, body and time of one system notice whose id arrives in the launching intent's
 * extras, under the same key SysMsgFragment writes. onCreate stores the id, then presenter.load
 * fetches the notice, which returns through showSysNotice or showError. getNoticeId is how this
 * view hands the id over as text.
 */
package com.obdavia.patient.ui.msg;

import android.os.Bundle;
import android.widget.TextView;

import com.obdavia.core.bean.SysNotice;
import com.obdavia.core.presenter4.SysNoticePresenter;
import com.obdavia.core.view.mine.SysNoticeView;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;

public class SysMsgDetailActivity extends AppActivity implements SysNoticeView {

    private TextView contentText;
    private TextView timeText;
    private Titlebar titleBar;
    private int noticeId;
    private SysNoticePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg_detail);
        presenter = new SysNoticePresenter(this);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        contentText = (TextView) findViewById(R.id.tv_content);
        timeText = (TextView) findViewById(R.id.tv_time);


        Bundle bundle = getIntent().getExtras();
        // Without extras noticeId keeps its default of 0, and a missing key in the bundle also
        // reads as 0.
        if (bundle != null) {
            noticeId = bundle.getInt("BUNDEL_NOTICE_ID");
        }
        presenter.load();
    }

    @Override
    public String getNoticeId() {
        return noticeId + "";
    }

    @Override
    public void showSysNotice(SysNotice notice) {
        // Concatenating with an empty string turns each value, null included, into text for
        // display.
        titleBar.setTitle(notice.getTitle() + "");
        contentText.setText(notice.getContent() + "");
        timeText.setText(notice.getCreatTime() + "");
    }

    @Override
    public void showError(String msg) {
        showMessage2(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
