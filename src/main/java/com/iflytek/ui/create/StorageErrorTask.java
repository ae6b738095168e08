/*
 * Stops a recording after a storage problem and returns the screen to IDLE.
 */
package com.iflytek.ui.create;

import com.iflytek.phoneshow.R;

final class StorageErrorTask implements Runnable {
    final RecordRingFragment fragment;
    final int what;
    
    StorageErrorTask(RecordRingFragment fragment, int what) {
        this.fragment = fragment;
        this.what = what;
    }

    public final void run() {
        // Does nothing when no recorder exists; the no-storage toast appears only for what 1,
        // while any other value stops without a toast.
        if (fragment.mRecorder != null) {
            if (what == 1) {
                fragment.toast(R.string.sd_no_storage_tips);
            }
            fragment.stopRecord();
            fragment.mCurRecordStatus = RecordRingFragment.RecordStatus.IDLE;
            fragment.updateCurStatusUI();
            fragment.recycleTimerHandler();
        }
    }
}
