/*
 * Starts a ring download for the fragment's current column, but only when the stored keyword is
 * non-blank and the SD card storage check passes.
 */
package com.iflytek.ui.category.fragment;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.SdCardUtils;

final class ApplyCategoryRunnable implements Runnable {
    ApplyCategoryRunnable(final CategoryDetailFragmentNew fragment, final String sourceUrl) {
        this.fragment = fragment;
        this.keyword = sourceUrl;
    }

    public final void run() {
        int position = fragment.indexOfColumn(fragment.currentColumn);
        // Stops without any message when currentColumn is not found among the fragment's columns.
        if (position < 0) return;

        // A null, empty or whitespace-only keyword, e.g. "  ", gives a set-failed toast instead.
        if (keyword != null && !"".equals(keyword.trim())) {
            boolean canApply = SdCardUtils.checkSdCardStorage(fragment.mActivity);
            if (canApply) {
                fragment.startRingDownload();
            }
        } else {
            fragment.toast(R.string.set_failed);
        }
    }

    final CategoryDetailFragmentNew fragment;
    final String keyword;
}
