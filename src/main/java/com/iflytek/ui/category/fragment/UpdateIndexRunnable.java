/*
 * Selects tab index in the fragment's ColumnTabAdapter and redraws the tabs.
 */
package com.iflytek.ui.category.fragment;

import com.iflytek.ui.category.adapter.ColumnTabAdapter;

final class UpdateIndexRunnable implements Runnable {
    UpdateIndexRunnable(final CategoryDetailFragmentNew fragment, final int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public final void run() {
        // Does nothing when titleAdapter is null; otherwise the index is written exactly as given
        // before the redraw.
        if (fragment.titleAdapter != null) {
            ColumnTabAdapter titleAdapter = fragment.titleAdapter;
            titleAdapter.selectedPosition = index;
            titleAdapter.notifyDataSetChanged();
        }
    }

    final CategoryDetailFragmentNew fragment;
    final int index;
}
