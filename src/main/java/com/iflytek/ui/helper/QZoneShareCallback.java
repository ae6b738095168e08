/*
 * Result listener for a QZone share started by ShareController. On success it logs a stat event
 * when stat info is set, shows a success toast and reports type 4 to the listener. On failure it
 * shows a failure toast and reports type 4 as failed.
 */
package com.iflytek.ui.helper;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;

final class QZoneShareCallback implements ShareInvoker.ShareToQQListener {
    final ShareController shareController;

    QZoneShareCallback(ShareController sharecontroller) {
        super();
        shareController = sharecontroller;
    }

    @Override
    public final void onShareToQQSuccess() {
        // Logs the stored click-stat fields with event code 310; nothing is logged without stat
        // info.
        if (shareController.statInfo != null)
            StatEventManager.getInstance().logNewStat(shareController.statInfo.loc, shareController.statInfo.locId, shareController.statInfo.locName, shareController.statInfo.locType, shareController.statInfo.obj, shareController.statInfo.objtype, "310", shareController.statInfo.pos, shareController.statInfo.ext);
        Toast.makeText(shareController.context, R.string.share_success, Toast.LENGTH_LONG).show();
        if (null != shareController.listener)
            shareController.listener.onShareSuccess(4);
    }

    @Override
    public final void onShareToQQError() {
        // No stat event is logged on failure, and the listener is optional.
        Toast.makeText(shareController.context, R.string.share_failed, Toast.LENGTH_LONG).show();
        if (null != shareController.listener)
            shareController.listener.onShareFailed(4);
    }
}
