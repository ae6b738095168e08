/*
 * Fragment that shows the logged-in user's own ask-ring (求铃) activity in a pull-to-refresh list,
 * and lets the user accept answers, download and set answer ringtones, and play rings. createView
 * posts a cache task, wires the views and shows the refresh indicator. onHandleInitLogic calls
 * loadAboutMe when mResult is still null; the response reaches onAboutMeLoaded, which caches it
 * and calls refreshView to rebuild the AskRingAdapter. Pulling up requests the next page through
 * mPageRequest, and timers keyed by request type 179 end stalled loads. The static helpers let the
 * listener objects built in the field initializers act on the fragment's shared state, such as
 * mResult, mCurIndex and mDownloadAsk.
 */
package com.iflytek.ui.seekring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AppendDescDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.control.dialog.AcceptAnswerSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.addoneask.AddOneAskResult;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringaboutme.QueryMyAskProtocol;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AskRingItem;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.adapter.AskRingAdapter;
import com.iflytek.ui.fragment.adapter.RingAnswerAdapter;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as the click handler for its own retry views, as the pull-to-refresh listener in both
 * directions, as the listener for play starts from the set-ringtone dialog, and as the
 * RingDownloadTask listener that startDownload registers.
 */
public class SeekringAboutmeFragment extends BaseBLIVFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        SetRingtoneSuccessDialog.DialogPlayStartListener,
        RingDownloadTask.DownloadListener {

    /**
     * Shown instead of the list when the user is logged out or has no asks. remLoginView, errImage
     * and remWordView are switched on and off together with it to form a login prompt or a retry
     * prompt.
     */
    private View footView;
    /**
     * Inflated only on the first showEmptyView(true) call and then set to null, because a ViewStub
     * can be inflated only once; emptyView keeps the inflated result from then on.
     */
    private ViewStub emptyStub;
    private View emptyView;
    private ImageView errImage;
    private TextView remLoginView;
    // 提示文字
    private TextView remWordView;

    /** listview */
    PullToRefreshListView mListView;

    /** 数据 */
    SeekRingAboutMeResult mResult;

    /** 数据适配器 */
    AskRingAdapter mAdapter;

    /** 初始化数据获取请求 */
    private BaseRequest mLoadRequest;

    String mSearchKey;

    /** 副请求 */
    BaseRequest mExtraRequest;

    /** 请求 征集铃声 */
    BaseRequest mAskRequest;

    /** 翻页请求 */
    private BaseRequest mPageRequest;

    /** 当前选中项 */
    MyAsk mSelectedAsk;

    /** 点击下载时选中的项 */
    MyAsk mDownloadAsk;

    /** 超时次数 */
    int mTimeoutCount;

    /** 添加联系人的弹层 */
    LocalRingDialog mContactDialog;

    /** 是否正在加载更多 */
    boolean mLoadingMore;

    /** 是否正在初始化加载中 */
    private boolean mWaitingFirstPage;

    /** 设置铃声的下载器 */
    RingDownloadTask mDownloader;

    /** 待下载项 */
    WebMusicItem mDownloadItem;

    /**
     * Clears the paging flag so that onPullUpToRefresh will start a new page request again. It
     * always returns false, so a caller can use it directly as its own return value.
     */
    static boolean clearLoadingMore(SeekringAboutmeFragment fragment) {
        fragment.mLoadingMore = false;
        return false;
    }

    /**
     * 处理当前求铃的操作结果：0 标记答案已采纳，1 移除该求铃
     */
    static void onAskHandled(SeekringAboutmeFragment fragment, int action) {
        // Both branches read the ask at mCurIndex, so mCurIndex must be a valid index into
        // mResult.myAsks or get throws. The same ask id can occur in several entries, so each
        // branch scans the whole list for it and reuses this index counter from 0.
        int index = 0;
        if (fragment.mResult != null) {
            ArrayList<MyAsk> myAsks = fragment.mResult.myAsks;
            if (myAsks != null) {
                MyAsk ask = myAsks.get(fragment.mCurIndex);
                if (ask != null) {
                    switch (action) {
                    case 0: {
                        QueryAskRingListResult.AnswerInfo answerInfo = ask.mAnswerInfo;
                        if (answerInfo != null) {
                            // Accepting an answer marks that answer as taken, then sets the status
                            // string "2" on every entry that shares the ask's id, so that all its
                            // rows redraw alike.
                            answerInfo.mIsTaked = true;
                            String askId = ask.mAskRingItem.mId;
                            if (askId != null) {
                                // The id comes from ask.mAskRingItem without a null check on that
                                // item; this branch assumes the selected ask carries its item.
                                for (; index < myAsks.size(); index++) {
                                    MyAsk other = myAsks.get(index);
                                    if (other != null) {
                                        AskRingItem askRingItem = other.mAskRingItem;
                                        if (askRingItem != null && askId.equals(askRingItem.mId)) {
                                            askRingItem.mAskStatus = "2";
                                        }
                                    }
                                }
                            }
                            if (fragment.mAdapter != null) {
                                // The list update is posted through runOnUiThread, so the adapter
                                // is only touched on the UI thread wherever this method is called
                                // from.
                                fragment.runOnUiThread(new AboutmeNotifyTask(fragment));
                            }
                        }
                        break;
                    }
                    case 1: {
                        AskRingItem askRingItem = ask.mAskRingItem;
                        String askId;
                        if (askRingItem != null) {
                            askId = askRingItem.mId;
                        } else {
                            askId = null;
                        }
                        // A null item or id leaves the list unchanged, but the adapter is still
                        // notified below.
                        if (askId != null) {
                            for (; index < myAsks.size(); index++) {
                                MyAsk other = myAsks.get(index);
                                if (other != null) {
                                    AskRingItem otherItem = other.mAskRingItem;
                                    if (otherItem != null && askId.equals(otherItem.mId)) {
                                        myAsks.remove(other);
                                        // Stepping back after a removal keeps the next element
                                        // from being skipped. Example: for [A, A, B], removing at
                                        // index 0 gives [A, B], the index goes to -1 and then back
                                        // to 0, so the second A is also checked and removed.
                                        index--;
                                    }
                                }
                            }
                        }
                        if (fragment.mAdapter != null) {
                            fragment.runOnUiThread(new AboutmeNotifyTask(fragment));
                        }
                        // When the last ask has been removed, the list is reloaded from the server
                        // instead of showing an empty adapter; loadAboutMe shows the login footer
                        // instead if the user has logged out.
                        if (myAsks.isEmpty()) {
                            fragment.loadAboutMe();
                        }
                        break;
                    }
                    default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * Thin static forwards give the listener classes access to the inherited protected actions.
     * This one always passes false as the second argument to setColorRing.
     */
    static void applyColorRing(SeekringAboutmeFragment fragment, RingResItem item, int index) {
        fragment.setColorRing(item, false, index);
    }

    static void openRingDetail(SeekringAboutmeFragment fragment, RingResItem item, int position,
            int category, String loc, String locName, String locType, StatInfo statInfo) {
        fragment.gotoRingDetailActivity(item, position, category, true, loc, locName, locType, null, statInfo);
    }

    static void shareRing(SeekringAboutmeFragment fragment, RingResItem item, StatInfo statInfo) {
        fragment.shareRingItem(item, statInfo, null);
    }

    /**
     * 是否为当前登录用户
     */
    static boolean isSelf(String userId) {
        // Returns false when either id is blank, so an empty user id never counts as the current
        // user even when no one is logged in. This assumes getConfigInfo() returns non-null.
        boolean self = false;
        if (!StringUtils.isBlank((CharSequence) userId)) {
            String curUserId = UserInfoManager.getInstance().getConfigInfo().getUserId();
            if (!StringUtils.isBlank((CharSequence) curUserId)) {
                self = curUserId.equals(userId);
            }
        }
        return self;
    }

    static void deliverAboutMeResult(SeekringAboutmeFragment fragment, SeekRingAboutMeResult result) {
        fragment.onAboutMeLoaded(result);
    }

    /**
     * The timed variant gives the wait dialog a 30000 ms (30 s) limit; the untimed variant below
     * passes false and 0.
     */
    static void showTimedWaitDialog(SeekringAboutmeFragment fragment, int requestType) {
        fragment.showWaitDialog(true, 30000, requestType);
    }

    static void showUntimedWaitDialog(SeekringAboutmeFragment fragment, int requestType) {
        fragment.showWaitDialog(false, 0, requestType);
    }

    /**
     * The contact dialog's set type is reset and the dialog closed before the toast is shown.
     * Types 1, 2 and 3 pick the ringtone, alarm and SMS failure messages; any other value only
     * closes the dialog.
     */
    static void onSetLocalRingFailed(SeekringAboutmeFragment fragment, int type) {
        if (fragment.mContactDialog != null) {
            fragment.mContactDialog.resetSetType();
            fragment.mContactDialog.dismissDialog();
        }
        switch (type) {
        case 1:
            fragment.toast(R.string.set_local_ring_failed_tip);
            break;
        case 2:
            fragment.toast(R.string.set_local_alarm_failed_tip);
            break;
        case 3:
            fragment.toast(R.string.set_local_sms_failed_tip);
            break;
        default:
            break;
        }
    }

    /**
     * Nulling the field after cancel makes repeat calls, such as the one from onDestroy, do
     * nothing. It also lets a later startDownload create a fresh task.
     */
    static void cancelDownload(SeekringAboutmeFragment fragment) {
        if (fragment.mDownloader != null) {
            fragment.mDownloader.cancel();
            fragment.mDownloader = null;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // mRefreshTask is a field initializer, so it is already built when the constructor
        // finishes. Posting it here runs it before any network load starts.
        CacheForEverHelper.post(mRefreshTask);

        View view = inflater.inflate(R.layout.seekring_aboutme_tab, null);
        // The stub id comes from the phoneshow resource package rather than this app's R.
        emptyStub = (ViewStub) view.findViewById(com.iflytek.phoneshow.R.id.view_stub);
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mListView.setClickBackTopListener(new BackTopListener(this));

        mListView.getRefreshableView().setFastScrollEnabled(false);
        mListView.setOnRefreshListener(this);
        footView = view.findViewById(R.id.mseekring_aboutme_footview);
        remLoginView = (TextView) view.findViewById(R.id.aboutme_rem_login);
        remWordView = (TextView) view.findViewById(R.id.aboutme_rem_word);
        errImage = (ImageView) view.findViewById(R.id.seekring_aboutme_err_img);
        errImage.setOnClickListener(this);

        remLoginView.setOnClickListener(this);
        // The refresh is requested before mLoc, mLocName and mLocType are set, so anything it
        // triggers straight away still sees the old statistics location.
        requestRefresh();

        // 和我相关
        mLoc = "发现|求铃|和我相关";
        mLocName = "和我相关";
        mLocType = NewStat.LOCTYPE_SEEKRING_ABOUTME;
        // Logs the "1" event for this location; onDestroy logs "15" for the same mLoc, so these
        // two calls bracket the fragment's lifetime.
        analyseUserOptStat(mLoc, "", "", "1", 0, null);

        return view;
    }

    private Runnable mRefreshTask = new AboutmeLoadTask(this);

    @Override
    protected void handleMessage(Message msg) {
        // Only message 100001 is handled here, and it redraws from the current mResult without
        // issuing a request.
        switch (msg.what) {
        case 100001:
            refreshView();
            break;
        default:
            break;
        }
    }

    public final void requestRefresh() {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onHandleInitLogic() {
        // The refresh indicator is shown in both cases. When a result is already held nothing is
        // reloaded, and a network load starts only when mResult is null.
        mListView.setRefreshing(true);
        if (mResult != null) {
            mListView.setRefreshing(true);
        } else {
            loadAboutMe();
        }
    }

    @Override
    public void onTimeout(TimeoutDialog timeoutDialog, int extra) {
        super.onTimeout(timeoutDialog, extra);
        dismissWaitDialog();
        // Only request type 179 is handled. It stops and drops the first-page request, then
        // reports a null result to onAboutMeLoaded. That shows the empty view only when no asks
        // are already held; otherwise it toasts and keeps the list.
        switch (extra) {
        case 179:
            mWaitingFirstPage = false;
            if (mLoadRequest != null) {
                mLoadRequest.stop();
                mLoadRequest = null;
            }
            mListView.onRefreshComplete();
            onAboutMeLoaded(null);
            return;
        }
    }

    @Override
    protected void onTickTimeout(int extra) {
        super.onTickTimeout(extra);
        dismissWaitDialog();
        switch (extra) {
        // A timeout on type 179 cancels every pending request, including a page load, and clears
        // mLoadingMore so that paging can start again. It then redraws from the data already held.
        // The network timeout toast is shown for every extra value, not only 179.
        case 179:
            mLoadingMore = false;
            cancelAllRequest();
            mListView.onRefreshComplete();
            refreshView();
            break;
        default:
            break;
        }
        toast(getString(com.iflytek.phoneshow.R.string.network_timeout));
    }

    @Override
    protected void cancelAllRequest() {
        // Each request is stopped and its field nulled, so a second cancel does nothing and a late
        // check of the field sees no pending request.
        super.cancelAllRequest();
        if (mPageRequest != null) {
            mPageRequest.stop();
            mPageRequest = null;
        }
        if (mLoadRequest != null) {
            mLoadRequest.stop();
            mLoadRequest = null;
        }
        if (mExtraRequest != null) {
            mExtraRequest.stop();
            mExtraRequest = null;
        }
        if (mAskRequest != null) {
            mAskRequest.stop();
            mAskRequest = null;
        }
    }

    /**
     * 加载自己的求铃动态
     */
    final void loadAboutMe() {
        // The logged-in path builds a QueryMyAskProtocol with the current user id. It keeps the
        // request in mLoadRequest, which cancelAllRequest and onTimeout stop, and starts the timer
        // that ends the load through onTimeout or onTickTimeout. The logged-out path hides the
        // list and shows the footer with the login prompt.
        if (UserInfoManager.getInstance().getConfigInfo().isLogin()) {
            footView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            showEmptyView(false);

            QueryMyAskProtocol rrp = new QueryMyAskProtocol();
            ProtocolParams params = new ProtocolParams();
            params.addStringParam("userid",
                    UserInfoManager.getInstance().getConfigInfo()
                            .getUserId());
            rrp.params = params;
            // mLoadCallback, built in the field initializer, receives the response for this
            // request.
            mLoadRequest = ProtocolRequests.buildPostRequest(rrp,
                    mLoadCallback, rrp.getContent());
            showEmptyView(false);
            mListView.setRefreshing(true);
            showEmptyView(false);
            startTimer(rrp.requestType, 0);
        } else {
            footView.setVisibility(View.VISIBLE);
            showEmptyView(false);
            mListView.setVisibility(View.GONE);
            remLoginView.setVisibility(View.VISIBLE);
            errImage.setVisibility(View.VISIBLE);
            remWordView.setText("登录后查看哦！");
        }
    }

    /**
     * 自己的求铃动态加载返回时
     */
    private void onAboutMeLoaded(SeekRingAboutMeResult result) {
        // Outcomes: a failed or null result with no asks held shows the empty view and returns. A
        // successful result replaces mResult, is saved under the user id and redrawn. A failure
        // while asks are held keeps the old list and only toasts.
        mListView.onRefreshComplete();
        dismissWaitDialog();
        if ((result == null || result.requestFailed())
                && (mResult == null || mResult.myAsks == null || mResult.myAsks
                        .isEmpty())) {
            mListView.setVisibility(View.INVISIBLE);
            showEmptyView(true);
            footView.setVisibility(View.GONE);
            return;
        }

        if ((result != null && !result.requestFailed())) {
            mResult = result;
            CacheForEverHelper.saveAskRingAboutMe(
                    UserInfoManager.getInstance().getConfigInfo()
                            .getUserId(), result);
            refreshView();
            // BOTH lets the list be pulled up for the next page; PULL_FROM_START disables pull-up
            // once the server reports no more pages.
            if (result.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else if (mResult != null && mResult.myAsks != null
                && !mResult.myAsks.isEmpty()) {
            mListView.onRefreshComplete();
            // The server's return description is preferred. Example: a failed result with an empty
            // description while 3 asks are shown toasts the generic network message, and the 3
            // rows stay on screen.
            if (result != null
                    && StringUtils.isNotBlank((CharSequence) result.getReturnDesc())) {
                toast(result.getReturnDesc());
            } else {
                toast(com.iflytek.phoneshow.R.string.network_disable_please_check_it,
                        "SeekRingTabFragment::6");
            }
        }
    }

    /**
     * 根据当前的数据来刷新ui界面内容
     */
    final void refreshView() {
        // 已获取数据
        if (!UserInfoManager.getInstance().getConfigInfo()
                .isNotLogin()) {
            if (mResult != null) {
                ArrayList<MyAsk> items = mResult.myAsks;
                if (items != null && !items.isEmpty()) {
                    // A new adapter is built over the shared myAsks list on every redraw, so later
                    // in-place edits of that list (onAskHandled, onActivityResult) show up after
                    // the adapter is notified.
                    mAdapter = new AskRingAdapter(mActivity,
                            mAdapterListener, mItemListener, items,
                            mListView.getRefreshableView());
                    mListView.setAdapter(mAdapter);
                    mListView.setVisibility(View.VISIBLE);
                    footView.setVisibility(View.GONE);
                    showEmptyView(false);
                    if (mResult.hasMore()) {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    // 登录无数据
                    footView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    showEmptyView(false);
                    remLoginView.setVisibility(View.GONE);
                    errImage.setVisibility(View.VISIBLE);
                    remWordView.setText("没有你的求铃动态哦 点击重试");
                }
            } else {
                // 登录无数据
                footView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                showEmptyView(false);
                remLoginView.setVisibility(View.GONE);
                errImage.setVisibility(View.VISIBLE);
                remWordView.setText("没有你的求铃动态哦 点击重试");
            }
        }
    }

    /**
     * The click listener is set once at inflation, and onClick answers it with loadAboutMe.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            if (emptyView == null) {
                emptyView = emptyStub.inflate();
                emptyStub = null;
                emptyView.setOnClickListener(this);
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @see com.iflytek.ui.fragment.BaseBLIVFragment#formatAudioCacheFileName(java.lang.Object)
     */
    @Override
    protected String formatAudioCacheFileName(Object source) {
        // Only RingResItem sources get a cache file name or playable item; any other type or null
        // returns null.
        if (source != null && source instanceof RingResItem) {
            return formatPlayCacheFileByRingItem((RingResItem) source);
        }
        return null;
    }

    /**
     * @see com.iflytek.ui.fragment.BaseBLIVFragment#createPlayableItem(java.lang.Object,
     *      java.lang.String)
     */
    @Override
    protected PlayableItem createPlayableItem(Object source, String audioPath) {
        if (source != null && source instanceof RingResItem) {
            return createPlayableItemByRingItem((RingResItem) source,
                    audioPath);
        }
        return null;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playItem,
            PlayableItem curPlayItem, int loc, int curPlayIndex) {
        // Matches only when both items are the same object and the given index equals
        // mCurPlayIndex; the loc argument is not used.
        return playItem == curPlayItem && curPlayIndex == mCurPlayIndex;
    }

    @Override
    public void notifySetColorRingAdapter() {
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void handleOtherCommand(int cmd) {
        super.handleOtherCommand(cmd);
        switch (cmd) {
        // Command 24 is the code passed to login(24) from the login prompt, so a successful login
        // reloads this user's asks.
        case 24:
            // 登陆成功，刷新自己的征集铃声
            loadAboutMe();
            break;
        default:
            break;
        }
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The three views each trigger a different action: the inflated empty view retries, the
        // login prompt opens login, and the error image retries when logged in.
        if (v == emptyView) {
            // 初始化加载
            loadAboutMe();
        } else if (v == remLoginView) {
            // 未登录时转入登录
            this.login(24);
        } else if (v == errImage) {
            ConfigInfo config = UserInfoManager.getInstance()
                    .getConfigInfo();
            //具体处理以下几种情况：1，已登录 2.已登录返回8205 3.已登录，但数据为空
            if (config != null && config.isLogin()) {
                // A retry happens only when logged in and one of four cases holds: no result yet,
                // a result with return code "8205", a null ask list, or an empty ask list. A
                // result that already has asks does nothing. The null check on myAsks comes before
                // the isEmpty branch, so that branch never sees a null list.
                if (mResult == null && config.isLogin()) {
                    //已登录，但从来没有请求成功，则加载指定用户我的求铃动态
                    footView.setVisibility(View.GONE);
                    loadAboutMe();
                } else if ((mResult != null) && "8205".equals(mResult.getReturnCode()) && config.isLogin()) {
                    //已登录成功返回8205
                    footView.setVisibility(View.GONE);
                    loadAboutMe();
                } else if ((mResult != null) && (mResult.myAsks == null)) {
                    //已登录返回数据为空
                    footView.setVisibility(View.GONE);
                    loadAboutMe();
                }else if ((mResult != null) && (mResult.myAsks.isEmpty() )){
                    //已登录返回数据为空
                    footView.setVisibility(View.GONE);
                     loadAboutMe();
                }
            }

        }
    }

    @Override
    public void onDownloadRingring(String ringPath) {
        // Every download callback posts its UI work through mActivity.runOnUiThread, so the
        // adapter is only changed on the UI thread.
        mActivity.runOnUiThread(new AboutmeSetRingTask(this, ringPath));
    }

    @Override
    public void onDownloadStarted(WebMusicItem dlSong) {
        mActivity.runOnUiThread(new AboutmeResetTask(this));
    }

    @Override
    public void onProgress(WebMusicItem dlSong) {
        if (dlSong == null || mActivity == null) {
            return;
        }
        // The first value is the bytes downloaded so far and the second is the full length.
        // Example: 51200 of 204800 is passed as (51200, 204800) to the progress task.
        int total = dlSong.getCurrentDownloadingSize();
        int sum = dlSong.getFileLength();
        LogUtil.logError("yychai", "进度：" + total + "/" + sum);
        // Progress, error and storage callbacks are dropped when no adapter exists, because there
        // are no rows to show them on.
        if (mAdapter != null) {
            mActivity.runOnUiThread(new AboutmeProgressTask(this, total, sum));
        }
    }

    @Override
    public void onError(boolean deleteTempFile) {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new AboutmeBusyErrorTask(this));
        }
    }

    @Override
    public void onSdcardSpaceError() {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new AboutmeSdcardSpaceErrorTask(this));
        }
    }

    @Override
    public void onSdcardInvalid() {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new AboutmeSdcardInvalidTask(this));
        }
    }

    @Override
    public void onDownloadCompleted() {
        // Setting the ring needs the item that startDownload stored in mDownloadItem; without it,
        // or once the activity is gone, completion does nothing.
        if (mAdapter != null && mDownloadItem != null && mActivity != null) {
            mActivity.runOnUiThread(new SetRingRunnable(this));
        }
    }

    @Override
    public void onDialogPlayStart() {
        if (mAdapter != null) {
            // Clearing playingItem stops the list from marking a row as playing while the
            // set-ringtone dialog plays its own audio.
            mAdapter.playingItem = null;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerError(String arg) {
        super.onPlayerError(arg);
        if (mAdapter != null) {
            // Focus position -1 removes the highlight from every row after a playback error.
            mAdapter.setFocusPosition(-1);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @see com.iflytek.ui.fragment.BaseBLIVFragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Requests and the download are cancelled before super.onDestroy, so their callbacks no
        // longer reach this fragment once it is torn down. The "15" event pairs with the "1"
        // logged in createView.
        cancelAllRequest();
        cancelDownload(this);
        analyseUserOptStat(mLoc, "", "", "15", 0, null);
        RedPointHelper.getInstance().callShowEnabled = false;
        stopPlayer();
        setPlayNotifiExitSecPgFlag();
        super.onDestroy();
    }

    /**
     * @see com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2#onPullDownToRefresh()
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 刷新，加载自己的求铃动态
        loadAboutMe();
    }

    /**
     * @see com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2#onPullUpToRefresh()
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The handled flag decides whether the pull-up spinner ends here. It stays on while a page
        // load is running or has just started, and ends at once when there is no result yet or no
        // further page.
        boolean handled = false;
        if (mResult != null) {
            // 加载更多
            if (mLoadingMore) {
                // 正在加载
                handled = true;
            } else if (!mResult.hasMore()) {
                // 已到最后一页
                toast(com.iflytek.phoneshow.R.string.toast_no_more);
            } else {
                // This is set before the request is built, so a second pull-up arriving before the
                // response only leaves the spinner on. clearLoadingMore or onTickTimeout clears it
                // again.
                mLoadingMore = true;

                QueryMyAskProtocol rrp = new QueryMyAskProtocol();
                ProtocolParams params = new ProtocolParams();

                // The next page keeps the server's page id and asks for the following index.
                // Example: a result at page index 2 requests index 3 under the same page id.
                rrp.setPageId(mResult.getPageId());
                rrp.setPageIndex(mResult.getPageIndex() + 1);

                params.addStringParam("userid",
                        UserInfoManager.getInstance().getConfigInfo()
                                .getUserId());
                rrp.params = params;
                // mMoreCallback, not mLoadCallback, receives this response, so page results are
                // kept apart from the first-page handling in onAboutMeLoaded.
                mPageRequest = ProtocolRequests.buildPostRequest(rrp,
                        mMoreCallback, rrp.getContent());
                showEmptyView(false);
                startTimer(rrp.requestType, 0);

                handled = true;
            }
        }
        if (!handled) {
            mListView.onRefreshComplete();
        }
    }

    /**
     * @see com.iflytek.ui.fragment.BaseBLIVFragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 活动的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1001 carries a newly posted ask; 101 comes back from ring detail; 102 carries the
        // chosen contact for a caller ring.
        if (resultCode == Activity.RESULT_OK) {
            if (1001 == requestCode) {
                if (data != null) {
                    AddOneAskResult addAskRingResult = (AddOneAskResult) data
                            .getSerializableExtra("result");

                    if (addAskRingResult != null) {
                        AskRingItem askRingItem = addAskRingResult.mAskRingItem;
                        if (askRingItem != null && mResult != null) {
                            MyAsk result = new MyAsk();
                            // The new entry gets ask type "1" and no answer info; the adapter is
                            // rebuilt so that the inserted row appears.
                            result.mAskType = "1";
                            result.mAskRingItem = askRingItem;

                            // 加入自己的求铃列表并刷新
                            ArrayList<MyAsk> myAsks = mResult.myAsks;
                            // The new ask is placed first only when the list already holds asks.
                            // With an empty or null list it is dropped, and the retry footer stays
                            // until the next load.
                            if (myAsks != null && myAsks.size() > 0) {
                                myAsks.add(0, result);
                                mAdapter = new AskRingAdapter(mActivity,
                                        mAdapterListener, mItemListener,
                                        myAsks,
                                        mListView.getRefreshableView());
                                mListView.setAdapter(mAdapter);
                            }

                        }
                    }
                }

            } else if (requestCode == 101) {
                // data is read without a null check in this branch, so a 101 result with RESULT_OK
                // must carry an intent.
                boolean isDetailPlay = data.getBooleanExtra("detailplay",
                        false);
                if (isDetailPlay) {
                    PlayState state = getPlayer().player.getPlayState();
                    PlayableItem playingItem = getPlayer().currentItem;
                    if (mCurPlayDetailData != null) {
                        
                        PlayDetail detail = (PlayDetail) mCurPlayDetailData;
                        mCurNotificationRingItem = detail.mPlayNotiItem;
                        // The saved index and category are adopted only when the player has moved
                        // on from the item this fragment last knew, or when it knew none.
                        if (playingItem != mCurPlayItem || mCurPlayItem == null) {
                            mCurPlayIndex = detail.mCurPlayIndex;
                            mCurPlayCategory = detail.mCurPlayCat;
                            if (state == PlayState.PLAYING) {
                                //续播场景
                                boolean isCurrent = RingPlayAtNotificationManager
                                        .getInstance().isCurrent(mCurNotificationRingItem);
                                // The playing item is taken over only when the notification
                                // manager confirms it is the same ring. The adapter saved in the
                                // play detail then gets that item and focus, so its row shows as
                                // playing.
                                if (isCurrent) {
                                    mCurPlayItem = playingItem;

                                    AskRingAdapter adapter = (AskRingAdapter) detail.mCurPlayAdatper;
                                    if (null != adapter) {
                                        adapter.playingItem = playingItem;
                                        adapter.setFocusPosition(mCurPlayIndex);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                        // The notification manager is told to play the saved ring whether or not
                        // the list state was restored above.
                        RingPlayAtNotificationManager.getInstance().play(
                                mCurNotificationRingItem);
                    }
                }
            }  else if(requestCode == 102 && data != null){
                //设彩铃联系人结果
                if(mContactDialog!=null){
                // The contact arrives inside a bundle under fixed keys, and success is shown only
                // when the contact dialog that asked for it still exists.
                Bundle mBundle = data.getBundleExtra("extra_intent_name");
                ContactInfo info = (ContactInfo)mBundle.getSerializable("extra_bundle_name");
                if (info != null) {
                    mContactDialog.showContactSetSuccess(info);
                    mContactDialog.dismissDialog();
                }
                }
            }
        } else if (requestCode == 102
                && 1 == resultCode) {
            toast("对不起，由于某种原因设置联系人来电失败了");
        }
    }

    /**
     * 弹出采纳答案成功的提示
     */
    static void showAcceptSuccessDialog(SeekringAboutmeFragment fragment) {
        if (fragment.mResult != null && fragment.mResult.myAsks != null) {
            // mCurIndex must be a valid index into myAsks, as in onAskHandled.
            MyAsk ask = fragment.mResult.myAsks.get(fragment.mCurIndex);
            if (ask != null && ask.mAskRingItem != null && ask.mAnswerInfo != null) {
                String message = String.format(Locale.getDefault(),
                        fragment.getString(R.string.accept_askring_answer_success), ask.mAnswerInfo.mUserName,
                        ask.mAskRingItem.mRewards, Integer.valueOf(ask.mAskRingItem.mGain));
                int highlightColor = fragment.mActivity.getResources().getColor(R.color.seekring_btn_red);
                int nameColor = fragment.mActivity.getResources().getColor(com.iflytek.phoneshow.R.color.seekringtab_nor);
                // 用户名、悬赏和收益分别着色
                SpannableStringBuilder builder = new SpannableStringBuilder(message);
                // The span offsets assume the formatted message starts with the user name, then
                // has 6 fixed characters before the reward and 11 after it before the gain.
                // Example: name "ab" and reward "10" colour 0–2 and 8–10, and a gain of 5 colours
                // 21–22. A translation with other fixed text would colour the wrong characters.
                int nameEnd = ask.mAnswerInfo.mUserName.length() + 0;
                builder.setSpan(new ForegroundColorSpan(nameColor), 0, nameEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                int rewardsStart = nameEnd + 6;
                int rewardsEnd = ask.mAskRingItem.mRewards.length() + rewardsStart;
                builder.setSpan(new ForegroundColorSpan(highlightColor), rewardsStart, rewardsEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                int gainStart = rewardsEnd + 11;
                int gainEnd = String.valueOf(ask.mAskRingItem.mGain).length() + gainStart;
                builder.setSpan(new ForegroundColorSpan(highlightColor), gainStart, gainEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                new AcceptAnswerSuccessDialog(fragment.mActivity, builder).show();
            }
        }
    }

    /**
     * 开始下载选中答案的铃声
     */
    static void startDownload(SeekringAboutmeFragment fragment) {
        // Nothing starts unless the ask chosen for download has an answer with a ring item and a
        // download URL can be derived for it.
        if (fragment.mDownloadAsk != null && fragment.mDownloadAsk.mAnswerInfo != null
                && fragment.mDownloadAsk.mAnswerInfo.mRingItem != null) {
            String downloadUrl = fragment.getDownloadUrl(fragment.mDownloadAsk.mAnswerInfo.mRingItem);
            if (downloadUrl != null) {
                String ringTitle = fragment.getRingTitle(fragment.mDownloadAsk.mAnswerInfo.mRingItem, downloadUrl);
                fragment.mDownloadItem = new WebMusicItem();
                fragment.mDownloadItem.setFileDownloadUrl(downloadUrl);
                fragment.mDownloadItem.setFileName(ringTitle);
                // The ring is saved in the shared ring directory under the derived title. The
                // fragment registers itself as listener, so onDownloadCompleted later finds
                // mDownloadItem set.
                WebMusicItem downloadItem = fragment.mDownloadItem;
                Activity activity = fragment.mActivity;
                StoragePaths.getInstance();
                String downloadDir = StoragePaths.getRingDir();
                fragment.mDownloader = new RingDownloadTask(downloadItem, activity, downloadDir);
                fragment.mDownloader.setListener(fragment);
                fragment.mDownloader.start();
                // mDownloadIndex is reset to 0 each time a download starts.
                fragment.mDownloadIndex = 0;
            }
        }
    }

    /**
     * 用于保存播放器播放细节
     */
    final class PlayDetail extends PlayDetailData {

        /** 原始数据的索引 */
        private int mSourceIndex;

        /**
         * Holds the play state saved for the ring detail screen. onActivityResult casts
         * mCurPlayDetailData to this type when request 101 returns, so anything stored there must
         * be a PlayDetail.
         */
        public PlayDetail(int position, int catetory, BaseAdapter adapter,
                RingPlayAtNotificationManager.RingInfo2 info, int sourceIndex) {
            super(position, catetory, adapter, info);
            mSourceIndex = sourceIndex;
        }
    }

    /**
     * The listener objects below are built when the fragment is constructed, each bound to this
     * fragment, so they exist before createView and the load methods use them.
     */
    AppendDescDialog.DescCallback mContactListener = new AppendDescCallback(this);

    /**
     * 加载回调
     */
    HttpRequestListener mLoadCallback = new HttpResponseCallback(this);

    /** 播放等事件的回调 */
    com.iflytek.ui.fragment.adapter.RingAnswerCallback mAdapterListener = new RingOperationListener(this);

    /*
     * 和我相关的item 中的点击
     */
    AskRingAdapter.OnItemActionListener mItemListener = new AskItemActionListener(this);

    private HttpRequestListener mPageCallback = new HttpErrorCallback(this);

    /**
     * Index into mResult.myAsks of the ask being acted on; onAskHandled and
     * showAcceptSuccessDialog both read it without a bounds check.
     */
    int mCurIndex = 0;

    /**
     * 翻页回调
     */
    private HttpRequestListener mMoreCallback = new AboutMeHttpCallback(
            this);

    /**
     * Reset to 0 by startDownload each time a download begins.
     */
    int mDownloadIndex = 0;

    boolean mDownloading = false;

}
