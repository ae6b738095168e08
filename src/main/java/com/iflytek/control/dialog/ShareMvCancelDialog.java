/*
 * Pane window for the MV share dialog; its back-key hook reports stat code "15" through the owning
 * dialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;

final class ShareMvCancelDialog extends KeyBackDialog
{
    final ShareMvDialog owner;

    ShareMvCancelDialog(ShareMvDialog dialog, Context context)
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
