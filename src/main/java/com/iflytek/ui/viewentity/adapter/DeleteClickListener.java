/*
 * Forwards a delete tap on one bound row to the adapter's callback. The callback is read at click
 * time, so a null callback makes the tap do nothing; position and item are fixed when the listener
 * is built.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

final class DeleteClickListener implements View.OnClickListener {

	DeleteClickListener(WorkListAdapter adapter, int position, RingResItem item) {
		this.mAdapter = adapter;
		this.position = position;
		this.item = item;
	}

	private final WorkListAdapter mAdapter;
	private final int position;
	private final RingResItem item;

	@Override
	public void onClick(View v) {
		if (mAdapter.callback != null) {
			mAdapter.callback.onClickDelete(position, item);
		}
	}

}
