package com.alsatro.simpleajt;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the slide show: the item's image. A tap is passed on to the host activity.
 */
public class SlideShowItemFragment extends Fragment implements SlideShowItemFragmentListener {
    private static final String PARAM = "item";
    private SlideShowItemFragmentListener listener;
    private SlideShowItem item;

    /**
     * The item travels in the arguments bundle so it survives fragment recreation.
     */
    public static SlideShowItemFragment init(SlideShowItem item) {
        SlideShowItemFragment fragment = new SlideShowItemFragment();
        Bundle argBundle = new Bundle();
        argBundle.putSerializable(PARAM, item);
        fragment.setArguments(argBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (SlideShowItem) getArguments().getSerializable(PARAM);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that don't implement the listener are allowed; their taps are then dropped.
        if (activity instanceof SlideShowItemFragmentListener) {
            listener = (SlideShowItemFragmentListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_slideshow_item, container, false);
        ImageView image = (ImageView) rootView.findViewById(R.id.image);

        String path = item.getImageURL();
        // An empty image URL leaves the page blank.
        if (!path.isEmpty()) {
            ImageLoader.getInstance().displayImage(path, image);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click();
            }
        });

        return rootView;
    }

    @Override
    public void click() {
        if (listener != null)
            listener.click();
    }
}
