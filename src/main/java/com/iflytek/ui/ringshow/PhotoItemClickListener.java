/*
 * Click handler for a photo list item. It reads the holder's adapter position at click time and
 * passes it, with true, to the photo click listener of the holder's outer adapter.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

final class PhotoItemClickListener implements View.OnClickListener {
    final PhotoListAdapter.ViewHolder holder;
    final PhotoListAdapter adapter;

    PhotoItemClickListener(PhotoListAdapter.ViewHolder holder, PhotoListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        holder.outer.photoClickListener.onPhotoClick(holder.getAdapterPosition(), true);
    }
}
