/*
 * Redraws play state on the fragment's currentAdapter, skipping the call entirely when no adapter
 * has been set yet.
 */
package com.iflytek.ui.category.fragment;

final class CancelTaskRunnable implements Runnable {
    CancelTaskRunnable(final CategoryDetailFragmentNew fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (fragment.currentAdapter != null) {
            fragment.currentAdapter.refreshPlayState();
        }
    }

    final CategoryDetailFragmentNew fragment;
}
