/*
 * Refreshes the given ring adapter's play state and then its focus item, in that order; the
 * adapter is fixed when the runnable is created.
 */
package com.iflytek.ui.category.fragment;

import com.iflytek.ui.category.adapter.RingResAdapter;

final class ResetRunnable implements Runnable {
    ResetRunnable(final CategoryDetailFragmentNew fragment, final RingResAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    public final void run() {
        adapter.refreshPlayState();
        adapter.refreshFocusItem();
    }

    final CategoryDetailFragmentNew fragment;
    final RingResAdapter adapter;
}
