/*
 * Logs a DIY statistic after a recorded ring is set; cancel and failure callbacks do nothing.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.LocalRingDialog;

final class RecordSetResultListener implements LocalRingDialog.SetResultListener {
    final RecordRingFragment fragment;
    
    RecordSetResultListener(RecordRingFragment fragment) {
        this.fragment = fragment;
    }

    public final void onCancelSet() {
    }

    public final void onSetSuccess(int type) {
        // Types 1 and 4 both log "8", 2 logs "9" and 3 logs "10"; other types return without
        // logging.
        switch (type) {
        case 1:
        case 4:
            fragment.analyseDiyStat("8");
            return;
        case 2:
            fragment.analyseDiyStat("9");
            return;
        case 3:
            fragment.analyseDiyStat("10");
            return;
        default:
            return;
        }
    }

    public final void onSetFailed(int type) {
    }
}
