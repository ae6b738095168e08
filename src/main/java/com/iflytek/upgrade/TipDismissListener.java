/*
 * When the forced-upgrade error tip closes, fires the checker's onDownloadFailEvent; with
 * ExitAction this stops the ring service and kills the process.
 */
package com.iflytek.upgrade;

import com.iflytek.control.dialog.TipDialog2;

final class TipDismissListener implements TipDialog2.TipDismissListener {

    final DownloadResultHandler handler;

    TipDismissListener(DownloadResultHandler resultHandler) {
        this.handler = resultHandler;
    }

    @Override
    public final void onTipDismiss() {
        handler.checker.createAction().onDownloadFailEvent();
    }
}
