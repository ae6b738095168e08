/*
 * Fills the owner KeyWordHistory's keyword list from the persistent cache entry
 * "keywords_history_searchkey". It runs only when the list is still empty, so entries are not
 * loaded twice.
 */
package com.iflytek.utility;

import com.iflytek.cache.CacheForEverHelper;

import java.util.List;

final class LoadHistoryRunnable implements Runnable {
    final KeyWordHistory owner;

    LoadHistoryRunnable(KeyWordHistory keyWordHistory) {
        this.owner = keyWordHistory;
    }

    @Override
    public final void run() {
        if (owner.mKeyWordList.isEmpty()) {
             Object cacheData = CacheForEverHelper.load("keywords_history_searchkey");
             List dataList = null;
             // Anything other than a ListHistoryHelper, including null, leaves the list empty, as
             // does a null or empty cached list.
             if (cacheData != null && cacheData instanceof CacheForEverHelper.ListHistoryHelper) {
                 CacheForEverHelper.ListHistoryHelper listHistory = (CacheForEverHelper.ListHistoryHelper) cacheData;
                 dataList = listHistory.mDataList;
             }
            if (dataList != null && !dataList.isEmpty()) {
                owner.mKeyWordList.addAll(dataList);
            }
        }
    }
}
