/*
 * Posted by scheduleRefresh 100 ms later; it starts the layout's automatic refresh, which runs
 * RefreshHandler.
 */
package com.iflytek.ui.category.fragment;

final class AutoRefreshRunnable implements Runnable {
    AutoRefreshRunnable(CategoryFragmentNew fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.refreshLayout.autoRefresh();
    }

    final CategoryFragmentNew fragment;
}
