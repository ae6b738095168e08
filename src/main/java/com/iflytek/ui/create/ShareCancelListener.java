/*
 * Receives the share pane's cancel event for the record fragment and does nothing with it.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.SharePaneDialog;

final class ShareCancelListener implements SharePaneDialog.CancelShareListener {
    final RecordRingFragment fragment;
    
    ShareCancelListener(RecordRingFragment fragment) {
        this.fragment = fragment;
    }

    public final void onCancelShare() {
    }
}
