/*
 * Handles the talent rank network response. It ends the pull-to-refresh, stops the request's timer
 * and, on success, adds the new page to the accumulated result. It then updates the adapter and
 * list mode and records a server stat. A failure shows a toast and records a failure stat.
 */
package com.iflytek.ui.ringshow.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querytalentrank.QueryTalentsRankResult;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.UserInfoManager;

/**
 * 达人榜数据回调
 */
final class TalentRankResponseListener implements ResponseHandler.ResponseListener {
    private final RingShowTalentRankFragment fragment;

    TalentRankResponseListener(RingShowTalentRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean canceled, StatItem statItem) {
        fragment.listView.onRefreshComplete();
        fragment.stopTimer(requestId);
        // A null or canceled result is treated as a network error by the final else branch.
        if (result != null && !canceled) {
            if (result.requestSuccess()) {
                QueryTalentsRankResult data = (QueryTalentsRankResult) result;
                // A null or empty page leaves the list unchanged but is still recorded as a
                // success.
                if (data.mTalentRankList != null && !data.mTalentRankList.isEmpty()) {
                    // This page is merged into the accumulated result and its items appended, so
                    // the adapter gets the whole accumulated list, not just this page.
                    fragment.rankResult.merge(data);
                    fragment.rankResult.mTalentRankList.addAll(data.mTalentRankList);
                    fragment.adapter.setAuthors(fragment.rankResult.mTalentRankList);
                    // When more pages remain, the list can be pulled from both ends to load more;
                    // otherwise only pull-to-refresh from the top is left.
                    if (fragment.rankResult.hasMore()) {
                        fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
                    // Only a logged-in config updates the user id; otherwise the id set during the
                    // cache load is kept.
                    if (config != null && config.isLogin()) {
                        fragment.currentUserId = config.getUserId();
                    }
                }
                fragment.analyseServerStat(fragment.mLoc, "", "", "20", "1",
                        result.getReturnDesc(), result.getReturnCode(), statItem, 0, null);
            } else {
                fragment.toast(result.getReturnDesc());
                fragment.analyseServerStat(fragment.mLoc, "", "", "20", "0",
                        result.getReturnDesc(), result.getReturnCode(), statItem, 0, null);
            }
        } else {
            fragment.toast(R.string.network_exception_retry_later);
            fragment.analyseServerStat(fragment.mLoc, "", "", "20", "0",
                    "失败", "", statItem, 0, null);
        }
    }
}
