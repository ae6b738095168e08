/*
 * After each edit, shows the owner's clear button when the number field has text, and otherwise
 * makes it INVISIBLE, so it keeps its space; the other two callbacks do nothing.
 */
package com.iflytek.control.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CallerTextWatcher implements TextWatcher {
	
	final CallerInputDialog owner;
	
	CallerTextWatcher(CallerInputDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (s != null && !s.toString().equalsIgnoreCase(""))
		{
			owner.clearButton.setVisibility(View.VISIBLE);
		}
		else
		{
			owner.clearButton.setVisibility(View.INVISIBLE);
		}
	}

}
