/*
 * Shows one ring suit in a pull-to-refresh list and lets the user play, download, share and
 * comment on its rings, or apply the whole suit in one step. Loading starts in onAsyncAction: a
 * background task reads a cached QuerySuitResult by suit id and the handler shows it;
 * onPullDownToRefresh sends the network query, guarded by a 30-second timer, and a successful
 * reply replaces the item and is cached for seven days. A failed load shows a retry view only when
 * nothing is on screen yet, otherwise a toast. The one-step flow sets the color ring through the
 * base class first, and its callbacks hand over to applyVoiceSkin, which sets phone ring, alarm
 * and notification from local files, starting a download for a missing file and being re-entered
 * from that download's callbacks. The mHasSet and mSet flag fields carry that progress between
 * calls, and each SuitRing's mSetStatus, which this code sets to 1 on success and 2 on failure,
 * drives the adapter's display.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysuit.QuerySuitProtocol;
import com.iflytek.http.protocol.querysuit.QuerySuitResult;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.adapter.SuitRingAdapter2;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.MusicDownloadTask;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactRingtoneSetter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 套装详情
 */
public class SuitDetailFragment extends BaseBLIVFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, SetRingtoneSuccessDialog.DialogPlayStartListener,
        RingDownloadTask.DownloadListener, HttpRequestListener, SuitRingAdapter2.RingOneStepListener {
    /**
     * Message code posted by LoadSuitTask once the cache read is done; handleMessage routes it to
     * onLoadSuitCacheOK with the cached refresh time as msg.obj.
     */
    private static final int LOAD_SUIT_CACHE_COMPLETE = 100001;
    /**
     * onProgress passes only one progress callback in this many to the adapter; mProgressTick
     * cycles through 0 to 4 and the bar is updated only on 0.
     */
    public static final int PROGRESS_STEP = 5;

    /**
     * Last result that came from the cache or a successful query; null means nothing has been
     * loaded, which requestInfoFailed uses to choose between the full-screen retry view and a
     * toast.
     */
    private QuerySuitResult mSuitResult;

    /**
     * Taken from the arguments; startLoadNetData uses mResId as the suit id only when no SuitItem
     * was passed and mResType is "2".
     */
    private String mResId;
    private String mResType;
    /**
     * Suit number used for cache keys, the query and statistics; set in startLoadNetData, and
     * while it is blank pull-down refresh only ends the refresh animation.
     */
    private String mSuitID;
    /**
     * Passed unchanged to QuerySuitProtocol with each query.
     */
    private String mRequestForMsgUrl;

    private PullToRefreshListView mRingListView;
    private TextView mTitleTv;
    private TextView mShareCountTv;
    private AlwaysMarqueeTextView mSubTitleTv;
    private TextView mDescTV;
    private SimpleDraweeView mCenterIV;
    private TextView mTotalRingTV;

    /**
     * Inflated lazily from mReqFailedViewStub on the first failed load; clicking it calls
     * startLoadNetData again.
     */
    private View mReqFailedView;
    private View mReqFailedImageIv;
    private ViewStub mReqFailedViewStub;

    /**
     * Hidden together with the list while the retry view shows.
     */
    private View mTopLayout;

    /**
     * Suit on screen; starts as the argument item and is replaced by the cached or queried item.
     */
    SuitItem mSuitItem;
    /**
     * Item of the running single-ring download; onDownloadCompleted reads its file name to find
     * the saved file.
     */
    WebMusicItem mMusicItem;

    /**
     * Handle of the running suit query; cancelRequest stops and clears it on completion, error,
     * timeout and destroy.
     */
    private BaseRequest mRequestHandler;

    SuitRingAdapter2 mRingAdapter;

    /**
     * Running single-ring download, null when none; stopDownload cancels it before menu changes,
     * new downloads and on destroy.
     */
    private RingDownloadTask mWebDownload;

    /**
     * Dialog opened when a download completes; the request-code 102 branch of onActivityResult and
     * hintSetLocalRingFaild act on it.
     */
    LocalRingDialog mSetLocalRingDlg;

    /**
     * Ring picked in onClickDownload; startDownload, onDownloadCompleted and onShareRing all read
     * it.
     */
    SuitItem.SuitRing mDownloadingSuitRing;
    /**
     * Set only by onSetColorringSuccess during a one-step run; applyVoiceSkin logs the whole-suit
     * statistic only when it is true and all three local parts were tried.
     */
    private boolean mSetColorringSuccess;

    /**
     * Two flags per local part: mHasSet means the part was tried, whether it worked or not, and
     * mSet...Success holds the outcome; applyVoiceSkin keeps going while any mHasSet flag is false
     * and a settable part remains.
     */
    boolean mHasSetAlarm;
    boolean mSetAlarmSuccess;
    boolean mHasSetNoti;
    boolean mSetNotiSuccess;
    boolean mHasSetRing;
    boolean mSetRingSuccess;

    /**
     * The SuitItem from the arguments, kept so syncSuitSetStatus can copy its per-part set status
     * onto each newer cached or queried item.
     */
    private SuitItem mTabSuitItem;
    /**
     * True while a one-step suit set runs; the color-ring callbacks, bindCallerSuccess and
     * onPhoneLoginSuccess check it to continue into applyVoiceSkin.
     */
    private boolean mSetSuitByOneStep = false;
    private String mFromPid;
    private String mFromPName;

    /**
     * Guards analyseDetailEvt so the detail statistic fires, and mLoc gets the suit name appended,
     * at most once.
     */
    private boolean mHasAnalyse = false;

    /**
     * Progress throttle counter; startDownload resets it to 0 so the first callback of each
     * download is drawn.
     */
    int mProgressTick = 0;

    /**
     * Wraps a ring as the selection object clickPlay hands to playOrStop; formatAudioCacheFileName
     * and createPlayableItem cast it back.
     */
    private static final class PlayObject {
        public SuitItem.SuitRing mSuitRing;

        public PlayObject(SuitItem.SuitRing suitRing) {
            mSuitRing = suitRing;
        }
    }

    {
        // Defaults for the source page; createView overwrites both from the arguments, and
        // Bundle.getString gives null for a missing key.
        mFromPid = "1";
        mFromPName = "推荐TAB";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View contentView = initView(inflater);
        mSuitItem = (SuitItem) getArguments().getSerializable("kuring_suit");
        // Kept separately because mSuitItem is later replaced by loaded data while the argument
        // item stays the source of set status.
        mTabSuitItem = mSuitItem;
        mResId = args.getString("kuring_res_id");
        mResType = args.getString("kuring_res_type");
        mFromPid = args.getString("from_pid");
        mFromPName = args.getString("from_pname");
        mRequestForMsgUrl = args.getString("kuring_request_url");
        // mLoc is the statistics location; analyseDetailEvt later appends the suit name to it.
        mLoc = args.getString("tag_loc");

        return contentView;
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        // The cache load runs first so mSuitID is set; the detail statistic therefore fires here
        // only when a SuitItem came in the arguments, otherwise it waits for onRequestSuitResult.
        startLoadNetData();

        analyseDetailEvt();
    }

    /**
     * Fires the suit detail-view statistic once and fills the location fields that shareRing,
     * commentRing and onDownloadCompleted put into their StatInfo. Example: mLoc "home" and suit
     * name "Summer" become "home|Summer".
     */
    private void analyseDetailEvt() {
        if (mSuitItem != null && !mHasAnalyse) {
            mHasAnalyse = true;
            mLoc = mLoc + "|" + mSuitItem.mSuitName;
            mLocId = mSuitID;
            mLocName = mSuitItem.mSuitName;
            mLocType = NewStat.LOCTYPE_SUIT;
            analyseUserOptStat(mLoc, mSuitID, NewStat.OBJTYPE_SUIT, "1", 0, null);
        }
    }

    /**
     * Inflates the page, adds the header with image, description and total count to the list as a
     * header view, and wires refresh and share-count clicks to this fragment.
     */
    private View initView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.suit_detail_layout, null);
        mShareCountTv = (TextView) contentView.findViewById(R.id.share_count);
        mTitleTv = (TextView) contentView.findViewById(com.iflytek.phoneshow.R.id.title);
        mSubTitleTv = (AlwaysMarqueeTextView) contentView.findViewById(com.iflytek.phoneshow.R.id.sub_title);

        mRingListView = (PullToRefreshListView) contentView.findViewById(R.id.suitring_list_view);
        mRingListView.setClickBackTopListener(new PullToRefreshListView.c() {
            @Override
            public void onClickBackTop() {
                FlowerCollector.onEvent(mActivity, "back_top");
            }
        });
        // Pull header height of 50 dp, converted to pixels for the screen density.
        mRingListView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
        mReqFailedViewStub = (ViewStub) contentView.findViewById(R.id.suit_network_error_view_stub);
        mTopLayout = contentView.findViewById(R.id.top_layout);

        View headerView = inflater.inflate(R.layout.suititem_detail_headerview, null);
        mCenterIV = (SimpleDraweeView) headerView.findViewById(R.id.pic);
        mDescTV = (TextView) headerView.findViewById(R.id.desc);
        mTotalRingTV = (TextView) headerView.findViewById(R.id.total_ring_text);
        // Header image keeps a width-to-height ratio of 1.8, so a 360 px wide view is 200 px tall.
        mCenterIV.setAspectRatio(1.8f);

        mShareCountTv.setOnClickListener(this);
        mRingListView.setOnRefreshListener(this);
        ListView listView = mRingListView.getRefreshableView();
        listView.addHeaderView(headerView);

        return contentView;
    }

    /**
     * Picks the suit id, preferring the argument SuitItem's number over mResId, then reads the
     * cache off the UI thread; with no usable id nothing loads and the page stays empty.
     */
    private void startLoadNetData() {
        if (mSuitItem != null) {
            mSuitID = mSuitItem.mSuitNo;
        } else if (null != mResId && null != mResType && mResType.equals("2")) {
            mSuitID = mResId;
        }

        if (StringUtils.isNotBlank(mSuitID)) {
            // LoadSuitTask answers through mHandler with LOAD_SUIT_CACHE_COMPLETE.
            CacheForEverHelper.post(new LoadSuitTask());
        }
    }

    @Override
    public void onClick(View v) {
        // The retry view, inflated after a failed load, reloads from the cache.
        if (v == mReqFailedView) {
            startLoadNetData();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case LOAD_SUIT_CACHE_COMPLETE: {
                onLoadSuitCacheOK((String) msg.obj);
                break;
            }
            // Sent by the pull handlers when there is nothing to query, only to end the refresh
            // animation.
            case 100004: {
                mRingListView.onRefreshComplete();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Shows a cached suit if LoadSuitTask found one, merging set status from the argument item
     * first; a miss clears both the result and the time, so the list enters its refreshing state
     * with no last-update time.
     */
    private void onLoadSuitCacheOK(String updateTime) {
        if (mSuitResult != null && mSuitResult.mSuitItem != null) {
            mSuitItem = mSuitResult.mSuitItem;
            syncSuitSetStatus(mSuitItem, mTabSuitItem);
            initViewData();
            initRingAdapter();
        } else {
            mSuitResult = null;
            updateTime = null;
        }
        mRingListView.setRefreshing(updateTime);
    }

    /**
     * Fills the header from mSuitItem and enables pull-down only once there is data. A blank title
     * turns INVISIBLE and keeps its space, while a blank subtitle or description turns GONE.
     */
    private void initViewData() {
        String desc = null;
        String title = null;
        String subTitle = null;
        if (mSuitItem != null) {
            mRingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            title = mSuitItem.mSuitName;
            desc = mSuitItem.mSuitDesc;
            subTitle = mSuitItem.mSuitContent;
            loadCenterImg(mCenterIV, mSuitItem.mImgUrl);
            setShareTimes(mSuitItem.mShareTimes);
            setTotalRingCount(mSuitItem.mRingCount);
        }
        if (!StringUtils.isBlank(title)) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(title);
        } else {
            mTitleTv.setVisibility(View.INVISIBLE);
        }

        if (!StringUtils.isBlank(subTitle)) {
            mSubTitleTv.setVisibility(View.VISIBLE);
            mSubTitleTv.setText(subTitle);
        } else {
            mSubTitleTv.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(desc)) {
            mDescTV.setVisibility(View.VISIBLE);
            mDescTV.setText(desc);
        } else {
            mDescTV.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the count through CountFormatter into the header's total-ring line.
     */
    private void setTotalRingCount(int count) {
        String ringCount = String.format("全部 %s 首铃声", CountFormatter.formatCount(count));
        mTotalRingTV.setText(ringCount);
    }

    /**
     * Shows the share count in parentheses beside the share button.
     */
    private void setShareTimes(String shareTimes) {
        mShareCountTv.setText("(" + CountFormatter.formatCountText(shareTimes) + ")");
    }

    private void loadCenterImg(final SimpleDraweeView imgView, String imgUrl) {
        ImageLoader.display(imgView, imgUrl);
    }

    /**
     * Copies mSetStatus of the color ring, phone ring, alarm and notification from tabItem to
     * detailItem, each only where both items have that part, so statuses set before a reload
     * survive the fresh item; a null item on either side does nothing.
     */
    public static void syncSuitSetStatus(SuitItem detailItem, SuitItem tabItem) {
        if (detailItem == null || tabItem == null) {
            return;
        }
        if (detailItem.getColorring() != null && tabItem.getColorring() != null) {
            detailItem.getColorring().mSetStatus = tabItem.getColorring().mSetStatus;
        }
        if (detailItem.getPhoneRing() != null && tabItem.getPhoneRing() != null) {
            detailItem.getPhoneRing().mSetStatus = tabItem.getPhoneRing().mSetStatus;
        }
        if (detailItem.getAlarm() != null && tabItem.getAlarm() != null) {
            detailItem.getAlarm().mSetStatus = tabItem.getAlarm().mSetStatus;
        }
        if (detailItem.getSms() != null && tabItem.getSms() != null) {
            detailItem.getSms().mSetStatus = tabItem.getSms().mSetStatus;
        }
    }

    /**
     * Hides the retry view, posts the query and arms a 30 000 ms timer keyed by the protocol's
     * request type, handled in onTickTimeout; a null number sends nothing but still hides the
     * retry view.
     */
    private void requestSuit(String suitNo) {
        setFailedImageVisibility(false, false);
        if (null != suitNo) {
            // The flag is true only when the source page id is "7"; calling equals on the literal
            // also covers a null mFromPid.
            QuerySuitProtocol httpProtocol = new QuerySuitProtocol(suitNo, "7".equals(mFromPid), mRequestForMsgUrl);
            mRequestHandler = ProtocolRequests.buildPostRequest(httpProtocol, this, httpProtocol.getContent());
            startTimer(httpProtocol.requestType, 30 * 1000);
        }
    }

    private void setFailedImageVisibility(boolean show, boolean resetView) {
        if (show) {
            if (mReqFailedView == null) {
                // A ViewStub can be inflated only once, so the stub reference is dropped and
                // mReqFailedView is reused on later failures.
                mReqFailedView = mReqFailedViewStub.inflate();
                mReqFailedImageIv = mReqFailedView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
                mReqFailedView.setOnClickListener(this);
                mReqFailedViewStub = null;
            }

            mReqFailedImageIv.setVisibility(View.VISIBLE);
            mReqFailedView.setVisibility(View.VISIBLE);
            mRingListView.setVisibility(View.GONE);
            mTopLayout.setVisibility(View.GONE);
        } else {
            if (mReqFailedView != null)
                mReqFailedView.setVisibility(View.GONE);
            mRingListView.setVisibility(View.VISIBLE);
            mTopLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true and shows the retry view when nothing has been loaded; returns false when
     * earlier data is on screen, leaving it visible so the caller shows a toast instead.
     */
    private boolean requestInfoFailed(boolean resetView) {
        boolean checked = true;
        if (null == mSuitResult) {
            setFailedImageVisibility(checked, resetView);
        } else
            checked = false;
        return checked;
    }

    /**
     * On reload the existing adapter gets the new ring list and previous, play and active
     * positions reset to -1 so no stale row stays highlighted or playing; the first call creates
     * it with this fragment as row listener.
     */
    private void initRingAdapter() {
        if (mRingAdapter != null) {
            if (mSuitItem != null) {
                mRingAdapter.ringList = mSuitItem.mRingList;
                mRingAdapter.previousPosition = -1;
                mRingAdapter.playPosition = -1;
                mRingAdapter.activePosition = -1;
                mRingAdapter.playingItem = null;
                mRingAdapter.notifyDataSetChanged();
            }
        } else {
            mRingAdapter = new SuitRingAdapter2(mActivity, mRingListView.getRefreshableView(), mSuitItem);
            mRingAdapter.listener = this;
            mRingListView.setAdapter(mRingAdapter);
        }
    }

    /**
     * On success it stops playback, shows and re-merges the item, caches it and fires pending
     * statistics. On failure with nothing loaded the retry view shows; with data on screen a toast
     * explains, network text for a null result or the server's description otherwise.
     */
    final void onRequestSuitResult(QuerySuitResult suitResult) {
        mRingListView.onRefreshComplete();

        if (suitResult != null && suitResult.requestSuccess()) {
            setFailedImageVisibility(false, false);
            // Playback stops here because the adapter's play positions are about to be reset.
            stopPlayer();

            mSuitResult = suitResult;
            mSuitItem = mSuitResult.mSuitItem;
            if (mSuitItem == null) {
                mRingListView.onRefreshComplete();
            } else {
                setShareTimes(mSuitItem.mShareTimes);
                syncSuitSetStatus(mSuitItem, mTabSuitItem);
                initViewData();
                initRingAdapter();

                if (mSuitResult != null && mSuitResult.mSuitItem != null && !StringUtils.isBlank(mSuitResult.mSuitItem.mSuitNo)) {
                    // Same key LoadSuitTask reads, e.g. suit number 123 gives
                    // key_kuring_detail_suit_123, kept for 7 days.
                    CacheForEverHelper.saveForDays(String.format("key_kuring_detail_suit_%s", mSuitResult.mSuitItem.mSuitNo), mSuitResult, 7);
                }
                analyseDetailEvt();
                setPlayNotifiExitSecPgFlag();
            }
        } else if (!requestInfoFailed(suitResult == null ? true : false)) {
            if (suitResult == null) {
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "onRequestsuitResult::1");
            } else {
                toast(suitResult.getReturnDesc());
                LogUtil.logError("yychai", "onRequestsuitResult::11");
            }
        }
    }

    /** 下拉刷新 */
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Queries the server only once a suit id is known; otherwise ends the refresh through
        // message 100004.
        if (StringUtils.isNotBlank(mSuitID)) {
            requestSuit(mSuitID);
        } else {
            mHandler.obtainMessage(100004).sendToTarget();
        }
    }

    /** 上拉加载 */
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up has nothing more to load; it only ends the refresh animation through message
        // 100004.
        if (StringUtils.isNotBlank(mSuitID)) {
            mHandler.obtainMessage(100004).sendToTarget();
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestType, StatItem statInfo) {
        // A null result takes the error path with code -1. Otherwise the rest runs on the UI
        // thread: the timer for the request type stops and, for type 178, the request handle is
        // cleared before the result is shown.
        if (null == result) {
            onHttpRequestError(-1, requestType, null, null);
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    stopTimer(requestType);
                    switch (requestType) {
                        case 178:
                            cancelRequest();
                            onRequestSuitResult((QuerySuitResult) result);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

    }

    @Override
    public void onHttpRequestError(int errcode, final int requestType, String errMessage, StatItem info) {
        // Runs on the UI thread; for request type 178 it clears the handle and shows the retry
        // view if nothing was loaded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (requestType) {
                    case 178:

                        cancelRequest();
                        requestInfoFailed(true);

                        break;
                }
            }
        });

    }

    /**
     * Runs through CacheForEverHelper.post; reads the cached result and last refresh time for
     * mSuitID, keeping each only if it has the expected type, and stores the result in mSuitResult
     * before posting so handleMessage sees it.
     */
    private class LoadSuitTask implements Runnable {
        @Override
        public void run() {
            Object suitResult = CacheForEverHelper.load(String.format("key_kuring_detail_suit_%s", mSuitID));
            mSuitResult = (suitResult != null && suitResult instanceof QuerySuitResult) ? (QuerySuitResult) suitResult
                    : null;
            Object time = CacheForEverHelper.load(String.format("key_kuring_time_suit_%s", mSuitID));
            String refreshTime = time != null && time instanceof String ? (String) time : null;
            mHandler.obtainMessage(LOAD_SUIT_CACHE_COMPLETE, 0, 0, refreshTime).sendToTarget();
        }
    }

    @Override
    protected String formatAudioCacheFileName(Object selectItem) {
        // Unwraps the PlayObject built in clickPlay; a null selection or ring gives null, as in
        // createPlayableItem below.
        PlayObject ro = (PlayObject) selectItem;
        return ro == null || ro.mSuitRing == null ? null : formatPlayCacheFileBySuitRing(ro.mSuitRing);
    }

    @Override
    protected PlayableItem createPlayableItem(Object selectItem, final String url) {
        PlayObject ro = (PlayObject) selectItem;
        return ro == null || ro.mSuitRing == null ? null : createPlayableItemBySuitRing(ro.mSuitRing, url);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int index1, int index2) {
        // Same only when both are the very same object and index2 is the current play index;
        // index1 is not compared.
        return item1 == item2 && mCurPlayIndex == index2;
    }

    @Override
    public void notifySetColorRingAdapter() {
        // Redraws the rows after a color-ring set changes a status.
        if (mRingAdapter != null) {
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickPlayRing(int position) {
        clickPlay(position);
    }

    @Override
    public void onClickOpenRingMenu(int position) {
        // Any running single-ring download is cancelled; tapping the open row closes its menu with
        // -1, any other row opens.
        stopDownload();
        if (mRingAdapter.activePosition == position) {
            mRingAdapter.setActivePosition(-1);
        } else {
            mRingAdapter.setActivePosition(position);
        }
    }

    public void onClickEnjoyRing(int position) {

    }

    @Override
    public void onClickSetColorRing(int position) {
        // A single-ring set is not part of a one-step run, so the flag is cleared and the one-step
        // branches of the callbacks stay off.
        mSetSuitByOneStep = false;
        SuitItem.SuitRing ring = getSuitRingItem(position);
        if (ring != null) {
            setColorRing(ring, mSuitItem.mSuitName, ring.isUnCheck(), true, position);
        }
    }

    @Override
    public void onClickDownload(int position) {
        // Checks storage and that position lies within the ring list before remembering the ring
        // for the download that follows.
        stopDownload();
        if (!SdCardUtils.checkSdCardStorage(mActivity)) {
            return;
        }

        if (mSuitItem != null && mSuitItem.mRingList != null && position >= 0 && position < mSuitItem.mRingList.size()) {
            SuitItem.SuitRing suitRingItem = getSuitRingItem(position);
            if (suitRingItem != null) {
                mDownloadingSuitRing = suitRingItem;
                setLocalRing("4", mDownloadingSuitRing);
            }
        }
    }

    @Override
    public void onClickShare(int position) {
        shareRing(position, getSuitRingItem(position), null);
    }

    @Override
    public void onClickDownloadCtrl(int position) {
        // Toggles the single-ring download: state 1 stops it and sets 2; any other state starts a
        // download of mDownloadingSuitRing and sets 1.
        if (mRingAdapter != null) {
            if (mRingAdapter.downloadState == 1) {
                stopDownload();
                mRingAdapter.setDownloadState(2);
            } else {
                startDownload();
                mRingAdapter.setDownloadState(1);
            }
        }
    }

    @Override
    public void onClickComment(int position) {
        commentRing(position);
    }

    @Override
    public void onClickSetRingOneStep(int pos) {
        // Starts the one-step suit set: logs statistic "30", clears all part flags, then sets the
        // color ring with the one-step flag on so its callbacks continue into applyVoiceSkin; a
        // suit without a color ring goes straight to the local parts.
        if (mSuitItem != null) {
            analyseUserOptStat(mLoc, mSuitID, NewStat.OBJTYPE_SUIT, "30", 0, null);
            resetSetSuitStatus();
            SuitItem.SuitRing colorRing = mSuitItem.getColorring();
            if (colorRing != null) {
                mSetSuitByOneStep = true;
                setColorRing(colorRing, mSuitItem.mSuitName, colorRing.isUnCheck(), false, pos);
            } else {
                applyVoiceSkin();
            }
        }
    }

    @Override
    protected void bindCallerSuccess() {
        // In a one-step run a color ring the user cannot set is marked failed with status 2 and
        // the flow moves on to the local parts.
        if (!mSetSuitByOneStep) {
            super.bindCallerSuccess();
            return;
        }
        if (checkSetColorringEnble()) {
            super.bindCallerSuccess();
        } else {
            toast(R.string.not_support_set_ring);
            mSuitItem.getColorring().mSetStatus = 2;
            mRingAdapter.notifyDataSetChanged();
            applyVoiceSkin();
        }
    }

    @Override
    protected void onPhoneLoginSuccess() {
        // Same branching as bindCallerSuccess, after a phone login.
        if (!mSetSuitByOneStep) {
            super.onPhoneLoginSuccess();
            return;
        }

        if (checkSetColorringEnble()) {
            super.onPhoneLoginSuccess();
        } else {
            toast(R.string.not_support_set_ring);
            mSuitItem.getColorring().mSetStatus = 2;
            mRingAdapter.notifyDataSetChanged();
            applyVoiceSkin();
        }

    }

    /**
     * Operator is 0 without config or login. True only when the color ring can be set for that
     * operator and it is not a cool-ring resource while the config says ringtones are not
     * settable.
     */
    private boolean checkSetColorringEnble() {
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        int operator = info != null && info.isLogin() ? info.getOperator() : 0;
        boolean canSet = mSuitItem.getColorring().isCanSetColorRing(operator);
        boolean coolLimit = mSuitItem.getColorring().isCoolRingRes() && !info.isRingtoneSetable();
        return canSet && !coolLimit;
    }

    /**
     * On a return of 1 from playOrStop the ring also goes to the notification player and statistic
     * "2" is logged; on 0, statistic "3". Only on 1 does the adapter move its active and play
     * rows, cancelling a download when the active row changes.
     */
    private void clickPlay(int position) {
        int playState = 0;
        SuitItem.SuitRing suitRing = getSuitRingItem(position);
        if (suitRing != null) {
            playState = playOrStop(new PlayObject(suitRing), -1, position);
            if (playState == 1) {
                // Notification key is a fixed prefix plus the suit number, e.g. "kuringdetail
                // 123"; commentRing builds the same key.
                mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("kuringdetail " + mSuitItem.mSuitNo,
                        suitRing.mWorkId, suitRing.mResName, suitRing.mSingerName, suitRing);
                RingPlayAtNotificationManager.getInstance(mActivity).playImmediately(mCurNotificationRingItem);

                analyseRingOptStat(suitRing, "2", position);
            } else if (playState == 0) {
                analyseRingOptStat(suitRing, "3", position);
            }
        }
        if (playState == 1 && mRingAdapter != null) {
            if (mRingAdapter.activePosition != position) {
                stopDownload();
                mRingAdapter.setActivePosition(position);
            }
            mRingAdapter.setPlayPosition(position);
            mRingAdapter.playingItem = mCurPlayItem;
        }
    }

    /**
     * Builds a statistics record from the location fields, ring id and position plus ring name and
     * audio url, then opens the share dialog for that ring; a null ring does nothing.
     */
    private void shareRing(int position, SuitItem.SuitRing ring, SharePaneDialog.ShareSuccessListener l) {
        if (ring != null) {
            StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, ring.mWorkId,
                    NewStat.OBJTYPE_RING, position);
            RingResExt ext = new RingResExt();
            ext.ringname = ring.mResName;
            ext.audiourl = ring.getAudioUrl();
            statInfo.ext = ext;
            RingShareDialog dlg = new RingShareDialog(mActivity, null, null);
            dlg.hideNote();
            dlg.setShareContent(ring.mWorkId, ring.mWorkType, ring.getAudioUrl(), ring.mResName,
                    ring.mSingerName);
            dlg.setStatInfo(statInfo);
            dlg.show7();
        }
    }

    /**
     * Safe to call with no download running; clearing the field lets startDownload create a fresh
     * task.
     */
    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    /**
     * Downloads mDownloadingSuitRing into the ring directory with this fragment as listener; with
     * no ring or no download url nothing starts. mProgressTick resets so the first progress
     * callback is drawn.
     */
    final void startDownload() {
        String url = null;
        String fileName = null;
        if (mDownloadingSuitRing != null) {

            if (mDownloadingSuitRing != null) {
                url = getDownloadUrl(mDownloadingSuitRing);
            }

            if (url != null) {
                if (mDownloadingSuitRing != null) {
                    fileName = getRingTitle(mDownloadingSuitRing, url);
                }

                mMusicItem = new WebMusicItem();
                mMusicItem.setFileDownloadUrl(url);
                mMusicItem.setFileName(fileName);
                mWebDownload = new RingDownloadTask(mMusicItem, mActivity, StoragePaths.getInstance().getRingDir());
                mWebDownload.setListener(this);
                mWebDownload.start();
                mProgressTick = 0;
            }
        }
    }

    @Override
    protected void onDownloadRingring(final String ringUrl) {
        // On the UI thread a blank url only shows a failure toast; otherwise storage is checked
        // and startDownload fetches mDownloadingSuitRing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ringUrl == null || "".equals(ringUrl.trim())) {
                    toast(R.string.set_failed);
                } else if (SdCardUtils.checkSdCardStorage(mActivity)) {
                    startDownload();
                }
            }
        });

    }

    /**
     * Bounds-checked lookup: with three rings, positions 0 to 2 return a ring while -1 or 3 return
     * null, as does a missing suit or list.
     */
    private SuitItem.SuitRing getSuitRingItem(int position) {
        return (mSuitItem != null && mSuitItem.mRingList != null && (position >= 0 && position < mSuitItem.mRingList.size())) ? mSuitItem
                .getRingItem(position) : null;
    }

    /**
     * Opens the ring detail screen in comment mode and stores mCurPlayDetailData with the position
     * and notification info, which onActivityResult reads for request code 101 to restore the
     * playing row.
     */
    private void commentRing(int position) {
        SuitItem.SuitRing suitRing = getSuitRingItem(position);
        if (suitRing != null) {
            gotoRingDetailActivity(suitRing.mWorkId, null, true, "suit", mSuitItem.mSuitNo,
                    mSuitItem.mSuitName, mFromPid, mCurPlayCategory, position,
                    new StatInfo(mLoc, mLocId, mLocName, mLocType, null, NewStat.OBJTYPE_RING, position));
            mCurPlayDetailData = new BaseBLIVFragment.PlayDetailData(mCurPlayCategory, position, null,
                    new RingPlayAtNotificationManager.RingInfo2("kuringdetail " + mSuitItem.mSuitNo, suitRing.mWorkId,
                            suitRing.mResName, suitRing.mSingerName, suitRing));
        }

    }

    /**
     * Clears the tried flags and color-ring success before a one-step run; the success flags of
     * local parts are overwritten as each part is tried.
     */
    private void resetSetSuitStatus() {
        mHasSetRing = false;
        mHasSetAlarm = false;
        mHasSetNoti = false;
        mSetSuitByOneStep = false;
        mSetColorringSuccess = false;
    }

    /**
     * Fetches the phone-ring part under the same name formatFileName gives applyVoiceSkin, so
     * checkFile finds it on re-entry. Success re-enters applyVoiceSkin on the UI thread; an error
     * first marks the part tried and failed with status 2, so the loop moves on instead of
     * downloading again.
     */
    private void downloadRing() {
        String savePath = StoragePaths.getInstance().getRingDir();
        MusicDownloadTask task = new MusicDownloadTask(mActivity, savePath);
        WebMusicItem musicItem = new WebMusicItem();
        musicItem.setFileDownloadUrl(getDownloadUrl(mSuitItem.getPhoneRing()));
        musicItem.setFileName(formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.ringtone),
                mSuitItem.getPhoneRing().mResName));
        task.callback = new MusicDownloadTask.ItemCallback() {
            @Override
            public void execute(WebMusicItem item) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyVoiceSkin();
                    }
                });
            }
        };
        task.errorListener = new MusicDownloadTask.ErrorListener() {
            @Override
            public void onDownloadError(int errId) {
                mHasSetRing = true;
                mSetRingSuccess = false;
                mSuitItem.getPhoneRing().mSetStatus = 2;
                mRingAdapter.notifyDataSetChanged();
                applyVoiceSkin();
            }
        };

        // The wait dialog is shown only if it is not already up, since later parts reuse it; the
        // task receives it.
        if (mWaitDialog == null || !mWaitDialog.isShowing()) {
            showWaitDialog(true, -1, -1000);
        }
        task.start(musicItem, mWaitDialog);
    }

    /**
     * Same as downloadRing for the alarm part, setting mHasSetAlarm on error.
     */
    private void downloadAlarm() {
        String savePath = StoragePaths.getInstance().getRingDir();
        MusicDownloadTask task = new MusicDownloadTask(mActivity, savePath);
        WebMusicItem musicItem = new WebMusicItem();
        musicItem.setFileDownloadUrl(getDownloadUrl(mSuitItem.getAlarm()));
        musicItem.setFileName(formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.alarmaudio),
                mSuitItem.getAlarm().mResName));
        task.callback = new MusicDownloadTask.ItemCallback() {
            @Override
            public void execute(WebMusicItem item) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyVoiceSkin();
                    }
                });
            }
        };
        task.errorListener = new MusicDownloadTask.ErrorListener() {
            @Override
            public void onDownloadError(int errId) {
                mHasSetAlarm = true;
                mSetAlarmSuccess = false;
                mSuitItem.getAlarm().mSetStatus = 2;
                mRingAdapter.notifyDataSetChanged();
                applyVoiceSkin();
            }
        };

        if (mWaitDialog == null || !mWaitDialog.isShowing()) {
            showWaitDialog(true, -1, -1000);
        }
        task.start(musicItem, mWaitDialog);
    }

    /**
     * Same as downloadRing for the notification part, setting mHasSetNoti on error.
     */
    private void downloadNotifiaction() {
        String savePath = StoragePaths.getInstance().getRingDir();
        MusicDownloadTask task = new MusicDownloadTask(mActivity, savePath);
        WebMusicItem musicItem = new WebMusicItem();
        musicItem.setFileDownloadUrl(getDownloadUrl(mSuitItem.getSms()));
        musicItem.setFileName(formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.notification),
                mSuitItem.getSms().mResName));
        task.callback = new MusicDownloadTask.ItemCallback() {
            @Override
            public void execute(WebMusicItem item) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyVoiceSkin();
                    }
                });
            }
        };
        task.errorListener = new MusicDownloadTask.ErrorListener() {
            @Override
            public void onDownloadError(int errId) {
                mHasSetNoti = true;
                mSetNotiSuccess = false;
                mSuitItem.getSms().mSetStatus = 2;
                mRingAdapter.notifyDataSetChanged();
                applyVoiceSkin();
            }
        };

        if (mWaitDialog == null || !mWaitDialog.isShowing()) {
            showWaitDialog(true, -1, -1000);
        }
        task.start(musicItem, mWaitDialog);
    }

    /**
     * Example: suit "Spring", type label "T" and ring "Rain" give "Spring_T_Rain_" followed by the
     * app name and the mp3 suffix string. Download and lookup must build the name the same way or
     * the finished file is not found.
     */
    private String formatFileName(String suiteName, String type, String resName) {
        return suiteName + "_" + type + "_" + resName + "_" + mActivity.getString(com.iflytek.share.R.string.app_name)
                + mActivity.getString(R.string.mp3sufix);
    }

    /**
     * Looks for the name in the ring directory.
     */
    private boolean checkFile(String fileName) {
        String filePath = StoragePaths.getInstance().getRingFile(fileName);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Sets local parts in the fixed order phone ring, alarm, notification. Each pass handles the
     * first part present and not yet tried: with its file on disk it is set, status becomes 1 or 2
     * and the loop continues; with the file missing a download starts and the method returns.
     * Example: ring file present, alarm missing: pass one sets the ring, pass two starts the alarm
     * download and returns; success re-enters, sets the alarm, then the notification.
     */
    final void applyVoiceSkin() {
        // The wait dialog is dismissed once every part the suit has was tried.
        // onClickSetRingOneStep clears them through resetSetSuitStatus before each one-step run.
        while (!mHasSetAlarm || !mHasSetNoti || !mHasSetRing) {
            SuitItem.SuitRing ring = mSuitItem.getPhoneRing();
            SuitItem.SuitRing alarm = mSuitItem.getAlarm();
            SuitItem.SuitRing sms = mSuitItem.getSms();

            String ringFileName = ring != null ? formatFileName(mSuitItem.mSuitName,
                    mActivity.getString(R.string.ringtone), ring.mResName) : null;
            String alarmFileName = alarm != null ? formatFileName(mSuitItem.mSuitName,
                    mActivity.getString(R.string.alarmaudio), alarm.mResName) : null;
            String notiFileName = sms != null ? formatFileName(mSuitItem.mSuitName,
                    mActivity.getString(R.string.notification), sms.mResName) : null;

            String ringFilePath = StoragePaths.getInstance().getRingFile(ringFileName);
            String alarmFilePath = StoragePaths.getInstance().getRingFile(alarmFileName);
            String notiFilePath = StoragePaths.getInstance().getRingFile(notiFileName);

            if (ring != null && !mHasSetRing) {
                if (checkFile(ringFileName)) {
                    // The last argument tells the setter whether one named app package is
                    // installed on the device.
                    mSetRingSuccess = ContactRingtoneSetter.setPhoneRing(mActivity, ringFilePath, ringFileName,
                            AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
                    mHasSetRing = true;
                    if (mSetRingSuccess) {
                        ring.mSetStatus = 1;
                        // Only the phone ring is also recorded through RingCheckupDialog.
                        RingCheckupDialog.saveSetPhoneRing(mActivity, ringFileName, ring.mWorkId, ring.getAudioUrl(),
                                true);
                        analyseRingOptStat(ring, "103", 0);
                    } else {
                        ring.mSetStatus = 2;
                    }
                    mRingAdapter.notifyDataSetChanged();
                    continue;
                } else {
                    downloadRing();
                }
            } else if (alarm != null && !mHasSetAlarm) {
                if (checkFile(alarmFileName)) {
                    mSetAlarmSuccess = ContactRingtoneSetter.setAlarm(mActivity, alarmFilePath, alarmFileName,
                            AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
                    mHasSetAlarm = true;
                    if (mSetAlarmSuccess) {
                        alarm.mSetStatus = 1;
                        analyseRingOptStat(alarm, "105", 0);
                    } else {
                        alarm.mSetStatus = 2;
                    }
                    mRingAdapter.notifyDataSetChanged();
                    continue;
                } else {
                    downloadAlarm();
                }
            } else if (sms != null && !mHasSetNoti) {
                if (!checkFile(notiFileName)) {
                    downloadNotifiaction();
                } else {
                    mSetNotiSuccess = ContactRingtoneSetter.setNotification(mActivity, notiFilePath, notiFileName,
                            AppUtils.isAppInstalled(mActivity, "com.ali.money.shield"));
                    mHasSetNoti = true;
                    if (mSetNotiSuccess) {
                        sms.mSetStatus = 1;
                        analyseRingOptStat(sms, "107", 0);
                    } else {
                        sms.mSetStatus = 2;
                    }
                    mRingAdapter.notifyDataSetChanged();
                    // Statistic "9" needs color-ring success and all three local parts tried, and
                    // a tried part may have failed.
                    if (mSetColorringSuccess && mHasSetAlarm && mHasSetNoti && mHasSetRing) {
                        analyseUserOptStat(mLoc, mSuitID, NewStat.OBJTYPE_SUIT, "9", 0, null);
                    }
                    dismissWaitDialog();
                }
            } else {
                break;
            }
            // Reached after starting a download or after the notification step, which dismisses
            // the dialog itself. When no part is left to try, the loop breaks to the dismissal below.
            return;
        }
        dismissWaitDialog();
    }

    @Override
    protected void onPlayerError(String message) {
        // Clears the play highlight after a player error.
        super.onPlayerError(message);
        if (mRingAdapter != null) {
            mRingAdapter.setPlayPosition(-1);
        }
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();

        // The redraw after playback starts is deferred by 250 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRingAdapter != null) {
                    mRingAdapter.notifyDataSetChanged();
                }
            }
        }, 250);

    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if (mRingAdapter != null) {
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadStarted(WebMusicItem cur) {
        // Runs on the UI thread and marks the adapter's download as running, state 1.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRingAdapter != null) {
                    mRingAdapter.setDownloadState(1);
                    mRingAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onProgress(WebMusicItem musicItem) {
        // Sizes are read on the calling thread and captured for the UI runnable. A stopped
        // download, state 2, ignores late callbacks. With PROGRESS_STEP 5, callbacks 1, 6, 11
        // update the bar and the four between only advance the tick.
        if (musicItem == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        final int currentDownloadingSize = musicItem.getCurrentDownloadingSize();
        final int fileLength = musicItem.getFileLength();

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRingAdapter != null) {
                    if (mRingAdapter.downloadState == 2) {
                        return;
                    }
                    if (mProgressTick == 0) {
                        mRingAdapter.updateDownloadProgress(currentDownloadingSize, fileLength);
                    }
                    mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
                }
            }
        });
    }

    @Override
    public void onError(boolean isBusy) {
        // Busy and network errors get different toasts; these and the storage errors below all set
        // download state 2 through downloadError.
        if (isBusy) {
            downloadError(com.iflytek.phoneshow.R.string.system_busy);
        } else {
            downloadError(com.iflytek.phoneshow.R.string.network_disable_please_check_it);
        }
    }

    @Override
    public void onSdcardSpaceError() {
        downloadError(com.iflytek.phoneshow.R.string.sd_no_storage_tips);
    }

    @Override
    public void onSdcardInvalid() {
        downloadError(com.iflytek.phoneshow.R.string.please_check_sd);
    }

    public void onProgressMax() {
        LogUtil.logError("yychai", "下载完成！::suitdetailfragment");
    }

    @Override
    public void onDownloadCompleted() {
        // Marks the download done with state 0 and, if the file exists at ring directory plus file
        // name, opens LocalRingDialog with request code 102, whose contact result arrives in
        // onActivityResult; only set failures get a handler, hintSetLocalRingFaild.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRingAdapter != null) {
                    mRingAdapter.setDownloadState(0);
                    mRingAdapter.notifyDataSetChanged();
                }
                if (mMusicItem != null) {
                    String filePath = mMusicItem.getFileName();
                    filePath = StoragePaths.getInstance().getRingDir() + filePath;
                    File file = new File(filePath);
                    if (file.exists()) {
                        String workId = null;
                        String workType = null;
                        if (mDownloadingSuitRing != null) {
                            workId = mDownloadingSuitRing.mWorkId;
                            workType = mDownloadingSuitRing.mWorkType;
                        }
                        mSetLocalRingDlg = new LocalRingDialog(mActivity, SuitDetailFragment.this,
                                102, workId, workType, filePath, mMusicItem.getFileName(),
                                mDownloadingSuitRing.getAudioUrl(), mHandler, SuitDetailFragment.this);
                        mSetLocalRingDlg.resultListener = new LocalRingDialog.SetResultListener() {
                            @Override
                            public void onSetSuccess(int setType) {
                            }

                            @Override
                            public void onCancelSet() {
                            }

                            @Override
                            public void onSetFailed(int setType) {
                                hintSetLocalRingFaild(setType);
                            }
                        };
                        // The statistic position is the adapter's active row.
                        StatInfo stat = new StatInfo(mLoc,
                                mLocId, mLocName, mLocType, mDownloadingSuitRing.mWorkId, NewStat.OBJTYPE_RING,
                                mRingAdapter.activePosition);
                        RingResExt ext = new RingResExt();
                        ext.ringname = mDownloadingSuitRing.mResName;
                        ext.audiourl = mDownloadingSuitRing.getAudioUrl();
                        stat.ext = ext;
                        mSetLocalRingDlg.setStatInfo(stat);
                        mSetLocalRingDlg.showDialog();
                        mSetLocalRingDlg.showDialog();
                    }
                }
            }
        });
    }

    /**
     * Resets and closes the local-ring dialog, then picks the toast string for set type 1, 2 or 3;
     * any other type only closes the dialog.
     */
    final void hintSetLocalRingFaild(int setType) {
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.resetSetType();
            mSetLocalRingDlg.dismissDialog();
        }
        switch (setType) {
            case 1:
                toast(R.string.set_local_ring_failed_tip);
                break;
            case 2:
                toast(R.string.set_local_alarm_failed_tip);
                break;
            case 3:
                toast(R.string.set_local_sms_failed_tip);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the UI thread and sets state 2, which also makes onProgress ignore further
     * callbacks.
     */
    private void downloadError(final int strId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(strId);
                if (mRingAdapter != null) {
                    mRingAdapter.setDownloadState(2);
                    mRingAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDialogPlayStart() {
        // When a dialog starts its own playback the list stops showing any row as playing.
        if (mRingAdapter != null) {
            mRingAdapter.playingItem = null;
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onTickTimeout(int timeTick) {
        // Timer expiry for the query: ends refresh, shows the retry view if nothing was loaded,
        // and for request type 178 stops the request.
        mRingListView.onRefreshComplete();
        requestInfoFailed(false);
        if (timeTick == 178) {
            cancelRequest();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the download and query before the base teardown; exit statistic "15" is logged
        // afterwards with mLoc and mSuitID.
        stopDownload();
        cancelRequest();
        super.onDestroy();
        analyseUserOptStat(mLoc, mSuitID, NewStat.OBJTYPE_SUIT, "15", 0, null);
    }

    private void cancelRequest() {
        if (null != mRequestHandler) {
            mRequestHandler.stop();
            mRequestHandler = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Back from ring detail with "detailplay": if the player holds another item than this
            // list knew, the saved index is restored, and when the player is playing the same
            // notification ring the row is marked playing; the notification item is then handed to
            // RingPlayAtNotificationManager.play.
            if (101 == requestCode) {
                if (data.getBooleanExtra("detailplay", false)) {
                    PlayState state = getPlayer().player.getState();
                    PlayableItem currentItem = getPlayer().currentItem;
                    if (mCurPlayDetailData != null) {
                        RingPlayAtNotificationManager.RingInfo2 notiItem = mCurPlayDetailData.mPlayNotiItem;
                        mCurNotificationRingItem = notiItem;
                        if (currentItem != mCurPlayItem || mCurPlayItem == null) {
                            mCurPlayIndex = mCurPlayDetailData.mCurPlayIndex;
                            if (state == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem)) {
                                mCurPlayItem = currentItem;
                                if (mRingAdapter != null) {
                                    mRingAdapter.playingItem = currentItem;
                                    mRingAdapter.setPlayPosition(mCurPlayIndex);
                                    mRingAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
                    }
                }
            } else if (102 == requestCode) {// 按联系人设置铃声
                // Contact result for the local-ring dialog: shows which contact got the ring and
                // closes the dialog; nothing happens without data or dialog.
                if (data == null || mSetLocalRingDlg == null)
                    return;
                Bundle bundle = data.getBundleExtra("extra_intent_name");
                ContactInfo contactInfo = (ContactInfo) bundle.getSerializable("extra_bundle_name");
                if (contactInfo != null) {
                    mSetLocalRingDlg.showContactSetSuccess(contactInfo);
                    mSetLocalRingDlg.dismissDialog();
                }
            }
        } else if (resultCode == 1 && requestCode == 102) {
            String errorStr = "对不起，由于某种原因设置联系人来电失败了";
            toast(errorStr);
        }
    }

    @Override
    protected boolean getSetColorringHandleRetOut() {
        // True during a one-step run, when the color-ring callbacks below continue the suit set.
        return mSetSuitByOneStep;
    }

    @Override
    public void onSetColorringSuccess(S_task_syncResult res, StatItem stat, String orderNo) {
        // After the base handling, a one-step run marks the color ring set with 1, records success
        // for the whole-suit statistic and continues with the local parts.
        super.onSetColorringSuccess(res, stat, orderNo);
        if (mSetSuitByOneStep) {
            // 彩铃设置成功
            mSetColorringSuccess = true;
            mSuitItem.getColorring().mSetStatus = 1;
            mRingAdapter.notifyDataSetChanged();
            applyVoiceSkin();
        }
    }

    @Override
    public void onSetColorringFailed(S_task_syncResult res, StatItem stat, String orderNo) {
        // A failed color ring does not stop the one-step run: it is marked 2 and the local parts
        // still follow.
        if (mSetSuitByOneStep) {
            mSuitItem.getColorring().mSetStatus = 2;
            mRingAdapter.notifyDataSetChanged();
            applyVoiceSkin();
        }
    }

    @Override
    public void onSetOptColorringNotSupport() {
        // Handled like a failure: marked 2, then the local parts.
        if (mSetSuitByOneStep) {
            mSuitItem.getColorring().mSetStatus = 2;
            mRingAdapter.notifyDataSetChanged();
            applyVoiceSkin();
        }
    }

    /**
     * Shares the ring last picked for download, using the adapter's active row as the statistics
     * position.
     */
    public void onShareRing(RingResItem selectItem) {
        shareRing(mRingAdapter.activePosition, mDownloadingSuitRing, new SharePaneDialog.ShareSuccessListener() {
            @Override
            public void onShareSuccess(int shareFlag) {
                FlowerCollector.onEvent(mActivity, "sharesuccess_after_setlocalring");
            }
        });

    }
}
