/*
 * Sends taps on a ring row's play button to the adapter's play-item listener with the row position
 * and list type, and ignores the tap when no listener is set.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

final class PlayItemClickListener implements View.OnClickListener
{
    
    final RingListAdapter2 adapter;
    final int position;
    
    PlayItemClickListener(final RingListAdapter2 adapter, final int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v)
    {
        if (adapter.playItemListener != null)
        {
            adapter.playItemListener.onPlayItem(this.position, adapter.listType);
        }
    }
    
}
