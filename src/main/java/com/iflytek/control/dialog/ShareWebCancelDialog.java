/*
 * Pane window for the web share dialog; its back-key hook reports stat code "15" through the
 * owning dialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;

final class ShareWebCancelDialog extends KeyBackDialog
{
    final ShareWebDialog owner;

    ShareWebCancelDialog(ShareWebDialog dialog, Context context)
    {
        super(context);
        owner = dialog;
    }

    @Override
    protected void onBackKeyPressed()
    {
        owner.reportStat("15");
    }
}
