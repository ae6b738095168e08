/*
 * Shows the paged list of users who sent flowers to one ring show and opens a sender's profile
 * when one is tapped. The first page loads on the async action or when the empty view is tapped,
 * pulling down reloads it, and pulling up asks for the next page using the page id and index of
 * the held result. onVolleyResponse sends first-page responses to showResult, which rebuilds the
 * adapter, and next-page responses to appendResult, which merges them into the held result.
 * Timeouts and cancels stop the tagged requests and close the refresh indicator.
 */
package com.iflytek.ui.ringshow;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ringshow.request.PresentRecordRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.http.protocol.ringshow.response.Q_Ringshow_Present_Record_Result;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingShowExt;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.StringUtils;

/**
 * 送花榜
 */
public final class PresentRecordView extends BaseViewEntity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, ResponseHandler.ResponseListener, PresentHistoryAdapter.PresentClickListener {
    private String ringShowId;//铃秀ID
    private String activityId;
    private String fromType;
    private View emptyView;
    private PullToRefreshListView listView;
    private PresentHistoryAdapter adapter;
    /**
     * Latest successful first-page result, with later pages merged into it; it stays null until
     * one arrives and supplies the paging cursor for pull-up.
     */
    private Q_Ringshow_Present_Record_Result result;

    /**
     * True while a next-page request is in flight; onPullUpToRefresh sets it and appendResult
     * clears it.
     */
    private boolean loading;

    private LayoutInflater inflater;

    public PresentRecordView(Context context, Application application, AnimationActivity activity, String rid, String activityId, String rtitle, String recomkey, String lncId) {
        super(context, application, activity);
        this.ringShowId = rid;
        this.activityId = activityId;
        this.fromType = recomkey;
        this.mLocId = rid;
        this.mLocName = rtitle;
        // Nothing can be loaded without a ring show id, so the host activity is closed; loadData
        // also skips a blank id, because the constructor keeps running after finish.
        if (StringUtils.isBlank(ringShowId)) {
            mActivity.finish();
        }
        // The stat location is the caller's location id joined to the page title with '|'.
        this.mLoc = lncId + '|' + "送花榜";
    }

