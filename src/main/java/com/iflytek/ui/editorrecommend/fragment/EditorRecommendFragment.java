/*
 * Shows a pull-to-refresh, paged list of recommendation columns. loadData sets a busy flag and
 * runs loadRunnable, either posted through CacheForEverHelper or inline; message 100001 later
 * clears the flag, builds the adapter and schedules an auto-refresh task. requestFirstPage and
 * requestMore enqueue requests tagged 308 and -308 and start a timer for each tag. Each response
 * or timer expiry is routed by tag to handleFirstPageResult, which replaces and caches pageResult,
 * or to handleMoreResult, which merges into it. Item clicks open detail, web or column screens and
 * log a stat event.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.http.protocol.queryhomeresv6.QueryHomeResRequest;
import com.iflytek.http.protocol.queryhomeresv6.compat.NonEmptyColresFilter;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.commonlibrary.view.divider.FlexibleDividerDecoration;
import com.iflytek.ringdiyclient.commonlibrary.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.stat.AlbumSimpleExt;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.editorrecommend.RecommendColumnActivity;
import com.iflytek.ui.editorrecommend.adapter.EditorRecommendAdapter;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlOpener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;

/**
 * 编辑推荐（每日热门）
 */
public class EditorRecommendFragment extends BaseFragment implements View.OnClickListener, ResponseHandler.ResponseListener,
		EditorRecommendAdapter.OnColresClickListener{

    // ***** VIEW view
    /** 标题内容 */
    private View titleView;
    /** 返回按钮 */
    private ImageView backView;
    /** 右侧导航 */
    private View rightNavArea;
    /** 标题 */
    private TextView titleText;
    /** 刷新view */
    PtrClassicFrameLayout refreshLayout;
    /** 列表 */
    XRecyclerView recyclerView;
    /** 无数据提示界面ViewStub*/
    private ViewStub emptyViewStub;
    /** 无数据提示界面*/
    private View emptyView;
    private TextView emptyText;
    /** layout manager */
    private RecyclerView.LayoutManager layoutManager;
    /**适配器*/
    private EditorRecommendAdapter adapter;
    /** 分割线 */
    private RecyclerView.ItemDecoration itemDecoration;

    // ******MODEL
    /**首页数据模型*/
    FirstPageResResult pageResult;
    /**列表*/
    private ArrayList<Colres> colresList;

    // *****状态
    /**加载更多状态*/
    boolean loadingMore = false;
    /**加载数据状态*/
    private boolean requesting = false;
    /**加载数据任务*/
    private Runnable loadRunnable = new EditorRecommendCacheCheckTask(this);

    /**
     * 请求首页数据
     */
    static void requestFirstPage(EditorRecommendFragment fragment) {
        // The version of the page already held is sent, or an empty string when nothing is loaded;
        // handleFirstPageResult then checks isServerDataNotUpdate to keep the current page.
        String version = fragment.pageResult != null ? fragment.pageResult.version : "";
        QueryHomeResRequest request = new QueryHomeResRequest("5", 0, version);
        // Tag 308 marks first-page requests. The same value routes responses in onVolleyResponse
        // and timeouts in onTickTimeout, and is cancelled in onDestroy, so all these places must
        // agree.
        request.requestTag = 308;
        ResponseHandler.execute(request, fragment).enqueue();
        // The empty view is hidden while the request is in flight; handleFirstPageResult shows it
        // again if the result is empty or fails with nothing loaded.
        fragment.showEmptyView(false, true);
        // The timer is keyed by the tag. onVolleyResponse stops it; if it expires first,
        // onTickTimeout handles the request as a timeout.
        fragment.startTimer(request.requestTag);
    }

    /**
     * 请求下一页数据，没有更多数据时返回false
     */
    static boolean requestMore(EditorRecommendFragment fragment) {
        // The default is true, so a call made while a load-more is already running reports handled
        // without sending anything. Only "no page loaded or no more pages" returns false.
        boolean handled = true;
        if (!fragment.loadingMore) {
            if (fragment.pageResult != null && fragment.pageResult.hasMore()) {
                // Set before enqueuing so repeated load-more callbacks cannot send duplicate
                // requests. handleMoreResult clears it on success, failure and timeout.
                fragment.loadingMore = true;
                // Asks for the page after the current one with an empty version; for example, a
                // held page index of 2 requests index 3.
                QueryHomeResRequest request = new QueryHomeResRequest("5",
                        fragment.pageResult.getPageIndex() + 1, "");
                // The negative tag separates load-more traffic from first-page traffic in both the
                // response and timeout dispatch.
                request.requestTag = -308;
                ResponseHandler.execute(request, fragment).enqueue();
                fragment.startTimer(request.requestTag);
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters are not applied against a
        // container here.
        View view = inflater.inflate(R.layout.editor_recommend_layout, null, false);

        // 标题
        titleView = view.findViewById(R.id.editor_recommend_title);
        backView = (ImageView) view.findViewById(com.iflytek.phoneshow.R.id.mp_back);
        rightNavArea = view.findViewById(com.iflytek.phoneshow.R.id.right_nav_area);
        titleText = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.mp_title);
        // The shared title bar is reused with its back button and right navigation hidden and a
        // fixed title.
        backView.setVisibility(View.GONE);
        rightNavArea.setVisibility(View.GONE);
        titleText.setText(R.string.home_tab_2_text);

        // 刷新layout
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.editor_recommend_view_frame);
        // Stops horizontal swipes from starting a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new EditorRecommendRefreshHandler(this));

        // 无数据提示ViewStub
        emptyViewStub = (ViewStub) view.findViewById(R.id.emptyview_stub);

        // 列表初始化
        recyclerView = (XRecyclerView) view.findViewById(R.id.editor_recommend_xrv);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLoadingMoreEnabled(true);
        // The listener receives this fragment; load-more requests go through requestMore.
        recyclerView.setLoadingListener(new EditorRecommendLoadMoreListener(this));

        // These location fields are passed to every logNewStat call in the click handlers and to
        // the detail screens as tag_loc.
        mLoc = "每日热门";
        mLocName = "每日热门";
        mLocType = NewStat.LOCTYPE_DAYSHOT_TAB;
        return view;
    }


    @Override
    protected void requestOrLoadData() {

        loadData();
    }

    @Override
    protected void onViewVisibleChanged(boolean isVisibleToUser) {
        if(isVisibleToUser){
            // Loading is triggered only when no page or an empty page is held, so a loaded list
            // stays as it is on return visits. onPageStart runs on every visible change.
            if (pageResult == null || pageResult.isEmpty()) {
                // 无数据时隐藏空布局，并加载数据
                // No views exist yet, so loading waits; loadData leads to list setup on the UI.
                if (recyclerView != null) {
                    showEmptyView(false, false);
                    loadData();
                }
            }
            onPageStart();
        }else{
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

    void loadData() {
        // Blocks overlapping loads. The flag is cleared only when message 100001 is handled, so
        // later calls return at once until then.
        if(requesting){
            // 正在请求
            return;
        }
        requesting = true;

        // If the post is refused, the task runs synchronously on the calling thread.
        if(!CacheForEverHelper.post(loadRunnable)){
            loadRunnable.run();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 100001 ends a load started by loadData: it resets the busy flag, builds the
            // adapter from the current pageResult and schedules the refresh task.
            case 100001:
                requesting = false;
                setupAdapter();
                finishRefreshDelayed();
                break;
        }
    }

    private void finishRefreshDelayed(){
        // A 100 ms delay on the refresh layout's queue runs the task after the current UI work.
        refreshLayout.postDelayed(new EditorRecommendAutoRefreshTask(this), 100);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onTickTimeout(int tag) {
		// Requests with this tag are cancelled first. The matching handler then receives a null
		// result with timeout true, so it shows the timeout message.
		VolleyRequests.cancelAllByTag(Integer.valueOf(tag));
        switch (tag){
            case -308:
                handleMoreResult(null, true);
                break;
            case 308:
                handleFirstPageResult(null, true);
                break;
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int tag, boolean timeout, StatItem statItem) {
        // Responses that arrive after the activity is gone or finishing are dropped before any
        // view is touched.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Stopping the timer here keeps onTickTimeout from also handling this tag.
        stopTimer(tag);
        switch (tag){
            case -308:
                // A null result and a timeout flag are both passed as a null result with timeout
                // false, so the user sees the "retry later" text and not the timeout text.
                if (result == null || timeout) {
                    handleMoreResult(null, false);
                } else {
                    handleMoreResult((FirstPageResResult) result, false);
                }
                break;

            case 308:
                if (result == null || timeout) {
                    handleFirstPageResult(null, false);
                } else {
                    handleFirstPageResult((FirstPageResResult) result, false);
                }
                break;
        }
    }

    /**
     * show=true inflates the stub on first use and picks the network-failure or no-resource text
     * by netError. show=false reveals the list and hides the empty view if it exists.
     */
    private void showEmptyView(boolean show, boolean netError) {
        if (show) {

            if (emptyView == null) {
                // inflate空布局
                emptyView = emptyViewStub.inflate();
                emptyText = (TextView) emptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
                // A ViewStub can be inflated only once. The non-null emptyView check above then
                // keeps later calls from reaching the stub.
                emptyViewStub = null;
                // Taps on the empty view go to onClick, which reacts only to the empty_layout id.
                emptyView.setOnClickListener(this);
            }
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            // 设置提示文案
            if (netError) {
                emptyText.setText(getString(com.iflytek.phoneshow.R.string.net_fail_tip));
            } else {
                emptyText.setText(getString(R.string.no_resource_try_click_again));
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理首次加载返回
     * @param result
     * @param timeout
     */
    private void handleFirstPageResult(FirstPageResResult result, boolean timeout) {
        // 完成刷新动作
        refreshLayout.postDelayed(new EditorRecommendRefreshCompleteTask(this), 100);
        // The refresh-complete task is posted before this check, so the pull-to-refresh header
        // closes on every outcome.
        if (result != null && result.requestSuccess()) {
            // When the server reports no update, the existing pageResult and cache are left
            // untouched. The empty view appears only if nothing usable is held.
            if (result.isServerDataNotUpdate()) {
                // 数据没有更新
                if (pageResult == null || pageResult.isEmpty()) {
                    showEmptyView(true, false);
                }
                return;
            }
            // 过滤空推荐
            pageResult = result.filterResult(new NonEmptyColresFilter());
            // The filtered result replaces pageResult completely, dropping pages merged earlier by
            // load-more.
            if (pageResult.isEmpty()) {
                showEmptyView(true, false);
            } else {
                recyclerView.a();
                setupAdapter();
                if (!pageResult.hasMore()) {
                    recyclerView.b();
                }
            }

            // The filtered page is saved asynchronously under a fixed key, also when it is empty.
            if(pageResult != null){
                // 缓存结果
                CacheForEverHelper.saveAsync("key_editor_rec_result", pageResult, -1, false);
            }

        } else {
            // The server's description is preferred. A blank one falls back to the timeout text or
            // the generic retry text, depending on the timeout flag.
            String errMsg = result != null ? result.getReturnDesc() : null;
            if (StringUtils.isBlank(errMsg)) {
                if (timeout) {
                    errMsg = getString(com.iflytek.phoneshow.R.string.network_timeout);
                } else {
                    errMsg = getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                }
            }

            // With nothing loaded, the network-error empty view is shown. Otherwise the list stays
            // visible and the error appears only as a toast.
            if (pageResult == null || pageResult.isEmpty()) {
                showEmptyView(true, true);
            } else {
                toast(errMsg);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 初始化Adapter
     */
    private void setupAdapter() {
        // Does nothing when no page is loaded or the fragment has no activity.
        if (pageResult == null || mActivity == null) {
            return;
        }
        colresList = pageResult.mColres;
        // A new adapter is built on each call from the list held by pageResult, and clicks come
        // back to this fragment through listener.
        adapter = new EditorRecommendAdapter(mActivity, colresList);
        adapter.listener = this;

		// 设置分割线
        if(itemDecoration != null){
            recyclerView.removeItemDecoration(itemDecoration);
        }
		FlexibleDividerDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(mActivity);
		// The adapter doubles as the divider provider, so it controls how dividers are drawn for
		// its rows.
		builder.provider = adapter;
		itemDecoration = ((HorizontalDividerItemDecoration.Builder) builder).build();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 处理加载更多返回
     * @param result
     * @param timeout
     */
    private void handleMoreResult(FirstPageResResult result, boolean timeout) {
        // Cleared first so a new load-more can start whatever the outcome below.
        loadingMore = false;
        // state starts at 1 for a non-empty page and drops to 0 or -1 in the cases below; the
        // result goes to recyclerView at the end.
        int state = 1;
        if (result != null && result.requestSuccess()) {

            // 有更多数据,添加到列表
            FirstPageResResult tmpResult = result.filterResult(new NonEmptyColresFilter());
            // A successful reply whose columns are all filtered out, or a null filter result, sets
            // state 0.
            if (tmpResult == null || tmpResult.isEmpty()) {
                // 空
                state = 0;
            }

            // pageResult is non-null here because requestMore only sends a request when a page is
            // held.
            pageResult.merge(tmpResult);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // Traces: a timeout gives 0; a non-null result with requestFailed gives 0; a null
            // result without timeout gives -1, as does a non-null result that is neither success
            // nor failed.
            if (timeout || (result != null && result.requestFailed())) {
                // 请求失败
                state = 0;
            } else {
                state = -1;
            }
            String errMsg = result != null ? result.getReturnDesc() : null;
            if (StringUtils.isBlank(errMsg)) {
                if (timeout) {
                    errMsg = getString(com.iflytek.phoneshow.R.string.network_timeout);
                } else {
                    errMsg = getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                }
            }
            toast(errMsg);
        }
        recyclerView.a(state);
    }

    @Override
    public final void onColresPairClick(int position, final Colres group, final Colres item) {
        if (item != null) {
            final String type = item.type;
            // Both of these type codes open the detail screen with resource type "3", and only
            // when targetid is non-blank.
            if ("10040002".equalsIgnoreCase(type) || "10040003".equalsIgnoreCase(type)) {
                // 跳转专辑
                if (!StringUtils.isBlank(item.targetid)) {
                    Intent intent = new Intent(mActivity, KuRingDetailActivity.class);
                    Bundle data = new Bundle();
                    data.putString("kuring_res_id", item.targetid);
                    data.putString("kuring_res_type", "3");
                    data.putString("from_pid", "22");
                    data.putString("from_pname", "每日热门TAB");
                    data.putString("tag_loc", mLoc);
                    intent.putExtra("key_item", data);
                    startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                }

            } else if ("10070007".equalsIgnoreCase(type)) {
                // H5活动
                if (StringUtils.isBlank(item.linkurl)) {
                    return;
                }
                // linkbrowsetype "1" opens the link in the in-app Cordova screen along with
                // sharing fields; any other value passes it to UrlOpener.
                if ("1".equalsIgnoreCase(item.linkbrowsetype)) {
                    // 使用cordova打开
                    Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
                    intent.putExtra("title", item.name);
                    intent.putExtra("link_url", item.linkurl);
                    intent.putExtra("actid", item.targetid);
                    intent.putExtra("sub_title", item.desc);
                    intent.putExtra("share_img_url", item.simg);
                    intent.putExtra("tag_loc", mLoc);
                    startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);

                } else {
                    UrlOpener.openUrl(mActivity, item.linkurl);
                }
            }

            // 统计
            if ("10040002".equalsIgnoreCase(type)) {
                StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType, item.id,
                        NewStat.OBJTYPE_PIC_ALBUM, "1", position, AlbumSimpleExt.formatColres(group, item));
            } else if ("10040003".equalsIgnoreCase(type)) {
                StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType, item.id,
                        NewStat.OBJTYPE_VIDEO_ALBUM, "1", position, AlbumSimpleExt.formatColres(group, item));
            } else if ("10070007".equalsIgnoreCase(type)) {
                StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType, item.id,
                        NewStat.OBJTYPE_ACT, "1", position, AlbumSimpleExt.formatColres(group, item));
            }
        }
    }

    @Override
    public final void onColresClick(int position, Colres colres) {
        // A null column is ignored, with no navigation or stat.
        if(colres == null){
            return;
        }
        Intent intent = new Intent(mActivity, RecommendColumnActivity.class);
        Bundle data = new Bundle();
        // The whole column object and its id are both stored in the bundle.
        data.putSerializable("key_colres", colres);
        data.putSerializable("key_res_id", colres.id);
        data.putString("tag_loc", mLoc);
        intent.putExtra("key_bundle", data);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);

        // 统计
        StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType, colres.id,
                "27", "55", position, AlbumSimpleExt.formatColres(colres));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty view only schedules the auto-refresh task.
            case com.iflytek.phoneshow.R.id.empty_layout:
                finishRefreshDelayed();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		// Both tags are cancelled so pending first-page and load-more requests end with the
		// fragment.
		VolleyRequests.cancelAllByTag(Integer.valueOf(308));
		VolleyRequests.cancelAllByTag(Integer.valueOf(-308));
    }
}
