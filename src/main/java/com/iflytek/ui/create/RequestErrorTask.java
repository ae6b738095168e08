/*
 * Handles every HTTP failure posted by HttpCallback, null results included: it closes the wait
 * dialog and shows a generic network retry message, without using any error details.
 */
package com.iflytek.ui.create;

import com.iflytek.phoneshow.R;

final class RequestErrorTask implements Runnable
{
    final HttpCallback callback;

    RequestErrorTask(HttpCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        callback.entity.dismissWaitDialog();
        callback.entity.toast(R.string.network_exception_retry_later, "RingDetailEntity::2");
    }
}
