/*
 * Handles the option ring dialog. Confirm reports stat 206, then sets the colorring directly for
 * ring users, or queries ring status with "1" for others. Cancel only reports stat 207.
 */
package com.iflytek.ui.bussness;

import com.iflytek.control.dialog.OptionRingDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

final class OkDialogListener implements OptionRingDialog.OptionActionListener {

    final SetColorringHelper owner;
    final ConfigInfo configInfo;

    OkDialogListener(SetColorringHelper owner, ConfigInfo configInfo) {
        this.owner = owner;
        this.configInfo = configInfo;
    }

    @Override
    public final void onConfirm() {
        owner.reportStat("206");
        if (configInfo != null) {
            if (configInfo.isRingUser2()) {
                owner.requestColorringSet(false, false);
            } else {
                owner.requestUserRingStatus("1");
            }
        }
        // Fires whether or not a request was sent, including when configInfo is null.
        if (owner.callback != null) {
            owner.callback.onSetColorringOkBtn(owner.colorringType);
        }
    }

    @Override
    public final void onCancelOption() {
        owner.reportStat("207");
    }

}
