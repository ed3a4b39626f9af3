/*
 * Stand-in for RongCloud IMKit's ConversationFragment (io.rong.imkit.fragment), which no registry
 * serves: a plain support Fragment for a chat screen's layout. There is no IM server here, so the
 * chat it shows is empty.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConversationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
