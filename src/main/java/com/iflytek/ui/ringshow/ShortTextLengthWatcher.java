/*
 * Text watcher that caps the ring name field at 20 characters. Longer input shows a toast, is cut
 * back to its first 20 characters, and is set back on the field with its cursor state kept.
 */
package com.iflytek.ui.ringshow;

import android.text.Editable;
import android.text.TextWatcher;

final class ShortTextLengthWatcher implements TextWatcher {
    final ReleaseRingShowActivity activity;

    ShortTextLengthWatcher(ReleaseRingShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,
                                        int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable != null) {
            if (editable.length() > 20) {
                activity.toast("您最多输入20个字");
                // Deletes from index 20 to the end, so 23 characters lose the last 3.
                editable.delete(20, editable.length());
                activity.ringNameEt.setTextKeepState(editable);
            }
        }
    }
}
