/*
 * Same capping for the mood field at 150 characters: a longer edit toasts, trims everything past
 * index 150 and writes the text back with setTextKeepState.
 */
package com.iflytek.ui.ringshow;

import android.text.Editable;
import android.text.TextWatcher;

class TitleLengthWatcher implements TextWatcher {
    final ReleaseRingShowActivity activity;

    TitleLengthWatcher(ReleaseRingShowActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence source, int start,
                                  int before, int after) {
    }

    public void onTextChanged(CharSequence source, int start, int before,
                              int after) {
    }

    public void afterTextChanged(Editable s) {
        // A paste that brings the text to 160 characters leaves the first 150.
        if (s != null && s.length() > 150) {
            activity.toast("您最多输入150个字");
            s.delete(150, s.length());
            activity.moodEt.setTextKeepState(s);
        }
    }
}
