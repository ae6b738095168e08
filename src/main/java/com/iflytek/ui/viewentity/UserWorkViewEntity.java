/*
 * Runs one user's list of rings (created works, shares, downloads or favourites, chosen by the
 * work type) in a pull-to-refresh list, and handles the actions the adapter reports for each row:
 * play, like, delete, download, set as local ring, share and open details. First pages are shown
 * from a per-user cache at once, then refreshed over HTTP. Pull-up paging merges later pages into
 * the same result. Replies arrive on HttpRequestListener callbacks and are posted to the UI
 * handler, where the request type code picks the handler. Shared state ties these paths together:
 * mResult holds the loaded items and paging info, mAdapter is built over mResult.mResItems, and
 * mCurPlayIndex and mRemoveIndex are positions in that same list, so any removal must shift the
 * play index. createView must run before any load, switch or removal method, because those methods
 * use the views it looks up.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.BaseSharePane;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.delring.DeleteUserRingWorkRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querydownloadworklist.QueryDownloadWorkListProtocol;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeLoader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.RingWorksProtocol;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.queryshareworklist.QueryShareWorkListProtocol;
import com.iflytek.http.protocol.queryuserlikeringworks.FavoriteWorksRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.RingPlayQueue;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.ui.viewentity.adapter.MyWorkAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 我的、TA的铃声创作 我的、TA的分享铃声 我的、TA的下载铃声 我的、TA的收藏铃声
 */
