/*
 * Re-checks whether the unsubscribe form can be submitted each time its text changes.
 */
package com.iflytek.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class UnsubscribeTextWatcher implements TextWatcher {
	final UnsubscribeSucActivity activity;
	UnsubscribeTextWatcher(UnsubscribeSucActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public final void afterTextChanged(Editable s) {
		// The check runs only after the edit has been applied, so the activity sees the final
		// text; the other two callbacks do nothing.
		activity.updateCommitState();
	}
}
