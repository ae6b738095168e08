/*
 * Filters the local music list as the search text changes, reacting only after each edit is
 * applied.
 */
package com.iflytek.ui.create;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.iflytek.utility.StringUtils;

final class SearchTextWatcher implements TextWatcher {
    final LocalMusicFragment fragment;
    
    SearchTextWatcher(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable s) {
        String text = s.toString();
        // Text that StringUtils.isBlank reports as blank sends message 100004 and returns before
        // the clear button or the filter is touched.
        if (StringUtils.isBlank((CharSequence) text)) {
            fragment.mHandler.sendEmptyMessage(100004);
            return;
        }
        // Non-blank text shows the clear button and passes the whole text to mLocalMusicFilter.
        fragment.mClearEditView.setVisibility(View.VISIBLE);
        fragment.mLocalMusicFilter.filter(text);
    }
}
