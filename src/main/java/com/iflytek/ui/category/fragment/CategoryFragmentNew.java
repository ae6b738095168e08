/*
 * Shows the home category list in a pull-to-refresh recycler view, filled first from a persisted
 * cache and then from the server. When the page becomes visible with no data, loadData runs
 * LoadCacheRunnable, whose message 100001 binds any cached result and schedules an automatic
 * refresh that RefreshHandler turns into startRefresh. A 241 response replaces categoryResult,
 * rebinds the adapter and saves the result back to the cache. loadMore sends a next-page request
 * with a negated id, and its -241 response is merged into the same result. Failures and timeouts
 * fall back to a lazily inflated empty view, and tapping it retries.
 */
package com.iflytek.ui.category.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListRequest;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.category.CategoryDetailActivityNew;
import com.iflytek.ui.category.adapter.CategoryAdapterNew;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.recommend.listeners.TableScrollListener;
import com.iflytek.utility.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lg.lrcview_master.DensityUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CategoryFragmentNew extends BaseFragment implements
        View.OnClickListener,
        ResponseHandler.ResponseListener, CategoryAdapterNew.OnColumnClickListener {
    PtrClassicFrameLayout refreshLayout;
    XRecyclerView        recyclerView;
    private View titleBar;
    private ImageView backButton;
    private View      rightNavArea;
    private TextView  titleText;

    private ViewStub emptyStub;
    private View     emptyView;
    private TextView emptyText;
    private RecyclerView.LayoutManager layoutManager;

    QueryCategoryListResult categoryResult;
    private CategoryAdapterNew       adapter;
    private TableScrollListener      scrollListener;
    /**
     * Set by loadMore and cleared by the -241 response and by the -241 timeout; while it is true,
     * loadMore sends nothing but still returns true.
     */
    boolean loadingMore  = false;
    /**
     * Guards loadData so repeated visibility changes do not queue a second cache load; only the
     * 100001 message clears it.
     */
    private boolean   requesting   = false;
    /**
     * One runnable instance, created with the fragment, is reused for every cache load.
     */
    private Runnable  loadTask     = new LoadCacheRunnable(this);
    /**
     * Sum of every vertical scroll delta seen by ScrollListener; e.g. scrolling down 30 and then
     * up 10 leaves 20.
     */
    private int       scrollOffset = 0;

    /**
     * Called by RefreshHandler when a refresh begins; unlike loadMore it sets no page id or index,
     * and it shows the list again before the response arrives.
     */
    static void startRefresh(CategoryFragmentNew fragment) {
        QueryCategoryListRequest request = new QueryCategoryListRequest(100);
        ResponseHandler.execute(request, fragment).start();
        fragment.showEmptyState(false, false);
        // The timer uses the request's own timeoutId, the value that both onTickTimeout and
        // onVolleyResponse switch on.
        fragment.startTimer(request.timeoutId, 0);
    }

    // Returns false when there is no further page to request.
    static boolean loadMore(CategoryFragmentNew fragment) {
        // Starts true so an in-flight load-more counts as handled; it becomes false only when
        // there is no result or no further page.
        boolean handled = true;
        if (!fragment.loadingMore) {
            if (fragment.categoryResult != null && fragment.categoryResult.hasMore()) {
                fragment.loadingMore = true;
                QueryCategoryListRequest request = new QueryCategoryListRequest(100);
                request.setPageId(fragment.categoryResult.getPageId());
                // Asks for the next page of the current pageId; e.g. a result at page index 2
                // requests index 3.
                request.setPageIndex(fragment.categoryResult.getPageIndex() + 1);
                // Negative id marks a load-more request.
                request.timeoutId = -request.timeoutId;
                ResponseHandler.execute(request, fragment).start();
                fragment.startTimer(request.timeoutId, 0);
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup p, Bundle savedState) {
        View cv = inflater.inflate(R.layout.category_layout_new, null, false);
        titleBar = cv.findViewById(R.id.editor_recommend_title);
        backButton = (ImageView) cv.findViewById(com.iflytek.phoneshow.R.id.mp_back);
        rightNavArea = cv.findViewById(com.iflytek.phoneshow.R.id.right_nav_area);
        titleText = (TextView) cv.findViewById(com.iflytek.phoneshow.R.id.mp_title);
        backButton.setVisibility(View.GONE);
        rightNavArea.setVisibility(View.GONE);
        titleText.setText(R.string.home_tab_2_text);

        refreshLayout = (PtrClassicFrameLayout) cv.findViewById(R.id.category_view_frame);
        // Horizontal drags do not start a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new RefreshHandler(this));

        emptyStub = (ViewStub) cv.findViewById(R.id.emptyview_stub);

        recyclerView = (XRecyclerView) cv.findViewById(R.id.category_gv);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // ScrollListener keeps scrollOffset up to date.
        recyclerView.addOnScrollListener(new ScrollListener());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new CategoryLoadMoreListener(this));

        mLoc = "首页|分类";
        mLocName = "分类";
        return cv;
    }

    @Override
    protected void requestOrLoadData() {
        loadData();
    }

    @Override
    protected void onViewVisibleChanged(boolean visible) {
        if (visible) {
            // Loads only when no result, or an empty one, is held, and only once createView has
            // set recyclerView; otherwise the existing list is kept.
            if (categoryResult == null || categoryResult.isEmpty()) {
                if (recyclerView != null) {
                    showEmptyState(false, false);
                    loadData();
                }
            }
            if (scrollListener != null) {
                // Replays the stored offset with a zero delta, so the table listener sees the
                // current position when the page becomes visible again.
                scrollListener.onTableScroll(scrollOffset, 0);
            }
            onPageStart();
        } else {
            onPageEnd();
        }
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
    }

    private void scheduleRefresh() {
        // AutoRefreshRunnable triggers the layout's auto refresh 100 ms later; both the cache
        // message and a tap on the empty view use this path.
        refreshLayout.postDelayed(new AutoRefreshRunnable(this), 100);
    }

    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            // Sent by LoadCacheRunnable after it stores the cached result. It clears requesting,
            // binds the cache if one is present, and then refreshes from the server whether or not
            // a cache existed.
            case 100001:
                requesting = false;
                if (categoryResult != null) {
                    bindAdapter();
                }
                scheduleRefresh();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadData() {
        if (!requesting) {
            requesting = true;
            // A false return from post means the task was not queued, so it runs here on the
            // calling thread instead.
            if (!CacheForEverHelper.post(loadTask)) loadTask.run();
        }
    }

    @Override
    protected void onTickTimeout(int requestId) {
        // Pending requests with this tag are cancelled first, so a late response is not delivered
        // after the timeout has been handled.
        VolleyRequests.cancelAllByTag(requestId);
        switch (requestId) {
            case -241:
                // Load-more timeout clears loadingMore, so a later loadMore call can send the
                // request again.
                loadingMore = false;
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                recyclerView.a(0);
                break;
            case 241:
                // A first-page timeout takes the same path as a failed response, but with the
                // timeout flag set.
                handleCategoryResult(null, null, true);
                break;
        }
    }

    @Override
    public void onVolleyResponse(BaseResult response, int requestID, boolean isTimeout, StatItem statItem) {
        stopTimer(requestID);
        switch (requestID) {
            case -241:
                QueryCategoryListResult result = (QueryCategoryListResult) response;
                loadingMore = false;
                // status stays 0 for a server-reported failure or an empty page, becomes 1 on
                // success and -1 when no usable response came back; it is passed to the list once,
                // at the end.
                int status=0;
                if (!isTimeout && result != null && !result.requestFailed() && !result.isEmpty()) {
                    status=1;
                    // The page is folded into the accumulated categoryResult; the adapter, built
                    // from categoryResult.cats in bindAdapter, is only notified here, not rebuilt.
                    categoryResult.merge(result);
                    categoryResult.addList(result.cats);
                    adapter.notifyDataSetChanged();
                } else {
                    if (result != null && result.requestFailed()) {
                        toast(result.getReturnDesc());
                    } else if (result != null && result.isEmpty()) {
                        // An empty page stores "0" as the has-more value on the accumulated
                        // result.
                        categoryResult.setHasMore("0");
                        recyclerView.b();
                    } else {
                        status=-1;
                        toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                    }
                }
                recyclerView.a(status);
                break;
            case 241:
                // A null or timed-out response reaches handleCategoryResult as null, with the
                // timeout flag left false.
                if (response != null && !isTimeout) {
                    handleCategoryResult((QueryCategoryListResult) response, statItem, false);
                } else {
                    handleCategoryResult(null, statItem, false);
                }
                break;
        }
    }

    private void handleCategoryResult(QueryCategoryListResult result, StatItem statItem, boolean isTimeout) {
        // Refresh completion is posted 100 ms later on every path, success or failure.
        refreshLayout.postDelayed(new RefreshCompleteRunnable(this), 100);

        if (result == null || !result.requestSuccess()) {
            String errorDesc = null;
            if (result != null && !StringUtils.isBlank(result.getReturnDesc())) {
                errorDesc = result.getReturnDesc();
            }

            if (StringUtils.isBlank(errorDesc)) {
                if (isTimeout) {
                    errorDesc = getString(com.iflytek.phoneshow.R.string.network_timeout);
                } else {
                    errorDesc = getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                }
            }

            // With nothing shown yet, the empty view shows the network-failure text; otherwise the
            // old list stays and is only redrawn.
            if (categoryResult == null || categoryResult.isEmpty()) {
                showEmptyState(true, true);
            } else {
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            analyseServerStat(mLoc, "", "", "19", "0", result != null ? result.getReturnDesc() : null,
                    result != null ? result.getReturnCode() : null, statItem, 0, null);
            return;
        } else {
            // A successful first page replaces the whole result, discarding any pages loaded
            // before it.
            categoryResult = result;
            if (categoryResult.isEmpty()) {
                showEmptyState(true, false);
            } else {
                recyclerView.a();
                bindAdapter();
                if (!categoryResult.hasMore()) {
                    recyclerView.b();
                }
            }
            // Saved even when empty, so the next cache load returns the same empty result.
            CacheForEverHelper.saveCategoryResult(categoryResult);
        }

        analyseServerStat(mLoc, "", "", "19", "1", "成功", null, statItem, 0, null);
    }

    private void showEmptyState(boolean showEmpty, boolean highlight) {
        if (showEmpty) {
            // A ViewStub can be inflated only once, so emptyStub is dropped afterwards and
            // emptyView is reused on later calls.
            if (emptyView == null) {
                emptyView = emptyStub.inflate();
                emptyView.setPadding(0, DensityUtil.dip2px(45f, mActivity), 0, 0);
                emptyText = (TextView) emptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
                emptyStub = null;
                emptyView.setOnClickListener(this);
            }
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            // highlight true selects the network-failure text, and false selects the no-resource
            // text.
            if (highlight) {
                emptyText.setText(getString(com.iflytek.phoneshow.R.string.net_fail_tip));
            } else {
                emptyText.setText(getString(R.string.no_resource_try_click_again));
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) emptyView.setVisibility(View.GONE);
        }

    }

    private void bindAdapter() {
        if (categoryResult != null && mActivity != null) {
            // Each bind makes a new adapter over categoryResult.cats that reports column clicks to
            // this fragment; binding is skipped when there is no activity.
            adapter = new CategoryAdapterNew(mActivity, categoryResult.cats);
            adapter.listener = this;
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tags are cancelled, so pending first-page and load-more requests are dropped with
        // the fragment.
        VolleyRequests.cancelAllByTag(241);
        VolleyRequests.cancelAllByTag(-241);
    }

    @Override
    public final void onColumnClick(Category cat, Column ring) {
        // A null category or column opens nothing.
        if (cat == null || ring == null) return;
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_category", cat);
        bundle.putSerializable("key_column", ring);
        // tag_loc is mLoc followed by "|" and the category name.
        bundle.putString("tag_loc", mLoc + "|" + cat.name);
        Intent intent = new Intent(mActivity, CategoryDetailActivityNew.class);
        intent.putExtra("key_bundle", bundle);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.iflytek.phoneshow.R.id.empty_layout:
                // A tap on the empty view retries through the same delayed auto refresh that
                // follows a cache load.
                scheduleRefresh();
                break;
        }
    }

    private final class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dy is signed, so scrolling back up lowers scrollOffset.
            scrollOffset += dy;
            if (scrollListener != null) {
                scrollListener.onTableScroll(scrollOffset, dy);
            }
        }
    }
}
