/*
 * Posted on HTTP errors and null results: it dismisses the loading dialog, then shows the
 * network-exception retry toast.
 */
package com.iflytek.control.dialog;

import com.iflytek.phoneshow.R;

final class ShareWorkNetworkErrorRunnable
    implements Runnable
{

    final ShareWorkPaneDialog owner;

    ShareWorkNetworkErrorRunnable(ShareWorkPaneDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void run()
    {
        owner.dismissLoading();
        owner.showToastRes(R.string.network_exception_retry_later);
    }
}
