/*
 * Sends taps on a ring row's select area to the adapter's play-item listener, except for the row
 * that is currently downloading.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

final class SetItemClickListener implements View.OnClickListener
{
    final RingListAdapter2 adapter;
    final int position;
    
    SetItemClickListener(final RingListAdapter2 adapter, final int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v)
    {
        // Also blocked when no listener is set. The downloading index is read at tap time, not at
        // bind time.
        if (adapter.playItemListener != null && this.position != adapter.getDownloadIndex())
        {
            adapter.playItemListener.onSetItem(this.position, adapter.listType);
        }
    }
    
}
