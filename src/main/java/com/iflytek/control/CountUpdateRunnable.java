/*
 * Pushes the edit text's current adapter item count into its count display when run, and does
 * nothing while no adapter is set.
 */
package com.iflytek.control;

import android.widget.ListAdapter;

final class CountUpdateRunnable implements Runnable {
	/**
	 * @param adapterObserver
	 */
	CountUpdateRunnable(ListHistoryEditText.AdapterObserver adapterObserver) {
		owner = adapterObserver;
	}

	final ListHistoryEditText.AdapterObserver owner;

	@Override
	public final void run() {
		ListAdapter adapter = owner.editText.adapter;
		if (adapter != null) {
			owner.editText.updateCount(adapter.getCount());
		}
	}

}
