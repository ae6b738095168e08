package com.iflytek.ui.bussness;

import com.iflytek.control.dialog.OrderVipSuccessDialog;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.stat.StatItem;

/**
 * When OrderVipSuccessDialog's OK is clicked, this passes the captured result and stats to the
 * success callback. Nothing happens if no callback is set.
 */
final class SuccessTipListener implements OrderVipSuccessDialog.OrderVipSuccessListener {

    final SetColorringHelper owner;
    final S_task_syncResult result;
    final StatItem stats;

    SuccessTipListener(SetColorringHelper owner, S_task_syncResult result, StatItem stats) {
        this.owner = owner;
        this.result = result;
        this.stats = stats;
    }

    @Override
    public final void onOk() {
        if (owner.callback != null) {
            owner.callback.onSetColorringSuccess(result, stats, owner.colorringType);
        }
    }

}
