/*
 * Shows the rings of one column in a pull-to-refresh list, plays a ring when its row is tapped and
 * hands a chosen ring back to the calling activity as its result. Loading starts in onAsyncAction:
 * any cached result is shown first, then the refresh indicator is started, and onPullDownToRefresh
 * sends a first-page request while onPullUpToRefresh asks for the following page.
 * ColumnRingResponseListener receives the responses and works on listView, adapter, column and
 * result here, which is why those fields are package-visible. Each request starts a timer keyed by
 * its request type, and onTimeout cancels pending requests and shows a toast or the empty view.
 */
package com.iflytek.ui.ringshow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryreccolres.QueryColResRequest;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayableItem;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.ui.viewentity.adapter.RingListAdapter2;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

public final class ColumnRingViewEntity extends BaseBLIViewEntity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, SelectMusicAdapter.OnPlayItemListener
{
    PullToRefreshListView listView;

    RingListAdapter2 adapter;

    Colres column;

    /**
     * Last loaded result; its mColres.wks list backs the adapter, and null or no rings means the
     * empty view is the one shown.
     */
    QueryColResResult result;

    /**
     * Non-null only until the empty view is first inflated; it is set to null right after, since a
     * ViewStub can be inflated only once.
     */
    private ViewStub emptyViewStub;

    private View emptyView;

    private TextView emptyText;

    private ResponseHandler.ResponseListener responseListener = new ColumnRingResponseListener(this);

    /**
     * Only the first onResume is skipped; each later one starts a refresh when no rings are
     * loaded.
     */
    private boolean firstResume = true;

    public ColumnRingViewEntity(Context context, Application application, AnimationActivity activity, Colres colres, String loc)
    {
        super(context, application, activity);
        this.column = colres;
        mLoc = loc;
        // colres must not be null, since its name is read here and its id is read for every
        // request and cache lookup.
        mLocName = colres.name;
        mLocType = NewStat.LOCTYPE_RELEASERINGSHOW_SELECT_RING;
    }

    void showNetworkErrorToast()
    {
        toast(R.string.network_exception_retry_later);
    }

    @Override
    protected String formatAudioCacheFileName(Object item)
    {
        return formatPlayCacheFileByRingItem((RingResItem) item);
    }

    @Override
    protected PlayableItem createPlayableItem(Object item, String loc)
    {
        RingResItem ring = (RingResItem) item;
        if (ring == null)
        {
            return null;
        }
        return createPlayableItemByRingItem(ring, loc);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem playingItem, int playingCategory, int playingIndex)
    {
        // The item is compared by reference, and both the category and the index must match the
        // ones currently playing.
        return playingCategory == mCurPlayCategory && item == playingItem && playingIndex == mCurPlayIndex;
    }

    @Override
    protected void onPlayerError(String reason)
    {
        super.onPlayerError(reason);
        if (adapter != null)
        {
            // -1 clears the adapter's playing-row highlight.
            adapter.setPlayIndex(-1);
        }
    }

    @Override
    protected void onPlayerStarted()
    {
        super.onPlayerStarted();
        if (adapter != null)
        {
            adapter.setPlayIndex(mCurPlayIndex);
        }
    }

    @Override
    protected void onPlayerStopped()
    {
        super.onPlayerStopped();
        if (adapter != null)
        {
            adapter.setPlayIndex(-1);
        }
    }

    @Override
    public void notifySetColorRingAdapter()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createView()
    {
        final View v = LayoutInflater.from(mContext).inflate(com.iflytek.ringdiyclient.R.layout.ringshow_choose_columnring_list, null);
        listView = (PullToRefreshListView) v.findViewById(com.iflytek.ringdiyclient.R.id.column_list);
        // 50 dp converted to pixels for this activity's density.
        listView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
        emptyViewStub = (ViewStub) v.findViewById(R.id.view_stub);
        listView.setOnRefreshListener(this);
        return v;
    }

