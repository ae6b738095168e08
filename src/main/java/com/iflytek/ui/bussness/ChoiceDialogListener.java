/*
 * Links a common dialog's buttons back to SetColorringHelper. OK re-sends the colorring set
 * request with the owner's current coloring and DIY flags. Cancel reports failure to the owner's
 * callback with the saved sync result and stats.
 */
package com.iflytek.ui.bussness;

import com.iflytek.control.dialog.CommonDialogHelper;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.stat.StatItem;

final class ChoiceDialogListener implements CommonDialogHelper.CommonDialogListener {

    final SetColorringHelper owner;
    final S_task_syncResult result;
    final StatItem stats;

    ChoiceDialogListener(SetColorringHelper owner, S_task_syncResult result, StatItem stats) {
        this.owner = owner;
        this.result = result;
        this.stats = stats;
    }

    @Override
    public final void onOk() {
        owner.requestColorringSet(owner.m_bColoring, owner.m_bDIYing);
    }

    @Override
    public final void onCancel() {
        // With no callback registered, cancelling does nothing at all.
        if (owner.callback != null) {
            owner.callback.onSetColorringFailed(result, stats, owner.colorringType);
        }
    }

}
