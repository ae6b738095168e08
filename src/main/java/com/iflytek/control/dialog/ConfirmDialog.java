package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.iflytek.ringdiyclient.R;

/**
 * Confirm dialog with OK/Cancel buttons and callback support.
 */
public final class ConfirmDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /** Callback interface for confirm/cancel actions. */
    public interface ConfirmCallback {
        /** Called when OK is clicked. */
        void onConfirm();

        /** Called when Cancel is clicked or the dialog is cancelled. */
        void onCancelled();
    }

    /**
     * May stay null. Every callback call checks for null first.
     */
    public ConfirmCallback callback;

    /** Constructor with default OK/Cancel button labels. */
    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        // onClick dispatches on these same button ids.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), this);// 确定
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), this);// 取消
    }

    /** Constructor with custom button labels. */
    public ConfirmDialog(Context context, String title, String message,
            String positiveText, String negativeText) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(DialogInterface.BUTTON_POSITIVE, positiveText, this);
        setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, this);
    }

    /**
     * Override {@link #cancel()} to trigger onCancelled() callback.
     */
    @Override
    public void cancel() {
        // The callback is notified before the dialog is torn down by super.cancel().
        if (this.callback != null) {
            this.callback.onCancelled();
        }
        super.cancel();
    }

    /**
     * Override {@link #onClick(DialogInterface, int)} to dispatch
     * confirm or cancel to callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button id, such as neutral, is ignored.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                if (this.callback != null) {
                    this.callback.onCancelled();
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (this.callback != null) {
                    this.callback.onConfirm();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key is consumed, so it has no effect while this dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
