/*
 * Closes the loading dialog, then shows the authorization-failed text as a long toast;
 * ShareLoginHelper.onError posts it to the UI thread.
 */
package com.iflytek.ui.sharehelper;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

final class DismissAuthErrorRunnable implements Runnable {
    final ShareLoginHelper outer;

    DismissAuthErrorRunnable(ShareLoginHelper outer) {
        this.outer = outer;
    }

    public final void run() {
        outer.dismissLoadingDialog();
        Toast.makeText(outer.context, outer.context.getString(R.string.authorize_failed), Toast.LENGTH_LONG).show();
    }
}
