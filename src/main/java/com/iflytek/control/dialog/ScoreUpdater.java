package com.iflytek.control.dialog;

import android.view.View;

/**
 * Runnable that posts the score to its TextView and shows the tip once the final score is reached.
 */
final class ScoreUpdater implements Runnable {

    final RingCheckupDialog dialog;

    ScoreUpdater(RingCheckupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.scoreText.setText(String.valueOf(dialog.checkProgress));
        // The tip appears only when progress exactly equals the result score. ScoreTimerTask
        // clamps progress so it lands on that value.
        if (dialog.checkResult != null
                && dialog.checkProgress == dialog.checkResult.mScore) {
            dialog.healthTip.setVisibility(View.VISIBLE);
        }
    }
}
