/*
 * Shows one column's child resources in a pull-to-refresh list, opened through start() with a
 * Colres and a location tag. onCreate posts refreshTask through CacheForEverHelper, and
 * MessageHandler's message 1024 shows any data already held and then starts a refresh. Pull-down
 * asks for page 0 and is handled as request 303; pull-up asks for the next page as request 305.
 * Each request posts a 30-second delayed message carrying its id: onVolleyResponse removes that
 * message when a response arrives, and otherwise the handler's timeout branch runs. pageResult is
 * the shared state: a first-page response replaces it and is cached for seven days, a next-page
 * response merges into it, and the adapter and list mode follow it.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryhomeresv6.C_NavigationResList;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.fragment.recommend.RecommendNavigator;
import com.iflytek.ui.viewentity.adapter.ColResGridAdapter;
import com.iflytek.utility.DensityUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class CatOrColumnListActivity extends AnimationActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ResponseHandler.ResponseListener,
        ColResGridAdapter.OnColResClickListener {

    private View backButton;
    private View emptyView;
    private TextView emptyText;
    private PullToRefreshListView listView;
    private ColResGridAdapter adapter;
    /**
     * A single task instance, reused for every post from onCreate and onResume instead of being
     * created for each load.
     */
    private Runnable refreshTask = new CatOrColumnLoadTask(this);
    Colres colres;
    FirstPageResResult pageResult;
    private TextView titleView;
    /**
     * True while a next-page (305) request is in flight; further pull-ups are blocked until its
     * response or its timeout clears the flag.
     */
    private boolean isLoading = false;
    MessageHandler handler;
    /**
     * Set to null once inflated, since a ViewStub can be inflated only once; after that, emptyView
     * is checked instead.
     */
    private ViewStub emptyViewStub;

    /**
     * Requires pageResult to be non-null. The adapter is built over pageResult.mColres when absent; later
     * calls only notify it. Pull-up stays enabled only while hasMore() is true.
     */
    private void updateList() {
        // A null adapter means either the first display or a fresh first page from
        // onVolleyResponse, which clears the adapter so the new list gets an adapter of its own.
        if (adapter == null) {
            adapter = new ColResGridAdapter(this, pageResult.mColres, this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (pageResult.hasMore()) {
            listView.setMode(Mode.BOTH);
        } else {
            listView.setMode(Mode.PULL_FROM_START);
        }
    }

    /**
     * The extras must match the keys read in onCreate: "arg_colres" holds the Colres, which
     * onCreate reads with getSerializableExtra, and "tag_loc" holds the caller's location tag.
     */
    public static void start(Context pct, Colres cr, String loc) {
        Intent it = new Intent(pct, CatOrColumnListActivity.class);
        it.putExtra("arg_colres", cr);
        it.putExtra("tag_loc", loc);
        pct.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.iflytek.ringdiyclient.R.layout.cat_column_list_act_layout);
        Intent it = getIntent();
        Serializable extra = it.getSerializableExtra("arg_colres");
        // A missing or wrongly typed extra closes the activity at once; every later method assumes
        // colres is non-null.
        if (extra != null && extra instanceof Colres) {
            colres = (Colres) extra;
        } else {
            finish();
            return;
        }
        // The stat location is the caller's tag plus this column's name, e.g. "home" and "Hits"
        // give "home|Hits"; a missing tag gives "null|Hits".
        mLoc = it.getStringExtra("tag_loc") + "|" + colres.name;
        handler = new MessageHandler(this);
        titleView = (TextView) findViewById(R.id.mp_title);
        titleView.setText(colres.name);

        backButton = findViewById(R.id.mp_back);
        backButton.setOnClickListener(this);

        emptyViewStub = (ViewStub) findViewById(R.id.view_stub);

        listView = (PullToRefreshListView) findViewById(com.iflytek.ringdiyclient.R.id.list_view);
        listView.setOnRefreshListener(this);
        // Sets 5 dp gaps between rows and a 50 dp refresh header, both converted to pixels for
        // this screen.
        listView.getRefreshableView().setDividerHeight(DensityUtils.dipToPx(5.0f, this));
        listView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0f, this));
        listView.getRefreshableView().setFastScrollEnabled(false);
        // First load. onResume, which runs right after this, posts the same task again while
        // pageResult is still null or empty.
        CacheForEverHelper.post(refreshTask);
    }

    private void showNetworkError() {
        showEmptyMessage(getString(R.string.net_fail_tip));
    }

    private void showEmptyMessage(String msg) {
        // The empty view is inflated on first use; later calls only change its text and
        // visibility.
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.empty_image);
            emptyViewStub = null;
            // A tap on the empty view goes to onClick, whose empty_layout case hides the view and
            // restarts the refresh.
            emptyView.setOnClickListener(this);
        }
        emptyView.setVisibility(View.VISIBLE);
        // The list and the empty view are shown in turn, never both together.
        listView.setVisibility(View.GONE);
        emptyText.setText(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when nothing has been loaded, so returning to a filled list keeps its
        // content.
        if (pageResult == null || pageResult.isEmpty()) {
            CacheForEverHelper.post(refreshTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any first-page (303) and next-page (305) requests still tagged as in flight.
        VolleyRequests.cancelAllByTags(305, 303);
    }

    /**
     * An inner handler, so it reads the activity's fields directly; the weak-reference check makes
     * it drop messages once the context is gone.
     */
    final class MessageHandler extends Handler {
        private WeakReference<Context> contextRef;

        public MessageHandler(Context c) {
            contextRef = new WeakReference<Context>(c);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            // Ids 1024 and 1026 are control messages. Any other id is a request type sent by
            // sendDelayedMessage 30 seconds earlier whose message no response removed.
            switch (msg.what) {
            case 1024:
                // show what is already loaded, then refresh from the network
                if (pageResult != null && pageResult.mColres != null && !pageResult.mColres.isEmpty()) {
                    updateList();
                }
                // Shows the refresh header and starts a refresh through the list's listener, which
                // sends the first-page request.
                listView.setRefreshing(true);
                break;
            case 1026:
                // Ends the refresh animation; onPullUpToRefresh sends this when there is nothing
                // to load.
                listView.onRefreshComplete();
                break;
            default:
                // a delayed request id arrived: the request timed out
                listView.onRefreshComplete();
                // Drops the timed-out request so a late response cannot arrive after the timeout
                // has been handled.
                VolleyRequests.cancelAllByTag(msg.what);
                switch (msg.what) {
                case 303:
                    listView.onRefreshComplete();
                    // With data on screen, a timeout only shows a toast; with nothing loaded, the
                    // empty view shows the timeout text instead.
                    if (pageResult != null && pageResult.mColres != null && !pageResult.mColres.isEmpty()) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        toast(R.string.network_timeout);
                    } else {
                        showEmptyMessage(getString(R.string.network_timeout));
                    }
                    break;
                case 305:
                    listView.onRefreshComplete();
                    // Clears the pull-up guard so the user can ask for the next page again.
                    isLoading = false;
                    toast(R.string.network_timeout);
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public final void onItemClick(Colres co) {
        // Types 10040002 and 10040003 go to openKuRingDetail and 10080003 goes to openColumnDetail
        // with "21"; any other type ignores the click.
        if ("10040002".equalsIgnoreCase(co.type) || "10040003".equalsIgnoreCase(co.type)) {
            RecommendNavigator.openKuRingDetail(this, mLoc, co);
        } else if ("10080003".equalsIgnoreCase(co.type)) {
            RecommendNavigator.openColumnDetail(this, "21", co, mLoc);
        }
    }

    private void sendDelayedMessage(int requestId) {
        // The message id equals the request id, so onVolleyResponse can cancel exactly this
        // timeout with removeMessages(requestId).
        handler.sendEmptyMessageDelayed(requestId, 30000L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.empty_layout:
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Retry: restores the list and restarts the refresh, which sends a new first-page
            // request.
            listView.setRefreshing(true);
            break;
        case R.id.mp_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onVolleyResponse(BaseResult ret, int requestId, boolean requestFailed, StatItem stat) {
        // Every response, successful or not, ends the refresh animation and removes its pending
        // 30-second timeout message.
        listView.onRefreshComplete();
        handler.removeMessages(requestId);
        switch (requestId) {
        case 305:
            isLoading = false;
            if (!requestFailed) {
                FirstPageResResult result = (FirstPageResResult) ret;
                if (result != null && result.requestSuccess()) {
                    // Next-page success: the page is merged into pageResult and the existing
                    // adapter is only notified; pull-up stays enabled only if more pages remain.
                    pageResult.merge(result);
                    adapter.notifyDataSetChanged();
                    if (pageResult.hasMore()) {
                        listView.setMode(Mode.BOTH);
                    } else {
                        listView.setMode(Mode.PULL_FROM_START);
                    }
                } else {
                    // A failed request and a null result both give the generic retry toast; a
                    // server-side error shows its own description.
                    if (result == null) {
                        toast(R.string.network_exception_retry_later);
                    } else {
                        toast(result.getReturnDesc());
                    }
                }
            } else {
                toast(R.string.network_exception_retry_later);
            }
            break;
        case 303:
            FirstPageResResult result = (FirstPageResResult) ret;
            if (!requestFailed) {
                if (result != null && !result.isEmpty()) {
                    // A first-page response with content replaces pageResult and drops the
                    // adapter, so updateList builds a new one over the new list.
                    pageResult = result;
                    adapter = null;
                    updateList();
                    if (pageResult.hasMore()) {
                        listView.setMode(Mode.BOTH);
                    } else {
                        listView.setMode(Mode.PULL_FROM_START);
                    }
                    String id = colres.id;
                    if (pageResult != null) {
                        // Cached for 7 days under a key per column id, e.g. id "42" gives
                        // "key_colres_result_child42".
                        CacheForEverHelper.saveForDays("key_colres_result_child" + id, pageResult, 7);
                    }
                } else {
                    // An empty first page keeps whatever is already shown; the network-error view
                    // appears only when nothing has been loaded.
                    if (pageResult == null || pageResult.isEmpty()) {
                        showNetworkError();
                    }
                }
            } else {
                // A failed request likewise only shows a toast when there is content to keep.
                if (pageResult != null && !pageResult.isEmpty()) {
                    toast(R.string.network_exception_retry_later);
                } else {
                    showNetworkError();
                }
            }
        default:
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for page 0 with the current result's version string, or "" when nothing is loaded;
        // the request's own type serves as both tag and timeout id.
        C_NavigationResList request = new C_NavigationResList(colres.id, 0, pageResult == null ? "" : pageResult.version);
        ResponseHandler.execute(request, this).start();
        sendDelayedMessage(request.requestType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignores pull-ups while a next-page request is pending, so the same page is never
        // requested twice at once.
        if (isLoading) {
            return;
        }
        if (pageResult != null) {
            // The next page is the current index plus one, e.g. index 2 asks for page 3, with an
            // empty version; type 305 separates it from the first-page request in the response and
            // timeout switches.
            C_NavigationResList u = new C_NavigationResList(colres.id, pageResult.getPageIndex() + 1, "");
            u.requestType = 305;
            ResponseHandler.execute(u, this).start();
            isLoading = true;
            sendDelayedMessage(u.requestType);
        } else {
            // With nothing loaded there is no next page; message 1026 ends the pull-up animation
            // through the handler.
            toast(R.string.toast_no_more);
            handler.obtainMessage(1026).sendToTarget();
        }
    }

}