    @Override
    protected View createView() {
        inflater = LayoutInflater.from(MyApplication.getInstance());
        View rootView = inflater.inflate(R.layout.ringshow_present_record_layout, null);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_layout);
        listView.setOnRefreshListener(PresentRecordView.this);
        this.emptyView = rootView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
        emptyView.setOnClickListener(this);
        mLocType = NewStat.LOCTYPE_RINGSHOWFLOWERHIS;
        // Reports the page-view event with event code "1" once the view is built.
        analyseUserOptStat(mLoc, mLocId, null, "1", 0, null);
        return rootView;
    }

    @Override
    protected void onAsyncAction() {
        // The first load uses the blocking wait dialog rather than the pull-to-refresh indicator.
        loadData(false);
        super.onAsyncAction();
    }

    @Override
    public CharSequence getTitle() {
        return "送花榜";
    }

    private void loadData(boolean isPull) {
        if (StringUtils.isNotBlank(ringShowId)) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            PresentRecordRequest request = new PresentRecordRequest(ringShowId);
            ResponseHandler.execute(request, this).start();
            // A load that does not come from a pull shows a 30-second wait dialog; a pull refresh
            // already shows the list's own indicator, so only the 30-second timeout timer is
            // started.
            if (!isPull) {
                showWaitDialog(30000, true, request.requestType);
            } else {
                startTimer(request.requestType, 30000);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels the requests tagged with the dialog's timeout id and stops any refresh animation
        // so the list can be used again.
        if (dialog != null && dialog instanceof TimeoutDialog) {
            VolleyRequests.cancelAllByTags(((TimeoutDialog) dialog).timeoutId);
        }
        listView.onRefreshComplete();
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int requestId) {
        dismissWaitDialog();
        VolleyRequests.cancelAllByTags(requestId);
        listView.onRefreshComplete();
        toast(com.iflytek.phoneshow.R.string.network_timeout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.iflytek.phoneshow.R.id.empty_image:
                loadData(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // loadmore starts as true so that, while a page request is already in flight, the
        // indicator stays open until appendResult completes it.
        boolean loadmore = true;
        if (!loading) {
            if (result == null) {
                loadmore = false;
            } else if (!result.hasMore()) {
                loadmore = false;
            } else {
                loading = true;
                PresentRecordRequest request = new PresentRecordRequest(ringShowId);
                request.setPageId(result.getPageId());
                request.setPageIndex(result.getPageIndex() + 1);
                // Negating the type sends this response to the -282 branch of onVolleyResponse, so
                // it is appended instead of replacing the list.
                request.requestType = -request.requestType;
                ResponseHandler.execute(request, this).start();
                startTimer(-request.requestType, 30000);
            }
        }
        // With no result yet or no further pages, the pull-up indicator closes at once instead of
        // waiting for a response that will not come.
        if (!loadmore && !loading) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onPresentClick(int index, RingShowPresentHistory item) {
        if (item != null && !StringUtils.isBlank(item.id)) {
            AccountInfo info = new AccountInfo();
            info.mId = item.id;
            info.mNickName = item.name;
            info.mHeadPicUrl = item.img;
            Intent intent = new Intent(mActivity, UserMainPageActivity.class);
            intent.putExtra("bindinfo", info);
            intent.putExtra("isme", false);
            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            String loc = this.mLoc;
            String objid = info.mId;
            String objtype = NewStat.OBJTYPE_USER;
            String evtcode = "1";
            RingShowExt ext = null;
            // Stat extras holding the activity, ring show, total flower count and source type are
            // attached only once the list holds records.
            if (result != null && result.mRecords != null && !result.mRecords.isEmpty()) {
                ext = new RingShowExt();
                ext.activityid = activityId;
                ext.ringshowid = ringShowId;
                ext.floweramount = result.mTotal;
                ext.fromtype = fromType;
            }
            analyseUserOptStat(loc, objid, objtype, evtcode, index, ext);
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean isCached, StatItem statItem) {
        dismissWaitDialog();
        switch (requestType) {
            case 282:
                // Cached and null responses are both handled as failures.
                if (result == null || isCached) {
                    showResult(null);
                } else {
                    Q_Ringshow_Present_Record_Result presentResult = (Q_Ringshow_Present_Record_Result) result;
                    showResult(presentResult);
                }
                break;
            case -282:
                if (result == null || isCached) {
                    appendResult(null);
                } else {
                    appendResult((Q_Ringshow_Present_Record_Result) result);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        dismissWaitDialog();
        // Cancels both first-page and next-page requests so that no response reaches the destroyed
        // view.
        VolleyRequests.cancelAllByTags(282, -282);
        super.onDestroy();
    }

    private void showResult(Q_Ringshow_Present_Record_Result result) {
        listView.onRefreshComplete();
        if (result == null || result.requestFailed()) {
            // With no earlier successful list, the empty view is shown and tapping it retries. If
            // a list is already on screen it stays, and a toast shows the server's message or a
            // generic retry-later text.
            if (this.result == null || !this.result.requestSuccess()) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                String error = mActivity.getResources().getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                if (result != null && StringUtils.isNotBlank(result.getReturnDesc())) {
                    error = result.getReturnDesc();
                }
                toast(error);
            }
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        this.result = result;
        if (this.result != null) {
            // A new adapter replaces the old one, so a pull-down reload drops any merged pages.
            adapter = new PresentHistoryAdapter(mActivity, this.result.mTotal, this.result.mRecords, this);
            listView.setAdapter(adapter);
        }
        // Pull-up is enabled only while the server reports more pages.
        if (this.result.hasMore()) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void appendResult(Q_Ringshow_Present_Record_Result result) {
        listView.onRefreshComplete();
        loading = false;
        // A failed page leaves the list and the paging cursor unchanged, so the next pull-up asks
        // for the same page again.
        if (result == null || !result.requestSuccess()) {
            String error = mActivity.getResources().getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
            if (result != null && StringUtils.isNotBlank(result.getReturnDesc())) {
                error = result.getReturnDesc();
            }
            toast(error);
            return;
        }
        // This runs only after a pull-up, which requires a held result, so this.result and the
        // adapter built from it in showResult are already set.
        this.result.merge(result);
        adapter.notifyDataSetChanged();

        if (this.result.hasMore()) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

}
