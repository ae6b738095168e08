/*
 * Handles a finished web-share request on the dialog's handler: it always closes the progress
 * dialog, and it toasts the server's return description only when the request did not succeed.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.BaseResult;

final class ShareResultRunnable2 implements Runnable
{
    final BaseResult   result;

    final ShareWebDialog owner;

    ShareResultRunnable2(ShareWebDialog dialog, BaseResult baseResult)
    {
        owner = dialog;
        result = baseResult;
    }

    @Override
    public void run()
    {
        owner.dismissProgress();
        if(!result.requestSuccess())
        {
            owner.showToastText(result.getReturnDesc());
        }
    }
}
