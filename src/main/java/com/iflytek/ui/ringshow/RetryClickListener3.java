/*
 * Turns a tap on a failed upload's cover into onClickRingShowRetry for that item, reading the
 * adapter's listener at tap time and ignoring the tap when it is null.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;

final class RetryClickListener3 implements View.OnClickListener
{
    final RingShowItem item;

    final RingShowAdapter adapter;

    RetryClickListener3(RingShowAdapter adapter, RingShowItem item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.listener != null)
        {
            adapter.listener.onClickRingShowRetry(item);
        }
    }

}
