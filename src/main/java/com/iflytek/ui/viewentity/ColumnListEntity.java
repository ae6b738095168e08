/*
 * Shows one category's columns in a pull-to-refresh grid, first from a per-category cache and then
 * from the server. `createView` (and `onResume` when there is no data) calls `loadData`, which
 * reads the cache off the UI thread and posts `MSG_LOAD_DATA`. The handler for that message binds
 * any cached list, registers this object as refresh listener and starts a refresh, which reaches
 * `requestColumnList` through `onPullDownToRefresh`. Each request starts a timer keyed by its
 * request type, and `onVolleyResponse` and `onTimeout` both branch on that type. First-page
 * successes replace `mResult` and re-cache it, while next-page successes extend it. Error and
 * empty states share one lazily inflated stub view that retries on click.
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
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListProtocol;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.viewentity.adapter.ColumnGridAdapter;
import com.iflytek.utility.DensityUtils;

public class ColumnListEntity extends BaseViewEntity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<GridView>, ResponseHandler.ResponseListener,
        ColumnGridAdapter.OnCategoryActionListener {

    /**
     * Posted to the UI handler so that `onRefreshComplete` runs from the handler rather than
     * inside the pull callback or the network callback.
     */
    private static final int ONREFRESH_COMPLETE = 1502;
    
    /**
     * Request type for next-page requests; it is also the key passed to `startTimer`, `stopTimer`
     * and the cancel-by-tag calls.
     */
    private static final int REQUEST_MORE_LIST = 1499;
    
    private static final int MSG_LOAD_DATA = 1503;
    
    private ColumnGridAdapter mAdapter;
    
    /**
     * `mCategory` supplies the cache key suffix and the query id, and a null value disables both
     * loading and requesting.
     */
    Category mCategory;
    /**
     * Holds the columns on screen: null until the cache or the server fills it, replaced by a
     * non-empty first-page result, and extended in place by next pages.
     */
    QueryColumnListResult mResult;
    private String mFromPid;
    /**
     * 是否正在请求数据
     */
    private boolean mRequestingMore = false;
    /**
     * 是否正在更新数据（用户选择了某个选项，回到这个界面，then，向服务端做更新数据请求）
     */
    private boolean mIsUpdatingList = false;
    /**
     * Keeps at most one cache read pending at a time; it is cleared in the `MSG_LOAD_DATA` branch.
     */
    private boolean mIsLoadingData = false;
    
    private PullToRefreshGridView mGridView;
    private ViewStub mEmptyStub;
    private View mEmptyLayout;
    private TextView mEmptyTipTv;
    
    public ColumnListEntity(Context context, Application application, AnimationActivity activity, Category cat,
                            String fromPid) {
        super(context, application, activity);
        mCategory = cat;
        mFromPid = fromPid;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 需要首次更新的情况
        if (mResult == null || mResult.isEmpty()) {
            loadData();
            return;
        }
        
        // 用户更新了选择的条目，这是需要回到这个界面，重新向服务端请求数据
        if (mResult.updateDataList(true)) {
            // While this flag is set, a timeout or cancelled response redraws the existing list
            // instead of dropping to the error view.
            mIsUpdatingList = true;
            mGridView.setRefreshing(true);
            return;
        }
    }
    
    private void loadData() {
        if (!mIsLoadingData) {
            mIsLoadingData = true;
            // When the helper refuses the task, the cache read runs synchronously on the calling
            // thread, and the result still reaches the UI through the message.
            if (!CacheForEverHelper.post(mLoadingDataTask)) {
                mLoadingDataTask.run();
            }
        }
    }
    
    // 读取缓存的栏目列表，完成后通知界面
    private Runnable mLoadingDataTask = new Runnable() {
        @Override
        public void run() {
            // With a null category `mResult` is left untouched, but the message is still sent so
            // the loading flag is cleared.
            if (mCategory != null) {
                mResult = (QueryColumnListResult) CacheForEverHelper.load("key_columnlist"
                        + mCategory.id);
            }
            mUIHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
        }};
    
    @Override
    public void onTimeout(TimeoutDialog dialog, int timeoutType) {
        // 关闭刷新
        mGridView.onRefreshComplete();
        // Drops any in-flight request with this type so that a late reply does not arrive after
        // the timeout has been reported.
        VolleyRequests.cancelAllByTag(Integer.valueOf(timeoutType));
        switch (timeoutType) {
            case 242:
                // If rows are already shown, a toast is enough; with nothing to show, the empty
                // view carries the timeout text instead.
                if (mResult != null && mResult.size() > 0) {
                    if (mIsUpdatingList) {
                        mIsUpdatingList = false;
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    toast(R.string.network_timeout);
                } else {
                    setEmptyViewVisibility(true, mContext.getString(R.string.network_timeout));
                }
                break;
            case REQUEST_MORE_LIST:
                // Cleared so that the next pull-up can start a new page request.
                mRequestingMore = false;
                toast(R.string.network_timeout);
                break;
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        
    }

    @Override
    protected View createView() {
        // Without a category there is nothing to query, so the host activity is closed and no view
        // is returned.
        if (mCategory == null) {
            mActivity.finish();
            return null;
        }
        View view = LayoutInflater.from(MyApplication.getInstance())
                .inflate(com.iflytek.ringdiyclient.R.layout.column_list_layout, null, false);
        mEmptyStub = (ViewStub) view.findViewById(R.id.view_stub);
        mGridView = (PullToRefreshGridView) view.findViewById(R.id.gridview);
        mGridView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
        ((GridView) mGridView.getRefreshableView()).setFastScrollEnabled(false);

        // Cache loading starts as soon as the views exist, because the message handler needs
        // `mGridView` to be set.
        loadData();
        return view;
    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_DATA:
                mIsLoadingData = false;
                // The listener is registered only here, so no pull can fire a request before the
                // cache read has finished.
                mGridView.setOnRefreshListener(this);
                if (mResult != null) {
                    setAdapter();
                }
                // Starting the refresh goes through the listener registered above into
                // `onPullDownToRefresh`, so the server request follows every cache load, even when
                // cached data was shown.
                mGridView.setRefreshing(true);
                break;
            case ONREFRESH_COMPLETE:
                mGridView.onRefreshComplete();
                break;
            default:
                break;
        }
    }
    
    /**
     * Rebinds the grid to `mResult.cols` and turns pull-up on (BOTH) only when the result reports
     * more pages; otherwise only pull-down stays available.
     */
    private void setAdapter() {
        mAdapter = new ColumnGridAdapter(mContext, mCategory, mResult.cols, this);
        mGridView.setAdapter(mAdapter);
        
        //  如果由更多条目，让用户可以进行上拉更多
        if (mResult.hasMore()) {
            mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void setNetWorkErrorTip(boolean isShow) {
        String str = mActivity.getString(R.string.net_fail_tip);
        setEmptyViewVisibility(isShow, str);
    }

    /**
     * The stub is inflated only on first show and then nulled, since a `ViewStub` can be inflated
     * just once. Later calls reuse `mEmptyLayout`, and the grid and the empty view are never
     * visible together.
     */
    private void setEmptyViewVisibility(boolean isShow, String str) {
        if (isShow) {
            if (mEmptyLayout == null) {
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyTipTv = (TextView)mEmptyLayout.findViewById(R.id.empty_image);
                mEmptyStub = null;
                mEmptyLayout.setOnClickListener(this);
            }
            
            mEmptyLayout.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mEmptyTipTv.setText(str);
        } else {
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleyRequests.cancelAllByTags(Integer.valueOf(242), Integer.valueOf(REQUEST_MORE_LIST));
    }

    @Override
    public CharSequence getTitle() {
        if (mCategory != null)
        {
            return mCategory.name;
        }
        else
        {
            return "";    
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        requestColumnList();
    }
    
    /**
     * Hides any error view, then asks for the first page with page size "1000". The timer is keyed
     * by `protocol.requestType`, so the response or the timeout can be matched to this request.
     */
    private void requestColumnList() {
        if (mCategory != null) {
            setNetWorkErrorTip(false);
            QueryColumnListProtocol protocol = new QueryColumnListProtocol(mCategory.id);
            protocol.setPageSize("1000");
            ResponseHandler.execute(protocol, this).start();
            startTimer(protocol.requestType, 0);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // When no page request was started and none is running, the refresh is closed at once so
        // the footer does not keep spinning.
        if (!requestMoreList() && !mRequestingMore) {
            mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
        }
    }

    /**
     * Returns true when a page request is already running or has just been started. For example,
     * with `mRequestingMore` false and `hasMore()` true, it sends page index `getPageIndex()+1`
     * and returns true; with `hasMore()` false, it returns false.
     */
    private boolean requestMoreList() {
        boolean hasReq = mRequestingMore;
        if (!mRequestingMore && mResult != null && mCategory != null) {
            
            if (mResult.hasMore()) {
                hasReq = true;
                mRequestingMore = true;
                QueryColumnListProtocol protocol = new QueryColumnListProtocol(mCategory.id);
                protocol.setPageId(mResult.getPageId());//获取最新的pageid
                protocol.setPageIndex(mResult.getPageIndex() + 1);
                protocol.requestType = REQUEST_MORE_LIST;
                ResponseHandler.execute(protocol, this).start();
                startTimer(protocol.requestType, 0);
            }
        }
        return hasReq;
    }

    @Override
    public void onClickCategoryItem(Category cat, Column item, int pos) {
        // 跳转到栏目详情列表页
        Intent intent = new Intent(mActivity, ColumnDetailActivity.class);
        // The clicked `Column` goes to the detail page under the key "category", together with the
        // caller's pid.
        intent.putExtra("category", item);
        intent.putExtra("from_pid", mFromPid);
        mActivity.startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                com.iflytek.ringdiyclient.R.anim.push_right_out);
    }

    @Override
    public void onClickCategoryGetMore(Category cat, int from) {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty/error layout hides it and starts a new refresh, which sends the
            // first-page request again.
            case R.id.empty_layout:
                mEmptyLayout.setVisibility(View.GONE);
                mGridView.setRefreshing(true);
                break;
            default:
                break;
        }
        
    }

    /**
     * An empty first page never replaces `mResult`. If the category does not want cached data, an
     * empty adapter and a retry tip are shown. Otherwise, existing cached rows stay on screen with
     * a toast, or the tip is shown when there are none. A non-empty page replaces `mResult`, is
     * bound, and is saved for 7 days under the same key that `loadData` reads.
     */
    private void onQueryColumnListSuccess(BaseResult baseResult) {
        QueryColumnListResult result = (QueryColumnListResult) baseResult;
        if (result.cols == null || result.cols.isEmpty()) {
            if (mCategory != null) {
                if (!mCategory.needShowCacheData()) { 
                    mAdapter = new ColumnGridAdapter(mContext, mCategory, null, this);
                    mGridView.setAdapter(mAdapter);
                    mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    setEmptyViewVisibility(true,
                            mContext.getString(com.iflytek.ringdiyclient.R.string.no_resource_try_click_again));
                } else { 
                    if (mResult != null && !mResult.cols.isEmpty()) {
                        toast(com.iflytek.ringdiyclient.R.string.no_resource_try_refresh_again);
                    } else {
                        setEmptyViewVisibility(true,
                                mContext.getString(com.iflytek.ringdiyclient.R.string.no_resource_try_click_again));
                    }
                }
        }
            if (mCategory != null && mCategory.needShowCacheData()) {
            }
            return;
        }
           
        mResult = result;
        
        setAdapter();

        // 缓存栏目列表数据
        if (mCategory != null) {
                CacheForEverHelper.saveForDays("key_columnlist" + mCategory.id, mResult, 7);
        }
    }
    
    @Override
    public void onVolleyResponse(BaseResult result, int reqType, boolean isCancel, StatItem item) {
        // The timer is stopped first so `onTimeout` cannot also fire for this request, and every
        // response type closes the refresh indicator.
        stopTimer(reqType);
        mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
        switch (reqType) {
            case 242:
                if (!isCancel) {
                    // On a non-cancelled reply, an error view appears only when no rows are shown:
                    // a generic network tip when there is no result, or the server's description
                    // when it reports failure.
                    if (result != null && result.requestSuccess()) {
                    onQueryColumnListSuccess(result);
                } else if (result == null) {
                    if (mResult == null || mResult.size() <= 0) {
                    setNetWorkErrorTip(true);
                    }
                } else if (mResult == null || mResult.size() <= 0) {
                        setEmptyViewVisibility(true, result.getReturnDesc());
                }
                } else {
                    // A cancelled reply during a list update redraws the rows still held, or shows
                    // the network tip if none remain.
                    if (mIsUpdatingList) {
                        mIsUpdatingList = false;
                        if (mAdapter != null && mResult != null && !mResult.isEmpty()) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            setNetWorkErrorTip(true);
                        }
                    } else if (mResult == null || mResult.size() <= 0) {
                        setNetWorkErrorTip(true);
                    }
                }
                break;
            case REQUEST_MORE_LIST:
                mRequestingMore = false;
                
                // The flag is already cleared above, so a cancelled page request still allows a
                // retry.
                if (isCancel) {
                    toast(R.string.network_exception_retry_later);
                    return;
                }

                if (result != null && result.requestSuccess()) {
                    QueryColumnListResult queryColumnListResult = (QueryColumnListResult)result;
                    // The new page's result is passed to `merge` before its columns are appended,
                    // and `hasMore` is read only afterwards to decide whether pull-up stays
                    // enabled.
                    mResult.merge(queryColumnListResult);
                    mResult.addList(queryColumnListResult.cols);
                    mAdapter.notifyDataSetChanged();

                    if (mResult.hasMore()) {
                        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    if (result != null) {
                    toast(result.getReturnDesc());
                    } else {
                        toast(R.string.network_exception_retry_later);
                    }
                }
                break;
        }
    }
}
