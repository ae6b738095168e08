/*
 * Recovers from a recording error: warns the user, stops the recorder, resets the status, redraws
 * the UI and recycles the timer handler.
 */
package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.R;

final class RecordErrorTask2 implements Runnable {
    final RecordRingFragment fragment;
    
    RecordErrorTask2(RecordRingFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.toast(R.string.record_error_tips);
        fragment.stopRecord();
        // INIT is chosen when this was the first recording and IDLE otherwise; the status is set
        // before updateCurStatusUI redraws from it.
        if (fragment.mIsFirstRecord) {
            fragment.mCurRecordStatus = RecordRingFragment.RecordStatus.INIT;
        } else {
            fragment.mCurRecordStatus = RecordRingFragment.RecordStatus.IDLE;
        }
        fragment.updateCurStatusUI();
        fragment.recycleTimerHandler();
    }
}
