/*
 * Reads the persisted category result into the fragment, off the calling thread when
 * CacheForEverHelper accepts the post.
 */
package com.iflytek.ui.category.fragment;

import com.iflytek.cache.CacheForEverHelper;

final class LoadCacheRunnable implements Runnable {
    LoadCacheRunnable(CategoryFragmentNew fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.categoryResult = CacheForEverHelper.loadCategoryResult();
        // The 100001 message hands control to handleMessage, which checks the result for null and
        // clears requesting.
        fragment.mHandler.obtainMessage(100001).sendToTarget();
    }

    final CategoryFragmentNew fragment;
}
