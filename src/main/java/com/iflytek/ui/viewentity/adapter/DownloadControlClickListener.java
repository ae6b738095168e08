/*
 * Sends taps on a ring row's download control to the adapter's play-item listener, passing the row
 * position and the adapter's list type, and does nothing when no listener is set.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

final class DownloadControlClickListener implements View.OnClickListener
{
    final RingListAdapter2 adapter;
    final int position;
    
    DownloadControlClickListener(final RingListAdapter2 adapter, final int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v)
    {
        if (adapter.playItemListener != null)
        {
            adapter.playItemListener.onClickDownloadCtl(this.position, adapter.listType);
        }
    }
    
}
