/*
 * Runs on the dialog's handler after an HTTP reply: it always dismisses the loading dialog, and it
 * shows the server's return description only when the request failed.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.BaseResult;

final class ShareResultRunnable
    implements Runnable
{

    final ShareWorkPaneDialog owner;
    final BaseResult result;

    ShareResultRunnable(ShareWorkPaneDialog dialog, BaseResult baseResult)
    {
        owner = dialog;
        result = baseResult;
    }

    @Override
    public final void run()
    {
        owner.dismissLoading();
        if (!result.requestSuccess())
            owner.showToast(result.getReturnDesc());
    }
}
