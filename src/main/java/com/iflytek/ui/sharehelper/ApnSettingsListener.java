/*
 * Opens the system APN settings screen when the user confirms the WAP-network prompt raised by
 * WapNetworkChecker; cancelling does nothing.
 */
package com.iflytek.ui.sharehelper;

import android.content.Context;
import android.content.Intent;

import com.iflytek.control.dialog.ConfirmDialog;

final class ApnSettingsListener implements ConfirmDialog.ConfirmCallback {
    final Context context;

    ApnSettingsListener(Context ctx) {
        this.context = ctx;
    }

    public final void onConfirm() {
        // This is the intent action for the platform's APN settings screen.
        Intent intent = new Intent("android.settings.APN_SETTINGS");
        context.startActivity(intent);
    }

    public final void onCancelled() {
    }
}
