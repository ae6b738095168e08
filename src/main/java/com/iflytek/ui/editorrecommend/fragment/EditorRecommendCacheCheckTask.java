/*
 * Runnable that reads the cached result from CacheForEverHelper into the owner's pageResult field,
 * then sends message 100001 to the owner's handler.
 */
package com.iflytek.ui.editorrecommend.fragment;

import com.iflytek.cache.CacheForEverHelper;

final class EditorRecommendCacheCheckTask implements Runnable {
    final EditorRecommendFragment owner;

    EditorRecommendCacheCheckTask(EditorRecommendFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.pageResult = CacheForEverHelper.loadEditorRecResult();
        // The message is sent only after the field is assigned, so whatever handles 100001 can
        // read the loaded value.
        owner.mHandler.obtainMessage(100001).sendToTarget();
    }
}
