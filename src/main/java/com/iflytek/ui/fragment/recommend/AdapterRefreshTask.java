/*
 * Runnable that puts the fragment adapter into download state 1, then redraws every row with
 * notifyDataSetChanged.
 */
package com.iflytek.ui.fragment.recommend;

final class AdapterRefreshTask implements Runnable
{
    final RecommendTabFragmentV6 fragment;//Outer instance

    AdapterRefreshTask(RecommendTabFragmentV6 fragment)
    {
        this.fragment = fragment;
    }

    public final void run()
    {
        fragment.adapter.setDownloadState(1);
        fragment.adapter.notifyDataSetChanged();
    }
}
