/*
 * Shows the owner's clear button on focus gain only when the number field has text, and always
 * removes it (GONE) when focus is lost.
 */
package com.iflytek.control.dialog;

import android.text.Editable;
import android.view.View;

final class CallerFocusListener implements View.OnFocusChangeListener {
	
	final CallerInputDialog owner;
	
	CallerFocusListener(CallerInputDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		Editable content = owner.callerInput.getText();
		if (hasFocus)
		{
			// An empty or null text leaves the button in whatever state the text watcher last set.
			if (content != null && !content.toString().equalsIgnoreCase(""))
			{
				owner.clearButton.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			owner.clearButton.setVisibility(View.GONE);
		}
	}
}
