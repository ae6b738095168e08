/*
 * Records a DIY statistic after a ring is set from the local music editor; cancel and failure
 * callbacks are ignored.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.LocalRingDialog;

final class EditSetResultListener implements LocalRingDialog.SetResultListener {
    final LocalMusicEditFragment fragment;
    
    EditSetResultListener(LocalMusicEditFragment fragment) {
        this.fragment = fragment;
    }

    public final void onCancelSet() {
    }

    public final void onSetSuccess(int type) {
        // Types 1 and 4 share code "8", 2 gives "9" and 3 gives "10"; any other type logs no code
        // here.
        switch (type) {
        case 1:
        case 4:
            fragment.analyseDiyStat("8");
            break;
        case 2:
            fragment.analyseDiyStat("9");
            break;
        case 3:
            fragment.analyseDiyStat("10");
            break;
        }
        // Runs for every successful type, including types that matched no case above.
        fragment.analyseFadeAndEqStat();
    }

    public final void onSetFailed(int type) {
    }
}
