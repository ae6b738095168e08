/*
 * After each edit of the find fragment's search box, shows the clear button when the text is
 * non-blank and hides it otherwise. The other two watcher callbacks do nothing.
 */
package com.iflytek.ui.ringshow.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

    final RingShowFindFragment fragment;

    SearchTextWatcher(RingShowFindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public final void afterTextChanged(Editable s) {
        // Blank means empty or whitespace only, so "  " hides the button while " a" shows it.
        // INVISIBLE keeps the button's layout space.
        if (s == null || s.toString().trim().equalsIgnoreCase("")) {
            fragment.clearButton.setVisibility(View.INVISIBLE);
        } else {
            fragment.clearButton.setVisibility(View.VISIBLE);
        }
    }

}
