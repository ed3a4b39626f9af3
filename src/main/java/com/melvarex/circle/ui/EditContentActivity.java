/*
 * Lets the user edit one piece of text described by a ContentBean passed under "CONTENT_BEAN": its
 * title goes to the title bar, its text fills the input, and maxLength sets both the hint and a
 * hard input limit. Either title bar button writes the input back into the same bean and returns
 * it under the same key with RESULT_OK.
 */
package com.melvarex.circle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.melvarex.circle.R;

import java.io.Serializable;

public class EditContentActivity extends AppActivity {
    private Titlebar titleBar;
    private EditText editText;

    private ContentBean content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_content);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            content = (ContentBean) bundle.getSerializable("CONTENT_BEAN");
        }


        titleBar = (Titlebar) findViewById(R.id.title_bar);
        // content is used without a check, so callers must always pass the bean.
        titleBar.setTitle(content.title);
        titleBar.setOnTitleBarListener(this);

        editText = (EditText) findViewById(R.id.et_content);
        editText.setText(content.text);
        editText.setHint("输入内容(限"+content.maxLength+"字)");
        // The length filter stops input beyond maxLength characters, e.g. 200 when
        // EditEvaluationActivity opens it for a reply.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(content.maxLength)});
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        getCreateTime();
    }

    @Override
    public void onLeftClick() {
        // The left button also returns the text, without calling super.onLeftClick.
        getCreateTime();
    }

    // Returns the edited text to the caller and closes the page.
    private void getCreateTime() {
        content.text = editText.getText().toString();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONTENT_BEAN", content);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finishWithAnimation();
    }

    public static class ContentBean implements Serializable {
        public String title;
        public String text;
        public int maxLength;
    }
}
