/*
 * Fragment that shows a paged list of columns for one resource id, with pull-to-refresh and
 * load-more. onCreate reads the arguments, and createView wires the refresh layout and list and
 * then calls loadColumns. loadColumns shows columns passed in the arguments or loads a cached
 * result, and both paths end in scheduleAutoRefresh. That refresh sends request type 309 for page
 * 0, and load-more sends type -309 for the next page. Responses and timeouts both feed
 * handleFirstPageResult or handleMoreResult, which replace or merge the shared firstPageResult.
 * Column clicks open a detail page or a link and log a stat event.
 */
package com.iflytek.ui.editorrecommend.fragment;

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
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.ResponseHandler.ResponseListener;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageProtocol;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.commonlibrary.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.stat.AlbumSimpleExt;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.editorrecommend.adapter.RecommendColumnAdapter;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlOpener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class RecommendColumnFragment extends BaseFragment implements View.OnClickListener, ResponseListener,
        RecommendColumnAdapter.OnColumnClickListener {
    /**
     * Current paged data. A successful first page replaces it, later pages are merged into it, and
     * its version and page index go into the next requests. It stays null until the cache or a
     * request fills it.
     */
    FirstPageResResult firstPageResult;
    /**
     * Resource id from the arguments. It is sent in every request and forms the cache key; when it
     * is null, the cache is neither read nor written.
     */
    String resId;
    private RecyclerView.LayoutManager layoutManager;
    PtrClassicFrameLayout refreshLayout;
    private RecommendColumnAdapter adapter;
    XRecyclerView recyclerView;

    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * True while a -309 request is outstanding. requestMore sends no other request until
     * handleMoreResult clears this flag on a response or a timeout.
     */
    boolean loadingMore = false;

    /**
     * The stub is inflated at most once, by showEmptyState, and then set to null; from then on
     * emptyView holds the inflated view.
     */
    private ViewStub emptyViewStub;
    private View emptyView;
    private TextView emptyTextView;
    /**
     * Stops loadColumns from starting the cache loader again while a load is pending;
     * handleMessage clears it when message 100001 arrives.
     */
    private boolean cacheLoading = false;
    /**
     * Reads the cached first page for this resId. It runs through CacheForEverHelper.post, or
     * inline when post returns false. Each run ends by sending message 100001, even when nothing
     * was cached, so cacheLoading is always reset.
     */
    private Runnable cacheLoader = new Runnable()
    {
        @Override
        public void run()
        {
            FirstPageResResult result = null;
            if (resId != null)
            {
                // The key is built the same way as in handleFirstPageResult's save, so for resId
                // "42" both use "key_editor_rec_detail_result_42".
                Object cached = CacheForEverHelper.load(String.format("key_editor_rec_detail_result_%s", resId));
                // A null or any other type of cached object leaves result as null.
                if (cached instanceof FirstPageResResult)
                    result = (FirstPageResResult) cached;
            }
            // The field is set before the message is sent, so handleMessage sees the loaded value.
            firstPageResult = result;
            mHandler.obtainMessage(100001).sendToTarget();
        }
    };
    /**
     * Column passed in the arguments. When it holds columns they are shown at once instead of
     * reading the cache, and a failed refresh keeps them on screen rather than showing the empty
     * state.
     */
    private Colres columnRes;



    @Override
    protected void onTickTimeout(int requestType) {
        VolleyRequests.cancelAllByTag(requestType);
        switch (requestType) {
            case -309:
                handleMoreResult(null, true);
                break;
            case 309:
                handleFirstPageResult(null, true);
                break;
            default:
                break;

        }
    }

    @Override
    public void onVolleyResponse(BaseResult baseResult, int requestType, boolean isCache, StatItem statItem) {
        stopTimer(requestType);
        switch (requestType) {
            case 309:
                if (baseResult != null && !isCache) {
                    handleFirstPageResult((FirstPageResResult) baseResult, false);
                } else {
                    handleFirstPageResult(null, false);
                }
                break;
            case -309:
                if (baseResult != null && !isCache) {
                    handleMoreResult((FirstPageResResult) baseResult, false);
                } else {
                    handleMoreResult(null, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches between the list and the empty view. isNetFailed chooses the network-failure text
     * over the no-resource text and matters only when isEmpty is true. The empty view is inflated
     * from the stub on first use, and its clicks go to onClick.
     */
    private void showEmptyState(boolean isEmpty, boolean isNetFailed) {
        if (isEmpty) {
            if (emptyView == null) {
                emptyView = emptyViewStub.inflate();
                emptyTextView = (TextView) emptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
                // A ViewStub can be inflated only once; the emptyView null check above is what
                // prevents a second inflate.
                emptyViewStub = null;
                emptyView.setOnClickListener(this);
            }
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (isNetFailed) {
                emptyTextView.setText(getString(com.iflytek.phoneshow.R.string.net_fail_tip));
            } else {
                emptyTextView.setText(getString(R.string.no_resource_try_click_again));
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ends the refresh animation after 100 ms in both outcomes. On failure, data already shown is
     * redrawn, and the network-failure empty state appears only when there is none. On success, a
     * "not updated" reply keeps the current data; any other reply replaces firstPageResult, is
     * shown and is cached.
     */
    private void handleFirstPageResult(FirstPageResResult baseResult, boolean timeout) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 100);

        if (baseResult == null || !baseResult.requestSuccess()) {
            String errorDesc = null;
            if (baseResult != null && !StringUtils.isBlank(baseResult.getReturnDesc())) {
                errorDesc = baseResult.getReturnDesc();
            }
            if (StringUtils.isBlank(errorDesc)) {
                if (timeout) {
                    errorDesc = getString(com.iflytek.phoneshow.R.string.network_timeout);
                } else {
                    errorDesc = getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                }
            }
            // Existing data from the cache or the arguments is only redrawn, not replaced, so a
            // failed refresh leaves the last list on screen.
            if (firstPageResult != null && !firstPageResult.isEmpty()) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (columnRes != null && !columnRes.isEmpty()) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                showEmptyState(true, true);
            }
            return;
        }
        // The request carried the version of the data held. Here the shown list is kept, and the
        // empty state appears only if nothing had been loaded.
        if (baseResult.isServerDataNotUpdate()) {
            if (firstPageResult == null || firstPageResult.isEmpty()) {
                showEmptyState(true, false); // 服务器数据没更新&没缓存
            }
        } else {
            firstPageResult = baseResult;
            if (firstPageResult.isEmpty()) {
                showEmptyState(true, false);
            } else {
                recyclerView.a();
                showColumns(firstPageResult.mColres);
                if (!firstPageResult.hasMore()) {
                    recyclerView.b();
                }
            }
            // Saved under the per-resId key that cacheLoader reads, so the next load shows this
            // page before its refresh returns.
            if (resId != null && firstPageResult != null) {
                CacheForEverHelper.saveAsync(String.format("key_editor_rec_detail_result_%s", resId),
                        firstPageResult, -1, false);
            }
        }
    }

    /**
     * Builds a new adapter on every call and replaces the divider decoration with one whose
     * provider is that adapter. The old decoration is removed first, because RecyclerView would
     * otherwise draw both. Nothing happens when the list is null or there is no activity.
     */
    private void showColumns(ArrayList<Colres> list) {
        if (list == null || mActivity == null) {
            return;
        }
        adapter = new RecommendColumnAdapter(mActivity, list);
        adapter.listener = this;
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(mActivity);
        builder.provider = adapter;
        itemDecoration = builder.build();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Works out the int passed to recyclerView.a. It is 1 for a successful page with items. It is
     * 0 on a timeout, on a result where requestFailed is true, or on an empty successful page. In
     * any other case it is -1, for example a null result without a timeout. Failures also show a
     * toast with the server's description or a fallback text.
     */
    private void handleMoreResult(FirstPageResResult baseResult, boolean timeout) {
        // Cleared first, whatever the outcome, so the next load-more can send a request.
        loadingMore = false;
        int moreState = 0;
        if (baseResult == null || !baseResult.requestSuccess()) {
            if (timeout) {
                moreState = 0;
            } else {
                if (baseResult != null && baseResult.requestFailed()) {
                    moreState = 0;
                } else {
                    moreState = -1;
                }
            }
            String errorDesc = null;
            if (baseResult != null && !StringUtils.isBlank(baseResult.getReturnDesc())) {
                errorDesc = baseResult.getReturnDesc();
            }
            if (StringUtils.isBlank(errorDesc)) {
                if (timeout) {
                    errorDesc = getString(com.iflytek.phoneshow.R.string.network_timeout);
                } else {
                    errorDesc = getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                }
            }
            toast(errorDesc);
        } else {
            if (!baseResult.isEmpty()) {
                moreState = 1;
            } else {
                moreState = 0;
            }
            // The new page is merged into the current result, and the adapter is told to redraw.
            firstPageResult.merge(baseResult);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        recyclerView.a(moreState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b == null) {
            mActivity.finish();
            return;
        }
        resId = b.getString("key_res_id");
        columnRes = (Colres) b.getSerializable("key_colres");
        mLocId = resId;
        mLocName = columnRes != null ? columnRes.name : "专辑列表";
        mLocType = NewStat.LOCTYPE_ALBUMLIST;
        mLoc = b.getString("tag_loc") + "|" + mLocName;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_column_layout, null, false);
        // 下拉刷新控件
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.column_view_frame);
        refreshLayout.disableWhenHorizontalMove(true); // 解决横向滚动冲突
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 0 is requested with the version of the data held, or with an empty version
                // when nothing is held.
                String version = (firstPageResult != null) ? firstPageResult.version : "";
                FirstPageProtocol protocol = new FirstPageProtocol(
                        resId, 0, version);
                int reqId = 309;
                protocol.requestType = reqId;
                ResponseHandler.execute(protocol, RecommendColumnFragment.this).start();
                // The empty view is hidden while the request runs. The timer uses the same type,
                // 309, that onTickTimeout and onVolleyResponse switch on.
                showEmptyState(false, false);
                startTimer(reqId);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // The check uses recyclerView, not the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        emptyViewStub = (ViewStub) view.findViewById(R.id.emptyview_stub);
        // 列表控件
        recyclerView = (XRecyclerView) view.findViewById(R.id.column_gv);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onLoadMore() {
                // requestMore returns false only when there is no result or no further page; in
                // that case the list's b() is called.
                boolean hasRequest = requestMore();
                if (!hasRequest) {
                    recyclerView.b();
                }
            }
        });
        loadColumns();
        return view;
    }

    /**
     * With argument columns, they are shown at once and a refresh is scheduled. Otherwise the
     * cache is loaded, with cacheLoading blocking a second load, and handleMessage schedules the
     * refresh afterwards.
     */
    private void loadColumns() {
        if (columnRes == null || columnRes.isEmpty()) {
            if (!cacheLoading) {
                cacheLoading = true;
                // When post returns false, the loader runs on the calling thread, so message
                // 100001 is still sent.
                if (!CacheForEverHelper.post(cacheLoader)) {
                    cacheLoader.run();
                }
            }
        } else {
            showColumns(columnRes.cols);
            scheduleAutoRefresh();
        }

    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 100001:
                cacheLoading = false;
                if (firstPageResult != null) {
                    showColumns(firstPageResult.mColres);
                }
                scheduleAutoRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Calls autoRefresh on the layout 100 ms later. The layout then calls onRefreshBegin on the
     * handler set in createView, which sends the 309 request.
     */
    private void scheduleAutoRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstPageResult == null) {
            showEmptyState(false, false);
            if (recyclerView != null) {
                loadColumns();
            }
        }
        onPageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageEnd();
    }

    /**
     * Returns true when a load-more is already in flight or has just been sent. It returns false
     * only when there is no result or no further page. The next index is the current one plus one,
     * for example 2 after page 1, and the version is sent empty.
     */
    private boolean requestMore() {
        boolean hasRequested = true;
        if (!loadingMore) {
            if (firstPageResult == null || !firstPageResult.hasMore()) {
                hasRequested = false;
            } else {
                loadingMore = true;
                FirstPageProtocol protocol = new FirstPageProtocol(
                        resId, firstPageResult.getPageIndex() + 1, "");
                int reqId = -309;
                protocol.requestType = reqId;
                ResponseHandler.execute(protocol, this).start();
                startTimer(reqId);
            }
        }
        return hasRequested;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.iflytek.phoneshow.R.id.empty_layout:
                scheduleAutoRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleyRequests.cancelAllByTag(309);
        VolleyRequests.cancelAllByTag(-309);
    }

    @Override
    public final void onColumnItemClick(int position, Colres column) {
        if (column == null) {
            return;
        }
        String type = column.type;
        if ("10040002".equalsIgnoreCase(type)
                || "10040003".equalsIgnoreCase(type)) {
            openDetail(column);
        }
        if ("10040002".equalsIgnoreCase(type)) {
            StatEventManager.getInstance().
                    logNewStat(mLoc, mLocId, mLocName, mLocType, column.id, NewStat.OBJTYPE_PIC_ALBUM,
                            "1", position, AlbumSimpleExt.formatColres(column));
        } else if ("10040003".equalsIgnoreCase(type)) {
            StatEventManager.getInstance().
                    logNewStat(mLoc, "", mLocName, mLocType, column.id, NewStat.OBJTYPE_VIDEO_ALBUM,
                            "1", position, AlbumSimpleExt.formatColres(column));
        }
    }

    @Override
    public final void onColumnMoreClick(int position, Colres column) {
        if (column == null) {
            return;
        }
        String type = column.type;
        if ("10040002".equalsIgnoreCase(type)
                || "10040003".equalsIgnoreCase(type)) {
            openDetail(column);
        } else if ("10070007".equalsIgnoreCase(type)) {
            if (StringUtils.isBlank(column.linkurl)) {
                return;
            }
            if ("1".equalsIgnoreCase(column.linkbrowsetype)) {
                Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
                intent.putExtra("title", column.name);
                intent.putExtra("link_url", column.linkurl);
                intent.putExtra("actid", column.targetid);
                // The column name is passed as both title and subtitle.
                intent.putExtra("sub_title", column.name);
                intent.putExtra("share_img_url", column.simg);
                intent.putExtra("tag_loc", mLoc);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else {
                UrlOpener.openUrl(mActivity, column.linkurl);
            }
        }
        if ("10040002".equalsIgnoreCase(type)) {
            StatEventManager.getInstance().
                    logNewStat(mLoc, mLocId, mLocName, mLocType, column.id, NewStat.OBJTYPE_PIC_ALBUM,
                            "1", position, AlbumSimpleExt.formatColres(column));
        } else if ("10040003".equalsIgnoreCase(type)) {
            StatEventManager.getInstance().
                    logNewStat(mLoc, "", mLocName, mLocType, column.id, NewStat.OBJTYPE_VIDEO_ALBUM,
                            "1", position, AlbumSimpleExt.formatColres(column));
        } else if ("10070007".equalsIgnoreCase(type)) {
            StatEventManager.getInstance().
                    logNewStat(mLoc, "", mLocName, mLocType, column.id, NewStat.OBJTYPE_ACT,
                            "1", position, AlbumSimpleExt.formatColres(column));
        }
    }

    /**
     * Returns without opening anything only when both targetid and authorid are blank. Otherwise
     * targetid, resource type "3" and mLoc go in a bundle stored under key_item.
     */
    private void openDetail(Colres column) {
        if (StringUtils.isBlank(column.targetid) && StringUtils.isBlank(column.authorid)) {
            return;
        }
        Intent intent = new Intent(mActivity, KuRingDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("kuring_res_id", column.targetid);
        bundle.putString("kuring_res_type", "3");
        bundle.putString("tag_loc", mLoc);
        intent.putExtra("key_item", bundle);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }
}
