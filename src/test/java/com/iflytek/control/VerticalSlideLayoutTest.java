/*
 * Checks VerticalSlideLayout in a 300x500 frame, with a 100-pixel bottom view under a full-size
 * surface, dragging from the top edge. Opening without animation moves the surface down by the
 * bottom view's height, and closing brings it back. A fresh layout pass while the layout is open
 * returns it to the closed position. The recorded events pin down the order of swipe callbacks and
 * the single status change.
 */
package com.iflytek.control;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The ring-detail screen slides its surface down from the top by the height of the bottom view,
 * and on a new layout puts it back open through the status listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerticalSlideLayoutTest {

    private static void relayout(View layout) {
        // Measures and lays out at exactly 300x500, so child positions can be read right after the
        // call.
        layout.requestLayout();
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 500);
    }

    @Test
    public void topEdgeOpensByTheBottomViewHeightAndALayoutClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        final VerticalSlideLayout layout = new VerticalSlideLayout(app);
        View bottom = new View(app);
        View surface = new View(app);
        layout.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        layout.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setDragEdge(VerticalSlideLayout.DragEdge.Top);
        final List<String> events = new ArrayList<String>();
        layout.mSwipeListeners.add(new VerticalSlideLayout.SwipeListener() {
            public void onClose(VerticalSlideLayout l) { events.add("close"); }
            public void onUpdate(VerticalSlideLayout l, int left, int top) { }
            public void onOpen(VerticalSlideLayout l) { events.add("open"); }
        });
        layout.mSlideStatusListeners = new ArrayList<VerticalSlideLayout.StatusChangeListener>();
        layout.mSlideStatusListeners.add(new VerticalSlideLayout.StatusChangeListener() {
            public void onStatusChanged() { events.add("status " + layout.getOpenStatus()); }
        });
        relayout(layout);
        assertEquals(VerticalSlideLayout.Status.Close, layout.getOpenStatus());

        layout.open(false);
        // Open means the surface top equals the bottom view's height of 100, while the bottom view
        // stays at 0.
        assertEquals(100, surface.getTop());
        assertEquals(0, bottom.getTop());
        assertEquals(VerticalSlideLayout.Status.Open, layout.getOpenStatus());

        layout.close(false);
        assertEquals(0, surface.getTop());
        layout.open(false);

        // This relayout happens while the layout is open. The expected result is closed: the
        // surface at 0 and the bottom view lifted to -100, above the frame.
        relayout(layout);
        assertEquals(0, surface.getTop());
        assertEquals(-100, bottom.getTop());
        // Only the relayout produces a status event, reporting Close; the open and close calls
        // reach only the swipe listener.
        assertEquals("[open, close, open, status Close]", events.toString());
    }
}
