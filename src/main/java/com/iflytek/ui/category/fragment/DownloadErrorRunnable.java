/*
 * Handles a failed ring download: it clears the adapter's progress to 0 of 0, returns the
 * adapter's download state to 0 and shows a toast.
 */
package com.iflytek.ui.category.fragment;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.category.adapter.RingResAdapter;
import com.iflytek.utility.LogUtil;

final class DownloadErrorRunnable implements Runnable {
    DownloadErrorRunnable(final CategoryDetailFragmentNew fragment, final RingResAdapter adapter, final boolean site) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.site = site;
    }

    public final void run() {
        adapter.updateDownloadProgress(0, 0);
        LogUtil.logError("XXXXX", "onError设置为DOWNLOAD_SELECT");
        adapter.setDownloadState(0);
        // site true shows the system-busy message and false shows the network-disabled message;
        // each case passes its own second toast argument.
        if (site) {
            fragment.toast(R.string.system_busy, "TaoRingTabFragment::6");
        } else {
            fragment.toast(R.string.network_disable_please_check_it, "TaoRingTabFragment::8");
        }
    }

    final CategoryDetailFragmentNew fragment;
    final RingResAdapter adapter;
    final boolean site;
}
