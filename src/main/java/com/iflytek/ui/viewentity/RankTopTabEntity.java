/*
 * Shows a pull-to-refresh list of rank tops, taken first from memory or a persistent cache and
 * then from the network. loadData takes MyApplication.rankTop or, failing that, runs
 * mLoadingDataTask against CacheForEverHelper. Both routes post MSG_LOAD_DATA, whose handler
 * installs the refresh listener and adapter and starts a refresh that reaches onPullDownToRefresh
 * and a full-list request. Pull-up asks for the next page as REQUEST_MORE. onVolleyResponse and
 * onTimeout branch on REQUEST_MORE and request type 240 to merge pages, replace the list, or show
 * the empty or error view. mRequestingMore keeps page requests from overlapping, and
 * mIsUpdatingList marks a refresh started by onResume because the stored result reported an
 * update.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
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
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopListProtocol;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.fragment.adapter.RankTopAdapter;
import com.iflytek.utility.DensityUtils;

public class RankTopTabEntity extends BaseViewEntity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ResponseHandler.ResponseListener,
        RankTopAdapter.OnRankTopClickListener
{

    private PullToRefreshListView mListView;

    /**
     * Set to null once inflated; after that mEmptyLayout is non-null and the stub is never touched
     * again.
     */
    private ViewStub mEmptyStub;

    private TextView mEmptyTipTv;

    private View mEmptyLayout;

    /**
     * Current list data; loadData and mLoadingDataTask make it the same object as
     * MyApplication.rankTop.
     */
    RankTopResult mResult;

    private static final int ONREFRESH_COMPLETE = 1502;

    /**
     * Used both as the request type of next-page requests and as the tag cancelled in
     * cancelAllRequest.
     */
    private static final int REQUEST_MORE = 1499;

    private static final int MSG_LOAD_DATA = 1503;

    /**
     * True from requestMoreExclusive until the REQUEST_MORE response, its timeout, or
     * canelRequest.
     */
    private boolean mRequestingMore = false;

    /**
     * It can be handed to CacheForEverHelper.post or run inline, and it never touches views
     * itself. It still sends MSG_LOAD_DATA when the cache is empty, so the network refresh always
     * follows.
     */
    private Runnable mLoadingDataTask = new Runnable()
    {
        @Override
        public void run()
        {
            RankTopResult ringtoneListResultRandom = CacheForEverHelper.loadRankTop();
            if (ringtoneListResultRandom != null)
            {
                mResult = ringtoneListResultRandom;
                MyApplication.getInstance().rankTop = mResult;
            }
            mUIHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
        }
    };

    /**
     * Blocks re-entry into loadData until MSG_LOAD_DATA has been handled.
     */
    private boolean mIsLoadingData = false;

    /**
     * Set by onResume when the stored list reports an update, and cleared once that refresh is
     * cancelled or times out.
     */
    private boolean mIsUpdatingList = false;

    private RankTopAdapter mAdapter;

    public RankTopTabEntity(Context context, Application application, AnimationActivity activity)
    {
        super(context, application, activity);
    }

    @Override
    protected View createView()
    {
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        // No refresh listener is set here; it is only installed when MSG_LOAD_DATA is handled, so
        // a pull before loading does nothing.
        View view = inflater.inflate(R.layout.tab_exclusive_layout, null, false);
        mEmptyStub = (ViewStub) view.findViewById(com.iflytek.phoneshow.R.id.view_stub);
        mListView = (PullToRefreshListView) view.findViewById(R.id.exclu_tile_listview);
        mListView.setClickBackTopListener(new PullToRefreshListView.c()
        {
            @Override
            public void onClickBackTop()
            {
                FlowerCollector.onEvent(mActivity, "back_top");
            }
        });
        mListView.setHeaderDefaultSize(DensityUtils.dipToPx(50f, mActivity));
        mListView.getRefreshableView().setFastScrollEnabled(false);
        
        return view;
    }

    private void setAdapter() {
        // A new adapter is built on every call from mResult.tops, so mResult must be non-null.
        mAdapter = new RankTopAdapter(mActivity, mResult.tops, this, mListView.getRefreshableView());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Tapping the empty view hides it and starts a refresh, which sends the full-list
            // request again.
            case com.iflytek.phoneshow.R.id.empty_layout:
                mEmptyLayout.setVisibility(View.GONE);
                mListView.setRefreshing(true);
                break;
        }
    }

    @Override
    protected void handleOtherUIMessage(Message msg)
    {
        super.handleOtherUIMessage(msg);
        switch (msg.what)
        {
            case ONREFRESH_COMPLETE:
                mListView.onRefreshComplete();
                break;
            case MSG_LOAD_DATA:
                // Clearing mIsLoadingData here lets a later loadData run again.
                mIsLoadingData = false;
                mListView.setOnRefreshListener(this);
                if(mResult != null) {
                    setAdapter();
                    // Pull-up stays enabled only while the result reports more pages.
                    if (mResult.hasMore()) {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        // 当没有更多数据时，不进行上拉刷新
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                // Refreshes even when cached data was just shown, so the network result can
                // replace it.
                mListView.setRefreshing(true);
                break;
        }
    }

    private void requestExcList() {
        // Hides any earlier error view before asking for up to 1000 entries; startTimer lets
        // onTimeout fire for this request type.
        setNetWorkErrorTip(false);
        RankTopListProtocol request = new RankTopListProtocol();
        request.setPageSize("1000");
        ResponseHandler.execute(request, this).start();
        startTimer(request.requestType, 0);
    }

    private boolean requestMoreExclusive()
    {
        // Returns true while a page request is in flight, so onPullUpToRefresh shows no "no more"
        // toast. It returns false only when there is no result or no further page.
        if (mRequestingMore)
        {
            return true;
        }

        if (mResult == null)
        {
            return false;
        }

        if (!mResult.hasMore())
        {
            return false;
        }
        mRequestingMore = true;

        RankTopListProtocol request = new RankTopListProtocol();
        // The next page is the current index plus one, sent with the current page id.
        request.setPageIndex(mResult.getPageIndex() + 1);
        request.setPageId(mResult.getPageId());
        request.requestType = REQUEST_MORE;

        ResponseHandler.execute(request, this).start();
        startTimer(request.requestType, 0);
        return true;
    }

    private void canelRequest(int requestType)
    {
        // Used from onTimeout; resets mRequestingMore whatever the request type is.
        VolleyRequests.cancelAllByTags(requestType);
        mRequestingMore = false;
    }

    /**
     * Handles four cases. A non-empty list replaces mResult and the persistent cache. An empty
     * list with needShowCacheData keeps the old list and toasts, or shows the empty view when
     * there is none. Any other empty list clears the adapter, mResult and the "key_ranktop" cache
     * entry. A null result shows the error view only when nothing is displayed.
     */
    private void requestCompleted(RankTopResult result) {
        if (result != null)
        {
            if (result.tops != null && !result.tops.isEmpty())
            {
                mResult = result;
                CacheForEverHelper.saveRankTop(mResult);
                if (mResult.tops != null)
                {
                    setNetWorkErrorTip(false);
                    setAdapter();
                    mListView.onRefreshComplete();
                    if (mResult.hasMore())
                    {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    else
                    {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                else
                {
                    setNetWorkErrorTip(true);
                }
            }
            else
            {
                if (result.needShowCacheData())
                {
                    if (mResult != null && !mResult.tops.isEmpty())
                    {
                        this.toast(R.string.no_resource_try_refresh_again);
                    }
                    else
                    {
                        this.setEmptyViewVisibility(true,
                                mContext.getString(R.string.no_resource_try_click_again));
                    }
                }
                else
                {
                    mAdapter = new RankTopAdapter(mActivity, null, this, mListView.getRefreshableView());
                    mListView.setAdapter(mAdapter);
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mResult = null;
                    CacheForEverHelper.remove("key_ranktop");
                    this.setEmptyViewVisibility(true,
                            mContext.getString(R.string.no_resource_try_click_again));
                }
            }
        }
        else if (mResult == null)
        {
            this.setNetWorkErrorTip(true);
        }
    }

    public void loadData()
    {
        if (!mIsLoadingData)
        {
            mIsLoadingData = true;
            // Memory first. updateList(true) is called for its effect, and its return value is not
            // used here.
            mResult = MyApplication.getInstance().rankTop;
            if (null != mResult)
            { 
                if (mResult != null)
                {
                    mResult.updateList(true);
                }
                mUIHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
            }
            else
            {
                // When post returns false, the task runs at once on the calling thread.
                if (!CacheForEverHelper.post(mLoadingDataTask))
                {
                    mLoadingDataTask.run();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty or missing result reloads, but only once createView has produced mListView.
        // Otherwise a true updateList(true) starts a refresh marked as an update.
        if (mResult == null || mResult.isEmpty()) {
            if (mListView != null) {
                setEmptyViewVisibility(false, null);
                loadData();
            }
        } else if (mResult.updateList(true)) {// 铃排榜更新
            mIsUpdatingList = true;
            mListView.setRefreshing(true);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    protected void cancelAllRequest() {
        // Cancels both the full-list tag and the next-page tag.
        VolleyRequests.cancelAllByTags(240, REQUEST_MORE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // When no page request is made, the refresh spinner is ended through the handler and a "no
        // more" toast is shown.
        if (!requestMoreExclusive())
        {
            mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
            toast(com.iflytek.phoneshow.R.string.toast_no_more);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        requestExcList();
    }

    private void setNetWorkErrorTip(boolean showError)
    {
        // Shows or hides the empty view, always with the network failure text.
        setEmptyViewVisibility(showError, mActivity.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
    }

    private void setEmptyViewVisibility(boolean visible, String tip)
    {
        if (visible)
        {
            // A ViewStub can be inflated only once, so the inflated layout and its tip view are
            // kept and reused on later calls.
            if (mEmptyLayout == null)
            {
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyTipTv = (TextView) mEmptyLayout.findViewById(com.iflytek.phoneshow.R.id.empty_image);
                mEmptyStub = null;
                mEmptyLayout.setOnClickListener(this);
            }

            mEmptyLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mEmptyTipTv.setText(tip);
        }
        else
        {
            if (mEmptyLayout != null)
            {
                mEmptyLayout.setVisibility(View.GONE);
            }
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean isCancel,
            StatItem state) {
        // The timer is stopped and refresh completion is posted before branching, so every
        // response ends the spinner.
        stopTimer(requestType);
        mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
        if (requestType == REQUEST_MORE) {
            mRequestingMore = false;
            if (isCancel || result == null) {
                this.toast(com.iflytek.phoneshow.R.string.network_exception_retry_later,
                        "ExclusiveTabFragment::13");
            } else {
                mListView.onRefreshComplete();
                if (result.requestSuccess()) {
                    RankTopResult resultAdd = (RankTopResult) result;
                    // merge updates the paging state before the new entries are appended after the
                    // existing ones.
                    mResult.merge(resultAdd);
                    mResult.tops.addAll(resultAdd.tops);
                    mAdapter.notifyDataSetChanged();
                    if (mResult.hasMore()) {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    this.analyseServerStat("推荐|排行",
                            "", "", "20", "1", "成功", null, state, 0, null);
                } else {
                    this.toast(result.getReturnDesc());
                    this.analyseServerStat("推荐|排行",
                            "", "", "20", "0", result.getReturnDesc(),
                            result.getReturnCode(), state, 0, null);
                }
            }
        } else if (requestType == 240) {
            mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
            // A cancelled update refresh keeps the old list when there is one. Otherwise the error
            // view is shown only when nothing is displayed.
            if (isCancel) {
                mListView.onRefreshComplete();
                if (mIsUpdatingList) // 刷新榜单列表
                {
                    mIsUpdatingList = false;
                    if (mAdapter != null && mResult != null && !mResult.isEmpty()) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        setNetWorkErrorTip(true);
                    }
                } else if (mResult == null || mResult.isEmpty()) {
                    setNetWorkErrorTip(true);
                }
            } else if (result == null || !result.requestSuccess()) // 请求失败
            {
                mListView.onRefreshComplete();
                if (result == null) {
                    if (mResult == null || mResult.isEmpty()) {
                        setNetWorkErrorTip(true);
                    }
                } else {
                    // Return code "8701" drops the current list and shows the no-resource tip.
                    // Other failures show the error view only when nothing is displayed.
                    if ("8701".equals(result.getReturnCode())) // 没有铃音数据，需要显示“没有铃音”
                    {
                        if (mResult != null) {
                            mAdapter = new RankTopAdapter(mActivity, null, this, mListView.getRefreshableView());
                            mListView.setAdapter(mAdapter);
                            mResult = null;
                        }
                        setEmptyViewVisibility(true, mActivity.getString(R.string.no_category_res_tip));
                    } else if (mResult == null || mResult.isEmpty()) {
                        setNetWorkErrorTip(true);
                    }
                    this.analyseServerStat("推荐|排行",
                            "", "", "19", "0", result.getReturnDesc(),
                            result.getReturnCode(), state, 0, null);
                }
            } else // 请求成功
            {
                // On success, requestCompleted decides between replacing the list, keeping the
                // cached one, or showing the empty view.
                this.requestCompleted((RankTopResult) result);
                this.analyseServerStat("推荐|排行", "",
                        "", "19", "1", "成功", null, state, 0, null);
            }
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int requestType)
    {
        // canelRequest cancels requests tagged with this type and clears mRequestingMore before
        // the per-type handling.
        canelRequest(requestType);
        if (requestType == REQUEST_MORE)
        {
            mRequestingMore = false;
            mListView.onRefreshComplete();
            this.toast(com.iflytek.phoneshow.R.string.network_timeout, "ExclusiveTabFragment::13");
        }
        else if (requestType == 240)
        {
            mListView.onRefreshComplete();
            // A full-list timeout shows the error view only when there is nothing to show;
            // otherwise the old list stays and a timeout toast is shown.
            if (mResult == null || mResult.isEmpty())
            {
                setNetWorkErrorTip(true);
            }
            else
            {

                if (mIsUpdatingList)
                {
                    mIsUpdatingList = false;
                    if (mAdapter != null)
                    {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                this.toast(com.iflytek.phoneshow.R.string.network_timeout, "ExclusiveTabFragment::12");
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
    }

    @Override
    public CharSequence getTitle()
    {
        return null;
    }

    @Override
    public void onClickRankTop(int category, RankTop rankTop)
    {
        // Only the clicked RankTop is passed on, as the "ranktop" extra, with a push-left
        // transition.
        Intent intent = new Intent(mActivity, RankTopDetailActivity.class);
        intent.putExtra("ranktop", rankTop);
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
}
