/*
 * Refreshes the play state of the fragment's current ring adapter; when currentAdapter is null the
 * run is a no-op.
 */
package com.iflytek.ui.category.fragment;

final class CancelPollRunnable implements Runnable {
    CancelPollRunnable(final CategoryDetailFragmentNew fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (fragment.currentAdapter != null) {
            fragment.currentAdapter.refreshPlayState();
        }
    }

    final CategoryDetailFragmentNew fragment;
}