    @Override
    protected void onAsyncAction()
    {
        super.onAsyncAction();
        // Cached rings go up before the network refresh starts, so the list is not blank while the
        // first page loads.
        getResultFromCache();
        // No request is sent directly here; the first-page request comes from onPullDownToRefresh,
        // the refresh listener set in createView.
        listView.setRefreshing(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (firstResume)
        {
            firstResume = false;
        }
        else
        {
            if (result == null || result.isRingEmpty())
            {
                listView.setRefreshing(true);
            }
        }
    }

    @Override
    public CharSequence getTitle()
    {
        return null;
    }

    private void getResultFromCache()
    {
        // result is overwritten with whatever the cache returns; the list is drawn only when it
        // holds rings, otherwise the view is left as it is.
        result = CacheForEverHelper.loadColResResult(column.id);
        if (result != null && !result.isRingEmpty())
        {
            refreshList();
            if (result.hasMore())
            {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else
            {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.l();
            }
        }
    }

    final void showEmptyState(boolean visible, String text)
    {
        if (visible)
        {
            if (emptyView == null)
            {
                emptyView = emptyViewStub.inflate();
                emptyViewStub = null;
                emptyText = (TextView) emptyView.findViewById(R.id.empty_image);
                emptyView.setOnClickListener(this);
            }
            emptyView.setVisibility(View.VISIBLE);
            // A blank text keeps the message already in the view rather than clearing it.
            if (StringUtils.isNotBlank(text))
            {
                emptyText.setText(text);
            }

            listView.setVisibility(View.GONE);
            if (adapter != null)
            {
                // Showing the empty view also empties the adapter, so the hidden list holds no
                // rows.
                adapter.setItems(null);
            }
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            if (emptyView != null)
            {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == emptyView)
        {
            // Tapping the empty view works as a retry: it hides itself and restarts a first-page
            // refresh.
            showEmptyState(false, null);
            listView.setRefreshing(true);
        }
    }

    /**
     * firstPage true asks for the first page. false asks for the page after the current result,
     * using request type -1, so the response goes to the append branch. Returns whether a request
     * was sent. A missing column id always gives false.
     */
    private boolean requestRings(boolean firstPage)
    {
        boolean sent = false;
        if (column != null && !StringUtils.isBlank(column.id))
        {
            QueryColResRequest req = new QueryColResRequest(column.id);
            if (firstPage)
            {
                sent = true;
            }
            else
            {
                if (result != null)
                {
                    if (result.hasMore())
                    {
                        sent = true;
                        // The next page index is the current one plus one, sent as a string: a
                        // result at page 2 sends "3", along with the result's page id.
                        req.setPageIndex("" + (result.getPageIndex() + 1));
                        req.setPageId(result.getPageId());
                        req.requestType = -1;
                    }
                    else
                    {
                        sent = false;
                    }
                }
                else
                {
                    sent = false;
                }
            }
            if (sent)
            {
                // The timer uses the request's type so that stopTimer in the response listener and
                // onTimeout can match it.
                ResponseHandler.execute(req, responseListener).start();
                startTimer(req.requestType, 0);
            }
        }
        return sent;
    }

    void refreshList()
    {
        if (result != null && !result.isRingEmpty())
        {
            showEmptyState(false, null);
            if (adapter != null)
            {
                // The adapter is created and attached to the list on the first non-empty result;
                // after that only its items are swapped.
                adapter.setItems(result.mColres.wks);
            }
            else
            {
                adapter = new RingListAdapter2(mContext, result.mColres.wks, this, -1, -1, listView.getRefreshableView(), false);
                listView.setAdapter(adapter);
            }
        }
        else
        {
            if (adapter != null)
            {
                adapter.setItems(null);
            }
            showEmptyState(true, MyApplication.getInstance().getString(com.iflytek.ringdiyclient.R.string.ringshow_columnring_no_res));
        }
    }

    @Override
    public void onPlayItem(int position, int sourceType)
    {
        // Positions outside the loaded ring list do nothing.
        if (position >= 0 && position < result.ringSize())
        {
            int playState = playOrStop((RingResItem) result.mColres.wks.get(position), -1, position);
            // Only a play state of 1 moves the highlight to the current index here.
            if (playState == 1)
            {
                if (adapter != null)
                {
                    adapter.setPlayIndex(mCurPlayIndex);
                }
            }
        }
    }

    @Override
    public void onSetItem(int position, int sourceType)
    {
        if (position >= 0 && position < result.ringSize())
        {
            final RingResItem item = result.mColres.wks.get(position);

            final Intent data = new Intent();
            if (column != null)
            {
                data.putExtra("wksrc", column.id);
            }
            if (item != null)
            {
                data.putExtra("ring_res", item);
            }

            data.putExtra("type", sourceType);
            // The chosen ring goes back to the calling activity with the column id, the ring item
            // and the source type; finish() does not return early, so the statistics call below
            // still runs.
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();

            analyseUserOptStat(mLoc, item.getTitle(), NewStat.OBJTYPE_RING, "16", position, null);
        }
    }

    @Override
    public void onClickItem(int position, int type)
    {
        onPlayItem(position, type);
    }

    @Override
    public void onClickDownloadCtl(int position, int type)
    {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        requestRings(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // When no next page is requested, message 300 runs listView.onRefreshComplete() on the UI handler, the
        // same call made after a response.
        if (!requestRings(false))
        {
            mUIHandler.sendEmptyMessage(300);
        }
    }

    @Override
    protected void handleOtherUIMessage(Message msg)
    {
        super.handleOtherUIMessage(msg);
        switch (msg.what)
        {
        case 300:
            listView.onRefreshComplete();
            break;
        default:
            break;
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int timeoutRequestType)
    {
        super.onTimeout(dialog, timeoutRequestType);
        listView.onRefreshComplete();
        // Both the next-page tag -1 and the timed-out type are cancelled, so a first-page timeout
        // also drops a pending next-page request.
        VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(timeoutRequestType));
        switch (timeoutRequestType)
        {
        // A following-page timeout only shows a toast; a 252 timeout shows the empty view with the
        // timeout text, and only when no rings are loaded.
        case -1:
            toast(R.string.network_timeout);
            break;
        case 252:
            if (result == null || result.isRingEmpty())
            {
                showEmptyState(true, MyApplication.getInstance().getString(R.string.network_timeout));
            }
            break;
        default:
            break;
        }
    }
}
