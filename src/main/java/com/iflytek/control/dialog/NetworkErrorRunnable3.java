/*
 * Runs on the web share dialog's handler after a request error: it closes the progress dialog,
 * then shows a retry-later network toast.
 */
package com.iflytek.control.dialog;

import com.iflytek.phoneshow.R;

final class NetworkErrorRunnable3 implements Runnable
{

    final ShareWebDialog owner;

    NetworkErrorRunnable3(ShareWebDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public void run()
    {
        owner.dismissProgress();
        owner.showToastRes(R.string.network_exception_retry_later);
    }
}