@SuppressLint("InflateParams")
public class UserWorkViewEntity extends BaseBLIViewEntity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, SetRingtoneSuccessDialog.DialogPlayStartListener,
        RingDownloadTask.DownloadListener, HttpRequestListener, FreeSendThemeLoader.ThemeListener,
        RingPlayQueue.RingPlayListener, ThemeDownloader.ThemeListener,
        MyWorkAdapter.ItemActionListener, RequestExecutor.BackgroundCallback {
    /**
     * Its mode follows mResult: BOTH while the result reports more pages, PULL_FROM_START once the
     * last page is in, so pull-up paging is only offered when requestMore can succeed.
     */
    PullToRefreshListView mListView;
    /**
     * The loaded list and its paging state. Null or empty sends loads to the empty-state paths and
     * makes onResume reload; getPageIndex and getPageId feed the next page request.
     */
    RingWorksResult mResult;

    /**
     * Rebuilt whenever a fresh first page replaces mResult; after a pull-up page is merged it is
     * only notified, not rebuilt.
     */
    MyWorkAdapter mAdapter;

    /**
     * Shown when a load succeeded with no items. The error view mEmptyView is separate and is
     * shown by setEmptyViewVisibility(true) on failures.
     */
    private View mEmptyLayout;
    private View mEmptyView;

    /**
     * One-shot stub. setEmptyViewVisibility inflates it on the first error and then nulls it, so
     * later calls reuse mEmptyView instead of inflating again.
     */
    private ViewStub mEmptyVS;
    private TextView mCreateWorkTV;

    /**
     * First-load handle, used by requestDownloadList and stopped by cancelFirstReq on timeout,
     * cancel or destroy.
     */
    private BaseRequest mRequestHandler;
    /**
     * Pull-down refresh handle. Each new refresh stops the previous one, so at most one refresh
     * reply reaches mRefreshListener.
     */
    private BaseRequest mRefreshHandler;
    /**
     * Pull-up paging handle, paired with the inherited mRequestMoreIng flag that blocks a second
     * page request while one is pending.
     */
    private BaseRequest mMoreHandler;

    private FreeSendThemeLoader mThemeRequestHelper;
    private FreeSendThemeResult mSendThemeResult;

    /**
     * Both flags are computed in createView from the work type and mIsMe and passed to every
     * MyWorkAdapter built here.
     */
    private boolean mShowNickName;
    private boolean mShowDelete;

    /**
     * True when the list belongs to the current user. It gates delete and unlike in onClickDelete,
     * and getUserType turns it into "1" or "2".
     */
    private boolean mIsMe;
    /**
     * Sent to the adapter as flag 1 or 0, and its negation is the second argument of setColorRing.
     */
    private boolean mIsStorePage = false;
    /**
     * Set only for work type 0. It keeps the DIY button visible and keeps showEmptyView from
     * hiding the blank view.
     */
    private boolean mShowDiy;
    /**
     * 0 created works, 1 shares, 2 downloads, 3 favourites, going by getTitle and the protocol
     * picked for each value in requestMore.
     */
    private int mWorkType;

    /**
     * The user whose list is shown. Its mId is the user id for every request and the cache key;
     * with no bind info, results are not cached.
     */
    private BindInfo mBindInfo;

    private TextView mEmptyTV;
    /**
     * Told the total item count after loads and removals; negative totals are not passed on.
     */
    private NotifyNumberListener mNumberListener;

    /**
     * Fired once after the first type-0 load succeeds or fails, then set to null so later reloads
     * do not fire it again.
     */
    RequestMakeWorkListener mRequestMakeWorkListener;

    private View mDiyBtn;
    
    /**
     * Told when a row is opened or played, so an outer screen can react to activity in this list.
     */
    private OnRingItemOpenOrPlayListener mOpenPlayListener;

    private boolean mIsShareringPlaying = false;
    /**
     * Shared ThemeDownloader instance. onDestroy detaches this page as its listener only if it
     * still is the listener, leaving another page's listener in place.
     */
    private ThemeDownloader mSendSongThemeManager;

    /**
     * Item and adapter of the row being shared; gotoSendSongActivity reads the item from it after
     * the theme download finishes.
     */
    private EnjoyDymInfoLabel mShareDymInfoLabel;

    /**
     * mProgressTick counts progress callbacks modulo this step, so it cycles 0 to 4.
     */
    public static final int PROGRESS_STEP = 5;
    // 喜欢铃声标记
    private EnjoyDymInfoLabel mEnjoyDymInfoMark;

    /**
     * Created on the first like confirmation and reused afterwards, with only its liked state
     * updated.
     */
    private LikeRingSuccessDialog mLikeRingResultDlg;

    private String mBgColor;

    private View mBlankView;

    /**
     * Built lazily on the first play from the current items. Cleared when a new first page arrives
     * or the page is destroyed, so the next play builds a queue over the new list.
     */
    private RingPlayQueue mPlayerController;

    /**
     * Flagged cancelled and dropped when a dialog is cancelled.
     */
    protected ContactsFetcher mContactsFetcher;

    /**
     * Position in mResult.mResItems of the row being deleted or unliked. It is set before the
     * request is sent and read when the success reply is handled.
     */
    int mRemoveIndex;
    /**
     * Handle of the delete or unlike request; cancelRemoveReq stops it on timeout, cancel or
     * destroy.
     */
    BaseRequest mReqRemoveHandler;

    /**
     * Set-as-local-ring dialog shown after a download completes; onActivityResult reports a chosen
     * contact back to it.
     */
    LocalRingDialog mSetLocalRingDlg;
    WebMusicItem mMusicItem;
    /**
     * Reset to 0 when a download starts and advanced in onProgress.
     */
    int mProgressTick = 0;
    /**
     * While true, a finished download does not open the local-ring dialog. onClickDownload clears
     * it before each download.
     */
    boolean mIsDownloadQieZi;
    /**
     * Running download task; stopDownload cancels it and sets it to null.
     */
    private RingDownloadTask mWebDownload;

    /**
     * like_true drawable for the user's own favourites, -1 for every other list.
     */
    private int mEnjoyResId = -1;
    /**
     * Message ids are chained from 202 (202, 203, 204) so they stay distinct from each other and
     * from message 100, which handleOtherUIMessage also handles.
     */
    private static final int MSGID_LOVE_RING_TOAST = 202;

    private static final int MSGID_DISMISS_DLG = MSGID_LOVE_RING_TOAST + 1;
    
    private static final int MSGID_PLAY_CONTINUALLY_SCROLL = MSGID_DISMISS_DLG + 1;

    /**
     * 跳转到详情页时的列表索引
     */
    private int mGoToDetailIndex = -1;

    /**
     * Row chosen for download. onClickDownload sets it; startDownload and onDownloadCompleted read
     * it.
     */
    RingResItem mDownloadItem;

    /**
     * Only types 0 and 3 set location stats here. For example, loc "home" with type 0 becomes
     * "home|DIY" with LOCTYPE_MY_WORKS, and type 0 also turns on the DIY button. Types 1 and 2 do
     * not assign mLoc, mLocType or mLocName in this constructor.
     */
    public UserWorkViewEntity(Context context, Application application, AnimationActivity activity,
            int pType, boolean isMe, boolean storeFlag, BindInfo bindInfo, String loc) {
        super(context, application, activity);

        mWorkType = pType;
        mIsMe = isMe;
        mIsStorePage = storeFlag;
        mBindInfo = bindInfo;
        if (mWorkType == 0) {
            mShowDiy = true;
            mLoc = loc + "|DIY";
            mLocType = NewStat.LOCTYPE_MY_WORKS;
            mLocName = "DIY";
        } else if (mWorkType == 3) {
            mLoc = loc + "|铃声";
            mLocType = NewStat.LOCTYPE_MY_STOREING;
            mLocName = "铃声";
        }
    }
    public void setOpenPlayListener(OnRingItemOpenOrPlayListener playListener){
    	mOpenPlayListener= playListener;
    }

    private String getUserId() {
        // Null when no bind info is set. Callers that build requests from it check mBindInfo or
        // mResult first, or pass the null on.
        return null == mBindInfo ? null : mBindInfo.mId;
    }

    public void setNumberListener(NotifyNumberListener numberListener) {
        mNumberListener = numberListener;
    }

    /**
     * Lets a caller wait for the first created-works load. onRequestRingWksOK fires it on success
     * and onHttpRequestError fires it on failure of request type 250.
     */
    public static interface RequestMakeWorkListener {
        void onRequestMakeWorkComplete();
    }
    /**
     * Lets an outer screen learn which list entity had a row opened or played.
     */
    public static interface OnRingItemOpenOrPlayListener {
        void onRingItemOpened(BaseViewEntity viewEntity);

        void onRingItemPlayed(BaseViewEntity viewEntity);
    }

    private String getUserType() {
        // Only the share-list protocol sends this: "1" for the user's own list, "2" for another
        // user's.
        return mIsMe ? "1" : "2";
    }

    public void setRequestMakeWorkListener(RequestMakeWorkListener requestMakeWorkListener) {
        mRequestMakeWorkListener = requestMakeWorkListener;
    }

    /**
     * Saved when the detail page opens, so onActivityResult can restore the playing row, index and
     * notification entry when detail playback should continue here.
     */
    private class UserWorkPlayDetailData extends BaseBLIVFragment.PlayDetailData {
        public RingResItem mRingResItem;

        public UserWorkPlayDetailData(int currentCategory, int currentPosition,
                BaseAdapter adapter, RingPlayAtNotificationManager.RingInfo2 notiRingItem,
                RingResItem ringResItem) {
            super(currentCategory, currentPosition, adapter, notiRingItem);
            mRingResItem = ringResItem;
        }

    }

    @Override
    protected String formatAudioCacheFileName(Object item) {
        // List items here are RingResItem, so the cast hands the cache-file naming to the
        // ring-item helper.
        return formatPlayCacheFileByRingItem((RingResItem) item);
    }

    @Override
    protected PlayableItem createPlayableItem(Object item, String audioFilePath) {
        return createPlayableItemByRingItem((RingResItem) item, audioFilePath);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playableItem,
            PlayableItem curPlayableRingItem, int curIndex, int playIndex) {
        // Same only when the playable object is the identical instance and the requested index
        // equals the tracked one. For example, the same object at index 3 while mCurPlayIndex is 2
        // counts as different; curIndex is not compared.
        return playableItem == curPlayableRingItem && playIndex == mCurPlayIndex;
    }

    @Override
    protected void onPlayerError(String audioFilePath) {
        super.onPlayerError(audioFilePath);

        if (mAdapter != null) {
            // -1 clears the highlighted row after a player error.
            mAdapter.selectPosition(-1);
        }
    }

    @Override
    protected void onPlayerStarted() {
        if (mAdapter != null) {
            // Redraws rows so play and stop icons follow the player state.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStopped() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Installs a fresh first page. An empty or null result hides the list and shows the empty
     * layout. Otherwise it builds a new adapter, caches the page for request types 250 and 251,
     * reports the total and sets the paging mode. It ends by dropping the play queue, because that
     * queue was built over the previous item list.
     */
    final void onRequestRingWksOK(RingWorksResult result, int type) {
        mResult = result;
        if (mResult == null || mResult.isEmpty()) {
            mListView.setVisibility(View.GONE);
            setEmptyViewVisibility(false);
            showEmptyView();
        } else {
            // The adapter takes the store-page state as an int: 1 on the store page, 0 elsewhere.
            int flag = mIsStorePage ? 1 : 0;
            mAdapter = new MyWorkAdapter(mContext, mResult.mResItems,
                    mListView.getRefreshableView(), mShowDelete, mShowNickName, flag,
                    mIsMe, this);
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);

            mEmptyLayout.setVisibility(View.GONE);
            setEmptyViewVisibility(false);

            // The refresh-time label is cached with the page, so switchMakeWork and switchLikeRing
            // can show when the cached list was last fetched.
            String time = formatRefreshTime();
            // Without bind info there is no user to cache under, so the result is not cached.
            String userid = getUserId();
            switch (null == mBindInfo ? 0 : type) {
            case 250:
                CacheForEverHelper.saveUserMakeResult(userid, result);
                CacheForEverHelper.saveUserMakeTime(userid, time);
                break;
            case 251:
                CacheForEverHelper.saveUserLoveRingResult(userid, result);
                CacheForEverHelper.saveUserLoveRingTime(userid, time);
                break;
            default:
                break;
            }

            // The total comes from the server result, not the list size, so it can exceed the
            // items loaded so far.
            notifyTotalCount(mResult.getTotal());

            // More pages allow pull-up. Otherwise only pull-down stays enabled.
            if (mResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    mListView.l();
                }
            }
        }

        // Runs after both the empty and the non-empty branch, so a caller waiting on the first
        // created-works load is released either way.
        if (mWorkType == 0 && mRequestMakeWorkListener != null) {
            mRequestMakeWorkListener.onRequestMakeWorkComplete();
            mRequestMakeWorkListener = null;
        }

        clearPlayerController();
    }

    /**
     * Every work type takes the same branch and hides the create-work text. The blank view is
     * hidden only for lists without the DIY button.
     */
    private void showEmptyView() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        if (!mShowDiy) {
            mBlankView.setVisibility(View.INVISIBLE);
        }
        setEmptyViewVisibility(false);
        switch (mWorkType) {
        case 0:
            mCreateWorkTV.setVisibility(View.GONE);
            break;
        case 2:
            mCreateWorkTV.setVisibility(View.GONE);
            break;
        case 3:
            mCreateWorkTV.setVisibility(View.GONE);
            break;
        default:
            mCreateWorkTV.setVisibility(View.GONE);
            break;
        }

    }

    /**
     * Returns false when a page is already loading or nothing more remains; onPullUpToRefresh then
     * posts message 100 to close the spinner and show a no-more toast. The next page number is the
     * current index plus one (page index 2 asks for "3"), and the page id ties it to the same
     * listing. An unknown work type also returns false.
     */
    protected boolean requestMore() {
        if (mRequestMoreIng) {
            return false;
        }

        if (mResult == null || !mResult.hasMore()) {
            return false;
        }
        int page = mResult.getPageIndex() + 1;
        String pageid = mResult.getPageId();

        PagedProtocol protocol = null;
        switch (mWorkType) {
        case 0:
            protocol = new RingWorksProtocol(getUserId());
            break;
        case 1:
            protocol = new QueryShareWorkListProtocol(getUserId(), getUserType(), "0");
            break;
        case 2:
            protocol = new QueryDownloadWorkListProtocol(getUserId(), "0");
            break;
        case 3:
            protocol = new FavoriteWorksRequest(getUserId());
            break;
        default:
            break;
        }

        if (protocol == null) {
            return false;
        }
        protocol.setPage(String.valueOf(page));
        protocol.setPageId(pageid);

        // -1 标识加载更多请求
        protocol.requestType = -1;
        String request = protocol.getContent();

        // Set before sending, and cleared by the completion, error, timeout and pause paths, so a
        // lost reply cannot block paging for good.
        mRequestMoreIng = true;
        mMoreHandler = ProtocolRequests.buildPostRequest(protocol, this, request);
        // The timer carries type -1, so onTimeout routes an expired page request to cancelMoreReq.
        startTimer(protocol.requestType, 0);

        return true;
    }

    /**
     * Loads the first download page, page "0" with no page id, through mRequestHandler with a wait
     * dialog. The dialog keeps the request type so onCancel and onTimeout can stop the right
     * handle. It returns true even though the reply comes later.
     */
    protected boolean requestDownloadList() {
        String userId = getUserId();
        String userType = "0";
        QueryDownloadWorkListProtocol protocol = new QueryDownloadWorkListProtocol(
                userId, userType);
        protocol.setPage("0");
        protocol.setPageId(null);
        String content = protocol.getContent();
        mRequestHandler = ProtocolRequests.buildPostRequest(protocol, this, content);
        showWaitDialog(0, true, protocol.requestType);
        return true;
    }

    private void refreshMake() {
        // Same first-page query as the initial load, but the reply goes to mRefreshListener, so a
        // failed refresh keeps the list already on screen.
        RingWorksProtocol protocol = new RingWorksProtocol(getUserId());
        protocol.setPage("0");
        protocol.setPageId(null);
        String request = protocol.getContent();

        // Stopping the previous refresh means an earlier, slower reply cannot overwrite a newer
        // one.
        if (mRefreshHandler != null) {
            mRefreshHandler.stop();
        }

        mRefreshHandler = ProtocolRequests.buildPostRequest(protocol, mRefreshListener, request);
        startTimer(protocol.requestType, 0);
    }

    /**
     * 刷新用户所喜欢的铃声
     */
    private void refreshLike() {
        // Reloads the favourites through mRefreshListener after hiding the error view. Unlike
        // refreshMake it sets no page or page id on the request and only builds the request
        // content.
        setEmptyViewVisibility(false);
        String userId = getUserId();
        if (mRefreshHandler != null) {
            mRefreshHandler.stop();
        }
        FavoriteWorksRequest request = new FavoriteWorksRequest(userId);
        String content = request.getContent();
        mRefreshHandler = ProtocolRequests.buildPostRequest(request, mRefreshListener, content);
        startTimer(request.requestType, 0);
    }

    /**
     * Handles replies from pull-down refreshes only. Successful replies go to onRefreshMakeResult.
     * Errors for request types 250 and 251 call it with null so the current list is kept; other
     * types only close the refresh spinner.
     */
    private HttpRequestListener mRefreshListener = new HttpRequestListener() {

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestType,
                StatItem stat) {
            // A null result is treated as error -1, so it reaches the same keep-the-list path as a
            // network failure.
            if (result == null) {
                onHttpRequestError(-1, requestType, null, stat);
            } else {
                // Posted to the UI handler because the result handler changes views and the
                // adapter.
                mUIHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshMakeResult((RingWorksResult) result, requestType);
                    }
                });
            }
        }

        @Override
        public void onHttpRequestError(int errorCode, final int requestType, String desc,
                final StatItem stat) {
            mUIHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                    }
                    LogUtil.logError("jdoe", "显示出错图标::1");

                    switch (requestType) {
                    case 250:
                    case 251:
                        onRefreshMakeResult(null, requestType);
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    };

    /**
     * Stops the refresh request and the timer registered under 250, closes the spinner, and sets
     * the list mode again from mResult. When nothing is loaded the mode is left as it was.
     */
    private void cancelRefresh(String refreshTime) {
        if (mRefreshHandler != null) {
            mRefreshHandler.stop();
            mRefreshHandler = null;
        }
        stopTimer(250);
        mListView.onRefreshComplete();

        if (mResult != null) {
            if (mResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    mListView.l();
                }
            }
        }
    }

    /**
     * Three outcomes. A null result keeps the current list and shows the error view only if
     * nothing is loaded. A successful result with items replaces the list through
     * onRequestRingWksOK, which also caches it, and stops playback because the old play index no
     * longer fits. Any other result clears the list and shows the empty state.
     */
    final void onRefreshMakeResult(RingWorksResult result, int requestType) {
        stopTimer(requestType);
        if (result == null) {
            if (mResult == null || mResult.isEmpty()) {
                setEmptyViewVisibility(true);
            }
            cancelRefresh(null);
        } else if (result.requestSuccess() && !result.isEmpty()) {
            mResult = result;
            mListView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            setEmptyViewVisibility(false);
            onRequestRingWksOK(result, requestType);
            String refreshTime = formatRefreshTime();
            cancelRefresh(refreshTime);
            stopPlayer();
            // The notification entry's key is the work type as a string ("0" for created works),
            // so only a notification started from this kind of list is flagged.
            if(mCurNotificationRingItem != null && String.valueOf(mWorkType).equals(mCurNotificationRingItem.key)) {
            	setPlayNotifiExitSecPgFlag();
            }
            if (mResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    mListView.l();
                }
            }
        } else {
            // Failed or empty refresh: the text is set before the empty layout is shown so it
            // matches the work type.
            setEmptyText();
            showEmptyView();
            mListView.setVisibility(View.GONE);
            // Dropping both the result and the adapter makes onResume and the switch methods treat
            // the list as unloaded and fetch it again.
            mResult = null;
            mAdapter = null;
            mListView.setAdapter(null);

            cancelRefresh(null);
            if(mCurNotificationRingItem != null && String.valueOf(mWorkType).equals(mCurNotificationRingItem.key)) {
            	setPlayNotifiExitSecPgFlag();
            }
        }
      }

    private void cancelMoreReq() {
        if (mMoreHandler != null) {
            mMoreHandler.stop();
            mMoreHandler = null;
        }
    }

    /**
     * An empty page shows a retry toast and keeps the list. If nothing was loaded before, the page
     * is installed as the first page with a new adapter. Otherwise it is merged into mResult and
     * the existing adapter is notified. The paging mode is then set again from the merged result.
     */
    final void onGetMoreOK(RingWorksResult result) {
        if (result.isEmpty()) {
            toast(R.string.network_exception_retry_later);
            mListView.onRefreshComplete();
        } else {
            if (mResult == null || mResult.isEmpty()) {
                mResult = result;
                if (mResult != null && !mResult.isEmpty()) {
                    int flag = mIsStorePage ? 1 : 0;
                    mAdapter = new MyWorkAdapter(mContext, mResult.mResItems,
                            mListView.getRefreshableView(), mShowDelete, mShowNickName,
                            flag, mIsMe, this);
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    setEmptyViewVisibility(false);
                } else {
                    int flag = mIsStorePage ? 1 : 0;
                    mAdapter = new MyWorkAdapter(mContext, null,
                            mListView.getRefreshableView(), mShowDelete, mShowNickName,
                            flag, mIsMe, this);
                    mListView.setVisibility(View.GONE);
                    showEmptyView();
                }
                setEmptyText();
                mListView.setAdapter(mAdapter);
            } else {
                // The adapter is only notified here, not rebuilt, so the rows already on screen
                // stay in place.
                mResult.mergeInfo(result);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
            refreshTitle();
            mListView.onRefreshComplete();
            // A null or finished result leaves only pull-down enabled.
            if (mResult == null || !mResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    mListView.l();
                }
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

        }
    }

    /**
     * Inflates the page, looks up the views every other method uses, and fixes the per-type flags.
     * Delete is shown only on the user's own created, downloaded or favourite lists. The list
     * header is 50 dp, and the empty text is set from the work type.
     */
    @Override
    protected View createView() {
        View rootView = LayoutInflater.from(MyApplication.getInstance()).inflate(
                com.iflytek.ringdiyclient.R.layout.work_layout, null);
        rootView.findViewById(R.id.root);
        mDiyBtn = rootView.findViewById(com.iflytek.ringdiyclient.R.id.diy_btn);
        // The button always gets the click listener, but it stays visible only on the
        // created-works list.
        mDiyBtn.setOnClickListener(this);
        if (!mShowDiy) {
            mDiyBtn.setVisibility(View.GONE);
        }
        mEmptyVS = (ViewStub) rootView.findViewById(R.id.view_stub);
        mEmptyLayout = rootView.findViewById(R.id.empty_layout);
        mBlankView = rootView.findViewById(com.iflytek.ringdiyclient.R.id.blank_view);
        mEmptyTV = (TextView) rootView.findViewById(R.id.empty_tip_text);

        mCreateWorkTV = (TextView) rootView.findViewById(R.id.create_work_textview);

        mListView = (PullToRefreshListView) rootView.findViewById(com.iflytek.ringdiyclient.R.id.base_pulllist);
        // Records an analytics event when the list's back-to-top control is tapped.
        mListView.setClickBackTopListener(new PullToRefreshListView.c() {
            @Override
            public void onClickBackTop() {
                FlowerCollector.onEvent(mActivity, "back_top");
            }
        });

        // 50 dp is converted to pixels for the current screen density before it is given to the
        // header.
        mListView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mContext));
        mListView.getRefreshableView().setFastScrollEnabled(false);

        mListView.setOnRefreshListener(this);
        mEmptyLayout.setVisibility(View.GONE);
        setEmptyViewVisibility(false);
        // Clicks on the empty layout reach onClick, which takes no action for it.
        mEmptyLayout.setOnClickListener(this);
        if ((mWorkType == 2)
                || (mWorkType == 0)
                || (mWorkType == 3)) {
            mShowDelete = mIsMe;
        } else {
            mShowDelete = false;
        }
        // mWorkType为3且是自己时说明是在我的收藏页中
        if (mWorkType == 3 && mIsMe) {
            // Only the user's own favourites use the liked drawable. Every other list uses -1.
            mEnjoyResId = com.iflytek.ringdiyclient.R.drawable.like_true;
        } else {
            mEnjoyResId = -1;
        }

        // The inherited user-work flag is true only for the created-works list. Nicknames are
        // shown on every list.
        if (mWorkType == 0) {
            mIsUserWork = true;
            mShowNickName = true;
        } else {
            mIsUserWork = false;
            mShowNickName = true;
        }
        setEmptyText();

        return rootView;
    }

    /**
     * When nothing is loaded, it shows the cached first page for the bound user with its saved
     * refresh time, then starts a network refresh that replaces it. With no bind info the cache
     * step is skipped and only the refresh runs. The stat source is set on every call, even when a
     * list is already loaded.
     */
    public void switchMakeWork() {
        mEmptyLayout.setVisibility(View.GONE);
        setEmptyViewVisibility(false);
        mListView.setVisibility(View.VISIBLE);
        if (mResult == null || mResult.isEmpty()) {
            if (null != mBindInfo) {
                String userid = mBindInfo.mId;
                mResult = CacheForEverHelper.loadUserMakeResult(userid);
                String time = CacheForEverHelper.loadUserMakeTime(userid);
                mListView.setRefreshing(time);
            }
            if (mResult != null) {
                int flag = mIsStorePage ? 1 : 0;
                mAdapter = new MyWorkAdapter(mContext, mResult.mResItems,
                        mListView.getRefreshableView(), mShowDelete, mShowNickName, flag,
                        mIsMe, this);
                mListView.setAdapter(mAdapter);
            }
            // With no cached page, or a cached last page, only pull-down is enabled until the
            // refresh decides again.
            if (mResult == null || !mResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    mListView.l();
                }
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            refreshMake();
        }
        MyApplication.getInstance().statSource = "userwork";
    }

    public PullToRefreshListView getRefreshView() {
        return this.mListView;
    }

    /**
     * Works like switchMakeWork but for favourites, reading the user id straight from mBindInfo.
     * It sets the refreshing state after the adapter is attached rather than before.
     */
    public void switchLikeRing() {
        mEmptyLayout.setVisibility(View.GONE);
        setEmptyViewVisibility(false);
        mListView.setVisibility(View.VISIBLE);
        if (mResult == null || mResult.isEmpty()) {
            String userid = mBindInfo.mId;
            mResult = CacheForEverHelper.loadUserLoveRingResult(userid);
            String time = CacheForEverHelper.loadUserLoveRingTime(userid);

            if (mResult != null) {
                int flag = mIsStorePage ? 1 : 0;
                mAdapter = new MyWorkAdapter(mContext, mResult.mResItems,
                        mListView.getRefreshableView(), mShowDelete, mShowNickName, flag,
                        mIsMe, this);
                mListView.setAdapter(mAdapter);
            }
            mListView.setRefreshing(time);

            if (mResult == null || !mResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    mListView.l();
                }
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            refreshLike();
        }
        MyApplication.getInstance().statSource = "lovework";
    }
    

    /**
     * Downloads have no cache. The first page is requested only when nothing is loaded yet.
     */
    public void switchDownload() {
        if ((mResult == null) || (mResult.isEmpty())) {
            requestDownloadList();
        }
    }

    /**
     * Type 1 has no empty text, so the view keeps whatever text it already has.
     */
    private void setEmptyText() {
        switch (mWorkType) {
        case 0:
            if (mIsMe) {
                mEmptyTV.setText("你还没有创作过铃声呢…");
            } else {
                mEmptyTV.setText("Ta还没有创作过铃声呢");
            }
            break;
        case 2:
            mEmptyTV.setText("你还没有下载过铃声呢");
            break;
        case 3:
            if (mIsMe) {
                mEmptyTV.setText("你收藏的铃声会在这里");
            } else {
                mEmptyTV.setText("Ta还没有收藏的铃声呢");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public CharSequence getTitle() {
        String title = null;
        // Returns null for any work type outside 0 to 3.
        switch (mWorkType) {
        case 0:
            title = mIsMe ? "我的DIY" : "TA的作品";
            break;
        case 1:
            title = mIsMe ? "我的分享" : "TA的分享";
            break;
        case 2:
            title = "我下载的";
            break;
        case 3:
            title = mIsMe ? "我的收藏": "TA的收藏";
            break;
        default:
            break;
        }

        return title;
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    private void cancelRemoveReq() {
        if (null != mReqRemoveHandler) {
            mReqRemoveHandler.stop();
            mReqRemoveHandler = null;
        }
    }

    /**
     * Deletes the local copies of the row at mRemoveIndex: the main audio file and, when the item
     * has an AAC URL, the AAC file too. If the first delete fails, a second failure shows no extra
     * toast, so the user sees one message. It must run before onRemoveOK, which takes the row out
     * of the list.
     */
    final void doRemoveFile() {
        final RingResItem item = mResult.getItem(mRemoveIndex);
        if (null != item) {
            boolean hasError = false;
            if (!SdCardUtils.checkSdCard(mContext, false)) {
                toast("SD卡正忙或者被卸载，删除文件失败!");
            } else {
                String filepath = getRingPath(item, item.getAudioUrl());
                File file = new File(filepath);
                // A file that does not exist counts as deleted. Only an existing file that cannot
                // be removed is an error.
                if (file.exists() && !file.delete()) {
                    toast("删除文件失败!");
                    hasError = true;
                }
                if (StringUtils.isNotBlank(item.getAACUrl())) {
                    file = new File(getRingPath(item, item.getAACUrl()));
                    if (file.exists() && !file.delete() && !hasError) {
                        toast("删除文件失败!");
                    }
                }
            }
        }
    }

    /**
     * Updates the play position and then removes the row at mRemoveIndex. Removing the playing row
     * stops playback and its notification; removing an earlier row shifts the play index down
     * (playing 5, removing 2, gives 4). If the list becomes empty, downloads are requested again,
     * and created works clear their cache and reload.
     */
    final void onRemoveOK() {
        dismissWaitDialog();
        if (mRemoveIndex == mCurPlayIndex) {
            mCurPlayIndex = -1;
            stopPlayer();
            uninitPlayNotification();
        } else if (mCurPlayIndex > mRemoveIndex) {
            mCurPlayIndex--;
        }

        if (null == mResult) {
            return;
        }

        if (mResult.mResItems != null)
            mResult.mResItems.remove(mResult.mResItems.get(mRemoveIndex));

        // The server total is lowered together with the local list, so the reported count and the
        // title stay in step.
        mResult.decreaseTotal();
        notifyTotalCount(mResult.getTotal());
        refreshTitle();

        if (mAdapter != null) {
            mAdapter.selectPosition(mCurPlayIndex);
            mAdapter.notifyDataSetChanged();
        }
        if (null != mResult && mResult.isEmpty()) {
            if (2 == mWorkType) {
                requestDownloadList();
            } else if (0 == mWorkType) {
                CacheForEverHelper.removeUserMakeResult(mBindInfo.mId);
                switchMakeWork();
            }
        }
    }

    /**
     * Favourites version of onRemoveOK. It skips the update when mRemoveIndex is past the end of
     * the list, and an emptied list clears the favourites cache and reloads. onActivityResult also
     * calls it when the detail page reports that a favourite was unliked.
     */
    final void onRemoveRingOK() {
        dismissWaitDialog();
        if (null == mResult || mRemoveIndex >= mResult.mResItems.size()) {
            return;
        }

        if (mRemoveIndex == mCurPlayIndex) {
            mCurPlayIndex = -1;
            stopPlayer();
            uninitPlayNotification();
        } else if (mCurPlayIndex > mRemoveIndex) {
            mCurPlayIndex--;
        }

        // The row is removed after the play index is adjusted, so mCurPlayIndex keeps pointing at
        // the same ring.
        mResult.mResItems.remove(mResult.mResItems.get(mRemoveIndex));
        mResult.decreaseTotal();
        notifyTotalCount(mResult.getTotal());

        if (mAdapter != null) {
            mAdapter.selectPosition(mCurPlayIndex);
            mAdapter.notifyDataSetChanged();
        }

        if (null == mResult || mResult.isEmpty()) {
            CacheForEverHelper.removeUserLoveRingResult(mBindInfo.mId);
            switchLikeRing();
        }
    }

    /**
     * Every reply clears the paging flag first. A null result goes to the error path. On the UI
     * thread, successful replies are sent on by request type: -1 merges a page, 250 and 251
     * install a first page, and the others finish a removal. Failed first-page replies still go to
     * onRequestRingWksOK, which decides by whether the result has items.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestType, StatItem stat) {
        mRequestMoreIng = false;
        if (result == null) {
            onHttpRequestError(-1, requestType, null, null);
        } else {
            mUIHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    stopTimer(requestType);
                    dismissWaitDialog();
                    if (result.requestSuccess()) {
                        switch (requestType) {
                        case -1: {
                            onGetMoreOK((RingWorksResult) result);
                            break;
                        }
                        case 133: {
                        	// Records stat code "7" for the current playing ring before the
                        	// unliked row is removed.
                        	analyseRingOptStat(mCurPlayRingResItem, "7", mCurPlayIndex);
                            onRemoveRingOK();
                            break;
                        }
                        case 140: {
                            onRemoveOK();
                            break;
                        }
                        case 149: {
                            // Local files go first, while the row is still at mRemoveIndex.
                            doRemoveFile();
                            onRemoveOK();
                            break;
                        }
                        case 168: {
                        	// Records stat code "10" for the current playing ring before the
                        	// deleted row is removed.
                        	analyseRingOptStat(mCurPlayRingResItem, "10", mCurPlayIndex);
                            onRemoveOK();
                            break;
                        }
                        case 250:
                        case 251:
                            onRequestRingWksOK((RingWorksResult) result, requestType);
                            break;
                        default:
                            break;
                        }
                    } else {
                        // A failed page load shows the server's description and closes the
                        // spinner. Other failures only show the description.
                        switch (requestType) {
                        case -1: {
                            toast(result.getReturnDesc());
                            mListView.onRefreshComplete();
                            break;
                        }
                        case 250:
                        case 251:
                            onRequestRingWksOK((RingWorksResult) result, requestType);
                            break;
                        default: {
                            toast(result.getReturnDesc());
                            break;
                        }
                        }
                    }
                }
            });
        }
    }

    /**
     * The error view appears only when nothing is loaded, so a failed page or refresh keeps the
     * rows on screen. A failure of type 250 fires the make-work listener once, so a waiting caller
     * is released; every other type shows a network toast.
     */
    @Override
    public void onHttpRequestError(int errorCode, final int requestType, String message,
            final StatItem stat) {
        mRequestMoreIng = false;
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (mResult == null || mResult.isEmpty()) {
                    setEmptyViewVisibility(true);
                }
                stopTimer(requestType);
                if (mListView != null)
                    mListView.onRefreshComplete();
                dismissWaitDialog();
                switch (requestType) {
                case 250:
                    if (null != mRequestMakeWorkListener) {
                        mRequestMakeWorkListener.onRequestMakeWorkComplete();
                        mRequestMakeWorkListener = null;
                    }
                    break;
                default: {
                    toast(R.string.network_exception_retry_later, "UserWorkViewEntity::2");
                    break;
                }
                }

            }
        });
    }

    /**
     * Closes the spinner, then cancels the request that timed out. -1 stops paging, the removal
     * types stop mReqRemoveHandler, 147 and 250 stop both the first load and the refresh, 251
     * stops only the refresh, and other types stop the first load.
     */
    @Override
    public void onTimeout(TimeoutDialog dialog, int requestType) {
        mRequestMoreIng = false;
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
        super.onTimeout(dialog, requestType);
        switch (requestType) {
        case -1:
            cancelMoreReq();
            break;
        case 133:
        case 140:
        case 149:
        case 168:
            cancelRemoveReq();
            break;
        case 147:
        case 250:
            cancelFirstReq();
            cancelRefresh(null);
            break;
        case 251:
            cancelRefresh(null);
            break;
        default:
            cancelFirstReq();
            break;
        }

        toast(R.string.network_timeout, "UserWorkViewEntity::3, id=" + requestType);
    }

    public void cancelFirstReq() {
        if (mRequestHandler != null) {
            mRequestHandler.stop();
            mRequestHandler = null;
        }
    }

    /**
     * Cancelling a dialog flags any contacts fetch as cancelled. If the dialog is a timeout
     * dialog, its timeoutId picks which pending request to stop, using the same type groups as
     * onTimeout.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        if (mContactsFetcher != null) {
            mContactsFetcher.cancelled = true;
            mContactsFetcher = null;
        }
        if (null != dialog && dialog instanceof TimeoutDialog) {
            TimeoutDialog timeoutDlg = (TimeoutDialog) dialog;
            switch (timeoutDlg.timeoutId) {
            case 147:
            case 250:
                cancelFirstReq();
                break;
            case 133:
            case 140:
            case 149:
            case 168:
                cancelRemoveReq();
                break;
            }
        }
    }

    /**
     * Stops every outstanding request and detaches this page from the shared theme downloader. If
     * a list is loaded on any page other than favourites, the host activity gets RESULT_OK with
     * the server total under "count".
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelFirstReq();
        cancelMoreReq();
        cancelRemoveReq();
        if (mRefreshHandler != null) {
            mRefreshHandler.stop();
            mRefreshHandler = null;
        }
        if (mSendSongThemeManager != null && mSendSongThemeManager.listener == this) {
            mSendSongThemeManager.listener = null;
        }
        // Flags the play notification on teardown, and drops the play queue.
        setPlayNotifiExitSecPgFlag();
        clearPlayerController();
        if (mResult != null && mWorkType != 3) {
            Intent intent = new Intent();
            intent.putExtra("count", mResult.total);
            mActivity.setResult(Activity.RESULT_OK, intent);
        }
    }

    private void clearPlayerController() {
        if (mPlayerController != null) {
            mPlayerController.clear();
            mPlayerController = null;
        }
    }

    /**
     * Reloads an empty list by work type. A loaded created-works list is refreshed when the
     * red-point helper has a pending flag. It also turns auto-advance back on, since
     * onClickComment turns it off while the detail page is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mResult == null || mResult.isEmpty()) {
            setEmptyViewVisibility(false);

            switch (mWorkType) {
            case 0:
                switchMakeWork();
                break;
            case 2:
                switchDownload();
                break;
            case 3:
                switchLikeRing();
                break;
            default:
                break;
            }
        } else if (mWorkType == 0 && RedPointHelper.getInstance().callShowPending) {
        	refreshMake();
        }
        if (mPlayerController != null) {
        	mPlayerController.autoAdvance = true;
        }
    }

    /**
     * Stops the active download and collapses the row panel. It also cancels paging and clears the
     * paging flag so requestMore can start again after resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        mRequestMoreIng = false;
        stopDownload();
        if (mAdapter != null) {
            mAdapter.setPanelState(0);
        }
        cancelMoreReq();
        mListView.onRefreshComplete();
        stopAllTimer();
    }

    private void refreshTitle() {
        // Only hosts of the BasePH20Activity type have a title to refresh. Other hosts are
        // skipped.
        if (mActivity != null && mActivity instanceof BasePH20Activity) {
            ((BasePH20Activity) mActivity).refreshTitle();
        }
    }

    /**
     * Runs on the UI thread. A null or blank URL shows a failure toast. Otherwise the download
     * starts only if the storage check passes.
     */
    @Override
    public void onDownloadRingring(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == url || "".equals(url.trim())) {
                    toast("设置失败，请稍后再试");
                } else {
                    if (SdCardUtils.checkSdCardStorage(mContext))
                        startDownload();
                }
            }
        });
    }

    @Override
    public void onDownloadStarted(WebMusicItem musicItem) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mAdapter) {
                    // The panel goes to state 1 with progress 0 of 100. onClickDownloadCtrl reads
                    // state 1 as a download in progress.
                    mAdapter.updateDownloadProgress(0, 100);
                    mAdapter.setPanelState(1);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Builds the download from mDownloadItem: its download URL, a file name from getRingTitle, and
     * the ring directory as the target. A null item or URL starts nothing. This task becomes the
     * current mWebDownload, reporting to this class.
     */
    final void startDownload() {
        RingResItem item = mDownloadItem;
        if (null != item) {
            String audioUrl = getDownloadUrl(item);
            if (null != audioUrl) {
                String fileName = getRingTitle(item, audioUrl);
                mMusicItem = new WebMusicItem();
                mMusicItem.setFileDownloadUrl(audioUrl);
                mMusicItem.setFileName(fileName);
                mWebDownload = new RingDownloadTask(mMusicItem, mContext,
                        StoragePaths.getInstance().getRingDir());
                mWebDownload.setListener(this);
                mWebDownload.start();
                mProgressTick = 0;
            }
        }
    }

    /**
     * Acts only on the user's own list with a loaded result and bind info. On favourites it asks
     * to unlike, on created works it asks to delete, and other types do nothing.
     */
    @Override
    public void onClickDelete(final int position, RingResItem item) {

        if (!mIsMe) {
            return;
        }

        if (null == mResult || null == mBindInfo) {
            return;
        }

        switch (mWorkType) {
        case 3: {
            onClickLike(position, item);
            break;
        }
        case 0: {
            onAskDeleteMake(position, item);
            break;
        }
        default:
            break;
        }
    }

    private void onAskDeleteMake(final int index, final RingResItem item) {
        // The index is recorded before the confirmation, so if the user cancels it still holds
        // this row until the next removal sets it again.
        mRemoveIndex = index;
        final String userId = mBindInfo.mId;
        AskDialog dlg = new AskDialog(mContext, "确定要删除吗？", null, false);
        dlg.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onClickOk() {
                // 删除创作铃声
                DeleteUserRingWorkRequest request = new DeleteUserRingWorkRequest(
                        item.getId(), item.getType(), userId);
                String content = request.getContent();
                mReqRemoveHandler = ProtocolRequests.buildPostRequest(request,
                        UserWorkViewEntity.this, content);
                // The wait dialog keeps the request type, so onCancel and onTimeout route to
                // cancelRemoveReq.
                showWaitDialog(0, true, request.requestType);
            }

            @Override
            public void onClickCancel() {
            }
        });
        dlg.show();
    }

    @Override
    public void onClickDownloadCtrl(int position, RingResItem item) {
        // Toggle: state 1 stops the task and moves to 2, and any other state restarts from the
        // beginning and moves to 1. There is no resume from a partial file here.
        if (mAdapter.panelState == 1) {
            stopDownload();
            mAdapter.setPanelState(2);
        } else {
            startDownload();
            mAdapter.setPanelState(1);
        }
    }

    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    /**
     * Progress counts are read on the calling thread before posting, so the runnable uses that
     * pair of values. Updates are dropped while the panel is in state 2, so a late callback cannot
     * overwrite a stopped panel.
     */
    @Override
    public void onProgress(WebMusicItem musicItem) {
        if (musicItem != null && mActivity != null) {
            final int currentDownloadingSize = musicItem.getCurrentDownloadingSize();
            final int fileLength = musicItem.getFileLength();

            LogUtil.logError("XXXXX", "进度：" + currentDownloadingSize + "/" + fileLength);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.panelState != 2) {
                        mAdapter.updateDownloadProgress(currentDownloadingSize, fileLength);
                        // The tick wraps at PROGRESS_STEP, so after 4 it goes back to 0.
                        mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
                    }
                }
            });

        }
    }

    /**
     * Resets the panel and progress. A connection error shows a busy toast; any other error shows
     * the page's error view.
     */
    @Override
    public void onError(final boolean isConnetError) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateDownloadProgress(0, 0);
                mAdapter.setPanelState(0);
                if (isConnetError)
                    toast(R.string.system_busy, "UserWorkViewEntity::6");
                else
                    setEmptyViewVisibility(true);
            }
        });
    }

    @Override
    public void onSdcardSpaceError() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateDownloadProgress(0, 0);
                mAdapter.setPanelState(0);
                toast(R.string.sd_no_storage_tips, "UserWorkViewEntity::5");
            }
        });
    }

    @Override
    public void onSdcardInvalid() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateDownloadProgress(0, 0);
                mAdapter.setPanelState(0);
                toast(R.string.please_check_sd, "UserWorkViewEntity::7");
            }
        });
    }

    public void onProgressMax() {
    }

    /**
     * On the UI thread it closes the panel and marks progress full. The expected file is the ring
     * directory plus the saved file name. If that file exists and mIsDownloadQieZi is false, it
     * opens the local-ring dialog with code 103 and stat info for the downloaded ring.
     */
    @Override
    public void onDownloadCompleted() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMusicItem != null) {
                        mAdapter.setPanelState(0);
                        mAdapter.updateDownloadProgress(100, 100);
                        mAdapter.notifyDataSetChanged();

                        String fileName = mMusicItem.getFileName();
                        String path = StoragePaths.getInstance().getRingDir() + fileName;
                        File file = new File(path);
                        if (file.exists()) {
                            if (!mIsDownloadQieZi) {
                                // Code 103 matches the branch in onActivityResult that passes a
                                // picked contact back to this dialog.
                                mSetLocalRingDlg = new LocalRingDialog(mActivity, null,
                                        103, mDownloadItem, path,
                                        fileName, mUIHandler, UserWorkViewEntity.this);
                                mSetLocalRingDlg.resultListener = new LocalRingDialog.SetResultListener() {

                                    @Override
                                    public void onSetSuccess(int type) {
                                    }

                                    @Override
                                    public void onCancelSet() {
                                    }

                                    @Override
                                    public void onSetFailed(int type) {
                                        hintSetLocalRingFaild(type);
                                    }
                                };

                                // The stat uses the adapter's playing position, not the position
                                // of the downloaded row.
                                StatInfo info = new StatInfo(mLoc, mLocId, mLocName, mLocType,
                                        mDownloadItem.getId(), NewStat.OBJTYPE_RING,
                                        mAdapter.playingPosition);
                                RingResExt ext = new RingResExt();
                                ext.ringname = mDownloadItem.getTitle();
                                ext.audiourl = mDownloadItem.getAudioUrl();
                                info.ext = ext;
                                mSetLocalRingDlg.setStatInfo(info);
                                mSetLocalRingDlg.showDialog();
                            }
                        } else {
                            LogUtil.logError("asmith", "不应该到这里，这是一个BUG");
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets and closes the local-ring dialog, then picks the failure tip for modes 1 to 3 (ring,
     * alarm or SMS going by the strings). Any other mode only closes the dialog.
     */
    final void hintSetLocalRingFaild(int mode) {
        if (null != mSetLocalRingDlg) {
            mSetLocalRingDlg.resetSetType();
            mSetLocalRingDlg.dismissDialog();
        }

        switch (mode) {
        case 1:
            toast(com.iflytek.ringdiyclient.R.string.set_local_ring_failed_tip);
            break;

        case 2:
            toast(com.iflytek.ringdiyclient.R.string.set_local_alarm_failed_tip);
            break;

        case 3:
            toast(com.iflytek.ringdiyclient.R.string.set_local_sms_failed_tip);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the empty layout do nothing. A click on the error view hides it and retries
        // the load for the work type. The DIY button opens the create screen with request code 100
        // and the location tag.
        if (v == mEmptyLayout) {

        } else if (v == mEmptyView) {
            setEmptyViewVisibility(false);
            switch (mWorkType) {
            case 0:
                switchMakeWork();
                break;
            case 2:
                switchDownload();
                break;
            case 3:
                switchLikeRing();
                break;
            default:
                break;
            }
        } else if (v == mDiyBtn) {
            // 点击创作按钮
            Intent intent = new Intent(mActivity, CreateWorkActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("tag_loc", mLoc);
            intent.putExtra("tts_bundle_param", bundle);
            mActivity.startActivityForResult(intent, 100, com.iflytek.ringdiyclient.R.anim.push_left_in,
                    com.iflytek.ringdiyclient.R.anim.push_right_out);
            FlowerCollector.onEvent(mActivity, "click_create_at_mywork");
        }

    }

    /**
     * 300 closes the page when the list is the user's own. 101 brings back the detail page's like
     * state and whether playback should continue. 103 passes a picked contact to the local-ring
     * dialog. Result code 1 on 103 reports that the contact ring could not be set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_OK && requestCode == 300
                    && mIsMe) {
                mActivity.finish();
            } else if (resultCode == Activity.RESULT_OK
                    && requestCode == 101 && data != null) {
                boolean islike = data.getBooleanExtra("islike", false);
                // On the user's own favourites, an unlike removes the row as if an unlike reply
                // had arrived. On other lists only the row's like flag is updated, after a bounds
                // check.
                if (mGoToDetailIndex >= 0) {
                    if (mWorkType == 3 && mIsMe) {
                        if (!islike) {
                            mRemoveIndex = mGoToDetailIndex;
                            onRemoveRingOK();
                        }
                    } else if (mResult != null && mResult.mResItems != null
                            && mGoToDetailIndex >= 0 && mGoToDetailIndex < mResult.mResItems.size()) {
                        mResult.mResItems.get(mGoToDetailIndex).mIsLike = islike;
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                    }
                }
                boolean isNeedPlay = data.getBooleanExtra("detailplay", false);
                if(isNeedPlay) {
                    // The player's state and current item are read before comparing them with the
                    // playback saved when the detail page opened.
                    PlayState mState = getPlayer().player.getPlayState();
                    PlayableItem mItem = getPlayer().currentItem;
                    if(mCurPlayDetailData != null) {
                        UserWorkPlayDetailData mPlayData = (UserWorkPlayDetailData)mCurPlayDetailData;
                        mCurNotificationRingItem = mPlayData.mPlayNotiItem;
                        // The saved index and item are restored only when the player moved away
                        // from our item or we had none. The player's item is adopted only when it
                        // is playing the same notification entry.
                        if((mItem != mCurPlayItem) || (mCurPlayItem == null)) {
    			            mCurPlayIndex = mPlayData.mCurPlayIndex;
    			            mCurPlayRingResItem = mPlayData.mRingResItem;
                            if((mState == PlayState.PLAYING) && RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem)){
                                mCurPlayItem = mItem;
                                if(mPlayerController != null) {
                                	mPlayerController.currentItem = mItem;
                                }
                                if(mAdapter != null) {
                                    mAdapter.playingItem = mItem;
                    		        mAdapter.selectPosition(mCurPlayIndex);
                    		        mAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                        // The saved notification entry is played again whether or not the local
                        // state was restored.
                        RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
                    }
                }
            } else if (requestCode == 103 && data != null
                    && null != mSetLocalRingDlg) {
                Bundle extraBundle = data.getBundleExtra("extra_intent_name");
                ContactInfo contact = (ContactInfo) extraBundle.getSerializable("extra_bundle_name");
                if (null != contact) {
                    mSetLocalRingDlg.showContactSetSuccess(contact);
                    mSetLocalRingDlg.dismissDialog();
                }
            }
        } else if (requestCode == 103 && resultCode == 1) {
            mIsActive = true;
            toast("对不起，由于某种原因设置联系人来电失败了");
        }
    }

    @Override
    public Intent getResultIntent() {
        // Reports the work type and the server total, or 0 when nothing is loaded.
        Intent intent = new Intent();
        intent.putExtra("type", mWorkType);
        intent.putExtra("total", mResult == null ? 0 : mResult.getTotal());
        return intent;
    }

    @Override
    protected void handleOtherCommand(int action) {
        super.handleOtherCommand(action);
        switch (action) {
        // 14 is the action code onClickLike passes to login, so the like that was waiting for
        // login completes here.
        case 14:
            enjoyRing();
            break;
        }
    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
        case MSGID_LOVE_RING_TOAST:
            // Posted one second after a background like succeeds, carrying the EnjoyDymInfoLabel.
            likeRingOk(msg.obj);
            break;
        case MSGID_DISMISS_DLG:
            if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
                mLikeRingResultDlg.dismiss();
            }
            break;
        // Sent by onPullUpToRefresh when requestMore declines, to close the spinner and show the
        // no-more toast.
        case 100:
            mListView.onRefreshComplete();
            toast(R.string.toast_no_more, "");
            break;
        case MSGID_PLAY_CONTINUALLY_SCROLL: {
            // Sent 500 ms after a new ring starts, so the list has laid out the new selection
            // before scrolling.
            scrollListView();
            break;
        }
        default:
            break;
        }
    }

    /**
     * Shows the like dialog with the item's like state as it now stands, then queues
     * MSGID_DISMISS_DLG to close it one second later. A null mark or item does nothing.
     */
    private void likeRingOk(Object mark) {
        if (mark == null) {
            return;
        }

        final EnjoyDymInfoLabel label = (EnjoyDymInfoLabel) mark;
        if (label == null || label.mItem == null) {
            return;
        }

        final boolean islike = label.mItem.isLike();
        if (mLikeRingResultDlg == null) {
            mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity, islike);
        } else {
            mLikeRingResultDlg.setLiked(islike);
        }
        mLikeRingResultDlg.show();

        mUIHandler.sendEmptyMessageDelayed(MSGID_DISMISS_DLG, 1000L);
    }

    /**
     * The play queue is built on the first play over the current items and this adapter, and it
     * reports back through onPlayerUpdateCurParam. Later taps reuse it until a new first page or
     * destroy clears it.
     */
    @Override
    public void onClickPlay(int position, RingResItem item) {
        if (mPlayerController == null) {
            mPlayerController = new RingPlayQueue(mResult.mResItems, mContext, this,
                    mAdapter);
        }
        mPlayerController.playIndex(position);
        
        if(mOpenPlayListener!=null){
        	mOpenPlayListener.onRingItemPlayed(this);
        }
    }

    @Override
    public void onClickNotificationPlay() {
        // Plays again only if a ring was played before, at the position it had then.
        if (mCurPlayRingResItem != null) {
            onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
        }
    }

    public void onShareRing(RingResItem item) {

    }

    public void onClickRingItem(int position, RingResItem item) {
        if (null != item) {
            onClickPlay(position, item);
        }
    }

    /**
     * Outside the user's own favourites, a tap toggles the like at once, or first asks to log in
     * with action 14 and then toggles. On own favourites it asks to confirm and then sends an
     * unlike, whose reply this class handles as a removal.
     */
    public void onClickLike(final int position, final RingResItem item) {
        if (mWorkType != 3 || !mIsMe) {
            mEnjoyDymInfoMark = new EnjoyDymInfoLabel(item, mAdapter);
            final ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            if (configInfo == null || configInfo.isNotLogin()) {
                login(14);
            } else {
                enjoyRing();
            }
            return;
        }

        final String userId = getUserId();
        if (null == mResult || null == userId) {
            return;
        }
        AskDialog dlg = new AskDialog(mActivity, "你确定要取消收藏吗？", null, false);
        dlg.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onClickOk() {
                // 取消收藏的铃声
                mRemoveIndex = position;
                // The row index is taken only after confirmation. The false flag asks the server
                // to cancel the like.
                SetOrCancelLikeProtocol protocol = new SetOrCancelLikeProtocol(userId, item
                        .getId(), item.getType(), false);
                String content = protocol.getContent();
                mReqRemoveHandler = ProtocolRequests
                        .buildPostRequest(protocol, UserWorkViewEntity.this,
                                content);
                // The wait dialog keeps the protocol's request type for cancel and timeout
                // routing.
                showWaitDialog(0, true, protocol.requestType);
            }

            @Override
            public void onClickCancel() {
            }
        });
        dlg.show();
    }

    /**
     * 先在本地切换喜欢状态，再在后台提交喜欢或取消喜欢
     */
    private void enjoyRing() {
        // Nothing to toggle without a pending label.
        if (mEnjoyDymInfoMark == null) {
            return;
        }

        final RingResItem item = mEnjoyDymInfoMark.mItem;
        if (item == null) {
            return;
        }

        RequestExecutor executor = MyApplication.getInstance().getTaskExecutor();
        final boolean islike = item.isLike();
        int likecount = item.getLikeCount();
        // The count does not drop below 0: unliking at "0" keeps "0", while liking at 3 gives "4".
        if (islike) {
            item.mIsLike = false;
            if (likecount > 0) {
                likecount--;
                item.mLikeCount = String.valueOf(likecount);
            }
        } else {
            item.mIsLike = true;
            likecount++;
            item.mLikeCount = String.valueOf(likecount);
        }
        mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();

        String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
        // The request carries the new state (!islike), while the failure tip is chosen from the
        // old state.
        SetOrCancelLikeProtocol protocol = new SetOrCancelLikeProtocol(userId, item.getId(),
                item.getType(), !islike);
        String failedTip = islike
                ? String.format("由于网络原因，取消喜欢\"%s\"失败", item.getTitle())
                : String.format("由于网络原因，喜欢\"%s\"失败", item.getTitle());
        // The label is the mark passed back to onBackgroundPoolRequestCompleted or
        // onBackgroundPoolRequestError, so either one can find the item and its adapter.
        executor.execute(protocol, failedTip, mEnjoyDymInfoMark, this);
    }

    /**
     * 将铃声设置为彩铃
     * 
     * @param position
     *            索引位置
     * @param item
     *            铃声
     */
    @Override
    public void onClickSetColorRing(int position, RingResItem item) {
        if (null != item) {
            // The second argument is the negated store-page state.
            setColorRing(item, !mIsStorePage, position);
        }
    }

    @Override
    public void onClickOpen(int position, RingResItem item) {
        // Stops any download before the selection changes, since the panel belongs to the selected
        // row.
        stopDownload();
        if(mOpenPlayListener!=null)
        	mOpenPlayListener.onRingItemOpened(this);
        // Tapping another row selects it with a closed panel. Tapping the selected row clears the
        // selection.
        if (mAdapter.selectedPosition != position) {
            mAdapter.setPanelState(0);
            mAdapter.moveSelection(position);
            // Operator 0 is used unless the user is logged in and has a caller; the tip appears
            // when the ring cannot be set locally or as a color ring for that operator.
            int operatorType = 0;
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            if (configInfo != null && configInfo.hasCaller() && configInfo.isLogin()) {
                operatorType = configInfo.getOperator();
            }

            if (!item.isCanSetLocal() && !item.isCanSetColorRing(operatorType)) {
                toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
            }
        } else {            
            mAdapter.setPanelState(0);
            mAdapter.moveSelection(-1);
        }
    }

    /**
     * 将当前铃声设置为本地通话铃声
     * 
     * @param position
     *            索引位置
     * @param item
     *            铃声对象
     */
    @Override
    public void onClickDownload(int position, final RingResItem item) {
        // The flag is cleared so the finished download opens the local-ring dialog. A download
        // already running is stopped first.
        mIsDownloadQieZi = false;
        stopDownload();
        if (SdCardUtils.checkSdCardStorage(mContext)) {
            mDownloadItem = item;
            // Stat code "101" is recorded and the item is saved as mDownloadItem before
            // setLocalRing starts.
            analyseRingOptStat(item, "101", position);
            setLocalRing("4", item);
        }
    }

    @Override
    public void onClickShare(int position, RingResItem item) {
        // The label is kept so gotoSendSongActivity can send the shared item later.
        mShareDymInfoLabel = new EnjoyDymInfoLabel(item, mAdapter);
        // The share picture is the author's avatar when the item has an author, and the ring's own
        // picture otherwise. The share callbacks take no action.
        RingShareDialog dialog = new RingShareDialog(mContext, new BaseSharePane.ShareListener() {
            @Override
            public void onShareSuccess(int type) {
            }

            @Override
            public void onShareFailed(int type) {
            }

            @Override
            public void onShareCancel() {
            }
        },(item.mAuthor!=null)?item.mAuthor.mUserPic:item.getPicUrl());

        dialog.setShareContent(item.getId(), item.getType(), item.getAudioUrl(),
                item.getTitle(), item.mSinger);
        dialog.show7();
    }

    @Override
    public void onClickComment(int position, RingResItem item) {
        if (null == item) {
            return;
        }
        // Kept so onActivityResult can apply the detail page's like state to this row.
        mGoToDetailIndex = position;
        StatInfo info = new StatInfo(mLoc, mLocId, mLocName, mLocType, null,
                NewStat.OBJTYPE_RING, position);
        String from = null;
        // The from tag is set only for the user's own created works or favourites and is null
        // otherwise.
        if (mWorkType == 0 && mIsMe) {
            from = "mywork";
        } else if (mWorkType == 3 && mIsMe) {
            from = "mystore";
        }
        gotoRingDetailActivity(item, mCurPlayCategory, position, true, from, null, null, "5", info);
        // Saves the current play category, row and notification entry, keyed by the work type, so
        // onActivityResult can resume this ring if the detail page asks.
        mCurPlayDetailData = new UserWorkPlayDetailData(mCurPlayCategory, position, null,
                new RingPlayAtNotificationManager.RingInfo2(
				 String.valueOf(mWorkType),
                 item.getId(), item.getTitle(), item.mSinger, item), item);
        // Auto-advance stays off while the detail page is open; onResume turns it back on.
        if (mPlayerController != null) {
            mPlayerController.autoAdvance = false;
        }
    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestType, String id,
            Object mark) {
        // A null or failed result goes through the error handler, so the optimistic toggle can be
        // undone.
        if (result == null || result.requestFailed()) {
            onBackgroundPoolRequestError(-1, requestType, id, mark);
            return;
        }

        // Success shows the like dialog after a one-second delay, through MSGID_LOVE_RING_TOAST.
        Message msg = mUIHandler.obtainMessage(MSGID_LOVE_RING_TOAST, 0, 0, mark);
        mUIHandler.sendMessageDelayed(msg, 1000L);
    }

    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestType, final String desc,
            final Object mark) {
        // Only request type 133 reverts the item; other failures are ignored here.
        switch (requestType) {
        case 133:
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSetOrCancelLikeFailed(desc, mark);
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * Undoes the optimistic toggle from enjoyRing by toggling again with the same rules. For
     * example, liked at 4 becomes unliked at 3. It then redraws the label's adapter and shows the
     * failure tip.
     */
    final void onSetOrCancelLikeFailed(String desc, Object mark) {
        EnjoyDymInfoLabel label = (EnjoyDymInfoLabel) mark;
        RingResItem item = label.mItem;
        if (null == item) {
            return;
        }

        int likecount = item.getLikeCount();
        final boolean isLike = item.isLike();
        if (isLike) {
            item.mIsLike = false;
            if (likecount > 0) {
                likecount--;
                item.mLikeCount = String.valueOf(likecount);
            }
        } else {
            item.mIsLike = true;
            likecount++;
            item.mLikeCount = String.valueOf(likecount);
        }
        label.mAdapter.notifyDataSetChanged();
        toast(desc);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only created works and favourites have a refresh request. Pull-down on the other types
        // starts nothing.
        switch (mWorkType) {
        case 0:
            refreshMake();
            break;
        case 3:
            refreshLike();
            break;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // requestMore returning false means no request is pending, so message 100 closes the
        // spinner instead.
        if (!requestMore()) {
            mUIHandler.obtainMessage(100).sendToTarget();
        }
    }

    private void notifyTotalCount(int total) {
        // Negative totals are skipped, as is the whole call when no listener is set.
        if (mNumberListener != null && total >= 0) {
            mNumberListener.onNotifyNumber(this, total);
        }
    }

    @Override
    public void notifySetColorRingAdapter() {
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDialogPlayStart() {
        if (mAdapter != null) {
            // Clears the playing marker when a dialog starts its own playback, so no row shows as
            // playing.
            mAdapter.clearPlaying();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Showing the error view inflates it on first use, hides the list and the empty layout, and
     * hides the image on screens 480 px wide or less (720 px shows it). Hiding it touches only the
     * error view if it was ever inflated, so callers must restore the list themselves.
     */
    final void setEmptyViewVisibility(boolean show) {
        if (show) {
            if (mEmptyView == null) {
                mEmptyView = mEmptyVS.inflate();
                mEmptyView.setOnClickListener(this);
                mEmptyVS = null;
            }
            mEmptyView.setVisibility(View.VISIBLE);
            TextView tv = (TextView) mEmptyView.findViewById(R.id.empty_image);
            int width = ScreenUtils2.getScreenWidth(mContext);
            if (width <= 480) {
                tv.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable def = mContext.getResources().getDrawable(R.drawable.error_def_img);
                // The drawable needs bounds before setCompoundDrawables, which does not size it.
                def.setBounds(0, 0, def.getIntrinsicWidth(), def.getIntrinsicHeight());
                tv.setCompoundDrawables(null, def, null, null);
            }
            mEmptyLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    public void closeRingItem() {
        if (mAdapter != null) {
            // -1 clears the selected row and closes its panel.
            mAdapter.moveSelection(-1);
        }
    }

    @Override
    public void onThemeRequestStart(int requestType, boolean isPost) {
        // 30000 ms timeout, keyed to the theme request type.
        showWaitDialog(30000, true, requestType);
    }

    @Override
    public void onThemeRequestComplte(FreeSendThemeResult result) {
        // A wait dialog already shown is reused, with a fresh timeout and its id set to 1101, so
        // it now covers the theme download.
        if (mWaitDialog != null) {
            mWaitDialog.restartTimeout();
            mWaitDialog.timeoutId = 1101;
        } else {
            showWaitDialog(30000, true, 1101);
        }

        // 直接取第一个主题进行下载
        mSendThemeResult = result;
        // The download is set up on the shared downloader, reset first, with this page as
        // listener, and started for the first theme's id.
        FreeSendTheme theme = result.mFreeSendThemeList.get(0);
        mSendSongThemeManager = ThemeDownloader.getInstance();
        mSendSongThemeManager.resetDownload();
        mSendSongThemeManager.listener = this;
        mSendSongThemeManager.addTheme(theme);
        mSendSongThemeManager.downloadTheme(theme.mThemeId);
    }

    @Override
    public void onThemeRequestError(String errorCode, final String desc) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                // The server's description is shown when present; otherwise a generic theme error.
                if (TextUtils.isEmpty(desc)) {
                    toast(com.iflytek.ringdiyclient.R.string.get_send_themes_error);
                } else {
                    toast(desc);
                }
            }
        });

    }

    @Override
    public void onThemeNoMore() {

    }

    @Override
    public void onThemeRequestMoreComplete(FreeSendThemeResult result) {

    }

    @Override
    public void onThemeLoadComplete(final ThemeDownloader.ThemeItem item) {
        // Closes the wait dialog and opens the send screen on the UI thread.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDialog();

                LogUtil.logError("jdoe", "主题图片下载完成...");

                gotoSendSongActivity(item);
            }
        });
    }

    @Override
    public void onThemeLoadError(ThemeDownloader.ThemeItem item) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDialog();
                toast(com.iflytek.ringdiyclient.R.string.downlload_send_theme_error);
                LogUtil.logError("jdoe", "主题图片下载失败...");
            }
        });
    }

    @Override
    public void onThemeLoadStart(ThemeDownloader.ThemeItem item) {
        LogUtil.logError("jdoe", "主题图片下载开始...");
    }

    /**
     * Passes the theme result, the shared item, from-type 2 and the playing flag to the send
     * screen, which is started with request code 101.
     */
    final void gotoSendSongActivity(ThemeDownloader.ThemeItem item) {
        Intent intent = new Intent(mActivity, FreeSendActivity.class);
        intent.putExtra("share_work_theme_result", mSendThemeResult);
        intent.putExtra("share_work_item", mShareDymInfoLabel.mItem);
        intent.putExtra("share_work_from_type", 2);
        intent.putExtra("share_work_is_playing", mIsShareringPlaying);

        mActivity.startActivityForResult(intent, 101, com.iflytek.ringdiyclient.R.anim.push_left_in,
                com.iflytek.ringdiyclient.R.anim.push_right_out);
    }

    /**
     * Pairs an item with the adapter shown when the action began, so a later callback redraws that
     * adapter even if mAdapter has been replaced since.
     */
    private static class EnjoyDymInfoLabel {
        public RingResItem mItem;
        public MyWorkAdapter mAdapter;

        public EnjoyDymInfoLabel(RingResItem item, MyWorkAdapter adapter) {
            mItem = item;
            mAdapter = adapter;
        }
    }

    /**
     * Play-queue callback when a ring starts. It copies position, item and file paths into the
     * inherited fields and moves the adapter's selection. If the selection moved to another row it
     * stops the download and closes the panel. It then publishes the ring to the play
     * notification, keyed by work type, records stat "2", and schedules the scroll.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPlayerUpdateCurParam(RingResItem curPlayRingResItem, int position,
            PlayableItem curPlayableRingItem, String audioFilePath, String realAudioFilePath) {
        mCurPlayRingResItem = curPlayRingResItem;
        mCurPlayIndex = position;
        mCurPlayItem = curPlayableRingItem;
        mAudioFilePath = audioFilePath;
        mTempFilePath = realAudioFilePath;
		
		if(mAdapter != null) {
	        int selectedPosition = mAdapter.selectedPosition;
	        mAdapter.selectPosition(mCurPlayIndex);
            mAdapter.playingItem = mCurPlayItem;
            // Compared with the selection before the update, so a ring that advances to a new row
            // closes the previous row's download panel.
            if (selectedPosition != mCurPlayIndex) {
                stopDownload();
                mAdapter.setPanelState(0);
            }
		}
    	mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(String.valueOf(mWorkType),
				curPlayRingResItem.getId(), curPlayRingResItem.getTitle(),
				curPlayRingResItem.mSinger, curPlayRingResItem);
        RingPlayAtNotificationManager.getInstance().playImmediately(mCurNotificationRingItem);
		analyseRingOptStat(curPlayRingResItem, "2", position);
        mUIHandler.sendEmptyMessageDelayed(MSGID_PLAY_CONTINUALLY_SCROLL, 500L);
    }
    
    @Override
    public void onPlayerStop() {
        // Records stop stat "3" for the last playing ring, then redraws like any other stop.
        analyseRingOptStat(mCurPlayRingResItem, "3", mCurPlayIndex);
    	onPlayerStopped();
    }

    /**
     * 自动连播滚动
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void scrollListView() {
        // Follows the playing row during continuous play. The list position adds header rows (1
        // header plus play index 5 gives 6). A visible row whose bottom is cut off is aligned to
        // the list's bottom; a row below the visible range is brought in 124 dp above the bottom;
        // a row above it is left alone.
        ListView myLv = mListView.getRefreshableView();
        int first = myLv.getFirstVisiblePosition();
        int last = myLv.getLastVisiblePosition();
        int headerCount = myLv.getHeaderViewsCount();
        int listViewHeight = mListView.getHeight();
        int realCurIndex = headerCount + mCurPlayIndex;
        if (realCurIndex >= first && realCurIndex <= last) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Child views are indexed from the first visible position, so the offset is
                // realCurIndex minus first.
                View child = myLv.getChildAt(realCurIndex - first);
                float childY = child.getY();
                int childHeight = child.getHeight();
                // For example, a list 1000 px high and a 150 px row gives a top of 850, so the
                // row's bottom lines up with the list's bottom.
                if (childY + childHeight > listViewHeight) {
                    myLv.setSelectionFromTop(realCurIndex, listViewHeight - childHeight);
                }
            }
        } else if (realCurIndex > last) {
            // The 124 dp offset is converted to pixels, so the row lands that far above the list's
            // bottom edge.
            myLv.setSelectionFromTop(realCurIndex, listViewHeight - DensityUtils.dipToPx(124.0F, mContext));
        }
    }
}
