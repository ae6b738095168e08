/*
 * Keeps the login screen's clear button in step with its text field. After each edit the button is
 * hidden when the text is blank and shown otherwise.
 */
package com.iflytek.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.iflytek.utility.StringUtils;

final class ClearButtonTextWatcher implements TextWatcher {

    final LoginResultActivity activity;

    ClearButtonTextWatcher(LoginResultActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty, because visibility depends only on the finished text that afterTextChanged
     * receives.
     */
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
    	if (StringUtils.isBlank(s)) {
    		activity.clearButton.setVisibility(View.GONE);
    	} else {
    		activity.clearButton.setVisibility(View.VISIBLE);
    	}
    }

}
