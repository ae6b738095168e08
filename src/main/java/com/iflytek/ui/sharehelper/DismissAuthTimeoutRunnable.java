/*
 * Closes the loading dialog and shows the authorization-failed text as a long toast;
 * ShareLoginHelper.onGetUserNameFailed posts it to the UI thread.
 */
package com.iflytek.ui.sharehelper;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

final class DismissAuthTimeoutRunnable implements Runnable {
    final ShareLoginHelper outer;

    DismissAuthTimeoutRunnable(ShareLoginHelper outer) {
        this.outer = outer;
    }

    public final void run() {
        outer.dismissLoadingDialog();
        Toast.makeText(outer.context, outer.context.getString(R.string.authorize_failed), Toast.LENGTH_LONG).show();
    }
}
