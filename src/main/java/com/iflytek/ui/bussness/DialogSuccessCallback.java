/*
 * Listener for the TipDialog shown after a successful colorring set. Pressing OK forwards the
 * saved sync result and stats, plus the owner's colorring type, to the owner's success callback if
 * one is registered.
 */
package com.iflytek.ui.bussness;

import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.stat.StatItem;

final class DialogSuccessCallback implements TipDialog.OnOkClickListener {

    final SetColorringHelper owner;
    final S_task_syncResult result;
    final StatItem stats;

    DialogSuccessCallback(SetColorringHelper owner, S_task_syncResult result, StatItem stats) {
        this.owner = owner;
        this.result = result;
        this.stats = stats;
    }

    @Override
    public final void onOkClick() {
        if (owner.callback != null) {
            owner.callback.onSetColorringSuccess(result, stats, owner.colorringType);
        }
    }

}
