/*
 * When the progress dialog is dismissed, unregisters the owner's broadcast receiver and stops the
 * upgrade download unless that already happened.
 */
package com.iflytek.upgrade;

import android.content.DialogInterface;

final class DownloadDlgDismissListener implements DialogInterface.OnDismissListener {

    final DownloadDlg owner;

    DownloadDlgDismissListener(DownloadDlg owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.context.unregisterReceiver(owner);
        owner.stopRingService();
    }
}
