/*
 * Sends taps on a whole ring row to the adapter's play-item listener as an item click with the
 * position and list type, and does nothing when no listener is set.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

final class RowClickListener implements View.OnClickListener
{
    final RingListAdapter2 adapter;
    final int position;
    
    RowClickListener(final RingListAdapter2 adapter, final int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v)
    {
        if (adapter.playItemListener != null)
        {
            adapter.playItemListener.onClickItem(this.position, adapter.listType);
        }
    }
    
}
