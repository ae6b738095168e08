/*
 * Handles a download stopped by an unusable SD card: progress resets to 0 of 0, the adapter's
 * download state returns to 0, and a please-check-SD toast is shown.
 */
package com.iflytek.ui.category.fragment;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.category.adapter.RingResAdapter;
import com.iflytek.utility.LogUtil;

final class SdcardInvalidRunnable implements Runnable {
    SdcardInvalidRunnable(final CategoryDetailFragmentNew fragment, final RingResAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    public final void run() {
        adapter.updateDownloadProgress(0, 0);
        LogUtil.logError("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
        // This is the same reset the error and space-error runnables perform; only the toast
        // differs.
        adapter.setDownloadState(0);
        fragment.toast(R.string.please_check_sd, "TaoRingTabFragment::7");
    }

    final CategoryDetailFragmentNew fragment;
    final RingResAdapter adapter;
}
