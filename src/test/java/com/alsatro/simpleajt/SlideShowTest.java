/*
 * Starts SlideShowActivity with a PARAM extra holding three slides, one with an image URL, one
 * without an image key and one with an empty one. It then checks the caption and the 1-based
 * position counter, the caption's collapse toggle and the tap that hides and shows the header and
 * bottom bar.
 */
package com.alsatro.simpleajt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SlideShowTest extends AppTestCase {
    @Test
    public void pagesCaptionsCollapseAndFullScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowActivity.class)
                .putExtra(SlideShowActivity.PARAM, "[{\"caption\":\"Boğaz\",\"image\":\"http://images.news.example/a.jpg\"},"
                        + "{\"caption\":\"Kızılay\"},{\"caption\":\"Galata\",\"image\":\"\"}]");
        SlideShowActivity a = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        TextView caption = (TextView) a.findViewById(R.id.textView);
        TextView heading = (TextView) a.findViewById(R.id.txtHeading);
        View collapse = a.findViewById(R.id.collapseIcon);
        assertEquals("Boğaz", caption.getText().toString());
        assertEquals("1/3", heading.getText().toString());

        // One click expands the caption from 2 lines to 10; moving to another page puts it back to
        // 2, so the expansion doesn't carry over.
        collapse.performClick();
        assertEquals(10, caption.getMaxLines());
        pager.setCurrentItem(1);
        // Idling the main looper lets the page change reach the caption and counter before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kızılay", caption.getText().toString());
        assertEquals("2/3", heading.getText().toString());
        assertEquals(2, caption.getMaxLines());
        collapse.performClick();
        assertEquals(10, caption.getMaxLines());
        // The toggle's selected state follows the expansion, set while the caption is open and
        // cleared when it is back to 2 lines.
        assertTrue(collapse.isSelected());
        collapse.performClick();
        assertEquals(2, caption.getMaxLines());
        assertFalse(collapse.isSelected());

        View slide = ((SlideShowItemFragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        // One tap on the slide hides both header and bottom bar, and a second brings them back.
        tap(slide);
        assertEquals(View.GONE, a.findViewById(R.id.header).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottomLayout).getVisibility());
        tap(slide);
        assertEquals(View.VISIBLE, a.findViewById(R.id.header).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomLayout).getVisibility());
    }

    /** A real tap: the support library wraps the fragment's view, so a click must go through touch. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point read as a tap, not a long press or a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
