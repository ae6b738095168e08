/*
 * Handles a download stopped by lack of SD card space: progress resets to 0 of 0, the adapter's
 * download state returns to 0, and a no-storage toast is shown.
 */
package com.iflytek.ui.category.fragment;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.category.adapter.RingResAdapter;
import com.iflytek.utility.LogUtil;

final class SdcardSpaceErrorRunnable implements Runnable {
    SdcardSpaceErrorRunnable(final CategoryDetailFragmentNew fragment, final RingResAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    public final void run() {
        adapter.updateDownloadProgress(0, 0);
        LogUtil.logError("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
        // This matches the reset done by the error and SD-invalid runnables; only the toast text
        // and tag differ.
        adapter.setDownloadState(0);
        fragment.toast(R.string.sd_no_storage_tips, "TaoRingTabFragment::5");
    }

    final CategoryDetailFragmentNew fragment;
    final RingResAdapter adapter;
}
