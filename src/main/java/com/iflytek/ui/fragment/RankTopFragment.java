/*
 * Shows a list of rank tops with pull-to-refresh and load-more, backed by one RankTopResult held
 * in mResult. On first show the list comes from an application-level copy or, failing that, a
 * permanent cache read by mLoadingDataTask. The cached data reaches handleMessage as
 * MSG_LOAD_DATA, which builds the adapter and starts an auto refresh whose callback requests the
 * full list from the network. onVolleyResponse routes replies by request type: REQUEST_MORE pages
 * are appended to mResult, while full-list results replace it and are written back to the cache.
 * Each request also starts a timer, and its timeout cancels the request by tag and resets the
 * header and flags.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopListProtocol;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.fragment.adapter.RankTopRVAdapter;
import com.iflytek.ui.fragment.recommend.listeners.TableScrollListener;
import com.iflytek.utility.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lg.lrcview_master.DensityUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Five roles meet here: click listener for the empty view, network response listener, item-click
 * callback from the adapter, load-more listener of the list, and pull-to-refresh handler.
 */
public class RankTopFragment extends BaseFragment implements View.OnClickListener, ResponseHandler.ResponseListener, RankTopRVAdapter.RankTopListener, XRecyclerView.LoadingListener, PtrHandler {

    /**
     * Used both as the request type of load-more requests and as their Volley cancel tag, so
     * responses, timeouts and cancellation can tell them apart from full-list requests.
     */
    private static final int REQUEST_MORE = 99999;

    /**
     * Message codes for mHandler: ONREFRESH_COMPLETE closes the pull header from the handler, and
     * MSG_LOAD_DATA delivers cached data, optionally as msg.obj.
     */
    private static final int ONREFRESH_COMPLETE = 100002;

    private static final int MSG_LOAD_DATA = 100003;
    //排行榜列表
    private XRecyclerView mRankTopRV;
    private LinearLayoutManager mRankTopLM;
    private RankTopRVAdapter mAdapter;

    /**
     * Receives the running vertical scroll offset. It is set only through getInstance, so every
     * use checks it for null.
     */
    private TableScrollListener mScrollHook;

    //基础数据
    RankTopResult mResult;

    private ViewStub mEmptyStub;
    private View mEmptyLayout;
    private TextView mEmptyTipTv;

    /**
     * True while a load-more request is pending. It is cleared by both the REQUEST_MORE response
     * and its timeout, so one pending request never blocks later ones for good.
     */
    private boolean mRequestingMore = false;

    //标识初始化时 当前数据正在填充中
    private boolean mIsLoadingData = false;
    //当前是否正在填充列表中
    private boolean mIsUpdatingList = false;

    //下拉刷新view
    private PtrClassicFrameLayout mPtrFrame;

    /**
     * A null cache result is still sent, so handleMessage always clears mIsLoadingData and starts
     * a refresh from the network.
     */
    private Runnable mLoadingDataTask = new Runnable(){
        @Override
        public void run() {
            RankTopResult cached = CacheForEverHelper.loadRankTop();
            if (cached != null)
                cached.updateList(true);
            mHandler.obtainMessage(MSG_LOAD_DATA, cached).sendToTarget();
        }
    };

    /**
     * Sum of every dy since the view was created. For example, scrolling down 120 px and then up
     * 40 px leaves 80.
     */
    private int mScrolledDY = 0;

    private void setOnScrollHook(TableScrollListener scrollHook){
        mScrollHook = scrollHook;
    }

