/*
 * Starts AboutContentActivity on Robolectric's paused main looper and checks its wait dialog and
 * toast. A second showWaitDialog while one is up shows no second dialog, and the dialog closes
 * once 1000 ms of looper time pass. toast resolves a string resource to its text.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A screen's wait dialog shows once, goes at its timeout, and its toasts show their text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimationActivityTest {

    @Test
    public void waitDialogShowsOnceAndGoesAtItsTimeout() {
        AboutContentActivity activity = Robolectric.buildActivity(AboutContentActivity.class).setup().get();
        activity.showWaitDialog(1000, true, 7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A second request with another id arrives while the first dialog shows, and only one
        // dialog may have been shown.
        activity.showWaitDialog(1000, true, 8);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(dialog.isShowing());

        // Advancing the looper by exactly the 1000 ms timeout runs the delayed dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(dialog.isShowing());

        activity.toast(R.string.network_timeout);
        assertEquals("网络超时，请重试", ShadowToast.getTextOfLatestToast());
    }
}
