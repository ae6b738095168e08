/*
 * Shows the phone field's clear button when the field gains focus while holding text, and hides it
 * with GONE whenever focus leaves.
 */
package com.iflytek.control.dialog;

import android.text.Editable;
import android.view.View;

final class PhoneFocusListener implements android.view.View.OnFocusChangeListener {
    final PhoneLoginDialog owner;

    PhoneFocusListener(PhoneLoginDialog loginDialog) {
        super();
        owner = loginDialog;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        Editable editable = owner.phoneEdit.getText();
        if(hasFocus) {
            // Focus arriving on an empty field leaves the button as it was; PhoneTextWatcher
            // governs it while typing.
            if(editable != null && !editable.toString().equalsIgnoreCase(""))
                owner.clearBtn.setVisibility(View.VISIBLE);
        } else {
            owner.clearBtn.setVisibility(View.GONE);
        }
    }
}