    public static RankTopFragment getInstance(TableScrollListener scrollHook){
        RankTopFragment fragment = new RankTopFragment();
        fragment.setOnScrollHook(scrollHook);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the application context and no parent; the root is returned to the base
        // class rather than attached here.
        View rootView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.tab_rank_top_layout, null,
                false);
        mEmptyStub = (ViewStub) rootView.findViewById(com.iflytek.phoneshow.R.id.view_stub);
        mPtrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_web_view_frame);
        // Horizontal drags do not start a pull; the refresh header keeps showing while loading;
        // and this fragment answers the pull callbacks.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(this);

        mRankTopRV = (XRecyclerView) rootView.findViewById(R.id.rank_top_rv);
        mRankTopLM = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRankTopRV.setHasFixedSize(true);
        mRankTopRV.setLayoutManager(mRankTopLM);
        mRankTopRV.addOnScrollListener(new MyOnScrollListener());
        // Reaching the end of the list calls onLoadMore.
        mRankTopRV.setLoadingListener(this);


        // mLoc is the location string passed to stat calls and to the detail activity.
        mLoc = "首页|排行";
        mLocName = "排行";
        return rootView;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case ONREFRESH_COMPLETE:
                mPtrFrame.refreshComplete();
                break;
            case MSG_LOAD_DATA:
                //标识当前加载数据完毕
                mIsLoadingData = false;
                // msg.obj is adopted only when mResult is still null. The path from
                // loadFromCacData sends no obj because mResult already holds the application copy.
                if (mResult == null) {
                    mResult = (RankTopResult) msg.obj;
                }

                if(mResult != null) {
                    setAdapter();
                    mRankTopRV.setLoadingMoreEnabled(mResult.hasMore());
                }
                // Runs even after cached data is shown, so the network request in onRefreshBegin
                // always follows a cache load.
                mPtrFrame.autoRefresh();
                break;
            default:
                break;
        }
    }

    private void setAdapter(){
        // Each call builds a new adapter, given a null list when there is no result or no tops.
        if (mResult != null && mResult.tops != null){
            mAdapter = new RankTopRVAdapter(mActivity, mResult.tops, this);
            mRankTopRV.setAdapter(mAdapter);
        }
        else {
            mAdapter = new RankTopRVAdapter(mActivity, null, this);
            mRankTopRV.setAdapter(mAdapter);
        }
    }
    /**
     * 请求排行榜列表信息
     */
    private void requestExcList(){
        RankTopListProtocol protocol = new RankTopListProtocol();
        // Asks for up to 1000 entries in one page, with no page index. The request type stays the
        // protocol's default and keys the timer below.
        protocol.setPageSize("1000");
        ResponseHandler.execute(protocol, this).start();
        // Hides any earlier error tip while the request is pending.
        setNetWorkErrorTip(false);
        startTimer(protocol.requestType, 0);
    }

    /**
     * 请求更多排行榜内容
     * @return 正在请求或已发起请求时为 true
     */
    private boolean requestMoreExclusive(){
        // Reporting true while a request is pending keeps onLoadMore from showing the no-more
        // toast.
        if (mRequestingMore) {
            return true;
        }
        if (mResult != null && mResult.hasMore()){
            mRequestingMore = true;
            RankTopListProtocol Protocol = new RankTopListProtocol();
            // The next page is the current index plus one under the same page id; after page 2
            // this asks for page 3.
            Protocol.setPageIndex(mResult.getPageIndex() + 1);
            Protocol.setPageId(mResult.getPageId());
            // Setting the type routes the response and the timeout to the REQUEST_MORE branches.
            Protocol.requestType = REQUEST_MORE;
            ResponseHandler.execute(Protocol, this).start();
            startTimer(Protocol.requestType, 0);
        }else {
            return false;
        }
        return true;
    }

    private void cancelRequest(int m){
        VolleyRequests.cancelAllByTag(m);
    }

    private void requestCompleted(RankTopResult result){
        // A null result shows the network error only when nothing is on screen. Existing data
        // stays visible otherwise.
        if(result == null){
            if (mResult == null) {
                setNetWorkErrorTip(true);
            }
            return;
        }

        RankTopResult newResult = result;
        // Only a non-empty list replaces mResult and the permanent cache, so a failed or empty
        // reply never overwrites good data.
        if (newResult.tops != null && !newResult.tops.isEmpty()){
            mResult = newResult;
            CacheForEverHelper.saveRankTop(mResult);

            //显示当前列表
            if (mResult.tops != null){
                //隐藏错误提示
                setNetWorkErrorTip(false);
                setAdapter();
                //隐藏header
                mPtrFrame.refreshComplete();
                mRankTopRV.setLoadingMoreEnabled(mResult.hasMore());

            }
            else
                setNetWorkErrorTip(true);
        }else {
            // With needShowCacheData, current data is kept and either an empty view, when nothing
            // is shown, or a toast is shown. Otherwise the result, the adapter contents and the
            // cache entry are all cleared.
            if (newResult.needShowCacheData()) {
                if (mResult == null || mResult.tops.isEmpty()) {
                    setEmptyViewVisibility(true, mActivity.getString(R.string.no_resource_try_click_again));
                } else {
                    toast(R.string.no_resource_try_refresh_again);
                }
            } else {
                //提示页面暂时没有内容
                mResult = null;
                setAdapter();
                CacheForEverHelper.remove("key_ranktop");
                setEmptyViewVisibility(true, mActivity.getString(R.string.no_resource_try_click_again));
            }
        }
    }

    private void loadFromCacData(){
        // mIsLoadingData blocks a second cache load until MSG_LOAD_DATA clears it.
        if (!mIsLoadingData) {
            mIsLoadingData = true;
            mResult = MyApplication.getInstance().rankTop;

            if (mResult != null) {
                mResult.updateList(true);
                mHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
            } else if (!CacheForEverHelper.post(mLoadingDataTask)) {
                mLoadingDataTask.run();
            }
        }
    }

    @Override
    protected void requestOrLoadData(){
        // Delegates to checkAndRefreshDataIfNecessary.
        checkAndRefreshDataIfNecessary();
    }

    @Override
    protected void onViewVisibleChanged(boolean isVisibleToUser){
        if (isVisibleToUser)
            onPageStart();
        else {
            onPageEnd();
        }
    }

    @Override
    public void onPageStart(){
        // Replays the stored offset with dy 0, so the hook sees this page's scroll position
        // without a new movement.
        super.onPageStart();
        if (mScrollHook != null){
            mScrollHook.onTableScroll(mScrolledDY, 0);
        }
    }
    @Override
    public void onPageEnd(){
        super.onPageEnd();
    }

    private void checkAndRefreshDataIfNecessary(){
        // With no data, the list is made visible again and the cache is loaded. This is skipped
        // until the view exists, because mRankTopRV is still null.
        if (mResult == null || mResult.isEmpty()){
            //无数据情况, 先从缓存加载
            if (mRankTopRV != null) {
                setEmptyViewVisibility(false, null);
                loadFromCacData();
            }
            return;
        }

        // When updateList(true) reports true, mIsUpdatingList marks the refresh so that the
        // cached-response and timeout paths redraw the existing list.
        if (mResult.updateList(true)){
            mIsUpdatingList = true;
            mPtrFrame.autoRefresh();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void cancelAllRequest() {
        // Cancels both request tags: 240 for the full list and REQUEST_MORE for load-more pages.
        VolleyRequests.cancelAllByTags(240, REQUEST_MORE);
    }

    /**
     * 更新界面显示网络错误
     */
    private void setNetWorkErrorTip(boolean visible) {
        setEmptyViewVisibility(visible, mActivity.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
    }

    private void setEmptyViewVisibility(boolean visible, String tip){
        if (visible){
            // A ViewStub can be inflated only once, so the layout is kept in mEmptyLayout, the
            // stub reference is dropped, and later calls reuse the layout.
            if (mEmptyLayout == null){
                mEmptyLayout = mEmptyStub.inflate();
                // 45 dp of top padding, converted to pixels for this screen.
                mEmptyLayout.setPadding(0, DensityUtil.dip2px(45.0f, mActivity), 0, 0);
                mEmptyTipTv = (TextView) mEmptyLayout.findViewById(com.iflytek.phoneshow.R.id.empty_image);
                mEmptyStub = null;
                mEmptyLayout.setOnClickListener(this);
            }
            mEmptyLayout.setVisibility(View.VISIBLE);
            // The empty layout and the list are never visible together.
            mRankTopRV.setVisibility(View.GONE);
            mEmptyTipTv.setText(tip);
        }else {
            if (mEmptyLayout != null)
                mEmptyLayout.setVisibility(View.GONE);
            mRankTopRV.setVisibility(View.VISIBLE);
        }
    }

    // PtrHandler start
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View child, View header) {
        // A pull starts only when the list cannot scroll further up, that is, when it is at its
        // top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRankTopRV, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Every refresh, whether pulled by the user or started by autoRefresh, fetches the whole
        // list again.
        requestExcList();
    }
    // PtrHandler end

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.iflytek.phoneshow.R.id.empty_layout: {
                mPtrFrame.autoRefresh();
                break;
            }
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean isCached,
                                 StatItem statItem) {
        // Posted for every response, so the header closes even on branches that never call
        // refreshComplete.
        mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
        stopTimer(requestType);
        switch (requestType) {
            //请求更多排行榜数据
            case REQUEST_MORE:
                mRequestingMore = false;
                // A cached or missing load-more reply counts as failure, and nothing is appended.
                if (isCached || result == null) {
                    toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "ExclusiveTabFragment::13");
                } else {
                    //隐藏header
                    mPtrFrame.refreshComplete();

                    if (result.requestSuccess()) {
                        RankTopResult newResult = (RankTopResult) result;
                        // New tops go to the end of the current list, and the whole adapter is
                        // redrawn.
                        mResult.merge(newResult);
                        mResult.tops.addAll(newResult.tops);
                        mAdapter.notifyDataSetChanged();
                        mRankTopRV.a(1);
                        // Load-more stays enabled only while the merged result reports more pages.
                        mRankTopRV.setLoadingMoreEnabled(mResult.hasMore());

                        analyseServerStat(mLoc, "", "", "20", "1", "成功",
                                null, statItem, 0, null);

                    } else {
                        if (StringUtils.isNotBlank(result.getReturnDesc())) {
                            toast(result.getReturnDesc());
                        } else {
                            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "ExclusiveTabFragment::13");
                        }
                        analyseServerStat(mLoc, "", "", "20", "0",
                                result.getReturnDesc(), result.getReturnCode(), statItem, 0, null);
                    }
                }
                break;
            case 240:
                mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
                // A cached full-list reply is not passed to requestCompleted. It only closes the
                // header, redraws the list after an updateList-driven refresh, or shows the error
                // tip when there is nothing to show.
                if (isCached) {
                    //隐藏header
                    mPtrFrame.refreshComplete();
                    if (mIsUpdatingList) {
                        mIsUpdatingList = false;
                        if (mAdapter != null && mResult != null && !mResult.isEmpty()) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            setNetWorkErrorTip(true);
                        }
                    } else {
                        if (mResult == null || mResult.isEmpty()) {
                            setNetWorkErrorTip(true);
                        }
                    }
                } else {
                    if (result != null && result.requestSuccess()) {
                        //加载成功
                        requestCompleted((RankTopResult) result);
                        analyseServerStat(mLoc, "", "", "19", "1", "成功",
                                null, statItem, 0, null);
                    } else {
                        mPtrFrame.refreshComplete();
                        if (result == null) {
                            if (mResult == null || mResult.isEmpty()) {
                                setNetWorkErrorTip(true);
                            }
                        } else {
                            // Return code 8701 drops the current result and shows the no-category
                            // tip instead of the network error.
                            if ("8701".equals(result.getReturnCode())) {
                                //当前页面不存在了
                                if (mResult != null){
                                    mResult = null;
                                }
                                setEmptyViewVisibility(true, mActivity.getString(R.string.no_category_res_tip));
                            } else if (mResult == null || mResult.isEmpty()) {
                                setNetWorkErrorTip(true);
                            }
                            analyseServerStat(mLoc, "", "", "19", "0",
                                    result.getReturnDesc(), result.getReturnCode(), statItem, 0, null);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onTickTimeout(int requestCode) {
        // Cancelling by tag first drops the late response before the UI is reset.
        cancelRequest(requestCode);
        switch (requestCode) {
            case 240:
                mPtrFrame.refreshComplete();
                if (mResult == null || mResult.isEmpty()) {
                    setNetWorkErrorTip(true);
                } else {
                    if (mIsUpdatingList) {
                        mIsUpdatingList = false;
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // The timeout toast appears only when data is still on screen; an empty screen
                    // shows the error tip instead.
                    toast(com.iflytek.phoneshow.R.string.network_timeout, "ExclusiveTabFragment::12");
                }
                break;
            case REQUEST_MORE:
                // Clearing the flag lets the next scroll to the end try again.
                mRequestingMore = false;
                mPtrFrame.refreshComplete();
                toast(com.iflytek.phoneshow.R.string.network_timeout, "ExclusiveTabFragment::13");
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // False means there is no result or no further page, so the header is closed and the user
        // is told there is no more.
        if ( !requestMoreExclusive() ){
            mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
            toast(com.iflytek.phoneshow.R.string.toast_no_more);
        }
    }

    @Override
    public void onClickRankTop(int position, RankTop rankTop) {
        Intent intent = new Intent(mActivity, RankTopDetailActivity.class);
        // The tapped RankTop and the location string travel as extras to the detail screen.
        intent.putExtra("ranktop", rankTop);
        intent.putExtra("tag_loc", mLoc);
        // An AnimationActivity opens the detail screen with push-left and push-right animations;
        // any other host uses a plain start.
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent,R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Keeps the running total that onPageStart replays, while the hook also gets this
            // step's dy.
            mScrolledDY += dy;
            if (mScrollHook != null){
                mScrollHook.onTableScroll(mScrolledDY, dy);
            }
        }
    }
}
