/*
 * Records an analytics event through FlowerCollector when a checkup share succeeds; failed and
 * cancelled shares do nothing, whatever the share type.
 */
package com.iflytek.control.dialog;

import com.iflytek.sunflower.FlowerCollector;

/**
 * Listener for share operations, tracking success events.
 */
final class CheckupShareListener implements BaseSharePane.ShareListener {

    final RingCheckupDialog dialog;

    CheckupShareListener(RingCheckupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShareSuccess(int shareType) {
        FlowerCollector.onEvent(dialog.context, "ringcheck_share_success");
    }

    @Override
    public void onShareFailed(int shareType) {
    }

    @Override
    public void onShareCancel() {
    }
}
