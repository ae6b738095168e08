/*
 * Forwards a share-more tap to the adapter's listener, read at click time; the tap is ignored
 * while none is set.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class ShareMoreClickListener implements View.OnClickListener {

    final AlbumDetailAdapter adapter;

    ShareMoreClickListener(AlbumDetailAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onClickShareMore();
        }
    }
}
