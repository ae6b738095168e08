/*
 * Makes the owner's loading view visible when run, skipping it when no loading view exists or the
 * root view has no window token.
 */
package com.iflytek.control;

import android.view.View;

final class DelayedShowRunnable implements Runnable {
	DelayedShowRunnable(ListHistoryEditText editText) {
		owner = editText;
	}

	final ListHistoryEditText owner;

	@Override
	public final void run() {
		if (owner.loadingView != null) {
			View view = owner.getRootView();
			if (view == null || view.getWindowToken() == null) {
				return;
			}

			owner.loadingView.setVisibility(View.VISIBLE);
		}

	}

}
