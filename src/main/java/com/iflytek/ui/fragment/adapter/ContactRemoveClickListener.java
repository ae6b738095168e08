/*
 * Handles a tap on a contact row's remove control: it reports the row's key to the adapter's
 * listener, then deletes that row and refreshes the list.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class ContactRemoveClickListener implements View.OnClickListener {
	final NoDisturbContactAdapter adapter;
	final int position;

	ContactRemoveClickListener(NoDisturbContactAdapter adapter, int result) {
		this.adapter = adapter;
		this.position = result;
	}

	public final void onClick(View v) {
		if(this.adapter.listener != null) {
			this.adapter.listener.onRemoveKey(this.adapter.keys.get(this.position));
			// Keys and values are removed at the same index so the two parallel lists stay
			// aligned; with no listener set, nothing is removed at all.
			this.adapter.keys.remove(this.position);
			this.adapter.values.remove(this.position);
			this.adapter.notifyDataSetChanged();
		}
	}
}
