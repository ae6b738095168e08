/*
 * Shows one account's rings in four swipeable tabs: downloaded, made, set as color ring, and
 * liked. Each tab is a pull-to-refresh list loaded by a first query behind a wait dialog, a
 * pull-down refresh, pull-up paging and deletes. Download, make and like requests go through
 * ProtocolRequests and three stage listeners; these post to mHandler and route by request type.
 * Color-ring requests go through Volley and are cancelled by tag. Results are cached per user and
 * reloaded when a tab is entered. Playback, expanded rows and one shared download are coordinated
 * across tabs through mCurrentPlayCategory, mCurrentOpenCategory, mRemoveIndex and the adapters'
 * selection fields.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestID;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.deletedownloadwork.DeleteDownloadWorkRequest;
import com.iflytek.http.protocol.delring.DeleteUserRingWorkRequest;
import com.iflytek.http.protocol.delring.DelRingHistoryRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryhistorycolorring.QueryHistoryColorRingProtocol;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.RingWorksProtocol;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.queryuserdownloadwks.UserDownloadWksProtocol;
import com.iflytek.http.protocol.queryuserlikeringworks.FavoriteWorksRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.ui.viewentity.adapter.MyWorkAdapter;
import com.iflytek.ui.viewentity.adapter.WorkListAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.Arrays;

@SuppressLint("InflateParams")
public class RingManagerFragment extends BaseBLIVFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        SetRingtoneSuccessDialog.DialogPlayStartListener, RingDownloadTask.DownloadListener,
        HttpRequestListener, RequestExecutor.BackgroundCallback {

    /**
     * Account whose lists are shown; createView guarantees it is non-null. Its mId builds the
     * download, make and like requests and their cache entries, while its caller keys the
     * color-ring cache.
     */
    AccountInfo mAccount;
    /**
     * Describes the file being fetched by the current RingDownloadTask; startDownload fills it,
     * and onDownloadCompleted reads its file name back to locate the saved file in the ring
     * directory.
     */
    WebMusicItem mMusicItem;

    /**
     * Overlay kinds passed as the third argument of showFailedImage: a tappable network-failure
     * text, an empty-list tip with a per-tab message, or a login prompt with a visible button
     * text.
     */
    private static final int TYPE_NETWORK_FAIL = 1;
    private static final int TYPE_NO_USERWORK_TIP = 2;
    private static final int TYPE_SHOW_LOGIN = 3;

    private View mBackView;

    private ViewPager mViewPager;
    /**
     * What values of mHandler messages handled in handleMessage. The page-change message carries
     * the new tab in arg1 and is sent ASYNC_MSG_DELAY after selection; the no-more message carries
     * the tab whose pull-up had no further page.
     */
    private static final int HANDLE_PAGE_CHANGED_MESSAGE = 100001;
    private static final int HANDLE_NO_MORE_MESSAGE = 100002;
    /**
     * Milliseconds; used both for the page-change message delay and as the value getAsyncDelay
     * reports to the base class.
     */
    private static final int ASYNC_MSG_DELAY = 100;

    /**
     * Item and adapter of the latest like toggle, handed to RequestExecutor as the request tag so
     * the success and failure callbacks know which row to redraw or revert.
     */
    private EnjoyTag mEnjoyTag;
    /**
     * Like flag of that item before enjoyRing toggles it; likeRingOk passes its negation, so the
     * confirmation dialog reflects the state after the toggle.
     */
    private boolean mIsEnjoy = false;

    /**
     * One dialog reused for every like confirmation: likeRingOk shows it and posts message 100015,
     * which closes it one second later.
     */
    private LikeRingSuccessDialog mLikeRingResultDlg;

    /**
     * Red-dot badges on the four tabs. refreshTipsView drives the make, color-ring and like badges
     * from RedPointHelper flags; the download badge is only looked up.
     */
    private View mDownLoadTipView;
    private View mDiyTipView;
    private View mColorRingTipView;
    private View mEnjoyTipView;

    /**
     * Per-tab view arrays, all indexed by INDEX_DOWNLOAD, INDEX_MAKE, INDEX_CR and INDEX_LOVE.
     * These indexes also equal the ViewPager positions because initViewPagers adds the pages in
     * that order.
     */
    private View mRingTabs[] = new View[4];
    private TextView mRingText[] = new TextView[4];
    private View mRingImage[] = new View[4];

    private View mTabPagers[] = new View[4];

    /**
     * Per-page widgets: the list itself, a ViewStub holding the failure text until first needed,
     * the inflated failure text (null until then), and the empty-tip layout with its message and
     * button texts.
     */
    private PullToRefreshListView mRefreshViewPagers[] = new PullToRefreshListView[4];
    private ViewStub mViewStubs[] = new ViewStub[4];
    private TextView mReqFailedImagePagers[] = new TextView[4];
    private View mEmptyLayouts[] = new View[4];
    private TextView mEmptyTexts[] = new TextView[4];
    private TextView mCreateTexts[] = new TextView[4];

    /**
     * Adapters are built lazily on the first non-empty result, so each may still be null. The
     * color-ring list uses WorkListAdapter, whose play and download fields (setPlayPosition,
     * downloadState) differ from MyWorkAdapter's.
     */
    MyWorkAdapter mDownloadAdapter;
    MyWorkAdapter mLoveAdapter;
    MyWorkAdapter mMakeAdapter;
    WorkListAdapter mCRAdapter2;

    /**
     * Source of the next download: startDownload picks the URL only when exactly one of
     * mDownloadRingItem and mDownloadDymInfo is set. Every row listener here sets the item and
     * clears the dym info.
     */
    RingWorksResult mDownloadResult;
    RingResItem mDownloadRingItem;
    FriendsDymInfo mDownloadDymInfo;

    /**
     * Current list data per tab. Null means nothing is loaded; the tab-entry checks then load from
     * cache or query, and the timeout handler shows the failure view only in that case.
     */
    RingWorksResult mMakeResult;
    private RingWorksResult mCRResult;
    RingWorksResult mLoveResult;

    /**
     * Adapter whose row shows download progress. The RingDownloadTask callbacks test whether it is
     * a MyWorkAdapter or a WorkListAdapter before calling the matching progress and state methods.
     */
    BaseAdapter mDownloadingAdapter;

    /**
     * Row action listeners, created together with their adapters. onClickNotificationPlay goes
     * through them, so a null listener means that tab has never shown a list.
     */
    private MyWorkAdapter.ItemActionListener mDownloadListener;
    private MyWorkAdapter.ItemActionListener mMakeListener;
    private WorkListAdapter.Callback mCRListener2;
    private MyWorkAdapter.ItemActionListener mLoveListener;

    /**
     * Request handles for the first query, pull-down refresh and pull-up page of three tabs, kept
     * apart so each stage can be stopped on its own. Color-ring stages have no handles because
     * their Volley requests are cancelled by tag.
     */
    private BaseRequest mQueryDownloadHandler;
    private BaseRequest mQueryMakeHandler;
    private BaseRequest mQueryLoveHandler;

    private BaseRequest mRefreshDownloadHandler;
    private BaseRequest mRefreshMakeHandler;
    private BaseRequest mRefreshLoveHandler;

    private BaseRequest mMoreDownloadHandler;
    private BaseRequest mMoreMakeHandler;
    private BaseRequest mMoreLoveHandler;

    /**
     * Dialog for setting a finished download as a local ring, built in onDownloadCompleted;
     * onActivityResult hands it the contact chosen under request code 102.
     */
    LocalRingDialog mSetLocalRingDlg;

    /**
     * When true, onResume reloads the make tab if that tab is current and then clears the flag: it
     * refreshes when data exists and runs the full query otherwise.
     */
    private boolean mNeedQueryMake = false;
    /**
     * False when another account's lists are shown. Deleting, unliking and the adapters'
     * own-account options all receive or check it.
     */
    boolean mIsMe = true;

    /**
     * -1 means nothing is playing from these lists. The play and delete handlers compare it
     * with a tab index, and it is always assigned together with mCurPlayCategory.
     */
    int mCurrentPlayCategory = -1;
    /**
     * Tab whose list currently has an expanded row, or -1 if none. The onClickOpen handlers
     * compare it with their own tab to decide whether the other tabs' rows must be collapsed.
     */
    int mCurrentOpenCategory = -1;

    /**
     * The account comes from the arguments, or else from the logged-in config, which also forces
     * mIsMe. Without any account no request can be built, so it throws. initTabs must run before
     * setCurrentTab and refreshTipsView, because both read the tab views it looks up.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAccount = (AccountInfo) bundle.getSerializable("account_info");
            mIsMe = bundle.getBoolean("isme", true);
        }

        if (mAccount == null) {
            ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
            mAccount = info.getAccountInfo();
            mIsMe = true;
        }

        if (mAccount == null) {
            throw new NullPointerException("账号信息不能为空");
        }

        View v = inflater.inflate(R.layout.ring_manager, null, false);
        mBackView = v.findViewById(com.iflytek.phoneshow.R.id.go_back);
        mBackView.setOnClickListener(this);

        initTabs(v);
        initViewPagers(v, inflater);
        // setCurrentTab only styles the tabs, logs the view and updates badges; the download tab's
        // data is filled by onAsyncAction, not here.
        setCurrentTab(0);
        refreshTipsView();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible like red point means the like list may be stale. mIsLikeRefresh makes
        // checkLoveAndQuery rebuild and refresh the list, either now when the like tab is current
        // or when that tab is next entered.
        if (mViewPager != null && RedPointHelper.getInstance().redPointVisible)
        {
            mIsLikeRefresh = true;
            if (getCurrentTabIndex() == INDEX_LOVE) {
                checkLoveAndQuery();
            }
        }

        if (mNeedQueryMake && getCurrentTabIndex() == INDEX_MAKE) {
            mNeedQueryMake = false;
            // With data present, a refresh keeps the list on screen behind the pull header;
            // without data, the full query shows the wait dialog and the empty or failure views.
            if (mMakeResult != null && !mMakeResult.isEmpty()) {
                refreshMake();
            } else {
                queryMake();
            }
        }

        // Runs after the reloads so the badges match the RedPointHelper flags as they stand,
        // including the current tab clearing its own flag.
        refreshTipsView();

        // Paired with flowerCollectorPageEnd in onPause, so page statistics cover only the time
        // the fragment is resumed.
        flowerCollectorPageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        flowerCollectorPageEnd();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh and page fetches of all four tabs, then the player. First queries and
        // deletes are stopped by cancelAllRequest instead.
        cancelRefreshDownload();
        cancelRefreshMake(null);
        cancelRefreshCR(null);
        cancelRefreshLoveRing(null);
        cancelMoreDownload();
        cancelMoreMake();
        cancelMoreCR();
        cancelMoreLoveRing();
        stopPlayer2();
        setPlayNotifiExitSecPgFlag();

    }

    @Override
    protected int getAsyncDelay() {
        return ASYNC_MSG_DELAY;
    }

    /**
     * Fills the download tab from the per-user cache. The result and its refresh time are read
     * under keys built from the uid, and anything other than a non-empty RingWorksResult falls
     * through to a network query. With cached data the label shows the saved time, and the pull
     * mode follows hasMore so pull-up is offered only when another page exists.
     */
    @Override
    protected void onAsyncAction() {
        String uid = mAccount.mId;
        Object obj;
        String time;

        // The assignment inside the condition loads obj only when uid is not blank. The instanceof
        // test guards against a stored value of another type, which would otherwise fail the cast.
        if (!StringUtils.isBlank(uid)
                && (obj = CacheForEverHelper.load(String.format("key_user_download_result_%s", uid))) != null
                && obj instanceof RingWorksResult) {
            mDownloadResult = (RingWorksResult) obj;
        } else {
            mDownloadResult = null;
        }

        time = null;
        if (!StringUtils.isBlank(uid)
                && (obj = CacheForEverHelper.load(String.format("key_user_download_time_%s", uid))) != null
                && obj instanceof String) {
            time = (String) obj;
        }

        // An empty cached result, such as one saved for return code 1613, counts as no cache, and
        // the list is queried again.
        if (mDownloadResult != null && !mDownloadResult.isEmpty()) {
            mRefreshViewPagers[INDEX_DOWNLOAD].setRefreshing(time);
            setDownloadAdapter();
            if (mDownloadResult.hasMore()) {
                mRefreshViewPagers[INDEX_DOWNLOAD].setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mRefreshViewPagers[INDEX_DOWNLOAD].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mRefreshViewPagers[INDEX_DOWNLOAD].l();
            }
        } else {
            mDownloadResult = null;
            queryUserDownload();
        }
    }

    /**
     * Each timeout type tears down every stage of its tab, since the same protocol, and so the
     * same type, serves the first query, refresh and page fetch. The failure view appears only
     * when the tab has no data, so a timed-out refresh leaves the old list visible. Types 137 and
     * 220 both reach the color-ring tab; 126 and 149 cancel deletes.
     */
    @Override
    public void onTimeout(TimeoutDialog dlg, int type) {
        super.onTimeout(dlg, type);
        switch (type) {
            case 137:
            case 220:
                cancelQueryCR();
                cancelRefreshCR(null);
                cancelMoreCR();
                toast(com.iflytek.phoneshow.R.string.network_timeout, "RingManagerFragment::1");
                if (mCRResult == null) {
                    showFailedImage(true, INDEX_CR, TYPE_NETWORK_FAIL);
                }
                break;
            case 147:
                cancelQueryDownload();
                cancelRefreshDownload();
                cancelMoreDownload();
                toast(com.iflytek.phoneshow.R.string.network_timeout, "RingManagerFragment::3");
                if (mDownloadResult == null) {
                    showFailedImage(true, INDEX_DOWNLOAD, TYPE_NETWORK_FAIL);
                }
                break;
            case 250:
                cancelMake();
                cancelRefreshMake(null);
                cancelMoreMake();
                toast(com.iflytek.phoneshow.R.string.network_timeout, "RingManagerFragment::2");
                if (mMakeResult == null) {
                    showFailedImage(true, INDEX_MAKE, TYPE_NETWORK_FAIL);
                    // Clearing mIsMakeEmpty lets a tap on the failure view retry the make query,
                    // which onClick refuses while the last answer was an empty list.
                    mIsMakeEmpty = false;
                }
                break;
            case 251:
                cancelQueryLoveRing();
                cancelRefreshLoveRing(null);
                cancelMoreLoveRing();
                toast(com.iflytek.phoneshow.R.string.network_timeout, "RingManagerFragment::4");
                if (mLoveResult == null) {
                    showFailedImage(true, INDEX_LOVE, TYPE_NETWORK_FAIL);
                }
                break;
            case 126:
                cancelRemoveCR();
                toast(com.iflytek.phoneshow.R.string.network_timeout, "RingManagerFragment::5");
                break;
            case 149:
                cancelRemove();
                toast(com.iflytek.phoneshow.R.string.network_timeout, "RingManagerFragment::6");
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling the wait dialog stops only the request that opened it. First queries and deletes
     * use showWaitDialog, while refreshes and page fetches run with startTimer and no dialog, so
     * they are not listed here.
     */
    @Override
    public void onCancel(DialogInterface dlg) {
        super.onCancel(dlg);
        TimeoutDialog d = (TimeoutDialog) dlg;
        switch (d.timeoutId) {
            case 137:
                cancelQueryCR();
                break;
            case 147:
                cancelQueryDownload();
                break;
            case 250:
                cancelMake();
                break;
            case 251:
                cancelQueryLoveRing();
                break;
            case 126:
                cancelRemoveCR();
                break;
            case 149:
                cancelRemove();
                break;
            default:
                break;
        }
    }

    // 客户端上查询下载历史
    private final static int INDEX_DOWNLOAD = 0;

    /**
     * Hides any empty or failure overlay first, so a retry tap shows the list area again. The
     * response reaches onQueryDownloadResult through mQueryListener and postQueryResult on the
     * handler thread.
     */
    private void queryUserDownload() {
        showFailedImage(false, INDEX_DOWNLOAD, TYPE_NO_USERWORK_TIP);

        UserDownloadWksProtocol protocol = new UserDownloadWksProtocol(mAccount.mId);
        String logData = protocol.getContent();
        mQueryDownloadHandler = ProtocolRequests.buildPostRequest(protocol, mQueryListener, logData);
        showWaitDialog(true, 0, protocol.requestType);
    }

    private void cancelQueryDownload() {
        if (mQueryDownloadHandler != null) {
            mQueryDownloadHandler.stop();
            mQueryDownloadHandler = null;
        }
    }

    /**
     * Three outcomes. Null (transport failure) shows the failure view only when nothing is
     * displayed. Success with items replaces the data, label, cache and pull mode. Anything else
     * shows the empty tip, and for code 1613 the empty result overwrites the cache so an older
     * list is not reloaded from it.
     */
    final void onQueryDownloadResult(RingWorksResult result) {
        dismissWaitDialog();
        String uid = mAccount.mId;
        // Formatted once so the refresh label and the cached time carry the same string.
        String time = BaseBLIViewEntity.formatRefreshTime();

        if (result == null) {
            if (mDownloadResult == null || mDownloadResult.isEmpty()) {
                showFailedImage(true, INDEX_DOWNLOAD, TYPE_NETWORK_FAIL);
            }
        } else if (result.requestSuccess() && !result.isEmpty()) {
            showFailedImage(false, INDEX_DOWNLOAD, TYPE_NETWORK_FAIL);
            mDownloadResult = result;
            setDownloadAdapter();
            mRefreshViewPagers[INDEX_DOWNLOAD].setLastUpdatedLabel(time);

            CacheForEverHelper.saveUserDownloadResult(uid, result);
            CacheForEverHelper.saveUserDownloadTime(uid, time);

            if (result.hasMore()) {
                mRefreshViewPagers[INDEX_DOWNLOAD].setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mRefreshViewPagers[INDEX_DOWNLOAD].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mRefreshViewPagers[INDEX_DOWNLOAD].l();
            }
        } else {
            if ("1613".equals(result.getReturnCode().trim())) { // 空数据！
                CacheForEverHelper.saveUserDownloadResult(uid, result);
                CacheForEverHelper.saveUserDownloadTime(uid, time);
            }
            showFailedImage(true, INDEX_DOWNLOAD, TYPE_NO_USERWORK_TIP);
        }

    }

    /**
     * Pull-down refresh. It sends the same request as the first query, but through
     * mRefreshListener and with startTimer instead of a wait dialog, so the pull header is the
     * only progress shown.
     */
    private void refreshUserDownload() {
        UserDownloadWksProtocol protocol = new UserDownloadWksProtocol(mAccount.mId);
        String logData = protocol.getContent();
        mRefreshDownloadHandler = ProtocolRequests.buildPostRequest(protocol, mRefreshListener,
                logData);
        startTimer(protocol.requestType, 0);
    }

    private void cancelRefreshDownload() {
        cancelRefreshDownloadAux(null);
    }

    /**
     * Stops the request, the download-type timer and the pull header spinner. Every refresh exit
     * path calls this, because onRefreshComplete is what takes the list out of its refreshing
     * state.
     */
    private void cancelRefreshDownloadAux(String time) {
        if (mRefreshDownloadHandler != null) {
            mRefreshDownloadHandler.stop();
            mRefreshDownloadHandler = null;
        }
        stopTimer(147);

        mRefreshViewPagers[INDEX_DOWNLOAD].onRefreshComplete();
    }

    /**
     * On success the player stops if it is playing from the tab on screen, since the new list's
     * positions need not match the playing index. The play notification is flagged when its key is
     * "download". On an empty or failed reply the adapter is detached so no stale rows remain
     * behind the empty tip.
     */
    final void onRefreshDownloadResult(RingWorksResult result) {
        String uid = mAccount.mId;
        String time = BaseBLIViewEntity.formatRefreshTime();
        if (result == null) {
            if (mDownloadResult == null || mDownloadResult.isEmpty()) {
                showFailedImage(true, INDEX_DOWNLOAD, TYPE_NETWORK_FAIL);
            } else {
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "RingManagerFragment::8");
            }
            cancelRefreshDownload();
        } else if (result.requestSuccess() && !result.isEmpty()) {
            mDownloadResult = result;
            setDownloadAdapter();
            CacheForEverHelper.saveUserDownloadResult(uid, result);
            CacheForEverHelper.saveUserDownloadTime(uid, time);
            cancelRefreshDownloadAux(time);

            if (mCurPlayCategory == getCurrentTabIndex()) {
                stopPlayer();
            }
            if (mCurNotificationRingItem != null && "download".equals(mCurNotificationRingItem.key)) {
                setPlayNotifiExitSecPgFlag();
            }

            if (result.hasMore()) {
                mRefreshViewPagers[INDEX_DOWNLOAD].setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mRefreshViewPagers[INDEX_DOWNLOAD].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mRefreshViewPagers[INDEX_DOWNLOAD].l();
            }
        } else {
            if ("1613".equals(result.getReturnCode().trim())) { // 空数据！
                CacheForEverHelper.saveUserDownloadResult(uid, result);
                CacheForEverHelper.saveUserDownloadTime(uid, time);
            }
            showFailedImage(true, INDEX_DOWNLOAD, TYPE_NO_USERWORK_TIP);
            cancelRefreshDownload();

            mRefreshViewPagers[INDEX_DOWNLOAD].setAdapter(null);
            if (mCurNotificationRingItem != null && "download".equals(mCurNotificationRingItem.key)) {
                setPlayNotifiExitSecPgFlag();
            }
        }
    }

    /**
     * Requests the page after the last merged one and keeps the server's page id: after page 2 it
     * asks for page 3. Returns false when no result is held or hasMore is false, which makes
     * onPullUpToRefresh post the no-more message instead.
     */
    private boolean queryMoreDownload() {
        boolean res = false;
        if (mDownloadResult != null && mDownloadResult.hasMore()) {
            UserDownloadWksProtocol protocol = new UserDownloadWksProtocol(mAccount.mId);
            protocol.setPageId(mDownloadResult.getPageId());
            protocol.setPageIndex(mDownloadResult.getPageIndex() + 1);
            String logData = protocol.getContent();
            mMoreDownloadHandler = ProtocolRequests.buildPostRequest(protocol, mGetMoreListener,
                    logData);
            startTimer(protocol.requestType, 0);
            res = true;
        }
        return res;
    }

    private void cancelMoreDownload() {
        if (mMoreDownloadHandler != null) {
            mMoreDownloadHandler.stop();
            mMoreDownloadHandler = null;
        }
        mRefreshViewPagers[INDEX_DOWNLOAD].onRefreshComplete();
        stopTimer(147);
    }

    /**
     * mergeInfo appends the new page into the held result, so mDownloadResult must still be set.
     * The existing adapter is only notified, and the pull mode follows the new page's hasMore.
     */
    final void onQueryMoreDownloadResult(RingWorksResult result) {
        if (result == null) {
            cancelMoreDownload();
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "RingManagerFragment::9");
        } else if (result.requestSuccess()) {
            mDownloadResult.mergeInfo(result);
            mDownloadAdapter.notifyDataSetChanged();
            cancelMoreDownload();
            if (result.hasMore()) {
                mRefreshViewPagers[INDEX_DOWNLOAD].setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mRefreshViewPagers[INDEX_DOWNLOAD].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mRefreshViewPagers[INDEX_DOWNLOAD].l();
            }
        } else {
            cancelMoreDownload();
            toast(result.getReturnDesc());
        }
    }

    /**
     * Creates the listener and adapter once and afterwards swaps in the new item list, so the list
     * view keeps one adapter across refreshes. Needs mDownloadResult to be non-null. The int
     * passed here is 2; the make and like tabs pass 0 and 1.
     */
    private void setDownloadAdapter() {
        if (mDownloadListener == null) {
            mDownloadListener = new DownloadAdapterListener();
        }

        if (mDownloadAdapter == null) {
            mDownloadAdapter = new MyWorkAdapter(mActivity, mDownloadResult.mResItems,
                    mRefreshViewPagers[INDEX_DOWNLOAD].getRefreshableView(), mIsMe,
                    true, 2, mIsMe, mDownloadListener);
            mRefreshViewPagers[INDEX_DOWNLOAD].setAdapter(mDownloadAdapter);
        } else {
            mDownloadAdapter.setItems(mDownloadResult.mResItems);
        }
    }

    private final static int INDEX_MAKE = 1;

    /**
     * Same flow as queryUserDownload for the make tab, with RingWorksProtocol keyed by the account
     * id.
     */
    private void queryMake() {
        showFailedImage(false, INDEX_MAKE, TYPE_NO_USERWORK_TIP);

        String uid = mAccount.mId;
        RingWorksProtocol protocol = new RingWorksProtocol(uid);
        String logData = protocol.getContent();
        mQueryMakeHandler = ProtocolRequests.buildPostRequest(protocol, mQueryListener, logData);

        showWaitDialog(true, 0, protocol.requestType);
    }

    private void cancelMake() {
        if (mQueryMakeHandler != null) {
            mQueryMakeHandler.stop();
            mQueryMakeHandler = null;
        }
    }

    /**
     * True after the server reported no made rings. onClick then ignores taps on the make tab's
     * overlay, so a retry only happens after a network failure, which clears the flag.
     */
    private boolean mIsMakeEmpty = false;

    /**
     * Unlike the download tab, a null result always shows the failure view, even over a held list,
     * and clears mIsMakeEmpty. Code 1606 caches the empty reply and drops mMakeResult. Any other
     * unsuccessful reply keeps mMakeResult but still shows the empty tip and sets mIsMakeEmpty.
     */
    final void onQueryMakeResult(RingWorksResult result) {
        dismissWaitDialog();
        String uid = mAccount.mId;
        String time = BaseBLIViewEntity.formatRefreshTime();
        if (result == null) {
            showFailedImage(true, INDEX_MAKE, TYPE_NETWORK_FAIL);
            mIsMakeEmpty = false;
        } else if (result.requestSuccess() && !result.isEmpty()) {
            mMakeResult = result;

            if (mMakeResult.isEmpty()) {
                showFailedImage(true, INDEX_MAKE, TYPE_NO_USERWORK_TIP);
            } else {
                showFailedImage(false, INDEX_MAKE, TYPE_NETWORK_FAIL);
                setMakeAdapter();
                mRefreshViewPagers[INDEX_MAKE].setLastUpdatedLabel(time);
                CacheForEverHelper.saveUserMakeResult(uid, result);
                CacheForEverHelper.saveUserMakeTime(uid, time);

                if (mMakeResult.hasMore()) {
                    mRefreshViewPagers[INDEX_MAKE].setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_MAKE].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_MAKE].l();
                }
            }
        } else {
            if ("1606".equals(result.getReturnCode().trim())) { // 空数据！
                CacheForEverHelper.saveUserMakeResult(uid, result);
                CacheForEverHelper.saveUserMakeTime(uid, time);
                mMakeResult = null;
            }
            showFailedImage(true, INDEX_MAKE, TYPE_NO_USERWORK_TIP);
            mIsMakeEmpty = true;
        }
    }

    /**
     * Unlike refreshUserDownload, this hides the failure overlay and shows the list before the
     * request goes out.
     */
    private void refreshMake() {
        showFailedImage(false, INDEX_MAKE, TYPE_NETWORK_FAIL);
        String uid = mAccount.mId;
        RingWorksProtocol protocol = new RingWorksProtocol(uid);
        String logData = protocol.getContent();
        mRefreshMakeHandler = ProtocolRequests.buildPostRequest(protocol, mRefreshListener, logData);
        startTimer(protocol.requestType, 0);
    }

    private void cancelRefreshMake(String time) {
        if (mRefreshMakeHandler != null) {
            mRefreshMakeHandler.stop();
            mRefreshMakeHandler = null;
        }
        stopTimer(250);
        mRefreshViewPagers[INDEX_MAKE].onRefreshComplete();
    }

    /**
     * Mirrors onRefreshDownloadResult with the notification key "make" and the empty code 1606.
     * The empty path also sets mIsMakeEmpty, so taps on the empty tip do not start a query.
     */
    final void onRefreshMakeResult(RingWorksResult result) {
        String uid = mAccount.mId;
        String time = BaseBLIViewEntity.formatRefreshTime();
        if (result == null) {
            if (mMakeResult == null || mMakeResult.isEmpty()) {
                showFailedImage(true, INDEX_MAKE, TYPE_NETWORK_FAIL);
            } else {
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "RingManagerFragment::10");
            }
            cancelRefreshMake(null);
        } else if (result.requestSuccess() && !result.isEmpty()) {
            showFailedImage(false, INDEX_MAKE, TYPE_NETWORK_FAIL);
            mMakeResult = result;
            setMakeAdapter();
            cancelRefreshMake(time);
            CacheForEverHelper.saveUserMakeResult(uid, result);
            CacheForEverHelper.saveUserMakeTime(uid, time);

            if (mCurPlayCategory == getCurrentTabIndex()) {
                stopPlayer();
            }

            if (mCurNotificationRingItem != null && "make".equals(mCurNotificationRingItem.key)) {
                setPlayNotifiExitSecPgFlag();
            }

            if (mMakeResult.hasMore()) {
                mRefreshViewPagers[INDEX_MAKE].setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mRefreshViewPagers[INDEX_MAKE].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mRefreshViewPagers[INDEX_MAKE].l();
            }
        } else {
            if ("1606".equals(result.getReturnCode().trim())) { // 空数据！
                CacheForEverHelper.saveUserMakeResult(uid, result);
                CacheForEverHelper.saveUserMakeTime(uid, time);
                mMakeResult = null;
            }
            showFailedImage(true, INDEX_MAKE, TYPE_NO_USERWORK_TIP);
            cancelRefreshMake(null);
            mIsMakeEmpty = true;

            mRefreshViewPagers[INDEX_MAKE].setAdapter(null);
            if (mCurNotificationRingItem != null && "make".equals(mCurNotificationRingItem.key)) {
                setPlayNotifiExitSecPgFlag();
            }
        }
    }

    /**
     * Same paging rule as queryMoreDownload, using the make result's page id and the next page
     * index.
     */
    private boolean queryMoreMake() {
        boolean res = false;
        if (mMakeResult != null && mMakeResult.hasMore()) {
            String uid = mAccount.mId;
            RingWorksProtocol protocol = new RingWorksProtocol(uid);
            protocol.setPageId(mMakeResult.getPageId());
            protocol.setPageIndex(mMakeResult.getPageIndex() + 1);
            String logData = protocol.getContent();
            mMoreMakeHandler = ProtocolRequests.buildPostRequest(protocol, mGetMoreListener,
                    logData);
            startTimer(protocol.requestType, 0);
            res = true;
        }
        return res;
    }

    private void cancelMoreMake() {
        if (mMoreMakeHandler != null) {
            mMoreMakeHandler.stop();
            mMoreMakeHandler = null;
        }
        mRefreshViewPagers[INDEX_MAKE].onRefreshComplete();
        stopTimer(250);
    }

    /**
     * Same merge-and-notify flow as onQueryMoreDownloadResult; mMakeResult and mMakeAdapter are
     * both set by the time any page fetch can start.
     */
    final void onQueryMoreMakeResult(RingWorksResult result) {
        if (result == null) {
            cancelMoreMake();
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "RingManagerFragment::11");
        } else if (result.requestSuccess()) {
            mMakeResult.mergeInfo(result);
            mMakeAdapter.notifyDataSetChanged();
            cancelMoreMake();
            if (result.hasMore()) {
                mRefreshViewPagers[INDEX_MAKE].setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mRefreshViewPagers[INDEX_MAKE].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mRefreshViewPagers[INDEX_MAKE].l();
            }
        } else {
            cancelMoreMake();
            toast(result.getReturnDesc());
        }
    }

    /**
     * Same one-time creation and item swap as setDownloadAdapter, with the int 0 for this tab.
     */
    private void setMakeAdapter() {
        if (mMakeListener == null) {
            mMakeListener = new MakeAdapterListener();
        }

        if (mMakeAdapter == null) {
            mMakeAdapter = new MyWorkAdapter(mActivity, mMakeResult.mResItems,
                    mRefreshViewPagers[INDEX_MAKE].getRefreshableView(), mIsMe,
                    true, 0, mIsMe, mMakeListener);
            mRefreshViewPagers[INDEX_MAKE].setAdapter(mMakeAdapter);
        } else {
            mMakeAdapter.setItems(mMakeResult.mResItems);
        }
    }

    private final static int INDEX_CR = 2;

    /**
     * Color-ring history is keyed by the bound phone number (caller) from the current config, not
     * by mAccount. Without one, the login dialog opens, and a successful bind calls queryCR again
     * through onBindCallerSuccess. With one, the request goes out through Volley with
     * mVolleyListener.
     */
    private void queryCR() {
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        String caller = info.getCaller();
        // Null and empty callers both count as unbound.
        boolean bind = caller != null && !"".equalsIgnoreCase(caller);
        if (!bind) {
            // 提示绑定
            bindAccount();
        } else {
            QueryHistoryColorRingProtocol protocol = new QueryHistoryColorRingProtocol(caller);
            ResponseHandler.execute(protocol, mVolleyListener).enqueue();
            showWaitDialog(true, 0, protocol.requestType);
        }
    }

    /**
     * Cancels every Volley request tagged 220. cancelRefreshCR and cancelMoreCR use the same tag,
     * so any of the three stops all pending color-ring list requests carrying it.
     */
    private void cancelQueryCR() {
        VolleyRequests.cancelAllByTag(220);
        dismissWaitDialog();
    }

    /**
     * Routes first-query (220) and delete (222) responses. An error flag or a null result is
     * passed on as null, so the handlers take their failure branch.
     */
    private ResponseHandler.ResponseListener mVolleyListener = new ResponseHandler.ResponseListener() {
        @Override
        public void onVolleyResponse(BaseResult result, int requestType, boolean isError, StatItem stat) {
            switch (requestType) {
                case 220:
                    if (isError || result == null) {
                        onQueryCRResult(null);
                        return;
                    } else {
                        onQueryCRResult((RingWorksResult) result);
                        return;
                    }
                case 222:
                    if (isError || result == null) {
                        onRemoveCRResult(null);
                        return;
                    } else {
                        onRemoveCRResult(result);
                        return;
                    }
                default:
                    return;
            }
        }
    };

    /**
     * Success with items and a return code other than 200001 installs the list, caches it under
     * the account's caller and sets the pull mode. Code 200001 deletes the cached list and shows
     * the empty tip. Any other unsuccessful reply shows the empty tip without touching the cache.
     */
    final void onQueryCRResult(RingWorksResult result) {
        dismissWaitDialog();
        if (result == null) {
            if (mCRResult == null || mCRResult.isEmpty()) {
                showFailedImage(true, INDEX_CR, TYPE_NETWORK_FAIL);
            }
        } else if (result.requestSuccess() && !result.isEmpty()) {
            if (!"200001".equals(result.getReturnCode()) && !result.isEmpty()) {
                showFailedImage(false, INDEX_CR, TYPE_NO_USERWORK_TIP);
                mCRResult = result;
                setCRAdapter();
                String time = BaseBLIViewEntity.formatRefreshTime();
                mRefreshViewPagers[INDEX_CR].setLastUpdatedLabel(time);
                String caller = mAccount.getCaller();
                mRefreshViewPagers[INDEX_CR].onRefreshComplete(); // 取消刷新中
                CacheForEverHelper.saveUserCrResult(caller, result);
                CacheForEverHelper.saveUserCrTime(caller, time);
                if (mCRResult.hasMore()) {
                    mRefreshViewPagers[INDEX_CR].setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_CR].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_CR].l();
                }
            }else{
                if(mAccount!=null){
                    CacheForEverHelper.removeUserCrResult(mAccount.getCaller());
                }
                showFailedImage(true, INDEX_CR, TYPE_NO_USERWORK_TIP);
            }
        } else {
            showFailedImage(true, INDEX_CR, TYPE_NO_USERWORK_TIP);
        }
    }

    /**
     * Pull-down refresh for color rings. It checks the binding again, hides the overlay and sends
     * the same history request through mRefreshVolleyListener with a timer instead of a wait
     * dialog.
     */
    private void refreshCR() {
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        String caller = info.getCaller();
        boolean bind = caller != null && !"".equalsIgnoreCase(caller);
        if (!bind) {
            // 提示绑定
            bindAccount();
        } else {
            showFailedImage(false, INDEX_CR, TYPE_NO_USERWORK_TIP);
            QueryHistoryColorRingProtocol protocol = new QueryHistoryColorRingProtocol(caller);
            ResponseHandler.execute(protocol, mRefreshVolleyListener).enqueue();
            startTimer(protocol.requestType, 0);
        }
    }

    /**
     * Stops the tag-220 requests, the timer of type 137 and the pull header. This pairs with
     * onTimeout grouping 137 with 220.
     */
    private void cancelRefreshCR(String time) {
        VolleyRequests.cancelAllByTag(220);
        stopTimer(137);
        mRefreshViewPagers[INDEX_CR].onRefreshComplete();
    }

    /**
     * A successful reply replaces the list, caches it under the caller and stops the player if it
     * was playing from the current tab. Code 7034 empties the tab and detaches its adapter; any
     * other failure only ends the refresh and leaves the current list in place.
     */
    final void onRefreshCRResult(RingWorksResult result) {
        if (result == null) {
            cancelRefreshCR(null);
            if (mCRResult == null || mCRResult.isEmpty()) {
                showFailedImage(true, INDEX_CR, TYPE_NETWORK_FAIL);
            }
        } else if (result.requestSuccess() && !result.isEmpty()) {
            if (!"200001".equals(result.getReturnCode()) && !result.isEmpty()) {
                showFailedImage(false, INDEX_CR, TYPE_NO_USERWORK_TIP);
                mCRResult = result;
                setCRAdapter();
                String time = BaseBLIViewEntity.formatRefreshTime();
                cancelRefreshCR(time);

                String caller = mAccount.getCaller();
                CacheForEverHelper.saveUserCrResult(caller, result);
                CacheForEverHelper.saveUserCrTime(caller, time);
                if (mCurPlayCategory == getCurrentTabIndex()) {
                    stopPlayer();
                }

                if (mCurNotificationRingItem != null && "colorring".equals(mCurNotificationRingItem.key)) {
                    setPlayNotifiExitSecPgFlag();
                }
                if (mCRResult.hasMore()) {
                    mRefreshViewPagers[INDEX_CR].setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_CR].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_CR].l();
                }
            }else{
                if(mAccount!=null){
                    CacheForEverHelper.removeUserCrResult(mAccount.getCaller());
                }
                showFailedImage(true, INDEX_CR, TYPE_NO_USERWORK_TIP);
                cancelRefreshCR(null);
            }
        } else {
            if ("7034".equals(result.getReturnCode())) {
                showFailedImage(true, INDEX_CR, TYPE_NO_USERWORK_TIP);
                mRefreshViewPagers[INDEX_CR].setAdapter(null);
                if (mCurNotificationRingItem != null && "colorring".equals(mCurNotificationRingItem.key)) {
                    setPlayNotifiExitSecPgFlag();
                }
            }
            cancelRefreshCR(null);
        }
    }

    /**
     * Checks the binding again because the caller is read from the config at each call. Returns
     * false both when no page is left and when the bind dialog opened instead, and in either case
     * onPullUpToRefresh posts the no-more message.
     */
    private boolean queryMoreCR() {
        boolean res = false;
        if (mCRResult != null && mCRResult.hasMore()) {
            final ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
            String caller = info.getCaller();
            boolean bind = caller != null && !"".equalsIgnoreCase(caller);
            if (!bind) {
                // 提示绑定
                bindAccount();
            } else {
                QueryHistoryColorRingProtocol protocol = new QueryHistoryColorRingProtocol(caller);
                protocol.setPageId(mCRResult.getPageId());
                protocol.setPageIndex(mCRResult.getPageIndex() + 1);
                ResponseHandler.execute(protocol, mGetMoreVolleyListener).enqueue();
                startTimer(protocol.requestType, 0);
                res = true;
            }
        }
        return res;
    }

    private void cancelMoreCR() {
        VolleyRequests.cancelAllByTag(220);
        stopTimer(137);
        mRefreshViewPagers[INDEX_CR].onRefreshComplete();
    }

    /**
     * Merges the page into mCRResult and notifies mCRAdapter2 only when the held list has items.
     * Otherwise it just switches to pull-from-start mode.
     */
    final void onQueryMoreCRResult(RingWorksResult result) {
        if (result == null) {
            cancelMoreCR();
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "RingManagerFragment::13");
        } else if (result.requestSuccess()) {
            if (mCRResult.isEmpty()) {
                mRefreshViewPagers[INDEX_CR].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mRefreshViewPagers[INDEX_CR].l();
            } else {
                mCRResult.mergeInfo(result);
                mCRAdapter2.notifyDataSetChanged();
                cancelMoreCR();
                if (result.hasMore()) {
                    mRefreshViewPagers[INDEX_CR].setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_CR].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_CR].l();
                }
            }

        } else {
            cancelMoreCR();
            toast(result.getReturnDesc());
        }
    }

    /**
     * Separate listener objects let the same request type (220) reach different handlers depending
     * on which stage sent the request.
     */
    private ResponseHandler.ResponseListener mGetMoreVolleyListener = new ResponseHandler.ResponseListener() {
        @Override
        public void onVolleyResponse(BaseResult result, int requestType, boolean isError, StatItem stat) {
            switch (requestType) {
                case 220:
                    if (isError || result == null) {
                        onQueryMoreCRResult(null);
                        return;
                    } else {
                        onQueryMoreCRResult((RingWorksResult) result);
                        return;
                    }
                default:
                    return;
            }
        }
    };

    private ResponseHandler.ResponseListener mRefreshVolleyListener = new ResponseHandler.ResponseListener() {
        @Override
        public void onVolleyResponse(BaseResult result, int requestType, boolean isError, StatItem stat) {
            switch (requestType) {
                case 220:
                    if (isError || result == null) {
                        onRefreshCRResult(null);
                        return;
                    } else {
                        onRefreshCRResult((RingWorksResult) result);
                        return;
                    }
                default:
                    return;
            }
        }
    };

    /**
     * Reuses the WorkListAdapter and replaces its items only when the list object changed.
     * Selection and play position are reset to -1 because old positions would point into the new
     * list. The adapter is always reattached, since onRefreshCRResult may have set the list's
     * adapter to null.
     */
    private void setCRAdapter() {
        if (mCRListener2 == null) {
            mCRListener2 = new CRListener2();
        }

        if (mCRAdapter2 == null) {
            mCRAdapter2 = new WorkListAdapter(mActivity,
                    mCRResult.mResItems,
                    mRefreshViewPagers[INDEX_CR].getRefreshableView(), true,
                    mCRListener2);
            mCRAdapter2.showRanking = false;
        } else {
            if (mCRAdapter2.items != mCRResult.mResItems) {
                mCRAdapter2.items = mCRResult.mResItems;
                mCRAdapter2.selectedPosition = -1;
                mCRAdapter2.playPosition = -1;
                mCRAdapter2.notifyDataSetChanged();
            }
        }
        mRefreshViewPagers[INDEX_CR].setAdapter(mCRAdapter2);
    }

    private final static int INDEX_LOVE = 3;

    /**
     * Same flow as queryUserDownload for the like tab, with FavoriteWorksRequest keyed by the
     * account id.
     */
    private void queryLoveRing() {
        showFailedImage(false, INDEX_LOVE, TYPE_NO_USERWORK_TIP);

        String uid = mAccount.mId;
        FavoriteWorksRequest protocol = new FavoriteWorksRequest(uid);
        String logData = protocol.getContent();
        mQueryLoveHandler = ProtocolRequests.buildPostRequest(protocol, mQueryListener, logData);

        showWaitDialog(true, 0, protocol.requestType);
    }

    private void cancelQueryLoveRing() {
        if (mQueryLoveHandler != null) {
            mQueryLoveHandler.stop();
            mQueryLoveHandler = null;
        }
    }

    /**
     * Like the download handler, a null reply keeps a held list. Code 1604 drops mLoveResult,
     * stamps the label and caches the empty reply before the empty tip is shown.
     */
    final void onQueryLoveResult(RingWorksResult result) {
        dismissWaitDialog();
        if (result == null) {
            if (mLoveResult == null || mLoveResult.isEmpty()) {
                showFailedImage(true, INDEX_LOVE, TYPE_NETWORK_FAIL);
            }
        } else if (result.requestSuccess() && !result.isEmpty()) {
            mLoveResult = result;

            if (mLoveResult.isEmpty()) {
                showFailedImage(true, INDEX_LOVE, TYPE_NO_USERWORK_TIP);
            } else {
                showFailedImage(false, INDEX_LOVE, TYPE_NETWORK_FAIL);
                setLoveRingAdapter();
                String uid = mAccount.mId;
                String time = BaseBLIViewEntity.formatRefreshTime();
                mRefreshViewPagers[INDEX_LOVE].setLastUpdatedLabel(time);
                CacheForEverHelper.saveUserLoveRingResult(uid, result);
                CacheForEverHelper.saveUserLoveRingTime(uid, time);

                if (mLoveResult.hasMore()) {
                    mRefreshViewPagers[INDEX_LOVE].setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_LOVE].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_LOVE].l();
                }
            }
        } else {
            if ("1604".equals(result.getReturnCode())) { // 空数据！
                mLoveResult = null;
                String uid = mAccount.mId;
                String time = BaseBLIViewEntity.formatRefreshTime();
                mRefreshViewPagers[INDEX_LOVE].setLastUpdatedLabel(time);
                CacheForEverHelper.saveUserLoveRingResult(uid, result);
                CacheForEverHelper.saveUserLoveRingTime(uid, time);
            }
            showFailedImage(true, INDEX_LOVE, TYPE_NO_USERWORK_TIP);
        }
    }

    /**
     * Pull-down refresh of the like list. Unlike refreshMake it does not touch the overlay before
     * sending.
     */
    private void refreshLoveRing() {
        String uid = mAccount.mId;
        FavoriteWorksRequest protocol = new FavoriteWorksRequest(uid);
        String logData = protocol.getContent();
        mRefreshLoveHandler = ProtocolRequests.buildPostRequest(protocol, mRefreshListener, logData);
        startTimer(protocol.requestType, 0);
    }

    private void cancelRefreshLoveRing(String time) {
        if (mRefreshLoveHandler != null) {
            mRefreshLoveHandler.stop();
            mRefreshLoveHandler = null;
        }
        stopTimer(251);
        mRefreshViewPagers[INDEX_LOVE].onRefreshComplete();
    }

    /**
     * Any unsuccessful reply, not only the empty code, clears mLoveResult, detaches the adapter
     * and shows the empty tip. The next entry to the tab then goes back to the cache or the server
     * through checkLoveAndQuery.
     */
    final void onRefreshLoveRingResult(RingWorksResult result) {
        if (result == null) {
            cancelRefreshLoveRing(null);
            if (mLoveResult == null || mLoveResult.isEmpty()) {
                showFailedImage(true, INDEX_LOVE, TYPE_NETWORK_FAIL);
            } else {
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "RingManagerFragment::15");
            }
        } else if (result.requestSuccess() && !result.isEmpty()) {
            showFailedImage(false, INDEX_LOVE, TYPE_NETWORK_FAIL);
            mLoveResult = result;
            setLoveRingAdapter();
            String uid = mAccount.mId;
            String time = BaseBLIViewEntity.formatRefreshTime();
            cancelRefreshLoveRing(time);
            CacheForEverHelper.saveUserLoveRingResult(uid, result);
            CacheForEverHelper.saveUserLoveRingTime(uid, time);

            if (mCurPlayCategory == getCurrentTabIndex()) {
                stopPlayer();
            }

            if (mCurNotificationRingItem != null && "like".equals(mCurNotificationRingItem.key)) {
                setPlayNotifiExitSecPgFlag();
            }

            if (mLoveResult.hasMore()) {
                mRefreshViewPagers[INDEX_LOVE].setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mRefreshViewPagers[INDEX_LOVE].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mRefreshViewPagers[INDEX_LOVE].l();
            }
        } else {
            mLoveResult = null;
            mRefreshViewPagers[INDEX_LOVE].setAdapter(null);
            cancelRefreshLoveRing(null);
            showFailedImage(true, INDEX_LOVE, TYPE_NO_USERWORK_TIP);

            if (mCurNotificationRingItem != null && "like".equals(mCurNotificationRingItem.key)) {
                setPlayNotifiExitSecPgFlag();
            }
        }
    }

    /**
     * Same paging rule as queryMoreDownload, using the like result's page id and the next page
     * index.
     */
    private boolean queryMoreLoveRing() {
        boolean res = false;
        if (mLoveResult != null && mLoveResult.hasMore()) {
            String uid = mAccount.mId;
            FavoriteWorksRequest protocol = new FavoriteWorksRequest(uid);
            protocol.setPageId(mLoveResult.getPageId());
            protocol.setPageIndex(mLoveResult.getPageIndex() + 1);
            String logData = protocol.getContent();
            mMoreLoveHandler = ProtocolRequests.buildPostRequest(protocol, mGetMoreListener,
                    logData);
            startTimer(protocol.requestType, 0);
            res = true;
        }
        return res;
    }

    private void cancelMoreLoveRing() {
        if (mMoreLoveHandler != null) {
            mMoreLoveHandler.stop();
            mMoreLoveHandler = null;
        }
        mRefreshViewPagers[INDEX_LOVE].onRefreshComplete();
        stopTimer(251);
    }

    /**
     * Same merge-and-notify flow as the other page handlers, with mLoveAdapter as the list's
     * adapter.
     */
    final void onQueryMoreLoveRingResult(RingWorksResult result) {
        if (result == null) {
            cancelMoreLoveRing();
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "RingManagerFragment::14");

        } else if (result.requestSuccess()) {
            mLoveResult.mergeInfo(result);
            mLoveAdapter.notifyDataSetChanged();
            cancelMoreLoveRing();
            if (result.hasMore()) {
                mRefreshViewPagers[INDEX_LOVE].setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mRefreshViewPagers[INDEX_LOVE].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mRefreshViewPagers[INDEX_LOVE].l();
            }
        } else {
            cancelMoreLoveRing();
            toast(result.getReturnDesc());
        }
    }

    /**
     * Builds a new adapter on every call, unlike the other tabs, so an expanded row or playing
     * marker held in the previous like adapter is not carried over. checkLoveAndQuery calls it to
     * redraw the list when mIsLikeRefresh is set.
     */
    private void setLoveRingAdapter() {
        if (mLoveListener == null) {
            mLoveListener = new LoveAdapterListener();
        }

        mLoveAdapter = new MyWorkAdapter(mActivity, mLoveResult.mResItems,
                mRefreshViewPagers[INDEX_LOVE].getRefreshableView(), mIsMe, true,
                1, mIsMe, mLoveListener);
        mRefreshViewPagers[INDEX_LOVE].setAdapter(mLoveAdapter);
    }

    /**
     * The notification's play button goes through the owning tab's click handler, so its onClickPlay
     * decides between stopping and restarting. The keys "download", "make", "like" and "colorring"
     * name the tab; the refresh handlers check the same keys.
     */
    @Override
    public void onClickNotificationPlay() {
        // mCurPlayIndex and mCurPlayRingResItem are the values recorded by the last onClickPlay,
        // or restored from the detail page in onActivityResult.
        if (mCurNotificationRingItem != null) {
            if ("download".equals(mCurNotificationRingItem.key)) {
                if (mDownloadListener != null) {
                    mDownloadListener.onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
                }
            } else if ("make".equals(mCurNotificationRingItem.key)) {
                if (mMakeListener != null) {
                    mMakeListener.onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
                }
            } else if ("like".equals(mCurNotificationRingItem.key)) {
                if (mLoveListener != null) {
                    mLoveListener.onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
                }
            } else if ("colorring".equals(mCurNotificationRingItem.key) && mCRListener2 != null) {
                mCRListener2.onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
            }
        }
    }

    /**
     * Each tab's container, label and underline image carry the same tab index under
     * ring_manager_tabview_tag and share this fragment as click listener. getTabViewIndex
     * therefore maps a click on any of the three to the tab.
     */
    private void initTabs(View v) {
        mRingTabs[INDEX_DOWNLOAD] = v.findViewById(R.id.tab_download);
        mRingText[INDEX_DOWNLOAD] = (TextView) v.findViewById(R.id.tab_download_text);
        mRingImage[INDEX_DOWNLOAD] = v.findViewById(R.id.tab_download_image);
        mRingTabs[INDEX_MAKE] = v.findViewById(R.id.tab_make);
        mRingText[INDEX_MAKE] = (TextView) v.findViewById(R.id.tab_make_text);
        mRingImage[INDEX_MAKE] = v.findViewById(R.id.tab_make_image);
        mRingTabs[INDEX_CR] = v.findViewById(R.id.tab_cr);
        mRingText[INDEX_CR] = (TextView) v.findViewById(R.id.tab_cr_text);
        mRingImage[INDEX_CR] = v.findViewById(R.id.tab_cr_image);
        mRingTabs[INDEX_LOVE] = v.findViewById(R.id.tab_love);
        mRingText[INDEX_LOVE] = (TextView) v.findViewById(R.id.tab_love_text);
        mRingImage[INDEX_LOVE] = v.findViewById(R.id.tab_love_image);
        mDownLoadTipView = v.findViewById(R.id.tab_download_newmsg);
        mDiyTipView = v.findViewById(R.id.tab_make_newmsg);
        mColorRingTipView = v.findViewById(R.id.tab_cr_newmsg);
        mEnjoyTipView = v.findViewById(R.id.tab_love_newmsg);
        for (int i = 0; i < mRingTabs.length; i++) {
            mRingTabs[i].setOnClickListener(this);
            mRingTabs[i].setTag(com.iflytek.phoneshow.R.id.ring_manager_tabview_tag, i);
            mRingText[i].setOnClickListener(this);
            mRingText[i].setTag(com.iflytek.phoneshow.R.id.ring_manager_tabview_tag, i);
            mRingImage[i].setOnClickListener(this);
            mRingImage[i].setTag(com.iflytek.phoneshow.R.id.ring_manager_tabview_tag, i);
        }
    }

    /**
     * Inflates one refresh_listview page per tab and keeps its list, stub and empty-view parts in
     * the per-tab arrays. All four lists share this fragment as refresh listener, so the handlers
     * pick the tab from the pager.
     */
    private void initViewPagers(View v, LayoutInflater inflater) {
        mViewPager = (ViewPager) v.findViewById(R.id.src_pager);
        for (int i = 0; i < mRingTabs.length; i++) {
            mTabPagers[i] = inflater.inflate(R.layout.refresh_listview, null);
            mViewStubs[i] = (ViewStub) mTabPagers[i].findViewById(com.iflytek.phoneshow.R.id.view_stub);
            mRefreshViewPagers[i] = (PullToRefreshListView) mTabPagers[i].findViewById(R.id.list_view);
            // 点击回到列表顶部
            mRefreshViewPagers[i].setClickBackTopListener(() -> {
                // Scrolls whichever tab is current rather than the list built in this loop pass,
                // so the lambda needs no captured index.
                int index = getCurrentTabIndex();
                if (index >= 0) {
                    mRefreshViewPagers[index].getRefreshableView().setSelection(0);
                }
            });
            // A 50 dp header height, converted to pixels for this device's density.
            mRefreshViewPagers[i].setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
            mEmptyLayouts[i] = mTabPagers[i].findViewById(R.id.empty_work_layout);
            mEmptyTexts[i] = (TextView) mTabPagers[i].findViewById(com.iflytek.phoneshow.R.id.empty_tip_text);
            mCreateTexts[i] = (TextView) mTabPagers[i].findViewById(com.iflytek.phoneshow.R.id.create_work_textview);
            mRefreshViewPagers[i].getRefreshableView().setFastScrollEnabled(false);
            mRefreshViewPagers[i].setOnRefreshListener(this);
        }
        // Pages are handed over in tab-index order, which lets getCurrentTabIndex double as a tab
        // index everywhere.
        mViewPager.setAdapter(new MyPagerAdapter(Arrays.asList(mTabPagers)));
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * catIndexObj is the RingItemLabel built in the tabs' onClickPlay. Its index must still be valid in that
     * tab's current list, because list.get throws otherwise. A null label, a negative category or
     * an unknown category gives null.
     */
    @Override
    protected String formatAudioCacheFileName(Object catIndexObj) {
        RingItemLabel info = (RingItemLabel) catIndexObj;
        String cacheFile = null;
        if (info == null || info.mCategoryIndex < 0) {
            return null;
        }

        switch (info.mCategoryIndex) {
            case INDEX_DOWNLOAD:
                cacheFile = formatPlayCacheFileByRingItem(mDownloadResult.mResItems
                        .get(info.mIndex));
                break;
            case INDEX_MAKE:
                cacheFile = formatPlayCacheFileByRingItem(mMakeResult.mResItems.get(info.mIndex));
                break;
            case INDEX_CR:
                cacheFile = formatPlayCacheFileByRingItem(mCRResult.mResItems.get(info.mIndex));
                break;
            case INDEX_LOVE:
                cacheFile = formatPlayCacheFileByRingItem(mLoveResult.mResItems.get(info.mIndex));
                break;
        }

        return cacheFile;
    }

    /**
     * Same label resolution as formatAudioCacheFileName, producing a PlayableItem for the chosen
     * row with the given cache file. A null label, negative category or unknown category gives
     * null.
     */
    @Override
    protected PlayableItem createPlayableItem(Object catIndexObj, String cacheFile) {
        RingItemLabel info = (RingItemLabel) catIndexObj;
        PlayableItem pi = null;
        if (info == null || info.mCategoryIndex < 0) {
            return null;
        }

        switch (info.mCategoryIndex) {
            case INDEX_DOWNLOAD:
                pi = createPlayableItemByRingItem(mDownloadResult.mResItems.get(info.mIndex),
                        cacheFile);
                break;
            case INDEX_MAKE:
                pi = createPlayableItemByRingItem(mMakeResult.mResItems.get(info.mIndex), cacheFile);
                break;
            case INDEX_CR:
                pi = createPlayableItemByRingItem(mCRResult.mResItems.get(info.mIndex), cacheFile);
                break;
            case INDEX_LOVE:
                pi = createPlayableItemByRingItem(mLoveResult.mResItems.get(info.mIndex), cacheFile);
                break;
        }
        return pi;
    }

    /**
     * Two items match only when they are the identical object and the category and index equal
     * mCurrentPlayCategory and mCurPlayIndex.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem other, int catIndex,
                                            int index) {

        return catIndex == mCurrentPlayCategory && item == other && index == mCurPlayIndex;
    }

    /**
     * Tried in order: tab views first, then views tagged by showFailedImage (which retry that
     * tab's first query), then the back button. The make tab retries only when its last answer was
     * not an empty list.
     */
    @Override
    public void onClick(View v) {
        int index = getTabViewIndex(v);
        if (index >= 0) {
            onClickTab(index);
        } else {
            index = getFailedTabIndex(v);
            if (index >= 0) {
                switch (index) {
                    case INDEX_DOWNLOAD:
                        queryUserDownload();
                        break;
                    case INDEX_MAKE:
                        if (!mIsMakeEmpty) {
                            queryMake();
                        }
                        break;
                    case INDEX_CR:
                        queryCR();
                        break;
                    case INDEX_LOVE:
                        queryLoveRing();
                        break;
                }
            } else {
                if (v == mBackView) {
                    mActivity.finish();
                }
            }
        }

    }

    /**
     * ring_manager_queryfailed_tag is set by showFailedImage on the failure text, on the make
     * tab's create text and, for the login type, on the empty layout.
     */
    public int getFailedTabIndex(View v) {
        int index = -1;
        Object obj = v.getTag(com.iflytek.phoneshow.R.id.ring_manager_queryfailed_tag);
        if (obj != null && obj instanceof Integer) {
            index = (Integer) obj;
        }
        return index;
    }

    /**
     * Returns -1 for views without a tab tag, which onClick takes as "not a tab".
     */
    public int getTabViewIndex(View v) {
        int index = -1;
        Object obj = v.getTag(com.iflytek.phoneshow.R.id.ring_manager_tabview_tag);
        if (obj != null && obj instanceof Integer) {
            index = (Integer) obj;
        }
        return index;
    }

    /**
     * Re-selecting the current tab does nothing. A change goes through onPageSelected, which
     * restyles the tabs and schedules the load.
     */
    private void onClickTab(int index) {
        if (index != getCurrentTabIndex()) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * The pager's current tab, not refreshView, chooses the request; an unknown index starts
     * nothing.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        int index = getCurrentTabIndex();
        switch (index) {
            case INDEX_DOWNLOAD:
                refreshUserDownload();
                break;
            case INDEX_MAKE:
                refreshMake();
                break;
            case INDEX_CR:
                refreshCR();
                break;
            case INDEX_LOVE:
                refreshLoveRing();
                break;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // done stays true for an unknown index. When a tab has no further page, the no-more
        // message ends the pull header and shows the toast from the handler.
        boolean done = true;
        int index = getCurrentTabIndex();
        switch (index) {
            case INDEX_DOWNLOAD:
                done = queryMoreDownload();
                break;
            case INDEX_MAKE:
                done = queryMoreMake();
                break;
            case INDEX_CR:
                done = queryMoreCR();
                break;
            case INDEX_LOVE:
                done = queryMoreLoveRing();
                break;
        }

        if (!done) {
            mHandler.obtainMessage(HANDLE_NO_MORE_MESSAGE, index, 0).sendToTarget();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only logs the scroll state; loading reacts to onPageSelected.
        LogUtil.logError("ViewPager", "滚动状态：" + state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The tab is restyled at once, while loading runs from a message delayed by ASYNC_MSG_DELAY
     * (100 ms).
     */
    @Override
    public void onPageSelected(int index) {
        Message msg = mHandler.obtainMessage(HANDLE_PAGE_CHANGED_MESSAGE, index, 0);
        mHandler.sendMessageDelayed(msg, ASYNC_MSG_DELAY);
        setCurrentTab(index);
    }

    /**
     * Returns -1 before initViewPagers has run; the switch-based callers fall to their default
     * branch for it.
     */
    public int getCurrentTabIndex() {
        return mViewPager != null ? mViewPager.getCurrentItem() : -1;
    }

    /**
     * 选中顶部 tab 需要调用
     *
     * @param index
     */
    private void setCurrentTab(int index) {
        int color_sel = getResources().getColor(R.color.ring_mannager_tab_sel);
        int color_normal = getResources().getColor(R.color.ring_mannager_tab_nor);
        for (int i = 0; i < mRingText.length; ++i) {
            if (i == index) {
                mRingText[i].setTextColor(color_sel);
                mRingImage[i].setVisibility(View.VISIBLE);
            } else {
                mRingText[i].setTextColor(color_normal);
                mRingImage[i].setVisibility(View.GONE);
            }
        }

        // Logs one view event per tab; the ids and texts are passed to StatEventManager as they
        // stand.
        switch (index) {
            case INDEX_DOWNLOAD:
                StatEventManager.getInstance().logCheck("7", null, "查看我下载的铃声");
                break;
            case INDEX_MAKE:
                StatEventManager.getInstance().logCheck("4", null, "查看我创作的铃声");
                break;
            case INDEX_CR:
                StatEventManager.getInstance().logCheck("5", null, "查看我设置的彩铃");
                break;
            case INDEX_LOVE:
                StatEventManager.getInstance().logCheck("6", null, "查看我喜欢的铃声");
                break;
        }
        refreshTipsView();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 100010 arrives from onBackgroundPoolRequestCompleted one second after a successful like
        // request, with the EnjoyTag as obj. 100015 is posted by likeRingOk to close the
        // confirmation a second after it opens.
        switch (msg.what) {
            case HANDLE_PAGE_CHANGED_MESSAGE:
                int pagerIndex = msg.arg1;
                onPageChanged(pagerIndex);
                break;
            case HANDLE_NO_MORE_MESSAGE:
                int index = msg.arg1;
                // arg1 is the tab whose pull-up found no further page.
                mRefreshViewPagers[index].onRefreshComplete();
                toast(com.iflytek.phoneshow.R.string.toast_no_more); // 处理没有更多
                break;
            case 100010:
                likeRingOk(msg.obj);
                break;
            case 100015:
                if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
                    mLikeRingResultDlg.dismiss();
                }
                break;
        }
    }

    /**
     * obj is the EnjoyTag of the finished request. The dialog's liked state is the negation of the
     * state before the toggle, and the tag's adapter is redrawn so the row shows the new count.
     */
    private void likeRingOk(Object obj) {
        if (obj != null) {
            if (mLikeRingResultDlg == null) {
                mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity, !mIsEnjoy);
            } else {
                mLikeRingResultDlg.setLiked(!mIsEnjoy);
            }
            mLikeRingResultDlg.show();
            mHandler.sendEmptyMessageDelayed(100015, 1000);
            EnjoyTag tag = (EnjoyTag) obj;
            if (tag != null) {
                if (tag.mAdapter != null) {
                    tag.mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Loads the entered tab if needed and records MyApplication.statSource for later statistics;
     * the color-ring tab leaves statSource unchanged.
     */
    private void onPageChanged(int index) {
        switch (index) {
            case INDEX_DOWNLOAD:
                checkDownloadAndQuery();
                MyApplication.getInstance().statSource = "downwork";
                break;
            case INDEX_MAKE:
                checkMakeAndQuery();
                MyApplication.getInstance().statSource = "userwork";
                break;
            case INDEX_CR:
                checkCRAndQuery();
                break;
            case INDEX_LOVE:
                checkLoveAndQuery();
                MyApplication.getInstance().statSource = "lovework";
                break;
        }
    }

    /**
     * Only a null result triggers a query. The cached download list is read by onAsyncAction, not
     * here.
     */
    private void checkDownloadAndQuery() {
        if (mDownloadResult == null) {
            queryUserDownload();
        }
    }

    /**
     * Tries the cached make list and its saved time before the network. An empty cached result
     * counts as missing and leads to queryMake.
     */
    private void checkMakeAndQuery() {
        if (mMakeResult == null) {
            mMakeResult = CacheForEverHelper.loadUserMakeResult(mAccount.mId);
            if (mMakeResult != null && !mMakeResult.isEmpty()) {
                if (mMakeResult.hasMore()) {
                    mRefreshViewPagers[INDEX_MAKE].setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_MAKE].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_MAKE].l();
                }
                String time = CacheForEverHelper.loadUserMakeTime(mAccount.mId);
                mRefreshViewPagers[INDEX_MAKE].setRefreshing(time);
                setMakeAdapter();
            } else {
                mMakeResult = null;
                queryMake();
            }
        }
    }

    /**
     * Set when the like list may be stale: on resume with a red point, or after a like toggled in
     * the make tab. checkLoveAndQuery consumes it by rebuilding the adapter.
     */
    boolean mIsLikeRefresh = false;

    /**
     * The color-ring cache is keyed by the caller string, so a blank caller skips it and goes
     * straight to queryCR, which then asks to bind.
     */
    private void checkCRAndQuery() {
        if (mCRResult == null) {
            String uid = mAccount.getCaller();
            Object obj = null;
            if (!StringUtils.isBlank(uid)
                    && (obj = CacheForEverHelper.load(String.format("key_user_cr_result_%s", uid))) != null
                    && obj instanceof RingWorksResult) {
                mCRResult = (RingWorksResult) obj;
            } else {
                mCRResult = null;
            }
            if (mCRResult != null && !mCRResult.isEmpty()) {
                if (mCRResult.hasMore()) {
                    mRefreshViewPagers[INDEX_CR].setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_CR].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_CR].l();
                }
                setCRAdapter();
                String time = null;
                if (!StringUtils.isBlank(uid)
                        && (obj = CacheForEverHelper.load(String.format("key_user_cr_time_%s", uid))) != null
                        && obj instanceof String) {
                    time = (String) obj;
                }
                mRefreshViewPagers[INDEX_CR].setRefreshing(time);
            } else {
                mCRResult = null;
                queryCR();
            }
        }
    }

    /**
     * Unlike the other tabs, this also reloads when the held list is empty. With a list present it
     * acts only on mIsLikeRefresh: the adapter is rebuilt, the saved time is shown, and
     * refreshLoveRing starts when i() of the like list returns true.
     */
    private void checkLoveAndQuery() {
        if (mLoveResult == null || mLoveResult.isEmpty()) {
            mLoveResult = CacheForEverHelper.loadUserLoveRingResult(mAccount.mId);
            if (mLoveResult != null && !mLoveResult.isEmpty()) {
                if (mLoveResult.hasMore()) {
                    mRefreshViewPagers[INDEX_LOVE].setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_LOVE].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_LOVE].l();
                }
                setLoveRingAdapter();
                String time = CacheForEverHelper.loadUserLoveRingTime(mAccount.mId);
                mRefreshViewPagers[INDEX_LOVE].setRefreshing(time);
            } else {
                mLoveResult = null;
                queryLoveRing();
            }
        } else {
            if (mIsLikeRefresh) {
                setLoveRingAdapter();
                mIsLikeRefresh = false;
                String time = CacheForEverHelper.loadUserLoveRingTime(mAccount.mId);
                if (mRefreshViewPagers[INDEX_LOVE].i()) {
                    mRefreshViewPagers[INDEX_LOVE].setRefreshing(time);
                    refreshLoveRing();
                } else {
                    mRefreshViewPagers[INDEX_LOVE].setRefreshing(time);
                }
            }
        }
    }

    /**
     * show=false makes the list visible and hides both the failure text and the empty layout.
     * show=true hides the list, and the type (third argument) picks the overlay for pageIndex.
     */
    private void showFailedImage(boolean show, int pageIndex, int index) {
        if (show) {
            mRefreshViewPagers[pageIndex].setVisibility(View.GONE);
            switch (index) {
                case TYPE_NETWORK_FAIL:
                    // A ViewStub can be inflated only once. The inflated text is therefore kept,
                    // tagged with the page index for onClick, and the stub reference is dropped;
                    // later calls only toggle visibility.
                    if (mReqFailedImagePagers[pageIndex] == null) {
                        mReqFailedImagePagers[pageIndex] = (TextView) mViewStubs[pageIndex].inflate();
                        mViewStubs[pageIndex] = null;
                        mReqFailedImagePagers[pageIndex].setOnClickListener(this);
                        mReqFailedImagePagers[pageIndex].setTag(
                                com.iflytek.phoneshow.R.id.ring_manager_queryfailed_tag, pageIndex);
                    }
                    mReqFailedImagePagers[pageIndex].setVisibility(View.VISIBLE);
                    mEmptyLayouts[pageIndex].setVisibility(View.GONE);
                    break;

                case TYPE_NO_USERWORK_TIP:
                    hideNetWorkFailedIcon(pageIndex);
                    mEmptyLayouts[pageIndex].setVisibility(View.VISIBLE);
                    mEmptyTexts[pageIndex].setVisibility(View.VISIBLE);
                    switch (pageIndex) {
                        case INDEX_MAKE:
                            mEmptyTexts[pageIndex].setText("你还没有创作过铃声呢…");
                            mCreateTexts[pageIndex].setText("创作");
                            // The make tab's create text gets the retry tag and listener but stays
                            // hidden in this overlay.
                            mCreateTexts[pageIndex].setOnClickListener(this);
                            mCreateTexts[pageIndex].setTag(com.iflytek.phoneshow.R.id.ring_manager_queryfailed_tag,
                                    pageIndex);
                            mCreateTexts[pageIndex].setVisibility(View.GONE);
                            break;
                        case INDEX_LOVE:
                            mEmptyTexts[pageIndex].setText("你收藏的铃声会在这里");
                            mCreateTexts[pageIndex].setVisibility(View.GONE);
                            break;
                        case INDEX_CR:
                            mEmptyTexts[pageIndex].setText("你还没有设置过彩铃呢");
                            mCreateTexts[pageIndex].setVisibility(View.GONE);
                            break;
                        case INDEX_DOWNLOAD:
                            mEmptyTexts[pageIndex].setText("你还没有下载设置过铃声");
                            mCreateTexts[pageIndex].setVisibility(View.GONE);
                            break;
                    }
                    break;

                case TYPE_SHOW_LOGIN:
                    hideNetWorkFailedIcon(pageIndex);
                    mEmptyLayouts[pageIndex].setVisibility(View.VISIBLE);
                    // The login prompt makes the whole empty layout clickable, and onClick treats
                    // it as a retry of that tab's first query.
                    mEmptyLayouts[pageIndex].setOnClickListener(this);
                    mEmptyLayouts[pageIndex].setTag(com.iflytek.phoneshow.R.id.ring_manager_queryfailed_tag, pageIndex);
                    mEmptyTexts[pageIndex].setVisibility(View.VISIBLE);
                    mEmptyTexts[pageIndex].setText("登录后才能查看哦");
                    mCreateTexts[pageIndex].setText("登录");
                    mCreateTexts[pageIndex].setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            mRefreshViewPagers[pageIndex].setVisibility(View.VISIBLE);
            hideNetWorkFailedIcon(pageIndex);
            mEmptyLayouts[pageIndex].setVisibility(View.GONE);
        }
    }

    /**
     * The failure text is null until the stub has been inflated, so there is nothing to hide
     * before the first failure.
     */
    private void hideNetWorkFailedIcon(int pageIndex) {
        if (mReqFailedImagePagers[pageIndex] != null) {
            mReqFailedImagePagers[pageIndex].setVisibility(View.GONE);
        }
    }

    /**
     * Collapses the expanded row in the MyWorkAdapter tabs other than index. The color-ring
     * adapter is never collapsed here; its row stays as CRListener2.onClickOpen left it.
     */
    final void closeAdapterExcept(int index) {
        switch (index) {
            case INDEX_LOVE:
                if (mMakeAdapter != null) {
                    mMakeAdapter.moveSelection(-1);
                }
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.moveSelection(-1);
                }
                break;
            case INDEX_DOWNLOAD:
                if (mMakeAdapter != null) {
                    mMakeAdapter.moveSelection(-1);
                }
                if (mLoveAdapter != null) {
                    mLoveAdapter.moveSelection(-1);
                }
                break;
            case INDEX_MAKE:
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.moveSelection(-1);
                }
                if (mLoveAdapter != null) {
                    mLoveAdapter.moveSelection(-1);
                }
                break;
            case INDEX_CR:
                if (mMakeAdapter != null) {
                    mMakeAdapter.moveSelection(-1);
                }
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.moveSelection(-1);
                }
                if (mLoveAdapter != null) {
                    mLoveAdapter.moveSelection(-1);
                }
                break;
        }
    }

    /**
     * Clears the playing marker of the three other adapters, with setPlayPosition on the
     * WorkListAdapter and selectPosition on the MyWorkAdapters.
     */
    final void closePlayAdapterExcept(int index) {
        switch (index) {
            case INDEX_LOVE:
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.selectPosition(-1);
                }
                if (mMakeAdapter != null) {
                    mMakeAdapter.selectPosition(-1);
                }
                if (mCRAdapter2 != null) {
                    mCRAdapter2.setPlayPosition(-1);
                }
                break;
            case INDEX_DOWNLOAD:
                if (mMakeAdapter != null) {
                    mMakeAdapter.selectPosition(-1);
                }
                if (mCRAdapter2 != null) {
                    mCRAdapter2.setPlayPosition(-1);
                }
                if (mLoveAdapter != null) {
                    mLoveAdapter.selectPosition(-1);
                }
                break;
            case INDEX_MAKE:
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.selectPosition(-1);
                }
                if (mCRAdapter2 != null) {
                    mCRAdapter2.setPlayPosition(-1);
                }
                if (mLoveAdapter != null) {
                    mLoveAdapter.selectPosition(-1);
                }
                break;
            case INDEX_CR:
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.selectPosition(-1);
                }
                if (mMakeAdapter != null) {
                    mMakeAdapter.selectPosition(-1);
                }
                if (mLoveAdapter != null) {
                    mLoveAdapter.selectPosition(-1);
                }
                break;
        }
    }

    /**
     * After a player error every tab loses its playing marker, including the one that was playing.
     */
    private void notifyAllAdapterError() {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.selectPosition(-1);
        }
        if (mMakeAdapter != null) {
            mMakeAdapter.selectPosition(-1);
        }
        if (mCRAdapter2 != null) {
            mCRAdapter2.setPlayPosition(-1);
        }
        if (mLoveAdapter != null) {
            mLoveAdapter.selectPosition(-1);
        }
    }

    /**
     * Redraws every built adapter so play icons follow the player state; tabs without an adapter
     * are skipped.
     */
    final void notifyAllAdapters() {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.notifyDataSetChanged();
        }
        if (mMakeAdapter != null) {
            mMakeAdapter.notifyDataSetChanged();
        }
        if (mCRAdapter2 != null) {
            mCRAdapter2.notifyDataSetChanged();
        }
        if (mLoveAdapter != null) {
            mLoveAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        notifyAllAdapters();
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        notifyAllAdapters();
    }

    @Override
    protected void onPlayerError(String errorMsg) {
        super.onPlayerError(errorMsg);
        notifyAllAdapterError();
    }

    /**
     * Request 101 returns from the ring detail page. When that page played the ring, the state
     * saved in mCurPlayDetailData is restored, and if the player is still on the notification's
     * ring, the owning adapter's marker moves to that row. Request 102 comes from the
     * LocalRingDialog built in onDownloadCompleted.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (reqCode == 101) {
                // 从详情返回
                boolean detailPlay = data.getBooleanExtra("detailplay", false);
                if (detailPlay) {
                    PlayState ps = getPlayer().player.getState();
                    PlayableItem currentItem = getPlayer().currentItem;

                    if (mCurPlayDetailData != null) {

                        RingMgPlayDetailData dt = (RingMgPlayDetailData) mCurPlayDetailData;
                        mCurNotificationRingItem = dt.mPlayNotiItem;

                        // Restores only when the player moved on to another item or nothing was
                        // recorded; otherwise the list state is already current.
                        if (currentItem != mCurPlayItem || mCurPlayItem == null) {
                            mCurPlayIndex = dt.mCurPlayIndex;
                            mCurPlayCategory = dt.mCurPlayCat;
                            mCurrentPlayCategory = dt.mCurPlayCat;
                            mCurPlayDymInfo = dt.mFdsDymInfo;
                            mCurPlayRingResItem = dt.mPlayingResItem;

                            if (ps == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem)) {
                                // 仍在播放，同步列表的播放状态
                                mCurPlayItem = currentItem;
                                // Category 2 is INDEX_CR, whose adapter is a WorkListAdapter; the
                                // other tabs hold MyWorkAdapters.
                                if (dt.mCurPlayCat == 2) {
                                    WorkListAdapter adapter = (WorkListAdapter) dt.mCurPlayAdatper;
                                    if (adapter != null) {
                                        adapter.playingItem = currentItem;
                                        adapter.setPlayPosition(mCurPlayIndex);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    MyWorkAdapter adapter = (MyWorkAdapter) dt.mCurPlayAdatper;
                                    if (adapter != null) {
                                        adapter.playingItem = currentItem;
                                        adapter.selectPosition(mCurPlayIndex);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // The notification is told to play the restored ring whether or not the
                        // list markers changed.
                        RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
                    }
                }
            } else if (102 == reqCode && data != null) {
                if (mSetLocalRingDlg != null) {
                    Bundle extras = data.getBundleExtra("extra_intent_name");
                    ContactInfo contact = (ContactInfo) extras.getSerializable("extra_bundle_name");
                    if (null != contact) {
                        mSetLocalRingDlg.showContactSetSuccess(contact);
                        mSetLocalRingDlg.dismissDialog();
                    }
                }
            }
        } else {
            // Result code 1 is Activity.RESULT_FIRST_USER; for request 102 it is reported as a
            // failed contact ring.
            if (102 == reqCode && 1 == resultCode) {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        }
    }

    /**
     * Pairs the toggled item with its adapter. It travels as tagObject through RequestExecutor and
     * back to the completion callbacks.
     */
    private static final class EnjoyTag {
        public RingResItem mInfo;
        public BaseAdapter mAdapter;

        public EnjoyTag(RingResItem info, BaseAdapter adapter) {
            mInfo = info;
            mAdapter = adapter;
        }
    }

    /**
     * Row actions of the download tab (category 0). Deleting needs mIsMe and loaded data, and like
     * does nothing here.
     */
    private class DownloadAdapterListener implements MyWorkAdapter.ItemActionListener {
        @Override
        public void onClickComment(int position, RingResItem item) {
            // The detail data is stored so onActivityResult can restore the play state when the
            // detail page returns with detailplay set.
            gotoRingDetailActivity(item, 0, position, false, null, null, null, null, null);
            mCurPlayDetailData = new RingMgPlayDetailData(0, position, mDownloadAdapter, new RingPlayAtNotificationManager.RingInfo2("download", item.getId(), item.getTitle(), item.mSinger, item), null, item);
        }

        @Override
        public void onClickDelete(int position, RingResItem item) {
            if ((mIsMe) && (mDownloadResult != null) && (mAccount != null))
                onAskDeleteDownload(position, item);
        }

        /**
         * Any running download is cancelled first because only one RingDownloadTask is kept. The
         * item and this tab's adapter are recorded before setLocalRing, so the progress callbacks
         * draw into this tab.
         */
        @Override
        public void onClickDownload(int position, RingResItem item) {
            stopDownload();
            if (SdCardUtils.checkSdCardStorage(mActivity)) {
                mDownloadDymInfo = null;
                mDownloadRingItem = item;
                mDownloadingAdapter = mDownloadAdapter;
                setLocalRing("4", item, position);
            }
        }

        @Override
        public void onClickDownloadCtrl(int position, RingResItem item) {
            // Toggles pause and resume. State 1, set when a download starts, becomes 2 after
            // stopping; any other state restarts from the recorded item and sets 1. onProgress
            // ignores updates while the state is 2.
            if (mDownloadAdapter.panelState == 1) {
                stopDownload();
                mDownloadAdapter.setPanelState(2);
            } else {
                startDownload();
                mDownloadAdapter.setPanelState(1);
            }
        }

        public void onClickLike(int position, RingResItem item) {
        }

        @Override
        public void onClickOpen(int position, RingResItem item) {
            // Three cases. If another tab had the open row, this row opens and the other tabs
            // collapse. If a different row of this tab is open, this row opens. If this row is
            // tapped again, it closes. The panel is reset and any download cancelled each time.
            stopDownload();
            if (mCurrentOpenCategory != 0) {
                mCurrentOpenCategory = 0;
                mDownloadAdapter.setPanelState(0);
                mDownloadAdapter.selectedPosition = position;
                mDownloadAdapter.notifyDataSetChanged();
                closeAdapterExcept(0);
                notifyAllAdapters();
            } else if (mDownloadAdapter.selectedPosition != position) {
                mCurrentOpenCategory = 0;
                mDownloadAdapter.setPanelState(0);
                mDownloadAdapter.selectedPosition = position;
                mDownloadAdapter.notifyDataSetChanged();
            } else {
                // Clicking the open item again collapses it
                mCurrentOpenCategory = -1;
                mDownloadAdapter.setPanelState(0);
                mDownloadAdapter.selectedPosition = -1;
                mDownloadAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onClickPlay(int position, RingResItem item) {
            // A blank audio URL marks the ring unplayable. When playOrStop returns 1, this tab
            // becomes the play category, the playing row and item are recorded in the adapter, and
            // other tabs' markers are cleared before the notification starts.
            if (StringUtils.isBlank(item.getAudioUrl()))
                toast("该铃声已失效，试试其它的吧");
            else {
                int playState = playOrStop(new RingManagerFragment.RingItemLabel(0, position), 0, position);
                mCurPlayRingResItem = item;
                if (playState == 1) {
                    mCurrentPlayCategory = 0;
                    int lastOpenCategory = mCurrentOpenCategory;
                    mCurrentOpenCategory = 0;
                    int lastExpandedIndex = mDownloadAdapter.selectedPosition;
                    mDownloadAdapter.playingPosition = position;
                    mDownloadAdapter.playingItem = mCurPlayItem;
                    // The open category has already been set to 0, so the test is true when
                    // another tab had the open row. Example: row 3 expanded in this tab and row 5
                    // played gives 3 != 5, so the download stops and the panel resets.
                    if ((lastExpandedIndex != position) || (mCurrentOpenCategory != lastOpenCategory)) {
                        stopDownload();
                        mDownloadAdapter.setPanelState(0);
                    }
                    closePlayAdapterExcept(0);
                    closeAdapterExcept(0);
                    mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("download", item.getId(), item.getTitle(), item.mSinger, item);
                    RingPlayAtNotificationManager.getInstance().playImmediately(mCurNotificationRingItem);
                }
            }
        }

        /**
         * Tapping a row behaves as tapping its play button.
         */
        public void onClickRingItem(int position, RingResItem item) {
            onClickPlay(position, item);
        }

        @Override
        public void onClickSetColorRing(int position, RingResItem item) {
            setColorRing(item, false, position);
        }

        @Override
        public void onClickShare(int position, RingResItem item) {
            shareRingItem(item, null, null);
        }
    }

    /**
     * Row actions of the make tab (category 1). Unlike the download tab, like is supported, and
     * setColorRing receives true.
     */
    private class MakeAdapterListener implements MyWorkAdapter.ItemActionListener {
        @Override
        public void onClickComment(int position, RingResItem item) {
            // The extra "mywork" argument is the only difference from the other tabs' detail
            // calls.
            gotoRingDetailActivity(item, 1, position, false, "mywork", null, null, null, null);
            mCurPlayDetailData = new RingMgPlayDetailData(1, position, mMakeAdapter, new RingPlayAtNotificationManager.RingInfo2("make", item.getId(), item.getTitle(), item.mSinger, item), null, item);
        }

        @Override
        public void onClickDelete(int position, RingResItem item) {
            if ((mIsMe) && (mMakeResult != null) && (mAccount != null))
                onAskDeleteMake(position, item);
        }

        @Override
        public void onClickDownload(int position, RingResItem item) {
            stopDownload();
            if (SdCardUtils.checkSdCardStorage(mActivity)) {
                mDownloadDymInfo = null;
                mDownloadRingItem = item;
                mDownloadingAdapter = mMakeAdapter;
                setLocalRing("4", item, position);
            }
        }

        @Override
        public void onClickDownloadCtrl(int position, RingResItem item) {
            if (mMakeAdapter.panelState == 1) {
                stopDownload();
                mMakeAdapter.setPanelState(2);
            } else {
                startDownload();
                mMakeAdapter.setPanelState(1);
            }
        }

        /**
         * Sets mIsLikeRefresh because the like tab's list may no longer match after this toggle.
         */
        public void onClickLike(int position, RingResItem item) {
            enjoyRing(item, mMakeAdapter);
            mIsLikeRefresh = true;
        }

        @Override
        public void onClickOpen(int position, RingResItem item) {
            stopDownload();
            if (mCurrentOpenCategory != 1) {
                mCurrentOpenCategory = 1;
                mMakeAdapter.setPanelState(0);
                mMakeAdapter.selectedPosition = position;
                mMakeAdapter.notifyDataSetChanged();
                closeAdapterExcept(1);
                notifyAllAdapters();
                // The operator counts only for a logged-in config with a caller; otherwise 0 goes
                // to isCanSetColorRing.
                ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                int operator = 0;
                if ((configInfo != null) && (configInfo.hasCaller()) && (configInfo.isLogin()))
                    operator = configInfo.getOperator();
                // Warn when the ring can be used neither locally nor as a color ring
                if ((!item.isCanSetLocal()) && (!item.isCanSetColorRing(operator))) {
                    QueryConfigsResult queryConfigs = MyApplication.getInstance().getQueryConfigs();
                    toast(queryConfigs.mInvalidRingTip);
                }
            } else if (mMakeAdapter.selectedPosition != position) {
                mCurrentOpenCategory = 1;
                mMakeAdapter.setPanelState(0);
                mMakeAdapter.selectedPosition = position;
                mMakeAdapter.notifyDataSetChanged();
                ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                int operator = 0;
                if ((configInfo != null) && (configInfo.hasCaller()) && (configInfo.isLogin()))
                    operator = configInfo.getOperator();
                if ((!item.isCanSetLocal()) && (!item.isCanSetColorRing(operator))) {
                    QueryConfigsResult queryConfigs = MyApplication.getInstance().getQueryConfigs();
                    toast(queryConfigs.mInvalidRingTip);
                }
            } else {
                // Clicking the open item again collapses it
                mCurrentOpenCategory = -1;
                mMakeAdapter.setPanelState(0);
                mMakeAdapter.selectedPosition = -1;
                mMakeAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onClickPlay(int position, RingResItem item) {
            if (StringUtils.isBlank(item.getAudioUrl()))
                toast("该铃声已失效，试试其它的吧");
            else {
                // Same play flow as the download tab, with category 1 and notification key "make".
                int playState = playOrStop(new RingManagerFragment.RingItemLabel(1, position), 1, position);
                mCurPlayRingResItem = item;
                if (playState == 1) {
                    mCurrentPlayCategory = 1;
                    int lastOpenCategory = mCurrentOpenCategory;
                    mCurrentOpenCategory = 1;
                    int lastExpandedIndex = mMakeAdapter.selectedPosition;
                    mMakeAdapter.playingPosition = position;
                    mMakeAdapter.playingItem = mCurPlayItem;
                    if ((lastExpandedIndex != position) || (mCurrentOpenCategory != lastOpenCategory)) {
                        stopDownload();
                        mMakeAdapter.setPanelState(0);
                    }
                    closePlayAdapterExcept(1);
                    closeAdapterExcept(1);
                    mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("make", item.getId(), item.getTitle(), item.mSinger, item);
                    RingPlayAtNotificationManager.getInstance().playImmediately(mCurNotificationRingItem);
                }
            }
        }

        public void onClickRingItem(int position, RingResItem item) {
            onClickPlay(position, item);
        }

        @Override
        public void onClickSetColorRing(int position, RingResItem item) {
            setColorRing(item, true, position);
        }

        @Override
        public void onClickShare(int position, RingResItem item) {
            shareRingItem(item, null, null);
        }
    }

    /**
     * Row actions of the like tab (category 3). Delete is routed to onClickLike, which asks before
     * unliking.
     */
    private class LoveAdapterListener implements MyWorkAdapter.ItemActionListener {
        public void onClickRingItem(int index, RingResItem data) {
            onClickPlay(index, data);
        }

        @Override
        public void onClickSetColorRing(int index, RingResItem data) {
            setColorRing(data, false, index);
        }

        @Override
        public void onClickShare(int nIndex, final RingResItem resItem) {
            shareRingItem(resItem, null, null);
        }

        @Override
        public void onClickDownload(int index, RingResItem data) {
            stopDownload();
            if (SdCardUtils.checkSdCardStorage(mActivity)) {
                mDownloadDymInfo = null;
                mDownloadRingItem = data;
                mDownloadingAdapter = mLoveAdapter;
                setLocalRing("4", data, index);
            }
        }

        @Override
        public void onClickDownloadCtrl(int index, RingResItem data) {
            // Same pause and resume toggle as the other tabs, written with an early return instead
            // of else.
            if (mLoveAdapter.panelState == 1) {
                stopDownload();
                mLoveAdapter.setPanelState(2);
                return;
            }
            startDownload();
            mLoveAdapter.setPanelState(1);
        }

        @Override
        public void onClickDelete(int index, RingResItem data) {
            onClickLike(index, data);
        }

        @Override
        public void onClickPlay(int nIndex, RingResItem resItem) {
            if (StringUtils.isBlank(resItem.getAudioUrl())) {
                toast("该铃声已失效，试试其它的吧");
                return;
            }
            // Same play flow as the download tab, with category 3 and notification key "like". The
            // inverted condition below is equivalent to the other tabs' test.
            int result = playOrStop(new RingManagerFragment.RingItemLabel(3, nIndex), 3, nIndex);
            mCurPlayRingResItem = resItem;
            if (result == 1) {
                mCurrentPlayCategory = 3;
                int nOldOpenCategory = mCurrentOpenCategory;
                mCurrentOpenCategory = 3;
                int nOldSelectedIndex = mLoveAdapter.selectedPosition;
                mLoveAdapter.playingPosition = nIndex;
                mLoveAdapter.playingItem = mCurPlayItem;
                if (!(nOldSelectedIndex == nIndex && mCurrentOpenCategory == nOldOpenCategory)) {
                    stopDownload();
                    mLoveAdapter.setPanelState(0);
                }
                closePlayAdapterExcept(3);
                closeAdapterExcept(3);
                mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("like", resItem.getId(), resItem.getTitle(), resItem.mSinger, resItem);
                RingPlayAtNotificationManager.getInstance().playImmediately(mCurNotificationRingItem);
            }
        }

        @Override
        public void onClickOpen(int nIndex, RingResItem resItem) {
            // Operator id for isCanSetColorRing, read under the same logged-in-with-caller rule as
            // the make tab.
            int yunYingShangID = 0;
            stopDownload();
            if (mCurrentOpenCategory != 3) {
                mCurrentOpenCategory = 3;
                mLoveAdapter.setPanelState(0);
                ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                if (configInfo != null && configInfo.hasCaller() && configInfo.isLogin()) {
                    yunYingShangID = configInfo.getOperator();
                }
                if (!(resItem.isCanSetLocal() || resItem.isCanSetColorRing(yunYingShangID))) {
                    toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
                }
                mLoveAdapter.selectedPosition = nIndex;
                mLoveAdapter.notifyDataSetChanged();
                closeAdapterExcept(3);
                notifyAllAdapters();
            } else if (mLoveAdapter.selectedPosition != nIndex) {
                mCurrentOpenCategory = 3;
                mLoveAdapter.setPanelState(0);
                ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
                if (config != null && config.hasCaller() && config.isLogin()) {
                    yunYingShangID = config.getOperator();
                }
                if (!(resItem.isCanSetLocal() || resItem.isCanSetColorRing(yunYingShangID))) {
                    toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
                }
                mLoveAdapter.selectedPosition = nIndex;
                mLoveAdapter.notifyDataSetChanged();
            } else {
                mCurrentOpenCategory = -1;
                mLoveAdapter.setPanelState(0);
                mLoveAdapter.selectedPosition = -1;
                mLoveAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Acts only for the own account with a loaded list and account. The confirmed unlike goes
         * through onAskDeleteLove, whose reply onRemoveRequestFinished hands to onRemoveLoveResult
         * while the like tab is current.
         */
        public void onClickLike(final int nIndex, final RingResItem resItem) {
            if (mIsMe && mLoveResult != null && mAccount != null) {
                AskDialog askDialog = new AskDialog(mActivity, "你确定要取消收藏吗？", null, false);
                askDialog.setListener(new AskDialog.AskDialogListener() {
                    @Override
                    public void onClickOk() {
                        onAskDeleteLove(nIndex, resItem);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                askDialog.show();
            }
        }

        @Override
        public void onClickComment(int index, RingResItem data) {
            gotoRingDetailActivity(data, 3, index, false, null, null, null, null, null);
            mCurPlayDetailData = new RingMgPlayDetailData(3, index, mLoveAdapter, new RingPlayAtNotificationManager.RingInfo2("like", data.getId(), data.getTitle(), data.mSinger, data), null, data);
        }
    }

    /**
     * Row actions of the color-ring tab (category 2). WorkListAdapter's downloadState plays the
     * role of panelState, and like and download-only do nothing.
     */
    private class CRListener2 implements WorkListAdapter.Callback {
        @Override
        public void onClickComment(int position, RingResItem item) {
            gotoRingDetailActivity(item, 2, position, false, null, null, null, null, null);
            mCurPlayDetailData = new RingMgPlayDetailData(2, position, mCRAdapter2, new RingPlayAtNotificationManager.RingInfo2("colorring", item.getId(), item.getTitle(), item.mSinger, item), null, item);
        }

        @Override
        public void onClickDelete(int position, RingResItem item) {
            AskDialog askDialog = new AskDialog(mActivity, "你确定要删除该彩铃吗?", null, false);
            askDialog.setListener(new AskDialog.AskDialogListener() {
                @Override
                public void onClickCancel() {
                }

                @Override
                public void onClickOk() {
                    // mRemoveIndex is set only after confirmation, right before the delete
                    // request, and doRemoveCRItem reads it when the reply arrives.
                    mRemoveIndex = position;
                    String id = item.getId();
                    removeCRItem(id);
                }
            });
            askDialog.show();
        }

        @Override
        public void onClickDownload(int position, RingResItem item) {
            stopDownload();
            if (SdCardUtils.checkSdCardStorage(mActivity)) {
                mDownloadRingItem = item;
                mDownloadDymInfo = null;
                mDownloadingAdapter = mCRAdapter2;
                setLocalRing("4", item, position);
            }
        }

        @Override
        public void onClickDownloadCtrl(int position, RingResItem item) {
            // Same pause and resume toggle as the MyWorkAdapter tabs, using downloadState and
            // setDownloadState.
            if (mCRAdapter2.downloadState == 1) {
                stopDownload();
                mCRAdapter2.setDownloadState(2);
            } else {
                startDownload();
                mCRAdapter2.setDownloadState(1);
            }
        }

        public void onClickLike(int position, RingResItem item) {
        }

        @Override
        public void onClickOnlyDownload(int position, RingResItem item) {
        }

        @Override
        public void onClickOpen(int position, RingResItem item) {
            // Same three open cases as the other tabs. closeAdapterExcept(2) collapses the three
            // MyWorkAdapter tabs.
            stopDownload();
            if (mCurrentOpenCategory != 2) {
                mCurrentOpenCategory = 2;
                mCRAdapter2.setDownloadState(0);
                mCRAdapter2.selectedPosition = position;
                mCRAdapter2.notifyDataSetChanged();
                ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                int operator = 0;
                if ((configInfo != null) && (configInfo.hasCaller()) && (configInfo.isLogin()))
                    operator = configInfo.getOperator();
                // Warn when the ring can be used neither locally nor as a color ring
                if ((!item.isCanSetLocal()) && (!item.isCanSetColorRing(operator))) {
                    QueryConfigsResult queryConfigs = MyApplication.getInstance().getQueryConfigs();
                    toast(queryConfigs.mInvalidRingTip);
                }
                closeAdapterExcept(2);
                notifyAllAdapters();
            } else if (mCRAdapter2.selectedPosition != position) {
                mCurrentOpenCategory = 2;
                mCRAdapter2.setDownloadState(0);
                mCRAdapter2.selectedPosition = position;
                mCRAdapter2.notifyDataSetChanged();
                ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                int operator = 0;
                if ((configInfo != null) && (configInfo.hasCaller()) && (configInfo.isLogin()))
                    operator = configInfo.getOperator();
                if ((!item.isCanSetLocal()) && (!item.isCanSetColorRing(operator))) {
                    QueryConfigsResult queryConfigs = MyApplication.getInstance().getQueryConfigs();
                    toast(queryConfigs.mInvalidRingTip);
                }
            } else {
                // Clicking the open item again collapses it
                mCurrentOpenCategory = -1;
                mCRAdapter2.setDownloadState(0);
                mCRAdapter2.selectedPosition = -1;
                mCRAdapter2.notifyDataSetChanged();
            }
        }

        @Override
        public void onClickPlay(int position, RingResItem item) {
            if (StringUtils.isBlank(item.getAudioUrl()))
                toast("该铃声已失效，试试其它的吧");
            else {
                // Same play flow as the download tab, with category 2, key "colorring" and
                // setPlayPosition for the marker.
                int playState = playOrStop(new RingManagerFragment.RingItemLabel(2, position), 2, position);
                mCurPlayRingResItem = item;
                if (playState == 1) {
                    mCurrentPlayCategory = 2;
                    int lastOpenCategory = mCurrentOpenCategory;
                    mCurrentOpenCategory = 2;
                    int lastExpandedIndex = mCRAdapter2.selectedPosition;
                    mCRAdapter2.setPlayPosition(position);
                    mCRAdapter2.playingItem = mCurPlayItem;
                    if ((lastExpandedIndex != position) || (mCurrentOpenCategory != lastOpenCategory)) {
                        stopDownload();
                        mCRAdapter2.setDownloadState(0);
                    }
                    closePlayAdapterExcept(2);
                    closeAdapterExcept(2);
                    mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("colorring", item.getId(), item.getTitle(), item.mSinger, item);
                    RingPlayAtNotificationManager.getInstance().playImmediately(mCurNotificationRingItem);
                }
            }
        }

        public void onClickRingItem(int position, RingResItem item) {
            onClickPlay(position, item);
        }

        @Override
        public void onClickSetColorRing(int position, RingResItem item) {
            // A null item is ignored here, while the other tabs pass their item straight on.
            if (item != null)
                setColorRing(item, false, position);
        }

        @Override
        public void onClickShare(int position, RingResItem item) {
            shareRingItem(item, null, null);
        }
    }

    /**
     * Optimistic toggle: the item's like flag and count change and are redrawn before the request
     * is sent. Example: not liked with 10 likes becomes liked with 11; if the request fails,
     * onSetOrCancelLikeFailed restores 10. The failure text travels as logData and comes back to
     * the error callback for its toast.
     */
    final void enjoyRing(RingResItem info, BaseAdapter adapter) {
        replaceEnjoyTag(info, adapter);
        if (mEnjoyTag != null && mEnjoyTag.mInfo != null) {
            mIsEnjoy = mEnjoyTag.mInfo.isLike();
            RequestExecutor exec = MyApplication.getInstance().getTaskExecutor();
            boolean liked = info.isLike();
            info.setLike(!liked);
            if (liked) {
                info.addLikeCount(-1);
            } else {
                info.addLikeCount(1);
            }
            adapter.notifyDataSetChanged();
            ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
            // The request is sent with the config's user id, not mAccount, so likes always act for
            // the logged-in user.
            String phone = config.getUserId();
            String msg = liked ? String.format("由于网络原因，取消喜欢\"%s\"失败", info.getTitle())
                    : String.format("由于网络原因，喜欢\"%s\"失败", info.getTitle());
            exec.execute(new SetOrCancelLikeProtocol(phone, info.getId(), info.getType(), !liked),
                    msg, mEnjoyTag, this);

        }
    }

    private void replaceEnjoyTag(RingResItem info, BaseAdapter adapter) {
        mEnjoyTag = new EnjoyTag(info, adapter);
    }

    /**
     * Needs a non-blank ring id and a logged-in config with a caller; otherwise nothing is sent
     * and no wait dialog opens. The reply comes back through mVolleyListener as type 222.
     */
    final void removeCRItem(String ringNo) {
        if (!StringUtils.isBlank(ringNo)) {
            ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
            if (info != null && !info.isNotLogin() && info.hasCaller()) {
                DelRingHistoryRequest protocol = new DelRingHistoryRequest(info.getCaller(), ringNo);
                ResponseHandler.execute(protocol, mVolleyListener).enqueue();
                showWaitDialog(true, 0, protocol.requestType);
            }
        }
    }

    /**
     * Cancels the Volley tag 222 used by color-ring deletes and closes the wait dialog that
     * removeCRItem opened.
     */
    private void cancelRemoveCR() {
        VolleyRequests.cancelAllByTag(222);
        dismissWaitDialog();
    }

    /**
     * Only a successful reply changes the list. A null reply or failure leaves mRemoveIndex as it
     * was and shows a toast.
     */
    final void onRemoveCRResult(BaseResult result) {
        dismissWaitDialog();
        if (result == null) {
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "RingManagerFragment::16");
        } else if (result.requestSuccess()) {
            doRemoveCRItem();
        } else {
            toast(result.getReturnDesc());
        }
    }

    /**
     * Keeps the play index aligned with the list. Removing the playing row stops the player;
     * removing an earlier row shifts the index down. Example: playing 5 and removing 2 gives 4;
     * removing 7 leaves 5. An emptied list drops mCRResult, so the next entry to the tab queries
     * again.
     */
    private void doRemoveCRItem() {
        if (mCurrentPlayCategory == INDEX_CR) {
            if (mRemoveIndex == mCurPlayIndex) {
                stopPlayer();
                mCurPlayIndex = -1;
                setPlayNotifiExitSecPgFlag();
            } else if (mRemoveIndex < mCurPlayIndex) {
                --mCurPlayIndex;
            }
        }

        // The bounds check skips the removal when the index no longer fits the list, for example
        // after a refresh shortened it.
        if (mRemoveIndex >= 0 && mRemoveIndex < mCRResult.mResItems.size()) {
            mCRResult.mResItems.remove(mRemoveIndex);
        }

        mCRAdapter2.setPlayPosition(mCurrentPlayCategory == INDEX_CR ? mCurPlayIndex : -1);
        mCRAdapter2.notifyDataSetChanged();

        if (mCRResult.mResItems.isEmpty()) {
            mRefreshViewPagers[INDEX_CR].setRefreshing(true);
            mCRResult = null;
        }
        mRemoveIndex = -1;
    }

    /**
     * Row chosen for deletion, shared by every tab's delete flow, so only one delete is tracked at
     * a time; -1 when none.
     */
    int mRemoveIndex = -1;
    /**
     * Handle of the download, make or like delete request; cancelRemove stops it on timeout type
     * 149 or when its dialog is cancelled.
     */
    BaseRequest mReqRemoveHandler = null;

    /**
     * The index is recorded when the dialog opens. The response arrives at this fragment's onHttpRequestCompleted and is routed by
     * the current tab.
     */
    final void onAskDeleteDownload(int pos, final RingResItem info) {
        mRemoveIndex = pos;
        final String uid = mAccount.mId;
        AskDialog dlg = new AskDialog(mActivity, "确定要删除吗？", "同时删除本地文件", false);
        dlg.setListener(new AskDialog.AskDialogListener() {

            @Override
            public void onClickOk() {
                DeleteDownloadWorkRequest deleteRequest = new DeleteDownloadWorkRequest(uid, info.getId());
                // The fragment itself is the listener, so the reply arrives in
                // onHttpRequestCompleted and is routed by the current tab.
                mReqRemoveHandler = ProtocolRequests.buildPostRequest(deleteRequest, RingManagerFragment.this, deleteRequest.getContent());
                showWaitDialog(true, 0, deleteRequest.requestType);
            }

            @Override
            public void onClickCancel() {
            }
        });
        dlg.show();
    }

    private void cancelRemove() {
        if (mReqRemoveHandler != null) {
            mReqRemoveHandler.stop();
            mReqRemoveHandler = null;
        }
    }

    /**
     * Local files are deleted before the row is removed, because doRemoveFile finds the item
     * through mRemoveIndex. Then the play index shifts as in doRemoveCRItem, the expanded row
     * collapses, the total drops, and an emptied list is queried again.
     */
    final void onRemoveDownloadResult(BaseResult result) {
        dismissWaitDialog();
        if (result == null) {
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "RingManagerFragment::17");
        } else if (result.requestSuccess()) {
            doRemoveFile();

            if (mCurrentPlayCategory == INDEX_DOWNLOAD) {
                if (mRemoveIndex == mCurPlayIndex) {
                    mCurPlayIndex = -1;
                    stopPlayer();
                    setPlayNotifiExitSecPgFlag();
                } else if (mCurPlayIndex > mRemoveIndex) {
                    --mCurPlayIndex;
                }

                mDownloadAdapter.selectPosition(mCurPlayIndex);
            }
            mDownloadAdapter.moveSelection(-1);
            if (mRemoveIndex >= 0 && mRemoveIndex < mDownloadResult.mResItems.size()) {
                mDownloadResult.mResItems.remove(mRemoveIndex);
                mDownloadResult.decreaseTotal();
            }
            mDownloadAdapter.notifyDataSetChanged();
            if (mDownloadResult.isEmpty()) {
                queryUserDownload();
            }
        } else {
            toast("删除失败,请稍后重试");
        }

    }

    /**
     * Deletes both the audio and the AAC variant, each stored under the name getRingTitle gives
     * for that URL.
     */
    private void doRemoveFile() {
        RingResItem item = mDownloadResult.getItem(mRemoveIndex);
        if (item != null) {
            removeFile(item, item.getAudioUrl());
            removeFile(item, item.getAACUrl());
        }
    }

    /**
     * A failed delete is reported only when the SD card check fails; any other failure stays
     * silent.
     */
    private void removeFile(RingResItem item, String url) {
        String title = getRingTitle(item, url);
        StoragePaths.getInstance();
        String path = StoragePaths.getRingDir() + title;
        File file = new File(path);
        if (file.exists()) {
            boolean delete = file.delete();
            if (!delete) {
                if (!SdCardUtils.checkSdCard(mActivity, false)) {
                    toast(R.string.del_file_failed_with_sd_busy);
                }
            }
        }
    }

    /**
     * Same confirm-then-delete flow as onAskDeleteDownload. The request carries the item's id and
     * type with the account id, and there is no local-file option.
     */
    final void onAskDeleteMake(int pos, final RingResItem item) {
        mRemoveIndex = pos;
        final String uid = mAccount.mId;
        AskDialog dlg = new AskDialog(mActivity, "你确定要删除吗？", null, false);
        dlg.setListener(new AskDialog.AskDialogListener() {

            @Override
            public void onClickOk() {
                DeleteUserRingWorkRequest deleteRequest = new DeleteUserRingWorkRequest(item.getId(), item.getType(), uid);
                mReqRemoveHandler = ProtocolRequests.buildPostRequest(deleteRequest, RingManagerFragment.this, deleteRequest.getContent());
                showWaitDialog(true, 0, deleteRequest.requestType);
            }

            @Override
            public void onClickCancel() {
            }
        });
        dlg.show();
    }

    /**
     * Same index bookkeeping as onRemoveDownloadResult, without file removal; an emptied list
     * leads to queryMake.
     */
    final void onRemoveMakeResult(BaseResult result) {
        dismissWaitDialog();
        if (result == null) {
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "RingManagerFragment::18");
        } else if (result.requestSuccess()) {
            if (mCurrentPlayCategory == INDEX_MAKE) {
                if (mRemoveIndex == mCurPlayIndex) {
                    mCurPlayIndex = -1;
                    stopPlayer();
                    setPlayNotifiExitSecPgFlag();
                } else if (mCurPlayIndex > mRemoveIndex) {
                    --mCurPlayIndex;
                }

                mMakeAdapter.selectPosition(mCurPlayIndex);
            }

            mMakeAdapter.moveSelection(-1);
            if (mRemoveIndex >= 0 && mRemoveIndex < mMakeResult.mResItems.size()) {
                mMakeResult.mResItems.remove(mRemoveIndex);
                mMakeResult.decreaseTotal();
            }
            mMakeAdapter.notifyDataSetChanged();
            if (mMakeResult.isEmpty()) {
                queryMake();
            }
        } else {
            toast("删除失败,请稍后重试");
        }

    }

    /**
     * Kept so a failed unlike can name the ring in its toast.
     */
    private RingResItem mRemoveInfo;

    /**
     * No dialog of its own, because LoveAdapterListener.onClickLike already asked. The request
     * sends false to unlike and uses this fragment as listener.
     */
    final void onAskDeleteLove(int pos, RingResItem info) {
        mRemoveIndex = pos;
        mRemoveInfo = info;

        SetOrCancelLikeProtocol removeP = new SetOrCancelLikeProtocol(
                mAccount.mId, info.getId(), info.getType(), false);
        mReqRemoveHandler = ProtocolRequests.buildPostRequest(removeP, this,
                removeP.getContent());

        showWaitDialog(true, 0, removeP.requestType);
    }

    /**
     * Same index bookkeeping as the other deletes. On failure the toast includes the ring title
     * when it is not blank.
     */
    final void onRemoveLoveResult(BaseResult result) {
        dismissWaitDialog();
        if (result == null) {
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "RingManagerFragment::19");
        } else if (result.requestSuccess()) {
            if (mCurrentPlayCategory == INDEX_LOVE) {
                if (mRemoveIndex == mCurPlayIndex) {
                    mCurPlayIndex = -1;
                    stopPlayer();
                    setPlayNotifiExitSecPgFlag();
                } else if (mCurPlayIndex > mRemoveIndex) {
                    --mCurPlayIndex;
                }

                mLoveAdapter.selectPosition(mCurPlayIndex);
            }
            mLoveAdapter.moveSelection(-1);
            if (mRemoveIndex >= 0 && mRemoveIndex < mLoveResult.mResItems.size()) {
                mLoveResult.mResItems.remove(mRemoveIndex);
                mLoveResult.decreaseTotal();
            }
            mLoveAdapter.notifyDataSetChanged();
            if (mLoveResult.isEmpty()) {
                queryLoveRing();
            }

        } else {
            if (mRemoveInfo != null) {
                String title = mRemoveInfo.getTitle();
                if (StringUtils.isNotBlank(title)) {
                    String msg = String.format("由于网络原因，取消喜欢\"%s\"失败", title);
                    toast(msg);
                    return;
                }
            }
            toast("由于网络原因，取消喜欢失败");
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult httpResult, int requestType, StatItem extra) {
        // Delete requests register the fragment itself. A null result is folded into the error
        // path, and both paths post to mHandler so the list changes run on its thread.
        if (httpResult == null) {
            onHttpRequestError(-1, requestType, null, null);
        } else {
            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    onRemoveRequestFinished(httpResult);
                }
            });
        }
    }

    @Override
    public void onHttpRequestError(int errorType, int requestType, String errorMessage, StatItem extra) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                onRemoveRequestFinished(null);
            }
        });
    }

    // 删除请求只会从当前显示的列表发起
    private void onRemoveRequestFinished(BaseResult result) {
        // Color-ring deletes never come here; their replies return through mVolleyListener as type
        // 222.
        switch (getCurrentTabIndex()) {
            case INDEX_DOWNLOAD:
                onRemoveDownloadResult(result);
                break;
            case INDEX_MAKE:
                onRemoveMakeResult(result);
                break;
            case INDEX_LOVE:
                onRemoveLoveResult(result);
                break;
            default:
                break;
        }
    }

    /**
     * The three listeners separate the stages. Each passes success and error (as null) to a post
     * method that switches on the request type on the handler thread.
     */
    private HttpRequestListener mQueryListener = new HttpRequestListener() {
        @Override
        public void onHttpRequestCompleted(BaseResult httpResult, int requestType, StatItem extra) {
            postQueryResult(httpResult, requestType);
        }

        @Override
        public void onHttpRequestError(int errorType, int requestType, String errorMessage, StatItem extra) {
            postQueryResult(null, requestType);
        }
    };

    private HttpRequestListener mGetMoreListener = new HttpRequestListener() {
        @Override
        public void onHttpRequestCompleted(BaseResult httpResult, int requestType, StatItem extra) {
            postMoreResult(httpResult, requestType);
        }

        @Override
        public void onHttpRequestError(int errorType, int requestType, String errorMessage, StatItem extra) {
            postMoreResult(null, requestType);
        }
    };

    private HttpRequestListener mRefreshListener = new HttpRequestListener() {
        @Override
        public void onHttpRequestCompleted(BaseResult httpResult, int requestType, StatItem extra) {
            postRefreshResult(httpResult, requestType);
        }

        @Override
        public void onHttpRequestError(int errorType, int requestType, String errorMessage, StatItem extra) {
            postRefreshResult(null, requestType);
        }
    };

    /**
     * 147, 250 and 251 are the request types the download, make and like protocols carry, matched
     * to the handlers below; other types are ignored.
     */
    private void postQueryResult(final BaseResult httpResult, final int requestType) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                switch (requestType) {
                    case 147:
                        onQueryDownloadResult((RingWorksResult) httpResult);
                        break;
                    case 250:
                        onQueryMakeResult((RingWorksResult) httpResult);
                        break;
                    case 251:
                        onQueryLoveResult((RingWorksResult) httpResult);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void postMoreResult(final BaseResult httpResult, final int requestType) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                switch (requestType) {
                    case 147:
                        onQueryMoreDownloadResult((RingWorksResult) httpResult);
                        break;
                    case 250:
                        onQueryMoreMakeResult((RingWorksResult) httpResult);
                        break;
                    case 251:
                        onQueryMoreLoveRingResult((RingWorksResult) httpResult);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void postRefreshResult(final BaseResult httpResult, final int requestType) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                switch (requestType) {
                    case 147:
                        onRefreshDownloadResult((RingWorksResult) httpResult);
                        break;
                    case 250:
                        onRefreshMakeResult((RingWorksResult) httpResult);
                        break;
                    case 251:
                        onRefreshLoveRingResult((RingWorksResult) httpResult);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Login type 4 is used, with different button text, when the config reports SMS uplink support
     * for the device's number; otherwise it is 1. Only success continues, by querying the color
     * rings.
     */
    private void bindAccount() {
        int loginType = 1;
        MyApplication.getInstance();
        String num = PhoneInfoMgr.getInstance().getPhoneNumber();
        if (UserInfoManager.getInstance().getConfigInfo().isSupportSMSUpLink(num)) {
            loginType = 4;
        }
        PhoneLoginDialog dlg = new PhoneLoginDialog(mActivity, loginType, null);
        dlg.callback = new PhoneLoginDialog.DialogResultListener() {
            @Override
            public void onSuccess() {
                onBindCallerSuccess();
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onCancel() {
            }
        };
        if (loginType == 4) {
            dlg.setNormalBtnText(getString(R.string.phone_login_changetype_normal_settip));
        }
        dlg.show();
    }

    final void onBindCallerSuccess() {
        queryCR();
    }

    private RingDownloadTask mWebDownload;

    /**
     * Cancels and forgets the single running download; pausing and every new row action call this.
     */
    final void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    /**
     * Builds the download from whichever source is set. If both or neither are set, or the URL or
     * title is blank, nothing starts. The file goes into the ring directory under the title, and
     * progress is reported to this fragment.
     */
    final void startDownload() {
        String url = null, ringtitle = null;
        if (mDownloadDymInfo != null || mDownloadRingItem != null) {
            if (mDownloadDymInfo != null && mDownloadRingItem == null) {
                url = getDownloadUrl(mDownloadDymInfo);
                ringtitle = getRingTitle(mDownloadDymInfo, url);
            } else if (mDownloadDymInfo == null && mDownloadRingItem != null) {
                url = getDownloadUrl(mDownloadRingItem);
                ringtitle = getRingTitle(mDownloadRingItem, url);
            }
            if (!StringUtils.isBlank(url) && !StringUtils.isBlank(ringtitle)) {
                mMusicItem = new WebMusicItem();
                mMusicItem.setFileDownloadUrl(url);
                mMusicItem.setFileName(ringtitle);
                StoragePaths.getInstance();
                mWebDownload = new RingDownloadTask(mMusicItem, mActivity, StoragePaths.getRingDir());
                mWebDownload.setListener(this);
                mWebDownload.start();
                // Restarts the progress counter for the new task.
                mProgressTick = 0;
            }
        }
    }

    /**
     * Receives the ring's URL. A blank one fails the set action; otherwise the download starts if
     * storage is available. The work is posted so it runs on the handler thread.
     */
    @Override
    protected void onDownloadRingring(final String url) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (url == null || "".equals(url.trim())) {
                    toast(R.string.set_failed);
                } else if (SdCardUtils.checkSdCardStorage(mActivity)) {
                    startDownload();
                }
            }
        });
    }

    @Override
    public void onDownloadStarted(WebMusicItem musicItem) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                // Resets progress to 0 of 0 and sets state 1 in whichever adapter type is
                // downloading.
                if (mDownloadingAdapter instanceof MyWorkAdapter) {
                    ((MyWorkAdapter) mDownloadingAdapter).updateDownloadProgress(0, 0);
                    ((MyWorkAdapter) mDownloadingAdapter).setPanelState(1);
                } else if (mDownloadingAdapter instanceof WorkListAdapter) {
                    ((WorkListAdapter) mDownloadingAdapter).setDownloadProgress(0, 0);
                    ((WorkListAdapter) mDownloadingAdapter).setDownloadState(1);
                }
            }
        });
    }

    /**
     * Counts drawn progress updates modulo 5, cycling 0, 1, 2, 3, 4, 0; startDownload resets it to
     * 0.
     */
    int mProgressTick = 0;

    /**
     * Sizes are read on the calling thread before posting.
     */
    @Override
    public void onProgress(WebMusicItem musicItem) {
        if (musicItem != null && mHandler != null) {
            final int curSize = musicItem.getCurrentDownloadingSize();
            final int total = musicItem.getFileLength();
            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    if (mDownloadingAdapter instanceof MyWorkAdapter) {
                        // State 2 is set by onClickDownloadCtrl after stopping the download, so
                        // late updates from the stopped task do not overwrite the paused panel.
                        if (((MyWorkAdapter) mDownloadingAdapter).panelState != 2) {
                            ((MyWorkAdapter) mDownloadingAdapter).updateDownloadProgress(curSize, total);
                        } else {
                            return;
                        }
                    } else if (mDownloadingAdapter instanceof WorkListAdapter) {
                        if (((WorkListAdapter) mDownloadingAdapter).downloadState == 2) {
                            return;
                        }
                        ((WorkListAdapter) mDownloadingAdapter).setDownloadProgress(curSize, total);
                    }
                    // Reached only when an update was drawn; paused updates return before it.
                    mProgressTick = (mProgressTick + 1) % 5;
                }
            });
        }
    }

    /**
     * Resets the panel like the other failure callbacks. isConnection chooses between the
     * busy-system and the network-disabled message.
     */
    @Override
    public void onError(final boolean isConnection) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (mDownloadingAdapter instanceof MyWorkAdapter) {
                    ((MyWorkAdapter) mDownloadingAdapter).updateDownloadProgress(0, 0);
                    ((MyWorkAdapter) mDownloadingAdapter).setPanelState(0);
                } else if (mDownloadingAdapter instanceof WorkListAdapter) {
                    ((WorkListAdapter) mDownloadingAdapter).setDownloadProgress(0, 0);
                    ((WorkListAdapter) mDownloadingAdapter).setDownloadState(0);
                }
                if (isConnection) {
                    toast(com.iflytek.phoneshow.R.string.system_busy, "RingManagerFragment::21");
                } else {
                    toast(com.iflytek.phoneshow.R.string.network_disable_please_check_it, "RingManagerFragment::24");
                }
            }
        });
    }

    /**
     * Same panel reset as onError, followed by the no-storage message.
     */
    @Override
    public void onSdcardSpaceError() {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (mDownloadingAdapter instanceof MyWorkAdapter) {
                    ((MyWorkAdapter) mDownloadingAdapter).updateDownloadProgress(0, 0);
                    ((MyWorkAdapter) mDownloadingAdapter).setPanelState(0);
                } else if (mDownloadingAdapter instanceof WorkListAdapter) {
                    ((WorkListAdapter) mDownloadingAdapter).setDownloadProgress(0, 0);
                    ((WorkListAdapter) mDownloadingAdapter).setDownloadState(0);
                }
                toast(com.iflytek.phoneshow.R.string.sd_no_storage_tips, "RingManagerFragment::22");
            }
        });
    }

    /**
     * Same panel reset as onError, followed by the check-SD message.
     */
    @Override
    public void onSdcardInvalid() {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (mDownloadingAdapter instanceof MyWorkAdapter) {
                    ((MyWorkAdapter) mDownloadingAdapter).updateDownloadProgress(0, 0);
                    ((MyWorkAdapter) mDownloadingAdapter).setPanelState(0);
                } else if (mDownloadingAdapter instanceof WorkListAdapter) {
                    ((WorkListAdapter) mDownloadingAdapter).setDownloadProgress(0, 0);
                    ((WorkListAdapter) mDownloadingAdapter).setDownloadState(0);
                }
                toast(com.iflytek.phoneshow.R.string.please_check_sd, "RingManagerFragment::23");
            }
        });
    }

    public void onProgressMax() {

    }

    /**
     * Resets the panel, then opens a LocalRingDialog for the saved file if it exists. Request code
     * 102 links the dialog back to onActivityResult. The constructor used depends on which
     * download source was set.
     */
    @Override
    public void onDownloadCompleted() {
        if (mHandler != null) {
            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    if (mMusicItem != null) {
                        if (mDownloadingAdapter instanceof MyWorkAdapter) {
                            ((MyWorkAdapter) mDownloadingAdapter).setPanelState(0);
                        } else if (mDownloadingAdapter instanceof WorkListAdapter) {
                            ((WorkListAdapter) mDownloadingAdapter).setDownloadState(0);
                        }
                        mDownloadingAdapter.notifyDataSetChanged();
                        String filename = mMusicItem.getFileName();
                        StoragePaths.getInstance();
                        String filePath = StoragePaths.getRingDir() + filename;
                        if (new File(filePath).exists()) {
                            if (mDownloadDymInfo != null && mDownloadRingItem == null) {
                                mSetLocalRingDlg = new LocalRingDialog(mActivity, RingManagerFragment.this, 102, mDownloadDymInfo.mWorkId, mDownloadDymInfo.mWorkType, filePath, filename, mDownloadDymInfo.getAudioUrl(), mHandler, RingManagerFragment.this);
                            } else if (mDownloadDymInfo == null && mDownloadRingItem != null) {
                                mSetLocalRingDlg = new LocalRingDialog(mActivity, RingManagerFragment.this, 102, mDownloadRingItem, filePath, filename, mHandler, RingManagerFragment.this);
                            }
                            mSetLocalRingDlg.showDialog();
                            return;
                        }
                        // Reached only when the downloaded file is not found in the ring
                        // directory; it is logged and nothing else happens.
                        LogUtil.logError("jdoe", "不应该到这里，这是一个BUG");
                    }
                }
            });
        }
    }

    /**
     * Extends the base cancellation with every stage of every tab and both delete paths.
     */
    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();
        cancelMake();
        cancelMoreCR();
        cancelMoreDownload();
        cancelMoreLoveRing();
        cancelMoreMake();
        cancelQueryCR();
        cancelQueryDownload();
        cancelQueryLoveRing();
        cancelRefreshCR(null);
        cancelRefreshDownload();
        cancelRefreshLoveRing(null);
        cancelRefreshMake(null);
        cancelRemove();
        cancelRemoveCR();
    }

    /**
     * Entering a tab first clears that tab's own red-point state in RedPointHelper. The make,
     * color-ring and like badges then follow the flags; the download badge is not changed here.
     */
    private void refreshTipsView() {
        if (mViewPager != null) {
            switch (mViewPager.getCurrentItem()) {
                case INDEX_MAKE:
                    RedPointHelper.getInstance().callShowPending = false;
                    break;
                case INDEX_CR:
                    RedPointHelper.getInstance();
                    RedPointHelper.initialize();
                    break;
                case INDEX_LOVE:
                    RedPointHelper.getInstance().hideLockCount = 0;
                    RedPointHelper.getInstance().setRedPointVisible(false);
                    break;
            }
        }

        if (RedPointHelper.getInstance().callShowPending) {
            mDiyTipView.setVisibility(View.VISIBLE);
        } else {
            mDiyTipView.setVisibility(View.GONE);
        }
        if (RedPointHelper.getInstance().callShowActive) {
            mColorRingTipView.setVisibility(View.VISIBLE);
        } else {
            mColorRingTipView.setVisibility(View.GONE);
        }
        if (RedPointHelper.getInstance().redPointVisible) {
            mEnjoyTipView.setVisibility(View.VISIBLE);
        } else {
            mEnjoyTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws all built adapters so rows reflect a color ring that was just set.
     */
    @Override
    public void notifySetColorRingAdapter() {
        if (mMakeAdapter != null)
            mMakeAdapter.notifyDataSetChanged();
        if (mDownloadAdapter != null)
            mDownloadAdapter.notifyDataSetChanged();
        if (mLoveAdapter != null)
            mLoveAdapter.notifyDataSetChanged();
        if (mCRAdapter2 != null)
            mCRAdapter2.notifyDataSetChanged();
    }

    /**
     * A failed or null result goes to the error path. Success posts 100010 with the tag, delayed
     * by 1000 ms, which shows the like confirmation.
     */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestId, String logData, Object tagObject) {
        if (result == null || result.requestFailed()) {
            onBackgroundPoolRequestError(-1, requestId, logData, tagObject);
        } else {
            Message msg = mHandler.obtainMessage(100010, 0, 0, tagObject);
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * Only like requests are reverted. The revert runs on the UI thread because it changes an
     * adapter.
     */
    @Override
    public void onBackgroundPoolRequestError(int errorType, int requestType, final String logData, final Object tagObject) {
        switch (requestType) {
            case HttpRequestID.HTTP_SETORCANCELLIKE_REQUEST:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSetOrCancelLikeFailed(logData, tagObject);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Undoes enjoyRing. The count moves against the current, already toggled flag, then the flag
     * flips back. Example: a ring toggled to liked with 11 likes returns to 10 and not liked.
     */
    final void onSetOrCancelLikeFailed(String msg, Object tagObject) {
        EnjoyTag tag = (EnjoyTag) tagObject;
        if (tag != null && tag.mInfo != null) {
            if (tag.mInfo.isLike()) {
                tag.mInfo.addLikeCount(-1);
            } else {
                tag.mInfo.addLikeCount(1);
            }
            tag.mInfo.setLike(!tag.mInfo.isLike());
            tag.mAdapter.notifyDataSetChanged();
            toast(msg);
        }
    }

    /**
     * Clears the playing markers in the three MyWorkAdapters; the color-ring adapter is left as
     * is.
     */
    @Override
    public void onDialogPlayStart() {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.clearPlaying();
        }
        if (mLoveAdapter != null) {
            mLoveAdapter.clearPlaying();
        }
        if (mMakeAdapter != null) {
            mMakeAdapter.clearPlaying();
        }
    }

    /**
     * Identifies a row as a tab and position pair. It is passed to playOrStop and read back by
     * formatAudioCacheFileName and createPlayableItem.
     */
    static class RingItemLabel {
        public int mCategoryIndex;
        public int mIndex;

        public RingItemLabel(int category, int index) {
            mCategoryIndex = category;
            mIndex = index;
        }
    }

    @Override
    protected void onHandleInitLogic() {
        super.onHandleInitLogic();
    }

    public void onShareRing(RingResItem info) {

    }

    /**
     * Adds the dym info and the item to the base detail data, so onActivityResult can restore
     * mCurPlayDymInfo and mCurPlayRingResItem. The tab listeners pass null for the dym info.
     */
    class RingMgPlayDetailData extends PlayDetailData {
        public FriendsDymInfo mFdsDymInfo;
        public RingResItem mPlayingResItem;

        public RingMgPlayDetailData(int playCat, int playIndex, BaseAdapter adapter,
                                    RingPlayAtNotificationManager.RingInfo2 playNoti, FriendsDymInfo dymInfo,
                                    RingResItem resItem) {
            super(playCat, playIndex, adapter, playNoti);
            mFdsDymInfo = dymInfo;
            mPlayingResItem = resItem;
        }
    }
}
