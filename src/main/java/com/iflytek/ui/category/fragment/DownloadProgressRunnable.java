/*
 * Pushes one download progress update, downloadSize of totalSize, to the ring adapter.
 */
package com.iflytek.ui.category.fragment;

import com.iflytek.ui.category.adapter.RingResAdapter;
import com.iflytek.utility.LogUtil;

final class DownloadProgressRunnable implements Runnable {
    DownloadProgressRunnable(final CategoryDetailFragmentNew fragment, final RingResAdapter adapter,
                             final int downloadSize, final int totalSize) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public final void run() {
        // Updates are ignored while the adapter's downloadState is 2.
        if (adapter.downloadState != 2) {
            LogUtil.logError("devlog", "下载进度：" + downloadSize + "/" + totalSize);
            adapter.updateDownloadProgress(downloadSize, totalSize);
            // fragment.downloadState cycles through 0 to 4, moving one step on each accepted
            // update; e.g. 4 becomes (4 + 1) % 5 = 0.
            fragment.downloadState = (fragment.downloadState + 1) % 5;
        }
    }

    final CategoryDetailFragmentNew fragment;
    final RingResAdapter adapter;
    final int downloadSize;
    final int totalSize;
}
