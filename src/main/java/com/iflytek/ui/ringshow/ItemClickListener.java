/*
 * Forwards a tap on one cell of a RingShowAdapter row to the adapter's listener with the item and
 * the row index given at bind time; a null listener at tap time ignores it.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;

final class ItemClickListener implements View.OnClickListener
{
    final int position;

    final RingShowAdapter adapter;

    final RingShowItem item;

    ItemClickListener(RingShowAdapter adapter, RingShowItem item, int position)
    {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.listener != null)
        {
            adapter.listener.onClickRingShow(item, position);
        }
    }
}
