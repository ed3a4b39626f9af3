/*
 * Shows the strings from getItems as a list in a three-quarter-width dialog and reports the
 * position of the tapped row to an ItemSelectListener. The constructor builds the view and shows
 * the dialog right away.
 */
package com.obdavia.uicore.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdavia.uicore.R2;

import java.util.List;

/**
 * 列表对话框<br>
 * 根据具体情况可以新建不同的ListDialog的子类甚至于添加更多个性化功能<br>
 * 基类不能实现的功能，别在子类乱动，写个新的父类吧
 * 
 */

public abstract class ListDialog extends Dialog implements AdapterView.OnItemClickListener {
    private ListView listView;

    private ItemSelectListener listener;

    public ListDialog(@NonNull Context context) {
        this(context,R2.style.CustomDialog);
    }

    public ListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        // initView runs inside the constructor, so getItems is called before subclass fields are
        // set.
        initView(context);

    }

    private void initView(Context context) {
        setContentView(R2.layout.dialog_simple_list);
        listView = findViewById(R2.id.list);
        // Each row uses item_dialog_simple_list with its string placed in the R2.id.text view, and
        // rows appear in the order of the list.
        listView.setAdapter(new ArrayAdapter<String>(
                getContext(),
                R2.layout.item_dialog_simple_list, R2.id.text,
                getItems()));
        listView.setOnItemClickListener(this);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels * 3 / 4; // 宽度
        dialogWindow.setAttributes(lp);

        show();
    }

    public abstract List<String> getItems();

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener a tap does nothing and the dialog stays open. With one, the
        // zero-based position in getItems is reported before the dialog is dismissed.
        if (listener != null) {
            listener.onSelect(position);
            dismiss();
        }
    }

    public interface ItemSelectListener {
        void onSelect(int position);
    }
}
