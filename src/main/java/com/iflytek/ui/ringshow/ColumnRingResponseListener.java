/*
 * Handles responses to the column ring list requests sent by ColumnRingViewEntity, reading and
 * writing that entity's package fields directly. Each response first stops the timer started for
 * its tag and ends the pull-to-refresh animation. It then branches on the tag: 252 replaces the
 * whole result, caches it by column id and rebuilds the list, while -1 merges a following page
 * into the existing result. Failures never clear rings already shown: with nothing loaded they
 * show the empty view, and for a following page they show a toast.
 */
package com.iflytek.ui.ringshow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;

final class ColumnRingResponseListener implements ResponseHandler.ResponseListener
{
    final ColumnRingViewEntity owner;

    ColumnRingResponseListener(ColumnRingViewEntity owner)
    {
        this.owner = owner;
    }

    @Override
    public void onVolleyResponse(BaseResult result, int tag, boolean needEncryt, StatItem statItem)
    {
        // Pairs with startTimer(req.requestType, 0) in requestRings, matched by the same request
        // type.
        owner.stopTimer(tag);
        owner.listView.onRefreshComplete();
        
        if (tag == 252)
        {
            if (!needEncryt && result != null)
            {
                if (result.requestSuccess())
                {
                    final QueryColResResult mResult = (QueryColResResult)result;
                    if (!mResult.isRingEmpty())
                    {
                        owner.showEmptyState(false, null);
                        owner.result = mResult;
                        owner.refreshList();
                        CacheForEverHelper.saveColResResult(owner.column.id, mResult);
                        // hasMore decides whether pull-up for the next page stays on: BOTH allows
                        // it, PULL_FROM_START leaves only pull-down refresh.
                        if (owner.result.hasMore())
                        {
                            owner.listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        else
                        {
                            owner.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            owner.listView.l();
                        }
                    }
                    else
                    {
                        owner.showEmptyState(true, MyApplication.getInstance().getString(R.string.ringshow_columnring_no_res));
                    }
                }
                else
                {
                    // A failed refresh keeps any rings already shown; only with nothing loaded
                    // does the empty view appear, with the server's description as its text.
                    if (owner.result == null || owner.result.isRingEmpty())
                    {
                        owner.showEmptyState(true, result.getReturnDesc());
                    }
                }
            }
            else
            {
                // needEncryt being set or a null result counts as failure; null text keeps
                // whatever message the empty view already shows.
                if (owner.result == null || owner.result.isRingEmpty())
                {
                    owner.showEmptyState(true, null);
                }
            }
        }
        else if (tag == -1)
        {
            if (!needEncryt && result != null)
            {
                if (result.requestSuccess())
                {
                    final QueryColResResult mResult = (QueryColResResult)result;
                    if (!mResult.isRingEmpty())
                    {
                        // owner.result is non-null here because requestRings sends a -1 request
                        // only when there is a result that has more pages.
                        owner.result.merge(mResult);
                        owner.adapter.notifyDataSetChanged();
                        if (owner.result.hasMore())
                        {
                            owner.listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        else
                        {
                            owner.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            owner.listView.l();
                        }
                    }
                    else
                    {
                        // An empty following page ends paging: the user is told there is no more
                        // and pull-up is turned off.
                        owner.toastNoMore();
                        owner.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        owner.listView.l();
                    }
                }
                else
                {
                    owner.showNetworkErrorToast();
                }
            }
            else
            {
                owner.showNetworkErrorToast();
            }
        }
    }
}
