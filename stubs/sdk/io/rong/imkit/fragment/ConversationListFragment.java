/*
 * Stand-in for RongCloud IMKit's ConversationListFragment (io.rong.imkit.fragment), which no registry
 * serves: a plain support Fragment. There is no IM server here, so the list it shows is empty.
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

    private Uri uri;

    /** The rong://<package>/conversationlist URI that carries the list settings. */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
