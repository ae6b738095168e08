/*
 * Retry button handler: each click asks the talent rank fragment to refresh its data.
 */
package com.iflytek.ui.ringshow.fragment;

import android.view.View;

/**
 * 重试点击
 */
final class RetryClickListener implements View.OnClickListener {
    private final RingShowTalentRankFragment fragment;

    RetryClickListener(RingShowTalentRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshData();
    }
}
