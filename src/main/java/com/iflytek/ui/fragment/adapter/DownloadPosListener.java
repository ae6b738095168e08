/*
 * Forwards a click to the owning AlbumDetailAdapter's listener as a download-control event for the
 * position captured at construction, and does nothing when that listener is null.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class DownloadPosListener implements View.OnClickListener {

	final int position;
	final AlbumDetailAdapter adapter;

	DownloadPosListener(AlbumDetailAdapter albumDetailAdapter, int position) {
		adapter = albumDetailAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onClickDownloadCtrl(position);
		}
	}
}
