/*
 * Runnable that smoothly scrolls the list to the top when the list exists, then triggers the
 * refresh layout's automatic refresh.
 */
package com.iflytek.ui.fragment.recommend;

final class ScrollTopRefreshTask implements Runnable
{
    final RecommendTabFragmentV6 fragment;//Outer instance

    ScrollTopRefreshTask(RecommendTabFragmentV6 fragment)
    {
        this.fragment = fragment;
    }

    public final void run()
    {
        if (fragment.recyclerView != null)
        {
            fragment.recyclerView.smoothScrollToPosition(0);
        }
        // Runs whether or not the list exists.
        fragment.refreshLayout.autoRefresh();
    }
}
