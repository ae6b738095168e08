/*
 * Handles a failed detail-page request reported through the listener. It dismisses the wait dialog
 * and shows a network-exception retry-later toast through the listener's entity.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.phoneshow.R;

class RequestErrorRunnable implements Runnable
{
    final RingDetailRequestErrorListener listener;
    
    public RequestErrorRunnable(RingDetailRequestErrorListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        this.listener.entity.dismissWaitDialog();
        this.listener.entity.toast(R.string.network_exception_retry_later,"RingDetailEntity::2");
    }
}
