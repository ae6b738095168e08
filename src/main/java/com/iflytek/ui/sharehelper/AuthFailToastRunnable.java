package com.iflytek.ui.sharehelper;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

/**
 * Shows only a toast. The loading dialog is left as it is.
 */
final class AuthFailToastRunnable implements Runnable {
    final ShareLoginHelper outer;

    AuthFailToastRunnable(ShareLoginHelper outer) {
        this.outer = outer;
    }

    public final void run() {
        Toast.makeText(outer.context, outer.context.getString(R.string.authorize_failed), Toast.LENGTH_LONG).show();
    }
}
