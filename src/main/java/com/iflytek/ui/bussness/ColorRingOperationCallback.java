/*
 * Handles the result of a music SDK operation for SetColorringHelper. A result code of "000000"
 * counts as success: it stores the title as the red-point key, reports stat 208 as success,
 * notifies the callback with null result and stats, and shows a toast unless silent. Any other
 * code goes to the owner's open-failure handling with the result message.
 */
package com.iflytek.ui.bussness;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.data.Result;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.helper.RedPointHelper;

final class ColorRingOperationCallback implements CMMusicCallback {

    final SetColorringHelper owner;

    ColorRingOperationCallback(SetColorringHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void operationResult(Object obj) {
        Result result = (Result) obj;
        // A null result is ignored, so neither success nor failure is reported.
        if (result != null) {
            if ("000000".equals(result.getResCode())) {
                SetColorringHelper owner = this.owner;
                RedPointHelper.getInstance().redPointKey = owner.m_strTitle;
                owner.reportStat("208", "1", "成功", "", null);
                if (owner.callback != null) {
                    owner.callback.onSetColorringSuccess(null, null, owner.colorringType);
                }
                if (!owner.isSilent) {
                    owner.showToastRes(R.string.order_mobileopt_successs);
                }
            } else {
                owner.handleOpenFailure(result.getResMsg());
            }
        }
    }


}
