/*
 * Shows a pull-to-refresh list of categories. It first shows a stored result, then reloads it from
 * the network and fetches further pages on pull-up. On first visibility, loadData takes the
 * application-held list or posts a cache-loading task, and the MSG_LOADED_DATA handler message
 * binds the adapter and calls setRefreshing(true), which leads to onPullDownToRefresh and the
 * network request. Responses come back through onVolleyResponse, keyed by cfgType. They either
 * replace or extend mResult and set the list mode from hasMore(). Three flags (mIsLoadingData,
 * mRequestingMore, mIsUpdatingList) stop duplicate loads and decide whether failures show the
 * empty layout, a toast or a plain redraw.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.ResponseHandler.ResponseListener;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListRequest;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.ColumnListActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.viewentity.adapter.CategoryListAdapter;
import com.iflytek.ui.viewentity.adapter.ColumnGridAdapter.OnCategoryActionListener;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

/**
 * Inflation uses a null parent, so the lint warning about root-less inflation is suppressed; the
 * fragment is its own click, refresh, response and category-action listener.
 */
@SuppressLint("InflateParams")
public class CategoryFragment extends BaseFragment implements OnClickListener,
        OnRefreshListener2<ListView>, ResponseListener, OnCategoryActionListener {
    /**
     * key_show_back:是否显示头部的返回图标
     */
    public static final String KEY_SHOW_BACK = "key_show_back";
    /**
     * key_title:头部显示的文字
     */
    public static final String KEY_TITLE = "key_title";

    private static final int MSG_LOADED_DATA = 100003;
    private static final int ONREFRESH_COMPLETE = 100002;
    /**
     * Serves both as the requestType of page requests, so their responses arrive with this
     * cfgType, and as the Volley tag cancelled in onDestroy and onTimeout.
     */
    private static final int REQUEST_MORE_LIST = 99999;

    private TextView mTitle;
    private View mBackView;

    private PullToRefreshListView mListView;
    private ViewStub mEmptyStub;
    private View mEmptyLayout;
    private TextView mEmptyTipTv;
    private CategoryListAdapter mAdapter;
    /**
     * True from sending a page request until its response or timeout, so a second pull-up cannot
     * start another page request for the same page.
     */
    private boolean mRequestingMore = false;
    /**
     * 标识请求栏目的位置
     */
    private String mFromPid = "11";
    /**
     * Ensures onHandleInitLogic runs once, whichever of onViewCreated or setUserVisibleHint first
     * finds the view ready.
     */
    private boolean mIsFirstVisible = true;
    /**
     * Set when the cache task is started and cleared in MSG_LOADED_DATA, so repeated loadData
     * calls do not queue the task twice.
     */
    private boolean mIsLoadingData = false;
    /**
     * Current list shared by the handler, adapter and response callbacks; the adapter is built on
     * mResult.cats, so addList plus notifyDataSetChanged shows appended pages.
     */
    QueryCategoryListResult mResult;
    /**
     * Reads the stored result and reports back through mHandler, so adapter setup happens in
     * handleMessage rather than inside the task.
     */
    private Runnable mLoadingDataTask = new Runnable() {
        @Override
        public void run() {
            mResult = CacheForEverHelper.loadCategoryResult();
            mHandler.obtainMessage(MSG_LOADED_DATA).sendToTarget();
        }
    };
    /**
     * Marks a refresh started by onViewVisible on an existing list; if that refresh then fails,
     * the adapter is redrawn instead of showing an error.
     */
    private boolean mIsUpdatingList = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity)
                .inflate(com.iflytek.ringdiyclient.R.layout.category_layout, null, false);
        mTitle = (TextView) view.findViewById(R.id.title);
        mBackView = view.findViewById(R.id.mp_back);// 点击此按钮返回上一页面
        mBackView.setOnClickListener(this);
        Bundle bundle = getArguments();
        // Without arguments the back button is hidden and the title stays as the layout sets it.
        if (bundle != null) {
            boolean showBack = bundle.getBoolean(KEY_SHOW_BACK, false);
            if (!showBack) {
                mBackView.setVisibility(View.GONE);
            }
            String title = bundle.getString(KEY_TITLE);
            if (StringUtils.isNotBlank(title)) {
                mTitle.setText(title);
            }
            // Replaces the default "11"; the value is forwarded to ColumnDetailActivity when an
            // item is clicked.
            mFromPid = bundle.getString("from_pid");
        } else {
            mBackView.setVisibility(View.GONE);
        }

        mEmptyStub = (ViewStub) view.findViewById(R.id.view_stub);
        mListView = (PullToRefreshListView) view.findViewById(com.iflytek.ringdiyclient.R.id.listview);
        mListView.setClickBackTopListener(new PullToRefreshListView.c() {
            @Override
            public void onClickBackTop() {
                FlowerCollector.onEvent(mActivity, "back_top");
            }
        });
        // The header size is given as 50dp and converted to pixels for the current screen density.
        mListView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0f, mActivity));
        mListView.getRefreshableView().setFastScrollEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a fragment that is already visible when its view is created; a visibility hint
        // set before then is ignored because getView() is still null.
        if (mIsFirstVisible && getUserVisibleHint()) {
            onHandleInitLogic();
            mIsFirstVisible = false;
        }
    }

    /**
     * fragment间的切换的时候
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists nothing runs, so the first visible call after creation performs
        // the initial load and later calls go to onViewVisible.
        if (getView() != null) {
            if (mIsFirstVisible) {
                onHandleInitLogic();
                mIsFirstVisible = false;
            } else {
                onViewVisible();
            }
        }
    }

    /**
     * 从其他Activity返回的时候
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reacts only when hosted by the home tab activity with tab 1 current and this fragment
        // visible.
        if (mActivity != null && mActivity instanceof HomeTabFragmentActivity) {
            if (((HomeTabFragmentActivity) mActivity).currentTab == 1) {
                if (getView() != null && getUserVisibleHint()) {
                    onViewVisible();
                }
            }
        }
    }

    private void onViewVisible() {
        // With no data at all, the empty layout is hidden and a full load starts; otherwise
        // updateList(true) decides whether the shown list should be refreshed.
        if (mResult == null || mResult.cats == null || mResult.cats.isEmpty()) {
            setEmptyViewVisibility(false, null);
            if (mListView != null) {
                loadData();
            }
        } else if (mResult.updateList(true)) {
            mIsUpdatingList = true;
            mListView.setRefreshing(true);
        }
    }

    @Override
    protected void onHandleInitLogic() {
        super.onHandleInitLogic();
        loadData();
    }

    /**
     * 获取栏目分类的数据
     */
    public void loadData() {
        // The application-held list takes priority; when present it is posted straight to the
        // handler without touching the cache.
        QueryCategoryListResult result = MyApplication.getInstance().categoryList;
        if (result == null) {
            if (!mIsLoadingData) {
                mIsLoadingData = true;
                // If the cache helper refuses the task, it runs synchronously on the calling
                // thread.
                if (!CacheForEverHelper.post(mLoadingDataTask)) { // 从缓存的位置加载数据
                    mLoadingDataTask.run();
                }
            }
        } else {
            mResult = result;
            mHandler.obtainMessage(MSG_LOADED_DATA).sendToTarget();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case ONREFRESH_COMPLETE:
                mListView.onRefreshComplete();// 刷新完成
                break;
            case MSG_LOADED_DATA:
                mIsLoadingData = false;
                // The refresh listener is attached only after the first load, so gestures cannot
                // start requests earlier; setRefreshing then runs even with mResult null, so each
                // load is followed by a network fetch.
                mListView.setOnRefreshListener(this);
                if (mResult != null) {
                    setAdapter();
                }
                mListView.setRefreshing(true);
                break;

            default:
                break;
        }
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests under both tags this fragment uses, the same pair cancelled
        // on timeout.
        VolleyRequests.cancelAllByTag(REQUEST_MORE_LIST);
        VolleyRequests.cancelAllByTag(241);
    }

    private void setAdapter() {
        if (mResult != null && mActivity != null) {
            mAdapter = new CategoryListAdapter(mResult.cats, this);
            mListView.setAdapter(mAdapter);
            // BOTH enables pull-up paging; PULL_FROM_START leaves only pull-down reload when the
            // server reports no more pages.
            if (mResult.hasMore()) {
                mListView.setMode(Mode.BOTH);
            } else {
                mListView.setMode(Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mp_back:
                if (mActivity != null) {
                    mActivity.finish();
                }
                break;
            // The empty layout acts as a retry button: it is hidden and a refresh starts.
            case R.id.empty_layout:
                setEmptyViewVisibility(false, null);
                mListView.setRefreshing(true);
                break;

            default:
                break;
        }
    }

    /**
     * 显示网络连接异常
     */
    private void setNetWorkErrorTip(boolean needShow) {
        setEmptyViewVisibility(needShow, MyApplication.getInstance().getString(R.string.net_fail_tip));
    }

    private void setEmptyViewVisibility(boolean needShow, String text) {
        if (needShow) {
            // A ViewStub can be inflated only once, so the stub reference is dropped and later
            // calls reuse mEmptyLayout; a blank text keeps the previous tip.
            if (mEmptyLayout == null) {
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);
                mEmptyStub = null;
                mEmptyLayout.setOnClickListener(this);
            }
            mEmptyLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if (StringUtils.isNotBlank(text)) {
                mEmptyTipTv.setText(text);
            }
        } else {
            mListView.setVisibility(View.VISIBLE);
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestCategoryList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When no further page exists, the refresh indicator is closed through a handler message;
        // when a page request is already running, the indicator stays until its response.
        if (!requestMoreCategoryList()) {
            if (!mRequestingMore)
                mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
        }
    }

    private void requestCategoryList() {
        setNetWorkErrorTip(false);
        QueryCategoryListRequest request = new QueryCategoryListRequest(6);
        request.setCategoryId("1000");
        ResponseHandler.execute(request, this).start();
        // The timer keyed by requestType is stopped in onVolleyResponse via cfgType, or ends in
        // onTimeout with the same type.
        this.startTimer(request.requestType, 0);
    }

    private boolean requestMoreCategoryList() {
        // Returns true when a page request was sent or one is already pending, false only when
        // nothing more can be fetched.
        boolean more = true;
        if (!mRequestingMore) {
            if (mResult != null && mResult.hasMore()) {
                mRequestingMore = true;
                QueryCategoryListRequest request = new QueryCategoryListRequest(6);
                request.setCategoryId("1000");
                // Continues the same paging: for example, a result at page index 2 asks for index
                // 3 with its page id.
                request.setPageId(mResult.getPageId());
                request.setPageIndex(mResult.getPageIndex() + 1);
                request.requestType = REQUEST_MORE_LIST;//99999
                ResponseHandler.execute(request, this).start();
                this.startTimer(request.requestType, 0);
            } else {
                more = false;
            }
        }
        return more;
    }

    private void onQueryCategroySuccess(BaseResult result) {
        QueryCategoryListResult categoryResult = (QueryCategoryListResult) result;
        // A non-empty list replaces mResult, rebinds the adapter and is stored in the cache.
        if (categoryResult.cats != null && !categoryResult.cats.isEmpty()) {
            mResult = categoryResult;
            setAdapter();
            CacheForEverHelper.saveCategoryResult(mResult);
        } else {
            // On an empty list, existing data is kept with a toast, or the empty layout is shown
            // when there is none.
            if (categoryResult.needShowCacheData()) {
                if (mResult != null && mResult.size() > 0) {
                    toast(com.iflytek.ringdiyclient.R.string.no_resource_try_refresh_again);
                } else {
                    setEmptyViewVisibility(true,
                            mActivity.getString(com.iflytek.ringdiyclient.R.string.no_resource_try_click_again));
                }
            } else {
                // Otherwise everything is cleared: an empty adapter, pull-down only, the cache
                // entry under that key removed and mResult dropped, so the next visibility starts
                // a full load.
                mAdapter = new CategoryListAdapter(null, this);
                mListView.setAdapter(mAdapter);
                mListView.setMode(Mode.PULL_FROM_START);
                CacheForEverHelper.remove("key_category_result");
                mResult = null;
                setEmptyViewVisibility(true,
                        mActivity.getString(com.iflytek.ringdiyclient.R.string.no_resource_try_click_again));
            }
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int cfgType, boolean isError, StatItem stateItem) {
        // For every response type, the timer is stopped and the refresh indicator is closed before
        // any branching.
        this.stopTimer(cfgType);
        mListView.onRefreshComplete();
        // Type 241 responses replace the whole list; failures show the error only when there is
        // nothing on screen.
        if (cfgType == 241) {
            if (!isError) {//真的联网成功了
                if (result != null && result.requestSuccess()) {
                    this.onQueryCategroySuccess(result);
                    this.analyseServerStat("分类", "", "", "19", "1", "成功", null, stateItem, 0, null);
                } else if (result == null) {
                    if (mResult == null || mResult.size() <= 0) {
                        this.setNetWorkErrorTip(true);
                    }
                } else {//联网数据返回错误
                    if (mResult == null || mResult.size() <= 0) {
                        this.setEmptyViewVisibility(true, result.getReturnDesc());
                    }
                    this.analyseServerStat("分类", "", "", "19", "0", result.getReturnDesc(),
                            result.getReturnCode(), stateItem, 0, null);
                }
            } else {//要么是来自缓存的数据,要么是网络中断。
                // A failed update of an already shown list just redraws it, or shows the network
                // tip if the adapter or data is gone.
                if (mIsUpdatingList) {
                    mIsUpdatingList = false;
                    if (mAdapter == null || mResult == null || mResult.isEmpty()) {
                        this.setNetWorkErrorTip(true);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (mResult == null || mResult.size() <= 0) {
                    this.setNetWorkErrorTip(true);
                }
            }
        } else if (cfgType == REQUEST_MORE_LIST) {
            // Page responses first merge the new page's metadata, then append its categories to
            // the same list the adapter holds, and recompute the mode.
            mRequestingMore = false;
            if (!isError && result != null && result.requestSuccess()) {
                QueryCategoryListResult tmp = (QueryCategoryListResult) result;
                mResult.merge(tmp);
                mResult.addList(tmp.cats);
                mAdapter.notifyDataSetChanged();
                if (mResult.hasMore()) {
                    mListView.setMode(Mode.BOTH);
                } else {
                    mListView.setMode(Mode.PULL_FROM_START);
                }
                this.analyseServerStat("推荐|分类", "", "", "20", "1", "成功", null, stateItem, 0, null);
                return;
            } else if (!isError && result != null) {
                this.toast(result.getReturnDesc());
                this.analyseServerStat("推荐|分类", "", "", "20", "0", result.getReturnDesc(),
                        result.getReturnCode(), stateItem, 0, null);
                return;
            }
            this.toast(R.string.network_exception_retry_later);
        }
    }


    @Override
    public void onClickCategoryItem(Category category, Column item, int pos) {
        Intent intent = new Intent(mActivity, ColumnDetailActivity.class);
        // The clicked Column, not its Category, is passed under the "category" extra together with
        // mFromPid.
        intent.putExtra("from_pid", mFromPid);
        intent.putExtra("category", item);
        startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                com.iflytek.ringdiyclient.R.anim.push_right_out);
    }

    @Override
    public void onClickCategoryGetMore(Category category, int pos) {
        // A null category is ignored, so nothing is logged or opened.
        if (category != null) {
            FlowerCollector.onEvent(mActivity, "click_more_on_category_tab");
            Intent intent = new Intent(mActivity, ColumnListActivity.class);
            intent.putExtra("key_category", category);
            startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                    com.iflytek.ringdiyclient.R.anim.push_right_out);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }


    @Override
    public void onTimeout(TimeoutDialog dialog, int req_type) {
        // Both request tags are cancelled whichever request timed out, and the refresh indicator
        // is closed.
        VolleyRequests.cancelAllByTag(REQUEST_MORE_LIST);
        VolleyRequests.cancelAllByTag(241);
        mListView.onRefreshComplete();
        switch (req_type) {
            case 241:
                // With no data the timeout text fills the empty layout; otherwise a pending list
                // update is ended with a redraw and a toast is shown.
                if (mResult == null || mResult.size() <= 0) {
                    setEmptyViewVisibility(true, mActivity.getString(R.string.network_timeout));
                } else {
                    if (mIsUpdatingList) {
                        mIsUpdatingList = false;
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                    }
                    this.toast(R.string.network_timeout);
                }
                break;
            case REQUEST_MORE_LIST:
                this.toast(R.string.network_timeout);
                // Clearing the flag lets a later pull-up send a new page request.
                mRequestingMore = false;
                break;
        }
    }
}
