/*
 * Web share dialog's handler task for the WeChat -6 result: it shows the empty-content tip through
 * the dialog's toast helper.
 */
package com.iflytek.control.dialog;

import com.iflytek.ringdiyclient.R;

final class ShareEmptyTipWebRunnable implements Runnable
{
    final int          tipResId;

    final ShareWebDialog owner;

    ShareEmptyTipWebRunnable(ShareWebDialog dialog)
    {
        owner = dialog;
        tipResId = R.string.sharecontent_empty_tip;
    }

    @Override
    public void run()
    {
        owner.showToastRes(tipResId);
    }
}
