/*
 * Loads the cached talent rank. It stores the current user id and the cached result on the
 * fragment, using null when nothing is cached or the object is another type. It then sends message
 * 100122 to the fragment's handler so processing can continue.
 */
package com.iflytek.ui.ringshow.fragment;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querytalentrank.QueryTalentsRankResult;
import com.iflytek.ui.UserInfoManager;

/**
 * 从缓存加载达人榜
 */
final class TalentRankLoader implements Runnable {
    private final RingShowTalentRankFragment fragment;

    TalentRankLoader(RingShowTalentRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
        // The config is used without a null check, so getConfigInfo must return a value here.
        fragment.currentUserId = config.getUserId();
        Object cached = CacheForEverHelper.load("create_ringshow_talents");
        fragment.cachedRankResult = (cached != null && cached instanceof QueryTalentsRankResult)
                ? (QueryTalentsRankResult) cached : null;
        fragment.mHandler.sendEmptyMessage(100122);
    }
}
