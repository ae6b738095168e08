/*
 * Closes the loading dialog and shows the authorization-failed toast when a WeChat profile lacks a
 * nickname or openid.
 */
package com.iflytek.ui.sharehelper;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

final class WxAuthFailedRunnable implements Runnable {
    final WxAuthCallback outer;

    WxAuthFailedRunnable(WxAuthCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // outer.outer is the ShareLoginHelper reached through the WxAuthCallback.
        outer.outer.dismissLoadingDialog();
        Toast.makeText(outer.outer.context, outer.outer.context.getString(R.string.authorize_failed), Toast.LENGTH_LONG).show();
    }
}
