/*
 * Closes the content dialog held in its dialog field on click, then clears the field so later
 * clicks do nothing until a new dialog is assigned.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;

/**
 * Listener that dismisses the associated content dialog on click.
 */
public final class DismissClickListener implements View.OnClickListener {

    public ContentDialog dialog;
    public Context context;

    public DismissClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
