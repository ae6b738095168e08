/*
 * Counts the shown score up by one per run until it reaches the result's score, then clamps it and
 * cancels the owner timer. For example, with mScore 87, a run that moves progress from 86 to 87
 * stops there. Until a result exists, it keeps counting.
 */
package com.iflytek.control.dialog;

import java.util.TimerTask;

/**
 * TimerTask that increments the score until it reaches the checked score.
 */
final class ScoreTimerTask extends TimerTask {

    final RingCheckupDialog.ProgressTimer owner;

    ScoreTimerTask(RingCheckupDialog.ProgressTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RingCheckupDialog.ProgressTimer p = owner;
        p.dialog.checkProgress++;
        if (p.dialog.checkResult != null
                && p.dialog.checkProgress >= p.dialog.checkResult.mScore) {
            p.dialog.checkProgress = p.dialog.checkResult.mScore;
            p.cancel();
        }
        RingCheckupDialog.refreshScore(p.dialog);
    }
}
