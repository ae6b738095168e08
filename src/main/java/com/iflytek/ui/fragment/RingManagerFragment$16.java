package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.PhoneLoginDialog;

class RingManagerFragment$16 implements PhoneLoginDialog.ResultCallback {
    final RingManagerFragment outer;

    RingManagerFragment$16(RingManagerFragment fragment) {
        this.outer = fragment;
    }

    /**
     * Only success matters: it runs onBindCallerSuccess. Failure, cancel and caller change are
     * ignored.
     */
    @Override
    public void onSuccess() {
        this.outer.onBindCallerSuccess();
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onCancel() {
    }

    public void onCallerChanged() {
    }
}
