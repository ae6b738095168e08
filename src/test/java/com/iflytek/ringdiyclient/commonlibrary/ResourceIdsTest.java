/*
 * Builds EnViewFlipper from Robolectric attribute sets and checks that the en_hand_touch_event
 * attribute decides whether it intercepts a down event. With no attribute it intercepts, and with
 * the attribute set to false it does not.
 */
package com.iflytek.ringdiyclient.commonlibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.view.MotionEvent;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flipper reads its attribute through the fixed ids of ResourceIds.StyleableIds. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    private boolean interceptsDown(AttributeSet attrs) {
        EnViewFlipper flipper = new EnViewFlipper(RuntimeEnvironment.getApplication(), attrs);
        // A single down event at (1,1) with zero times and no meta state.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        return flipper.onInterceptTouchEvent(down);
    }

    @Test
    public void touchAttributeReachesTheFlipperThroughItsFixedId() {
        assertTrue(interceptsDown(Robolectric.buildAttributeSet().build()));
        assertFalse(interceptsDown(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.en_hand_touch_event, "false").build()));
    }
}
