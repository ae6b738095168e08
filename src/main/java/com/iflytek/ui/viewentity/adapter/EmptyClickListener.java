/*
 * Forwards a tap on the empty-list placeholder to the adapter's emptyListener, if one is set at
 * that moment.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

	EmptyClickListener(WorkListAdapter adapter) {
		this.mAdapter = adapter;
	}

	private final WorkListAdapter mAdapter;
	@Override
	public void onClick(View v) {
		if (mAdapter.emptyListener != null) {
			mAdapter.emptyListener.onClickEmpty();
		}
	}

}
