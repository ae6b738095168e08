/*
 * Ends the pull-to-refresh animation; handleCategoryResult posts it 100 ms after every first-page
 * result or timeout.
 */
package com.iflytek.ui.category.fragment;

final class RefreshCompleteRunnable implements Runnable {
    RefreshCompleteRunnable(CategoryFragmentNew fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.refreshLayout.refreshComplete();
    }

    final CategoryFragmentNew fragment;
}
