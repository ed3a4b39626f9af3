/*
 * RadioGroup used as a bottom navigation bar. When one of its known buttons becomes checked, it
 * reports a fixed int code to the registered BottomNavListener. nav_index, nav_find and
 * nav_consult map to 272, 273 and 274, nav_qz maps to 276 and nav_me to 275, so the codes do not
 * follow the button order.
 */
package com.obdavia.patient;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class BottomNav extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    private BottomNavListener listener;

    public BottomNav(Context context) {
        this(context, null);
    }

    public BottomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomNavListener(BottomNavListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The group listens to itself only when inflated from layout XML. Any other
        // OnCheckedChangeListener set on it later would replace this one and stop the callbacks.
        setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // With no listener, checks are ignored. A cleared selection (checkedId -1) or an unknown
        // id matches no case and sends nothing.
        if (listener != null) {
            switch (checkedId) {
                case R.id.nav_index:
                    listener.onNavSelected(272);
                    break;
                case R.id.nav_find:
                    listener.onNavSelected(273);
                    break;
                case R.id.nav_consult:
                    listener.onNavSelected(274);
                    break;
                case R.id.nav_qz:
                    listener.onNavSelected(276);
                    break;
                case R.id.nav_me:
                    listener.onNavSelected(275);
                    break;
            }
        }
    }

    public interface BottomNavListener {
        void onNavSelected(int id);
    }
}
