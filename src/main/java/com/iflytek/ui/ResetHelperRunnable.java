/*
 * Sets the init helper's retry count back to zero before starting its init-and-status call, so the
 * attempt begins with a fresh count.
 */
package com.iflytek.ui;

import com.iflytek.ui.helper.CmmInitHelper;

final class ResetHelperRunnable implements Runnable {

    final BusinessStatusManager owner;

    ResetHelperRunnable(BusinessStatusManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CmmInitHelper.getInstance().retryCount = 0;
        CmmInitHelper.getInstance().initCmmAndGetStatus(owner.context);
    }

}
