/*
 * Posted by the MV share dialog when a WeChat share returns -6; it shows the empty-share-content
 * tip as a long toast in the dialog's context.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

final class ShareEmptyTipRunnable implements Runnable
{
    final int          tipResId;

    final ShareMvDialog owner;

    ShareEmptyTipRunnable(ShareMvDialog dialog)
    {
        owner = dialog;
        tipResId = R.string.sharecontent_empty_tip;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.context, tipResId, Toast.LENGTH_LONG).show();
    }
}
