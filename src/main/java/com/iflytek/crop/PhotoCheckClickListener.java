/*
 * Click handler that reports the holder's adapter position, read at click time, to the adapter's
 * listener as checked.
 */
package com.iflytek.crop;

import android.view.View;

final class PhotoCheckClickListener implements View.OnClickListener {
	final PhotoSelectAdapter.ViewHolder holder;
	final PhotoSelectAdapter adapter;

	PhotoCheckClickListener(PhotoSelectAdapter.ViewHolder holder, PhotoSelectAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View clickedView) {
		adapter.listener.onItemChecked(holder.getAdapterPosition(), true);
	}
}
