/*
 * Lets the user edit a personal introduction, saves it to the server and hands the new text back
 * to the screen that opened this one. onCreate reads the Patient passed under "user", connects the
 * title bar and finds the text field. A tap on the title bar's right action checks the text, sends
 * it with the user's id through updateUserInfo, and only on success returns the text as the
 * "introduction" extra with RESULT_OK before closing.
 */
package com.melvarex.circle.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.melvarex.circle.R;

import java.util.HashMap;
import java.util.Map;

public class EditIntroduceActivity extends AppActivity {

    private CircleRepository api;
    private Titlebar titleBar;
    private EditText contentEdit;
    /**
     * Set only when the launching intent carries a "user" extra; onRightClick reads
     * patient.userId, so the caller must supply it.
     */
    private Patient patient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_introduce);
        api = new CircleRepository();
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            patient = (Patient) bn.getSerializable("user");
        }
        titleBar = findViewById(R.id.title_bar);
        // Registering this activity is what routes the right-action tap to onRightClick below.
        titleBar.setOnTitleBarListener(this);
        contentEdit = findViewById(R.id.et_content);
    }


    @Override
    public void onRightClick() {
        super.onRightClick();
        // Final so the success callback can put this exact text into the result intent.
        final String introduction = contentEdit.getText().toString();
        // Empty input stops here with a prompt and sends no request.
        if (TextUtils.isEmpty(introduction)) {
            showMessage2("请输入个性签名");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("introduction", introduction);
        map.put("userId", patient.userId);

        // The result is set and the screen closed only in showSuccess; on error the message is
        // shown and the typed text stays for another try.
        api.updateUserInfo(map).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void datas) {

            }

            @Override
            protected void showSuccess(String msg) {
                super.showSuccess(msg);
                Intent intent = new Intent();
                intent.putExtra("introduction", introduction);
                setResult(Activity.RESULT_OK, intent);
                finishWithAnimation();
            }

            @Override
            protected void showError(String msg) {
                showMessage2(msg);
            }
        });
    }
}
