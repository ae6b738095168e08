/*
 * Click listener that only dismisses the dialog it was built with, whatever view it is attached
 * to.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener2 implements View.OnClickListener
{
    final Dialog dialog;
    public DismissClickListener2(Dialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
