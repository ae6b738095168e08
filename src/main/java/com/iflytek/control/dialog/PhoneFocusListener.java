package com.iflytek.control.dialog;

import android.text.Editable;
import android.view.View;

final class PhoneFocusListener implements android.view.View.OnFocusChangeListener {
    final PhoneLoginDialog owner;

    PhoneFocusListener(PhoneLoginDialog owner1) {
        super();
        owner = owner1;
    }

    public final void onFocusChange(View view, boolean flag) {
        Editable editable = owner.phoneEdit.getText();
        if(flag) {
            if(editable != null && !editable.toString().equalsIgnoreCase(""))
                owner.clearBtn.setVisibility(View.VISIBLE);
        } else {
            owner.clearBtn.setVisibility(View.GONE);
        }
    }
}
