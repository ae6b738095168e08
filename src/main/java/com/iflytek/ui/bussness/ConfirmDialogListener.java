/*
 * On confirm, reports stat 202 and then chooses the next request from the config. Users flagged as
 * both ring users and DIY ring users go straight to setting the colorring. Everyone else first
 * queries ring status with "3".
 */
package com.iflytek.ui.bussness;

import com.iflytek.control.dialog.SetClickListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

final class ConfirmDialogListener implements SetClickListener.OnSetOkListener {

    final SetColorringHelper owner;
    final ConfigInfo configInfo;

    ConfirmDialogListener(SetColorringHelper owner, ConfigInfo configInfo) {
        this.owner = owner;
        this.configInfo = configInfo;
    }

    @Override
    public final void onOk() {
        owner.reportStat("202");
        if (configInfo != null) {
            if (configInfo.isRingUser2()) {
                if (configInfo.isDiyRingUser2()) {
                    owner.requestColorringSet(false, false);
                } else {
                    owner.requestUserRingStatus("3");
                }
            } else {
                owner.requestUserRingStatus("3");
            }
        }
        // This runs even when configInfo is null and no request was sent.
        if (owner.callback != null) {
            owner.callback.onSetColorringOkBtn(owner.colorringType);
        }
    }

}
