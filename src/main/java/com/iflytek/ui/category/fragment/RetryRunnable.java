/*
 * Prepares the current column's ring adapter for another download attempt.
 */
package com.iflytek.ui.category.fragment;

import com.iflytek.ui.category.adapter.RingResAdapter;

final class RetryRunnable implements Runnable {
    RetryRunnable(CategoryDetailFragmentNew fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        int position = fragment.indexOfColumn(fragment.currentColumn);
        // Nothing happens when currentColumn is not found or when no adapter exists at that
        // position.
        if (position < 0) return;
        RingResAdapter adapter = fragment.getAdapterAt(position);

        if (adapter != null) {
            adapter.updateDownloadProgress(0, 0);
            // The error runnables set the download state to 0, but a retry sets it to 1 after
            // clearing progress.
            adapter.setDownloadState(1);
            adapter.notifyDataSetChanged();
        }
    }

    final CategoryDetailFragmentNew fragment;
}
