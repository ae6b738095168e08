/*
 * KeyBackDialog used by BaseSharePane; its back-key hook calls the pane's cancelShare, which logs
 * the cancel code and notifies the pane's listener.
 */
package com.iflytek.control.dialog;

import android.content.Context;

/**
 * 分享窗口的对话框，按返回键时取消分享
 */
final class SharePaneCancelDialog extends KeyBackDialog {

    final BaseSharePane pane;

    SharePaneCancelDialog(BaseSharePane pane, Context context) {
        super(context);
        this.pane = pane;
    }

    @Override
    protected void onBackKeyPressed() {
        pane.cancelShare();
    }
};
