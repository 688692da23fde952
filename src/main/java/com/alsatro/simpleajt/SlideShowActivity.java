/*
 * Shows a pager of slides parsed from the JSON in the PARAM extra, with a heading showing position
 * and total and a caption area below. The caption area switches between a collapsed height with
 * two lines and an expanded height with ten. A layout listener shows the collapse button when the
 * caption is cut off, and every page change forces the collapsed state. click() hides or shows the
 * header and caption area together.
 */
package com.alsatro.simpleajt;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class SlideShowActivity extends FragmentActivity implements SlideShowItemFragmentListener {
    public static final String PARAM = "PARAM";
    private static final String TAG = "SlideShowActivity";
    private SlideShowAdapter adapter;
    private ViewPager view_pager;
    private TextView txtHeading;
    private TextView textView;
    /**
     * False means the caption area is collapsed; toggleCollapse reads this flag, then flips it.
     */
    private boolean isOpen = false;
    private Button collapseIcon;
    private View bottomLayout;
    /**
     * When true, the next toggleFullScreen call hides the header and the caption area.
     */
    private boolean isFullScreen = true;
    private View header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_show);
        String json = getIntent().getStringExtra(PARAM);
        List<SlideShowItem> items = SlideShowItem.from(json);
        adapter = new SlideShowAdapter(getSupportFragmentManager(), items);

        textView = (TextView) this.findViewById(R.id.textView);

        // Show the collapse button only when the caption is cut off
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = textView.getLayout();

                if (layout != null) {
                    int lines = layout.getLineCount();

                    if (lines > 0) {
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            collapseIcon.setVisibility(View.VISIBLE);
                        } else {
                            if (textView.getMaxLines() == 2) {
                                collapseIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });

        header = findViewById(R.id.header);
        txtHeading = (TextView) findViewById(R.id.txtHeading);

        collapseIcon = (Button) findViewById(R.id.collapseIcon);

        collapseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCollapse();
            }
        });

        bottomLayout = findViewById(R.id.bottomLayout);

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps toggle the caption only while the button is visible, so captions that fit
                // do not change size.
                if (collapseIcon.getVisibility() == View.VISIBLE) {
                    toggleCollapse();
                }
            }
        });

        view_pager = (ViewPager) this.findViewById(R.id.view_pager);
        view_pager.setAdapter(adapter);
        // Called after the adapter is set, so the current position is 0. An empty slide list makes
        // the item lookup throw IndexOutOfBoundsException.
        this.populateCaption();

        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Setting isOpen first forces the collapse branch, so each newly selected page
                // starts collapsed with isOpen false.
                isOpen = true;
                toggleCollapse();
                populateCaption();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void click() {
        toggleFullScreen();
    }

    private void toggleFullScreen() {
        if (this.isFullScreen) {
            header.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        isFullScreen = !isFullScreen;
    }

    /**
     * Heights come from dimension resources in pixels. requestLayout is needed because editing the
     * layout params alone does not trigger a new layout. The button's selected state follows
     * isOpen for its drawable.
     */
    private void toggleCollapse() {
        ViewGroup.LayoutParams parms = bottomLayout.getLayoutParams();
        if (isOpen) {
            parms.height = this.getResources().getDimensionPixelSize(R.dimen.caption_collapse_height);
            textView.setMaxLines(2);
        } else {
            parms.height = this.getResources().getDimensionPixelSize(R.dimen.caption_height);
            textView.setMaxLines(10);
        }
        bottomLayout.requestLayout();
        isOpen = !isOpen;
        collapseIcon.setSelected(isOpen);
    }

    private void populateCaption() {
        SlideShowItem item = this.getCurrentItem();
        textView.setText(item.getCaption());
        // Pager positions start at 0, so the first of five slides reads 1/5.
        txtHeading.setText((view_pager.getCurrentItem() + 1) + "/" + adapter.getCount());
    }

    private SlideShowItem getCurrentItem() {
        return adapter.getSlideShowItem(view_pager.getCurrentItem());
    }
}
