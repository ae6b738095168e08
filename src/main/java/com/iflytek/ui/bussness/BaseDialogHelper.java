/*
 * Base for helpers that run a request behind a cancelable 30-second progress dialog and report
 * outcomes as long toasts. The onTimeout and onCancel hooks do nothing here; subclasses override
 * them and use the timeoutId stored on the dialog to tell which request to stop.
 */
package com.iflytek.ui.bussness;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;

public class BaseDialogHelper implements DialogInterface.OnCancelListener, TimeoutDialog.TimeoutListener {
    protected Context context;
    protected TimeoutDialog progressDialog;

    public BaseDialogHelper(Context context) {
        this.context = context;
    }

    protected final void showProgressDialog(int timeoutId) {
        // Only one dialog at a time: a call while one is showing keeps the current dialog and its
        // original timeoutId.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new TimeoutDialog(context, 30000);
            progressDialog.timeoutId = timeoutId;
            progressDialog.timeoutListener = this;
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(this);
            progressDialog.show();
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int timeoutId) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    protected final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected final void showToastResId(int res) {
        Toast.makeText(context, res, Toast.LENGTH_LONG).show();
    }

    protected final void showToastText(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
