/*
 * Toggles the phone field's clear button after every edit: visible while text is present,
 * INVISIBLE (still taking layout space) when empty. PhoneFocusListener uses GONE instead when
 * focus leaves.
 */
package com.iflytek.control.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PhoneTextWatcher implements TextWatcher {
    final PhoneLoginDialog owner;

    PhoneTextWatcher(PhoneLoginDialog loginDialog) {
        super();
        owner = loginDialog;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable editable) {
        if(editable != null && !editable.toString().equalsIgnoreCase(""))
            owner.clearBtn.setVisibility(View.VISIBLE);
        else
            owner.clearBtn.setVisibility(View.INVISIBLE);
    }
}
