/*
 * Loads every column's cache for CategoryDetailFragmentNew and reports progress to its handler in
 * two messages.
 */
package com.iflytek.ui.category.fragment;

final class LoadAllRunnable implements Runnable {
    LoadAllRunnable(CategoryDetailFragmentNew fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (fragment.columns != null && !fragment.columns.isEmpty()) {
            // Column 0 loads first and 100004 is sent before the rest are loaded; 100002 follows
            // once all columns are loaded. With one column the loop is skipped and both messages
            // go out back to back; a null or empty list sends nothing.
            fragment.loadColumnCache(0);
            fragment.mHandler.sendEmptyMessage(100004);

            int size = fragment.columns.size();
            for (int i = 1; i < size; i++) {
                fragment.loadColumnCache(i);
            }

            fragment.mHandler.sendEmptyMessage(100002);
        }
    }

    final CategoryDetailFragmentNew fragment;
}
