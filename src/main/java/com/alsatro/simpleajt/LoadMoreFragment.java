package com.alsatro.simpleajt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "loading more stories" line of activity_main; MainActivity shows and hides it.
 */
public class LoadMoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loadmore_bottom, container, false);
    }
}
