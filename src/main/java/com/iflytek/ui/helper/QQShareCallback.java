/*
 * Result listener for a QQ share started by ShareController. On success it logs a stat event when
 * stat info is set, shows a success toast and reports type 3 to the listener. On failure it shows
 * a failure toast and reports type 3 as failed.
 */
package com.iflytek.ui.helper;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;

final class QQShareCallback implements ShareInvoker.ShareToQQListener {
    final ShareController shareController;

    QQShareCallback(ShareController sharecontroller) {
        super();
        shareController = sharecontroller;
    }

    @Override
    public final void onShareToQQSuccess() {
        // Logs the stored click-stat fields with event code 308; nothing is logged if setStatInfo
        // never received a non-null value.
        if (shareController.statInfo != null)
            StatEventManager.getInstance().logNewStat(shareController.statInfo.loc, shareController.statInfo.locId, shareController.statInfo.locName, shareController.statInfo.locType, shareController.statInfo.obj, shareController.statInfo.objtype, "308", shareController.statInfo.pos, shareController.statInfo.ext);
        Toast.makeText(shareController.context, R.string.share_success, Toast.LENGTH_LONG).show();
        if (null != shareController.listener)
            shareController.listener.onShareSuccess(3);
    }

    @Override
    public final void onShareToQQError() {
        // No stat event is logged on failure, and the listener is optional.
        Toast.makeText(shareController.context, R.string.share_failed, Toast.LENGTH_LONG).show();
        if (null != shareController.listener)
            shareController.listener.onShareFailed(3);
    }
}
