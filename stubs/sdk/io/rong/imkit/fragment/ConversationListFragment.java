/*
 * Stand-in for RongCloud IMKit's ConversationListFragment (io.rong.imkit.fragment), which no registry
 * serves: a plain support Fragment. There is no IM server here, so the list it shows is empty and
 * the list settings of its URI change nothing.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConversationListFragment extends Fragment {

    /** The rong://<package>/conversationlist URI that carries the list settings. */
    public void setUri(Uri uri) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
