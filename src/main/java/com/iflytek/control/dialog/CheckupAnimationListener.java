/*
 * Ties the checkup dialog to its animation's lifecycle: the start is reported to the dialog, and
 * the end serves as the deadline for the check result.
 */
package com.iflytek.control.dialog;

import android.view.animation.Animation;

import com.iflytek.http.VolleyRequests;
import com.iflytek.phoneshow.R;

/**
 * Animation listener for the checkup animation.
 * Reports a failed check at animation end if no result has arrived.
 */
final class CheckupAnimationListener implements Animation.AnimationListener {

    final RingCheckupDialog dialog;

    CheckupAnimationListener(RingCheckupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        RingCheckupDialog.onAnimationStarted(dialog);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A non-null result means the check finished before the animation ended, so nothing
        // happens; otherwise requests tagged 258 and 1001 are cancelled before the failure message
        // shows.
        if (dialog.checkResult == null) {
            VolleyRequests.cancelAllByTag(258);
            VolleyRequests.cancelAllByTag(1001);
            RingCheckupDialog.showError(dialog, dialog.context.getString(R.string.ringcheck_check_failed));
        }
    }
}
