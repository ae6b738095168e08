/*
 * Posted by ShareController when Weixin returns -6; it shows the sharecontent_empty_tip text as a
 * long toast on the controller's context.
 */
package com.iflytek.ui.helper;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

final class ShowEmptyContentTipTask implements Runnable {
    final ShareController shareController;
    final int emptyTipResId;

    ShowEmptyContentTipTask(ShareController sharecontroller) {
        super();
        shareController = sharecontroller;
        // The resource id is fixed when the task is built, so every run shows the same text.
        emptyTipResId = R.string.sharecontent_empty_tip;
    }

    @Override
    public final void run() {
        Toast.makeText(shareController.context, emptyTipResId, Toast.LENGTH_LONG).show();
    }
}
