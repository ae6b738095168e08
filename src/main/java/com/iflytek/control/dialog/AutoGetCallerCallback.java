/*
 * Receives the account-binding result started by SelectOptionsDialog.checkAndSetRingtone; on
 * success it logs an analytics event and resumes color-ring setting with the returned autoPay
 * flag.
 */
package com.iflytek.control.dialog;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.bussness.BindAccountHelper;

final class AutoGetCallerCallback implements BindAccountHelper.AutoGetCallerListener {
    
    final SelectOptionsDialog owner;
    
    AutoGetCallerCallback(SelectOptionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onAutoGetCallerRequestSuccess(boolean autoPay) {
        FlowerCollector.onEvent(owner.activity, "open_colorring_autogetcaller_success");
        SelectOptionsDialog.applyAutoGetCaller(owner, autoPay);
    }
}
