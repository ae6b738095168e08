package com.iflytek.control.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PhoneTextWatcher implements TextWatcher {
    final PhoneLoginDialog owner;

    PhoneTextWatcher(PhoneLoginDialog owner1) {
        super();
        owner = owner1;
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void afterTextChanged(Editable editable) {
        if(editable != null && !editable.toString().equalsIgnoreCase(""))
            owner.clearBtn.setVisibility(View.VISIBLE);
        else
            owner.clearBtn.setVisibility(View.INVISIBLE);
    }
}
