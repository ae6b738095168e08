package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.ResizeLayout;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.BaseSharePane;
import com.iflytek.control.dialog.ImageExpandDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.ReportWorkDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.addcommentv5.AddCommentV5Request;
import com.iflytek.http.protocol.addcommentv5.AddCommentv5Result;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.query_recom_res.QueryRecomResProtocol;
import com.iflytek.http.protocol.query_recom_res.QueryRecomResResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Protocol;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Result;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeLoader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryreplay.QueryReplyRequest;
import com.iflytek.http.protocol.queryreplay.QueryReplyResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkProtocol;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingProtocol;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserProtocol;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.adapter.CommentExpandableAdapter;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.PageHelper;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.ShareController;
import com.iflytek.ui.helper.ShareTextFormatter;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.ui.viewentity.adapter.WorkListAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ImageZoomHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object serves as listener for the pager, clicks, list scrolling, pull-to-refresh, the
 * comment input, layout resizing, downloads, theme loading, Volley responses, the comment adapter,
 * the empty list view and background requests, so every callback reads and writes the same fields
 * listed below.
 */
public class RingDetailEntity extends BaseBLIViewEntity implements ViewPager.OnPageChangeListener, View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2, KuRingCommentView.CommentEventListener, ResizeLayout.SizeChangeListener, SetRingtoneSuccessDialog.DialogPlayStartListener,
        RingDownloadTask.DownloadListener, FreeSendThemeLoader.ThemeListener, ResponseHandler.ResponseListener, CommentExpandableAdapter.CommentAdapterListener, ThemeDownloader.ThemeListener, WorkListAdapter.EmptyListener, RequestExecutor.BackgroundCallback
{
    /**
     * Extra key that getResultIntent sets to true when the detail ring was the one playing;
     * onActivityResult reads the same key from a child detail screen's result before restoring its
     * play state.
     */
    public static final String DETAILPLAY = "detailplay";

    // 播放的进度条的值
    public static final int PROGRESS_STEP = 5;

    /**
     * Request code for the login screen that enjoy() opens; a RESULT_OK answer with this code sets
     * mIsLoginResume and calls enjoy() again so the follow goes through after login.
     */
    public static final int REQUEST_CODE_LOGIN_LIKEUSER = 201;
    /**
     * True below Honeycomb, where View.setTranslationY does not exist, so onScroll and
     * onPageSelected move the header with scrollTo and the mLastY offset instead of a translation.
     */
    public static final boolean NEEDS_PROXY = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    /**
     * Message ids handled in handleOtherUIMessage; each ends the pull-to-refresh animation of its
     * list when a pull-up could not start a request.
     */
    public static final int RESET_REFRESH_VIEW = 100;
    /**
     * Same as RESET_REFRESH_VIEW, but for the recommended-ring list instead of the comment list.
     */
    public static final int RESET_REFRESH_RINGVIEW = 101;
    /**
     * Values of mOperateRingType: downloadError, onSetColorringSuccess, getSetColorringStatInfo
     * and the set-contact result use it to decide whether the detail ring, a recommended row or a
     * comment row owns the current operation.
     */
    private static final int OPRTYPE_DETAILRING = 0;
    private static final int OPRTYPE_RECOMRING = 1;
    private static final int OPRTYPE_COMMENTRING = 2;
    // 缓存加载完毕
    private static final int CACHE_LOADED = 200;
    /**
     * 请求更多回复
     */
    private static final int REQUEST_TYPEID_GETMORE_RECOM = -5;
    /**
     * Request code for FreeSendActivity, started by gotoSendSongActivity; onActivityResult uses it
     * to take over or re-post the playback notification when that screen closes.
     */
    public static final int SEND_SONG_REQUESTCODE = 1000;

    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_REC = 1;
    private static final int TYPE_DETAIL = 2;
    /**
     * 重置铃声列表顶部
     */
    public static final int RESET_RINGLISTVIEW_TOP = 150;

    /**
     * 重置评论列表顶部
     */
    public static final int RESET_COMLISTVIEW_TOP = 151;

    /**
     * The download descriptor built by startDownload and handed to RingDownloadTask; it is
     * replaced on every new download.
     */
    WebMusicItem mMusicItem;
    private MultiLineTextView mTitleTV;
    private TextView mSongDesTv;
    protected View mAuthorLayout;
    /**
     * The row of action buttons; it swaps visibility with mDownLayout, so one of the two is shown
     * while the other is hidden.
     */
    View mBizLayout;
    private TextView mBtnColorRingTv;
    TextView mBtnDownload;
    private TextView mBtnLikeTv;
    private TextView mBtnSetRing;
    /**
     * Failure image shown when no detail could be displayed; clicking it sends the detail and
     * recommendation requests again.
     */
    View mReqFailedImageIv;

    /**
     * 正在请求
     */
    boolean mRequestingDetail = false;
    /**
     * Set true by mLoadCacheR when the cache read starts and cleared when its CACHE_LOADED message
     * is handled.
     */
    boolean mLoadingCache = false;
    /**
     * Last usable cached result; the failure, error and timeout paths of the detail request
     * display it when nothing is on screen yet.
     */
    QueryRingWithLinkResult mCacheRingWithLinkResult;

    private TextView mAuthorTv;
    private TextView mAuthorSignTv;
    /**
     * Progress views of the detail-ring download; ProgressUpdateRunnable, onProgressMax and
     * downloadError write to them.
     */
    ProgressBar mDownBar;
    TextView mDownProgressTv;
    ImageView mDownCtrl;
    View mDownLayout;
    /**
     * 下载
     */
    RingResItem mCurDownloadRingItem;
    /**
     * Handle of the running detail request; cancelRequest, the detail timeout and onDestroy stop
     * it.
     */
    private BaseRequest mReqHandler;

    private RelativeLayout mPlayAreaLayout;
    private View mPlayLine;
    // 播放时间
    TextView mDurationTv;
    /**
     * Given a maximum of 1000 in createView, so updatePlayDuration scales the play position into
     * 0..1000.
     */
    ProgressBar mPlayBar;
    // 播放
    private ImageView mPlayIV;
    // 播放按钮Progress
    private ProgressBar mPlayLoadBar;
    private ViewPager mViewPager;
    /**
     * 铃声以及评论
     */
    private TextView mRecomRingTab;
    private View mRecomRingTabLine;
    private TextView mCommentTab;
    private View mCommentTabLine;
    /**
     * Page 1 of the pager; stays hidden until initRingAdapter or initEmptyRingAdapter sets an
     * adapter.
     */
    private PullToRefreshListView mRingListView;

    private TextView mLikeOtherTv;

    /**
     * 详情数据
     */
    QueryRingWithLinkResult mRingWithLinkResult;
    /**
     * Author of the displayed ring, taken from the detail result in initViewDatas; enjoy, onResume
     * and the follow-failure rollback use it.
     */
    AuthorItem mAuthorItem;

    /**
     * mHeaderLayout用于动态修改基本布局
     */
    private View mHeaderLayout;
    /**
     * Tab strip at the bottom of the header; its height is what stays visible when the header is
     * slid fully up.
     */
    private View mTabLayout;
    /**
     * Holds the loaded content; hidden together with showing mReqFailedImageIv when no detail
     * could be displayed.
     */
    View mContentLayout;
    /**
     * Root of the detail screen; created INVISIBLE and shown once a result or a final failure
     * arrives; onSizeChanged shifts it with top padding when the keyboard opens.
     */
    ResizeLayout mDetailLayout;
    private LayoutInflater mLayoutInflater;

    /**
     * 推荐铃声Header
     */
    View mRingHeader;
    /**
     * 详情中动态隐藏与显示
     */
    View mRingInfoLayout;

    /**
     * List position the screen was opened from, taken from StatInfo and passed to every ring stat
     * and share stat.
     */
    int mCurListPos;
    /**
     * 头布局高度
     */
    int mHeaderHeight;
    /**
     * 最小高度
     */
    int mMinHeaderTranslation;

    /**
     * Height of mTabLayout, measured in globalLayoutListener.
     */
    int mTabHeight;
    /**
     * 评论
     */
    KuRingCommentView mCommentView;
    /**
     * Free-send entry; updateBusinessView shows it only for items whose isCanSend() is true.
     */
    private View mSendSong;

    /**
     * Recreated by every setCommentAdapter call, so references to an older adapter stop affecting
     * the list.
     */
    CommentExpandableAdapter mCommentAdapter;
    View mCommentParent;
    /**
     * 免费发送素材
     */
    private ThemeDownloader mSendSongThemeManager;
    /**
     * Kept only while the free-send theme list loads; onClickFreeSend replaces it on each click.
     */
    private FreeSendThemeLoader mThemeRequestHelper;
    /**
     * Handle of the reply-list request; cancelRequestComment stops it on cancel or timeout.
     */
    private BaseRequest mRequestCommentHandler;
    /**
     * 查看回复的评论
     */
    private CommentItem mCurGetMoreRecomItem;
    /**
     * Handle of the add-comment request; cancelAddCommentRequest stops it on cancel or timeout.
     */
    private BaseRequest mRequestAddCommentHandler;
    /**
     * 评论播放条目
     */
    private CommentItem mCurPlayComment;
    private PullToRefreshExpandableListView mPullCommentListViewHolder;
    /**
     * Page 0 of the pager; its mode is PULL_FROM_END only while the comment result reports more
     * pages, and DISABLED otherwise.
     */
    PullToRefreshExpandableListView mPullCommentListView;
    /**
     * 用户评论的铃声
     */
    private QueryCommentV5Result mRingCommentResult;
    private ExpandableListView mCommentListView;
    /**
     * Blank white list header that keeps the first comment row below the overlaid header;
     * globalLayoutListener sets its height.
     */
    View mCommentHeader;

    /**
     * Notification info already playing when the screen was entered or a child screen returned; it
     * is re-keyed to this screen's key before being replayed.
     */
    private RingPlayAtNotificationManager.RingInfo2 mTempPlayNotiItem;
    /**
     * Set on the first successful display so auto-play happens once, even if the cached and the
     * network result both arrive.
     */
    private boolean mHasPlay = false;
    /**
     * Recommended-ring result with paging data; requestMoreRecomRes reads its page fields and
     * merges later pages into it.
     */
    private QueryRecomResResult mRecomResResult;
    WorkListAdapter mRingAdapter;

    /**
     * Guards the first-display statistics in initViewDatas so they, and the suffix appended to
     * mLoc, happen only once.
     */
    private boolean mHasAnalyseDetail = false;
    /**
     * Passed by the caller; when true and the player is already preparing or playing, playAuto
     * adopts that playback instead of starting the ring again.
     */
    private boolean mIsPlaying = false;
    /**
     * Screen y of the bottom of the comment row being answered, set by getCommentBotPos and
     * compared with the old height in onSizeChanged.
     */
    private int mCommentBotPos = 0;
    private int mTitleHeight = 0;
    /**
     * Read once from ScreenUtils2 the first time onSizeChanged runs, then reused.
     */
    private int mStatusBarheight = 0;
    /**
     * Header offset used only below Honeycomb: the positive scrollTo distance applied to
     * mHeaderLayout, which onPageSelected uses to align the other list.
     */
    private int mLastY = 0;
    private int mTabSelColor = Color.parseColor("#f2438c");
    private int mTabNorColor = Color.parseColor("#999999");
    /**
     * Loaded lazily by switchTabRes on first use and reused for every later tab switch.
     */
    private Drawable mTabLineSelDrawable;
    private Drawable mTabLineNorDrawable;
    /**
     * Measures the header once it has been laid out and copies its height to the two blank list
     * headers, so both lists start below the overlaid header.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // The height check stops re-entry: setLayoutParams asks for a new layout, which fires
            // this listener again, and without the check that would repeat forever.
            if (mHeaderHeight != mRingInfoLayout.getHeight()) {
                // 列表相对顶部
                mHeaderHeight = mRingInfoLayout.getHeight();
                mTabHeight = mTabLayout.getHeight();
                // 下滑的高度
                mMinHeaderTranslation = -mHeaderHeight + mTabHeight;
                if (mRingHeader != null) {
                    ViewGroup.LayoutParams params = mRingHeader.getLayoutParams();
                    if (params != null) {
                        params.height = mHeaderHeight;
                    } else {
                        // A view that has not been attached yet has no params; list header rows
                        // need AbsListView.LayoutParams, so that type is created here.
                        params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
                    }
                    mRingHeader.setLayoutParams(params);
                }
                if (mCommentHeader != null) {
                    ViewGroup.LayoutParams params = mCommentHeader.getLayoutParams();
                    if (params != null) {
                        params.height = mHeaderHeight;
                    } else {
                        params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
                    }
                    mCommentHeader.setLayoutParams(params);
                }
            }
        }

    };

    // 读取缓存的详情数据
    Runnable mLoadCacheR = new Runnable() {
        // Posted through CacheForEverHelper; reads the copy saved under "ring_detail_" plus the
        // work id and sends it to mUIHandler as CACHE_LOADED.
        @Override
        public void run() {
            mLoadingCache = true;
            Object cache = CacheForEverHelper.load("ring_detail_" + mRingWorkID);
            // Anything that is not a QueryRingWithLinkResult, including a missing entry, becomes
            // null; the message is still sent so mLoadingCache gets cleared.
            QueryRingWithLinkResult result = cache instanceof QueryRingWithLinkResult
                    ? (QueryRingWithLinkResult) cache : null;
            mUIHandler.obtainMessage(CACHE_LOADED, result).sendToTarget();
        }
    };

    // 缓存详情数据
    Runnable mSaveCacheR = new Runnable() {
        // Posted after each successful display; writes the displayed result under the same key
        // that mLoadCacheR reads.
        @Override
        public void run() {
            // Reads the field into a local once, so the null check and the save use the same
            // object.
            QueryRingWithLinkResult result = mRingWithLinkResult;
            if (result != null) {
                CacheForEverHelper.save("ring_detail_" + mRingWorkID, result, -1);
            }
        }
    };

    private CommentItem mCurCommentItem;
    private ReComment mCurReComment;
    private BaseRequest mMoreHandler;
    private ImageZoomHelper mZoomImager;
    private SimpleDraweeView mLZuanAuthorImg;
    private SimpleDraweeView mExpandImageView;

    private String mRequestForMsgUrl;

    /**
     * 标记当前下载类型（下载 0 ,设置彩铃1 ,设置彩铃且下载成功2）
     */
    private int mDownResType = -1;
    /**
     * 下载中(1)
     */
    int mDownloadState = -1;
    boolean mOnlyDown = false;
    int mOperateRingType = -1;

    private RelativeLayout mRootView;
    LocalRingDialog mSetLocalRingDlg;
    ShareController mShareHelper;
    String mRingWorkID;
    int mDuration;
    private String mDurationStr;
    int mProgressTick;
    private TimerOpertaer mOpertaer;

    /**
     * Stores the navigation origin (mFromType and the from ids) used by fromSearch, getTitle,
     * destroyPlayer and gotoSendSongActivity; the title height is read once for the keyboard
     * offset in onSizeChanged.
     */
    public RingDetailEntity(Context context, Application app,
                            AnimationActivity activity, String workId, boolean isMsg, RelativeLayout ll
            , String fromType, String fromId, String fromName, String fromPid, String requestForMsgUrl, boolean isPlaying) {
        super(context, app, activity);
        mRingWorkID = workId;
        mRequestForMsgUrl = requestForMsgUrl;
        mRootView = ll;
        mFromType = fromType;
        mFromOctId = fromId;
        mFromOctName = fromName;
        mFromPid = fromPid;
        mIsPlaying = isPlaying;
        mTitleHeight = mContext.getResources().getDimensionPixelSize(R.dimen.title_height);
    }

    /**
     * A null StatInfo leaves the location fields unchanged; otherwise the location type is fixed
     * to the ring-detail type and the list position is kept for stats.
     */
    public void setAnalyseParam(StatInfo statInfo) {
        if (statInfo != null) {
            mLoc = statInfo.loc;
            mLocType = NewStat.LOCTYPE_RING_DETAIL;
            mCurListPos = statInfo.pos;
        }
    }

    /**
     * A blank id sends nothing. The "msg" origin flag and the message url go into the protocol,
     * and mRequestingDetail is set so that a cache hit arriving during the request is only stored,
     * not shown.
     */
    private void requestRingDetail(String ringWorkId) {
        if (StringUtils.isNotBlank(ringWorkId)) {
            // 获取铃的详情
            QueryRingWithLinkProtocol protocol = new QueryRingWithLinkProtocol(ringWorkId,
                    "msg".equals(mFromType), mRequestForMsgUrl);
            mReqHandler = ProtocolRequests.buildPostRequest(protocol, mRequestListener,
                    protocol.getContent());
            mRequestingDetail = true;
            // When a ring is already on screen the request runs behind a silent 30 s timer;
            // otherwise the blocking wait dialog with the same timeout is shown.
            if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
                startTimer(protocol.requestType, 30000);
            } else {
                showWaitDialog(30000, true, protocol.requestType);
            }
        }
    }

    /**
     * Same request as requestRingDetail for a given work number, but never with the message flag
     * or url, and it leaves mRequestingDetail unchanged.
     */
    final void requestRingDetailForMsg(String workNo) {
        if (StringUtils.isNotBlank(workNo)) {
            QueryRingWithLinkProtocol protocol = new QueryRingWithLinkProtocol(workNo, false, null);
            mReqHandler = ProtocolRequests.buildPostRequest(protocol, mRequestListener,
                    protocol.getContent());
            if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
                startTimer(protocol.requestType, 30000);
            } else {
                showWaitDialog(30000, true, protocol.requestType);
            }
        }
    }

    // 详情页面请求
    private HttpRequestListener mRequestListener = new HttpRequestListener() {

        // Handles the detail answer. Each branch clears mRequestingDetail and closes the wait
        // dialog, and decides between new data, the cached copy and the failure image.
        @Override
        public void onHttpRequestCompleted(final BaseResult result, int requestType, StatItem statItem) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRequestingDetail = false;
                    dismissWaitDialog();
                    // Only a successful answer of the expected type is displayed; a server refusal
                    // shows its description as a toast and falls through to the cache.
                    if (result != null && result.requestSuccess()
                            && result instanceof QueryRingWithLinkResult) {
                        // 铃数据获取成功
                        onRequestRingAndCommentSuccess((QueryRingWithLinkResult) result);
                    } else {
                        if (result != null) {
                            toast(result.getReturnDesc());
                        }
                        // The cached copy is used only when nothing is displayed yet, so a failed
                        // refresh never replaces data already on screen.
                        if (mRingWithLinkResult == null && mCacheRingWithLinkResult != null) {
                            onRequestRingAndCommentSuccess(mCacheRingWithLinkResult);
                        }
                        // Still nothing to show: the detail root becomes visible with the failure
                        // image in place of the content.
                        if (mRingWithLinkResult == null) {
                            mDetailLayout.setVisibility(View.VISIBLE);
                            mReqFailedImageIv.setVisibility(View.VISIBLE);
                            mContentLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // Network error: same fallback order as a failed answer but without a toast; the dialog is
        // closed in whichever branch handles the error.
        @Override
        public void onHttpRequestError(int ret, int requestType, String errStr, StatItem statItem) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRequestingDetail = false;
                    if (mRingWithLinkResult == null && mCacheRingWithLinkResult != null) {
                        dismissWaitDialog();
                        onRequestRingAndCommentSuccess(mCacheRingWithLinkResult);
                    }
                    // 如果缓存加载了 不处理错误
                    if (mRingWithLinkResult == null) {
                        dismissWaitDialog();
                        mDetailLayout.setVisibility(View.VISIBLE);
                        mReqFailedImageIv.setVisibility(View.VISIBLE);
                        mContentLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Shared by network, cache and timeout paths. A null result or a result without a ring item is
     * ignored. If a ring is already shown, only the buttons and comments are refreshed; otherwise
     * initViewDatas fills the whole header first.
     */
    final void onRequestRingAndCommentSuccess(QueryRingWithLinkResult ringWithResult) {
        if (ringWithResult == null || ringWithResult.mRingResItem == null) {
            return;
        }
        // 显示详情
        mContentLayout.setVisibility(View.VISIBLE);
        mReqFailedImageIv.setVisibility(View.GONE);
        // Example: the cache arrives first and gets the full fill and auto-play; the network
        // answer then lands here and only updates buttons and comments, without touching the title
        // or author views.
        if (mRingWithLinkResult != null) {// 本地数据填充
            mRingWithLinkResult = ringWithResult;
            updateBusinessView(mRingWithLinkResult.mRingResItem);
            // 设置评论的适配器
            initCommentAdapter();
        } else {
            mDetailLayout.setVisibility(View.VISIBLE);
            mRingWithLinkResult = ringWithResult;
            initViewDatas();
            // 设置评论的适配器
            initCommentAdapter();
        }
        // 缓存
        CacheForEverHelper.post(mSaveCacheR);
        mReqFailedImageIv.setVisibility(View.GONE);
        // Auto-play starts only once per screen and only for an item with a play url.
        if (!mHasPlay) {
            mHasPlay = true;
            //获取成功自动播放
            if (null != mRingWithLinkResult.mRingResItem && mRingWithLinkResult.mRingResItem.hasPlayUrl()) {
                playAuto();
            }
        }
    }

    /**
     * Playback failed: the views of the failing category go back to idle. -2 resets the detail
     * play bar and timer, 1 clears the playing comment group and 0 the playing recommended row.
     */
    @Override
    protected void onPlayerError(String errorMsg) {
        super.onPlayerError(errorMsg);
        if (mCurPlayCategory == -2) {
            if (mOpertaer != null) {
                mOpertaer.cancel();
                mOpertaer = null;
            }
            mPlayIV.setVisibility(View.VISIBLE);
            mPlayLoadBar.setVisibility(View.GONE);
            mPlayIV.setImageResource(com.iflytek.ringdiyclient.R.drawable.ring_detail_play_start);
            mPlayBar.setProgress(0);
            mDurationTv.setText("00:00");
        } else if (mCurPlayCategory == 1) {
            if (mCommentAdapter != null) {
                mCommentAdapter.setPlayingGroup(-1);
            }
        } else if (mCurPlayCategory == 0) {
            if (mRingAdapter != null) {
                mRingAdapter.setPlayPosition(-1);
            }
        }
    }

    /**
     * Any earlier progress timer is cancelled first. For the detail ring a new timer is started
     * and list highlights are cleared; for a list item the detail play area goes back to idle and
     * both adapters are refreshed after a short delay.
     */
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        if (mOpertaer != null) {
            mOpertaer.cancel();
        }
        if (mCurPlayCategory == -2) {
            mPlayIV.setVisibility(View.VISIBLE);
            mPlayLoadBar.setVisibility(View.GONE);
            mPlayIV.setImageResource(com.iflytek.ringdiyclient.R.drawable.ring_detail_play_stop);
            mOpertaer = new TimerOpertaer();
            // The duration is read from the player on each start; the text is built only while
            // mDurationStr is blank, so it is formatted once. Example: 83500 ms gives 83 s, 1 min
            // 23 s, "01:23".
            mDuration = getPlayer().getDuration();
            if (StringUtils.isBlank(mDurationStr)) {
                int sec = mDuration / 1000;
                int min = sec / 60;
                sec = sec % 60;

                mDurationStr = (min > 9 ? String.valueOf(min) : "0" + min) + ":"
                        + (sec > 9 ? String.valueOf(sec) : "0" + sec);
                mDurationTv.setText(mDurationStr);
            }
            // Ticks every 500 ms from the full duration; the last argument must not be positive,
            // because start() returns early for any positive value.
            mOpertaer.start(500, mDuration, 0);
            if (mCommentAdapter != null) {
                mCommentAdapter.setPlayingGroup(-1);
            }
            if (mRingAdapter != null) {
                mRingAdapter.setPlayPosition(-1);
            }
        } else {
            if (mOpertaer != null) {
                mOpertaer.cancel();
                mOpertaer = null;
            }
            mPlayIV.setVisibility(View.VISIBLE);
            mPlayLoadBar.setVisibility(View.GONE);
            mPlayIV.setImageResource(com.iflytek.ringdiyclient.R.drawable.ring_detail_play_start);
            mPlayBar.setProgress(0);
            mDurationTv.setText("00:00");
            // 避免帧动画卡顿
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCommentAdapter != null) {
                        mCommentAdapter.notifyDataSetChanged();
                    }

                    if (mRingAdapter != null) {
                        mRingAdapter.notifyDataSetChanged();
                    }
                }
            }, 250L);
        }
    }

    /**
     * Stop resets only the category that was playing; the detail bar shows the full duration text
     * when it is known and "00:00" otherwise.
     */
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if (mCurPlayCategory == -2) {
            if (mOpertaer != null) {
                mOpertaer.cancel();
                mOpertaer = null;
            }
            mPlayIV.setVisibility(View.VISIBLE);
            mPlayLoadBar.setVisibility(View.GONE);
            mPlayIV.setImageResource(com.iflytek.ringdiyclient.R.drawable.ring_detail_play_start);
            mPlayBar.setProgress(0);
            if (!StringUtils.isBlank(mDurationStr)) {
                mDurationTv.setText(mDurationStr);
            } else {
                mDurationTv.setText("00:00");
            }
        } else if (mCurPlayCategory == 1) {
            if (mCommentAdapter != null) {
                mCommentAdapter.notifyDataSetChanged();
            }
        } else if (mCurPlayCategory == 0) {
            if (mRingAdapter != null) {
                mRingAdapter.notifyDataSetChanged();
            }

        }
    }


    /**
     * Casts to RingResItem, so any other item type throws ClassCastException; the file name itself
     * comes from formatPlayCacheFileByRingItem.
     */
    @Override
    protected String formatAudioCacheFileName(Object item) {
        RingResItem resItem = (RingResItem) item;
        return formatPlayCacheFileByRingItem(resItem);
    }

    /**
     * Same cast rule as formatAudioCacheFileName; the playable item is built by
     * createPlayableItemByRingItem.
     */
    @Override
    protected final PlayableItem createPlayableItem(Object item, String cacheFileName) {
        RingResItem resItem = (RingResItem) item;
        return createPlayableItemByRingItem(resItem, cacheFileName);
    }

    /**
     * Compares identity plus the current category and index, so the same ring played from another
     * list or position counts as a different item.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem otherItem, int category, int index) {
        return item == otherItem && category == mCurPlayCategory && index == mCurPlayIndex;
    }

    /**
     * Result of the background like (133) and follow (145) requests; a missing or failed result
     * goes to the error handler, which rolls the optimistic change back.
     */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestType, String msg,
                                                 Object extra) {
        switch (requestType) {
            case 133:// 收藏|取消收藏
                // 成功
                if (result == null || result.requestFailed()) {
                    onBackgroundPoolRequestError(-1, requestType, msg, extra);
                } else {
                    // 处理 红点逻辑
                    RedPointHelper.getInstance().adjustHideLock(mIsRingEnjoy);
                    RedPointHelper.getInstance().setRedPointVisible(!mIsRingEnjoy);
                    // mIsRingEnjoy原先的状态
                    if (!mIsRingEnjoy) {
                        analyseSearchDetail("26");
                        analyseNewStat("6");
                    } else {
                        analyseNewStat("7");
                    }
                }
                break;
            case 145:
                // Success is confirmed by re-applying the follow button state on mUIHandler; the
                // state itself was already flipped in enjoy().
                if (result == null || result.requestFailed()) {
                    onBackgroundPoolRequestError(-1, requestType, msg, extra);
                } else {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initLikeOtherStatus(mIsUserLiked);
                        }
                    });

                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts to mUIHandler and undoes the optimistic like or follow for the matching request type;
     * msg becomes the toast text, and other types are ignored.
     */
    @Override
    public void onBackgroundPoolRequestError(int errorCode, final int requestType,
                                             final String msg, final Object extra) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                switch (requestType) {
                    case 133:// 收藏或取消收藏失败
                        onSetOrCancelLikeFailed(msg, extra);
                        break;
                    case 145:// 关注或取消关注失败
                        onSetOrCancelLikeOtherFailed(msg, extra);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Drives the detail play progress: holds one java.util.Timer with one tick task, and mWorking
     * keeps a second start from creating another timer while one runs.
     */
    public class TimerOpertaer {
        /**
         * Outer reference handed on to the tick task, which is created with this holder.
         */
        final RingDetailEntity entity = RingDetailEntity.this;
        int mEndTime;
        protected Timer mMyTimer;
        protected TimerTask mTask;
        protected int mTime = 0;
        protected int mTimeInterval = 1000;
        private boolean mWorking = false;

        /**
         * Safe to call repeatedly; afterwards mWorking is false, so start() can run again on the
         * same holder.
         */
        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mMyTimer != null) {
                mMyTimer.cancel();
                mMyTimer = null;
            }
            mWorking = false;
        }

        /**
         * Any positive nextTime returns without starting anything. TimerTickTask counts mTime
         * down from fullTime and stops the ticks at nextTime.
         */
        public void start(int intervalTime, int fullTime, int nextTime) {
            if (nextTime > 0) {
                return;
            }
            // A start while already working is ignored, so the interval and full time of the
            // running timer stay in force.
            if (!this.mWorking) {
                this.mWorking = true;
                mEndTime = nextTime;
                mTimeInterval = intervalTime;
                this.mTime = fullTime;
                mMyTimer = new Timer();
                mTask = new TimerTickTask(this);
                // First tick at once, then every mTimeInterval ms on the Timer's own thread;
                // updatePlayDuration hops to the UI thread for this reason.
                mMyTimer.schedule(mTask, 0L, mTimeInterval);
            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * Pull-down does nothing. On a pull-up, if no request was started and none is running, a reset
     * message ends the pull animation; a running request ends it itself when it answers.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (refreshView == mPullCommentListView) {
            if (!requestMoreComment() && !mRequestMoreIng) {
                mUIHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
            }
        } else if (refreshView == mRingListView) {
            if (!requestMoreRecomRes() && !mRequestMoreIng) {
                mUIHandler.obtainMessage(RESET_REFRESH_RINGVIEW).sendToTarget();
            }
        }
    }

    /**
     * Last comment text and attachments, kept so handleOtherCommand(25) can send them again after
     * login.
     */
    private KuRingCommentView.CommentParam mCurCommentParam;
    /**
     * The single active download; each new download or stopDownload cancels the previous one.
     */
    private RingDownloadTask mWebDownload;
    /**
     * Position of the recommended row being downloaded.
     */
    int mDownPos;


    /**
     * Returns false while a load-more is running or when the comment result has no more pages.
     * Otherwise asks for the next page of the same page id, e.g. after page 2 it asks for "3".
     */
    protected boolean requestMoreComment() {
        if (mRequestMoreIng) {
            return false;
        }
        boolean result = false;
        if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
            mRequestMoreIng = true;
            // 继续请求更多评论
            String workNo = mRingWithLinkResult.mRingResItem.getId();
            QueryCommentV5Protocol protocol = new QueryCommentV5Protocol(workNo);
            protocol.setPageId(mRingCommentResult.getPageId());
            // 设置页码
            protocol.setPage(String.valueOf(mRingCommentResult.getPageIndex() + 1));
            // The negated request type lets onVolleyResponse and onTimeout tell a further page
            // (-182) from the first page.
            protocol.requestType = -protocol.requestType;
            ResponseHandler.execute(protocol, this).start();
            startTimer(protocol.requestType, 0);
            result = true;
        }
        return result;
    }

    /**
     * Merges the new page into mRingCommentResult, refreshes, expands every group and keeps
     * pull-up enabled only while more pages remain.
     */
    final void onRequestMoreCommentSuccess(QueryCommentV5Result result) {
        if (result != null) {
            mRingCommentResult.merge(result);
            mCommentAdapter.notifyDataSetChanged();
            // 展开所有
            int groupSize = mCommentListView.getCount();
            for (int i = 0; i < groupSize; i++) {
                mCommentListView.expandGroup(i);
            }

            if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
                mPullCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                mPullCommentListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    /**
     * 取消，在error 和 cancel两种情况下调用
     */
    private void cancelMoreCommReq() {
        // Clears the load-more flag so the next pull can send a request, stops any stored handler
        // and ends the pull animation.
        mRequestMoreIng = false;
        if (mMoreHandler != null) {
            mMoreHandler.stop();
            mMoreHandler = null;
        }
        mPullCommentListView.onRefreshComplete();
    }

    /**
     * Inflates the detail layout and wires all views. The detail root starts INVISIBLE until a
     * result or final failure arrives, and the header-size listener added here is removed again in
     * onDestroy.
     */
    @Override
    protected View createView() {
        mLayoutInflater = LayoutInflater.from(mActivity);
        View view = mLayoutInflater.inflate(com.iflytek.ringdiyclient.R.layout.ring_detail_layout, null);
        mTabLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.tab_layout);
        mHeaderLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.header);
        mRingInfoLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.info_layout);
        mRingInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        mContentLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.parent);
        mDetailLayout = (ResizeLayout) view.findViewById(com.iflytek.ringdiyclient.R.id.detail_root);
        mDetailLayout.setOnSizeChangedListener(this);
        mDetailLayout.setVisibility(View.INVISIBLE);
        mViewPager = (ViewPager) view.findViewById(com.iflytek.ringdiyclient.R.id.viewpager);
        mViewPager.setOnPageChangeListener(this);
        mCommentView = (KuRingCommentView) view.findViewById(com.iflytek.ringdiyclient.R.id.comment_layout);
        mCommentView.setListener(this);
        mCommentView.setType("comment_type_ring");
        mSendSong = view.findViewById(com.iflytek.ringdiyclient.R.id.send_song);
        mSendSong.setOnClickListener(this);
        mTitleTV = (MultiLineTextView) view.findViewById(com.iflytek.ringdiyclient.R.id.ring_title);
        mSongDesTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.song_des_tv);
        mAuthorLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.author_layout);
        mLZuanAuthorImg = (SimpleDraweeView) view.findViewById(com.iflytek.ringdiyclient.R.id.lvzuanring_author_img);
        mAuthorTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.author);
        mLikeOtherTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.like_other_tip);
        mLikeOtherTv.setOnClickListener(this);
        mAuthorSignTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.author_sign);
        mPlayAreaLayout = (RelativeLayout) view.findViewById(com.iflytek.ringdiyclient.R.id.ring_detail_play_area);
        mPlayLine = view.findViewById(com.iflytek.ringdiyclient.R.id.play_line);
        mPlayAreaLayout.setOnClickListener(this);
        mPlayLine.setOnClickListener(this);
        mDurationTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.duration);
        mDurationTv.setText("00:00");
        mPlayBar = (ProgressBar) view.findViewById(com.iflytek.ringdiyclient.R.id.play_progress);
        // A range of 1000 gives the play bar a 0.1% step; updatePlayDuration scales positions into
        // it.
        mPlayBar.setMax(1000);
        mPlayBar.setOnClickListener(this);
        mPlayIV = (ImageView) view.findViewById(R.id.ringitem_play_btn);
        mPlayLoadBar = (ProgressBar) view.findViewById(R.id.loadingbar);
        mRecomRingTab = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.recom_ring_tab);
        mRecomRingTabLine = view.findViewById(com.iflytek.ringdiyclient.R.id.recom_ring_tab_line);
        mCommentTab = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.comment_tab);
        mCommentTabLine = view.findViewById(com.iflytek.ringdiyclient.R.id.comment_tab_line);
        mRecomRingTab.setOnClickListener(this);
        mCommentTab.setOnClickListener(this);
        mBizLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.set_mine);
        mBtnColorRingTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_colorring_text);
        mBtnDownload = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_download);
        mBtnLikeTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_like_text);
        mBtnSetRing = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_set_ring);
        mBtnColorRingTv.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);
        mBtnLikeTv.setOnClickListener(this);
        mBtnSetRing.setOnClickListener(this);
        mDownLayout = view.findViewById(R.id.download_layout);
        mDownCtrl = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.download_control);
        mDownCtrl.setOnClickListener(this);
        mDownBar = (ProgressBar) view.findViewById(com.iflytek.ringdiyclient.R.id.download_progressdlg_pb);
        mDownProgressTv = (TextView) view.findViewById(R.id.work_download_progress_text);
        mDownProgressTv.setText("0%");
        mDownBar.setProgress(0);
        View shareLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.share_title_layout);
        mShareWxBtn = view.findViewById(com.iflytek.ringdiyclient.R.id.share_wx);
        mShareCircleBtn = view.findViewById(com.iflytek.ringdiyclient.R.id.share_circle);
        mShareQQBtn = view.findViewById(com.iflytek.ringdiyclient.R.id.share_qq);
        mShareMoreBtn = view.findViewById(com.iflytek.ringdiyclient.R.id.share_more);
        // Share row padding is cleared in code so the buttons sit flush in this layout.
        shareLayout.setPadding(0, 0, 0, 0);
        mShareWxBtn.setOnClickListener(this);
        mShareCircleBtn.setOnClickListener(this);
        mShareQQBtn.setOnClickListener(this);
        mShareMoreBtn.setOnClickListener(this);
        mReqFailedImageIv = view.findViewById(R.id.empty_image);
        mReqFailedImageIv.setOnClickListener(this);
        mPlayIV.setOnClickListener(this);
        mPlayLoadBar.setOnClickListener(this);
        mLZuanAuthorImg.setOnClickListener(this);
        mCommentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
        // Must run after mViewPager and the tab views are found, since it sets the adapter and the
        // initial tab colors.
        initViewPager();
        return view;
    }

    /**
     * The detail request is sent before the cache read is posted, so mRequestingDetail is already
     * true if the cache answers first. A blank id skips both, but the recommendation request still
     * runs.
     */
    @Override
    protected void onAsyncAction() {
        // 获取铃的详情
        requestRingDetail(mRingWorkID);
        requestRecRing();
        // 读取缓存数据
        if (StringUtils.isNotBlank(mRingWorkID)) {
            CacheForEverHelper.post(mLoadCacheR);
        }
    }

    /**
     * Page 0 is the comment list and page 1 the recommended list, matching the tab clicks and the
     * initial switchTabRes(0).
     */
    private void initViewPager() {
        mLayoutInflater = LayoutInflater.from(MyApplication.getInstance());
        View detailView = initCommentView();
        View recomView = initRingView();
        List<View> viewList = new ArrayList<View>();
        viewList.add(detailView);
        viewList.add(recomView);
        mViewPager.setAdapter(new MyPagerAdapter(viewList));
        switchTabRes(0);
    }

    /**
     * The white placeholder header reserves room for the overlaid header; globalLayoutListener
     * gives it the header height later.
     */
    private View initRingView() {
        View rootView = mLayoutInflater.inflate(com.iflytek.ringdiyclient.R.layout.ring_detail_ringlist_layout,
                null);
        mRingListView = (PullToRefreshListView) rootView.findViewById(R.id.ring_list);
        // 占位置
        mRingHeader = new View(mContext);
        mRingHeader.setBackgroundColor(Color.WHITE);
        mRingListView.getRefreshableView().addHeaderView(mRingHeader);

        mRingListView.setVisibility(View.GONE);
        mRingListView.setOnScrollListener(this);
        mRingListView.setOnRefreshListener(this);
        return rootView;
    }

    // 初始化相似铃声
    private void initRingAdapter() {
        if (mRecomResResult != null) {
            List<RingResItem> list = mRecomResResult.pwks;
            mRingAdapter = new WorkListAdapter(mContext, list,
                    mRingListView.getRefreshableView(), false, mOnRecomRingListener);
            mRingListView.setVisibility(View.VISIBLE);
            // 设置分割线
            ListView listView = (ListView) (mRingListView.getRefreshableView());
            listView.setDivider(mContext.getResources().getDrawable(R.drawable.cur_ring_category_line));
            // 设置分割线高度
            listView.setDividerHeight(DensityUtils.dipToPx(0.4f, MyApplication.getInstance()));
            if (list == null || list.size() <= 0) {
                int softheight = DensityUtils.dipToPx(150.0f, MyApplication.getInstance());
                mRingAdapter.showEmptyView(softheight);
                // 设置分割线
                listView = (ListView) (mRingListView.getRefreshableView());
                listView.setDivider(mActivity.getResources().getDrawable(
                        R.drawable.transparent_background));
            }
            // 不显示排名信息
            mRingAdapter.showRanking = false;
            mRingListView.setAdapter(mRingAdapter);
        }
    }

    /**
     * Shows a text-only empty view, used both for the "querying" state and for failures. With
     * showRetry the adapter gets this as emptyListener, so tapping the empty view calls
     * onClickEmpty.
     */
    private void initEmptyRingAdapter(String tip, boolean showRetry) {
        if (mRingListView != null) {
            if (mRingAdapter == null) {
                mRingAdapter = new WorkListAdapter(mContext, null,
                        mRingListView.getRefreshableView(), false, mOnRecomRingListener);
                mRingAdapter.emptyText = tip;
            } else {
                mRingAdapter.emptyText = tip;
                mRingAdapter.notifyDataSetChanged();
            }
            int softheight = DensityUtils.dipToPx(150.0f, MyApplication.getInstance());

            mRingAdapter.showEmptyView(softheight);
            mRingListView.setVisibility(View.VISIBLE);
            // 设置分割线
            ListView listView = (ListView) (mRingListView.getRefreshableView());
            listView.setDivider(mActivity.getResources().getDrawable(
                    R.drawable.transparent_background));
            // 不显示排名信息
            mRingAdapter.showRanking = false;
            mRingListView.setAdapter(mRingAdapter);
            if (showRetry) {
                mRingAdapter.emptyListener = this;
            } else {
                mRingAdapter.emptyListener = null;
            }
        }
    }

    /**
     * Builds page 0: the expandable comment list with its blank header row and no group indicator,
     * hidden until setCommentAdapter fills it.
     */
    private View initCommentView() {
        View rootView = mLayoutInflater.inflate(com.iflytek.ringdiyclient.R.layout.ring_detail_commentlist_layout, null);
        mPullCommentListView = (PullToRefreshExpandableListView) rootView
                .findViewById(com.iflytek.ringdiyclient.R.id.comment_list);
        mCommentListView = (ExpandableListView) mPullCommentListView.getRefreshableView();
        mCommentListView.setOnScrollListener(this);

        mCommentHeader = new View(mContext);
        mCommentHeader.setBackgroundColor(Color.WHITE);

        mCommentListView.addHeaderView(mCommentHeader);
        // 设置指示器
        mCommentListView.setGroupIndicator(null);
        mPullCommentListView.setOnRefreshListener(this);
        mCommentParent = rootView.findViewById(com.iflytek.ringdiyclient.R.id.comment_parent);
        mPullCommentListView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // 获取滑动距离
    public int getRingScrollY(AbsListView view) {
        View firstChild = view.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = firstChild.getTop();
        return firstVisiblePosition < 2 ? -top
                : -top + firstVisiblePosition * firstChild.getHeight() + mHeaderHeight;
    }

    // 获取滑动距离
    public int getScrollY(AbsListView view) {
        View firstChild = view.getChildAt(0); // 第一个可见的View
        if (firstChild == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = firstChild.getTop();

        return -top + (firstVisiblePosition > 0 ? mHeaderHeight : 0)
                + firstVisiblePosition * firstChild.getHeight();
    }

    /**
     * Only the list of the current page moves the header. The translation is -scrollY clamped at
     * mMinHeaderTranslation: with a minimum of -500, a scroll of 200 gives -200 and a scroll of
     * 800 stays at -500, leaving the tabs visible.
     */
    @SuppressLint("NewApi")
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (mRingListView != null && view == mRingListView.getRefreshableView()) {
            if (mViewPager.getCurrentItem() == 1) {
                int scrollY = getRingScrollY(view);
                if (NEEDS_PROXY) {
                    // Below Honeycomb the clamped value is negated into a positive scrollTo
                    // distance and kept in mLastY for onPageSelected.
                    mLastY = -Math.max(-scrollY, mMinHeaderTranslation);
                    mHeaderLayout.scrollTo(0, mLastY);
                    mHeaderLayout.postInvalidate();
                } else {
                    mHeaderLayout.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                }
            }
        } else if (view == mCommentListView) {
            if (mViewPager.getCurrentItem() == 0) {
                mCommentListView.getHeaderViewsCount();
                int scrollY = getScrollY(view);
                if (NEEDS_PROXY) {
                    mLastY = -Math.max(-scrollY, mMinHeaderTranslation);
                    mHeaderLayout.scrollTo(0, mLastY);
                    mHeaderLayout.postInvalidate();
                } else {
                    mHeaderLayout.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                }
            }
        }
    }

    /**
     * Index 1 highlights the recommended tab; any other index highlights the comment tab.
     */
    private void switchTabRes(int selectedIndex) {
        if (mTabLineSelDrawable == null) {
            mTabLineSelDrawable = mContext.getResources()
                    .getDrawable(com.iflytek.ringdiyclient.R.drawable.ring_detail_tab_line_sel);
        }
        if (mTabLineNorDrawable == null) {
            mTabLineNorDrawable = mContext.getResources().getDrawable(R.drawable.transparent_background);
        }
        if (selectedIndex == 1) {
            mRecomRingTab.setTextColor(mTabSelColor);
            mCommentTab.setTextColor(mTabNorColor);
            ViewCompat.setBackground(mRecomRingTabLine, mTabLineSelDrawable);
            ViewCompat.setBackground(mCommentTabLine, mTabLineNorDrawable);
        } else {
            mRecomRingTab.setTextColor(mTabNorColor);
            mCommentTab.setTextColor(mTabSelColor);
            ViewCompat.setBackground(mRecomRingTabLine, mTabLineNorDrawable);
            ViewCompat.setBackground(mCommentTabLine, mTabLineSelDrawable);
        }
    }

    /**
     * 自动播放，观察播放状态
     */
    private void playAuto() {
        PlayerService playerService = getPlayer();
        if (playerService != null) {
            PlayState playStatus = playerService.player.getPlayState();
            // 进入前已在播放则沿用当前播放
            if (mIsPlaying && (playStatus == PlayState.PREPARE || playStatus == PlayState.PLAYING)) {
                mCurPlayCategory = -2;
                mCurPlayIndex = -2;
                mCurPlayItem = playerService.currentItem;
                onPlayerStarted();
                mTempPlayNotiItem = RingPlayAtNotificationManager.getInstance(mContext).currentInfo;
                if (mTempPlayNotiItem != null) {
                    mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(
                            "ringdetail",
                            mTempPlayNotiItem
                    );
                    RingPlayAtNotificationManager.getInstance(mContext).play(mCurNotificationRingItem);
                }
            } else if (playOrStop(mRingWithLinkResult.mRingResItem, -2, -2) == 1) {
                mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("ringdetail",
                        mRingWithLinkResult.mRingResItem.getId(), mRingWithLinkResult.mRingResItem.getTitle(),
                        mRingWithLinkResult.mRingResItem.mSinger,
                        mRingWithLinkResult.mRingResItem);
                RingPlayAtNotificationManager.getInstance(mContext).play(mCurNotificationRingItem);
                if (mCurPlayItem != null && mCurPlayItem instanceof NetMusicItem) {
                    mPlayIV.setVisibility(View.GONE);
                    mPlayLoadBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Routes a notification play tap by its key: "ringdetail" toggles the detail ring,
     * "recommentRing" hands over to the recommended-list listener, and any other key is treated as
     * a comment id and replays mCurPlayRingResItem in category 1.
     */
    @Override
    public void onClickNotificationPlay() {
        if (mCurNotificationRingItem != null) {
            String key = mCurNotificationRingItem.key;
            if ("ringdetail".equals(key)) {
                // 通知是详情
                if (mRingWithLinkResult.mRingResItem != null
                        && mRingWithLinkResult.mRingResItem.hasPlayUrl()) {
                    // 1 is handled as a start, with notification, stats and spinner; 0 is handled
                    // as a stop and only logs stats.
                    int type = playOrStop(mRingWithLinkResult.mRingResItem, -2, -2);
                    if (type == 1) {
                        mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("ringdetail",
                                mRingWithLinkResult.mRingResItem.getId(), mRingWithLinkResult.mRingResItem.getTitle(),
                                mRingWithLinkResult.mRingResItem.mSinger,
                                mRingWithLinkResult.mRingResItem);
                        RingPlayAtNotificationManager.getInstance(mContext).play(mCurNotificationRingItem);
                        analyseSearchDetail("3");
                        analyseNewStat("2");
                        if (mCurPlayItem != null && mCurPlayItem instanceof NetMusicItem) {
                            mPlayIV.setVisibility(View.GONE);
                            mPlayLoadBar.setVisibility(View.VISIBLE);
                        }
                    } else if (type == 0) {
                        analyseSearchDetail("4");
                        analyseNewStat("3");
                    }

                }
            } else if ("recommentRing".equals(key)) {
                // 通知来自推荐列表
                if (mOnRecomRingListener != null) {
                    mOnRecomRingListener.onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
                }
            } else if (mCurPlayRingResItem != null && playOrStop(mCurPlayRingResItem, 1, mCurPlayIndex) == 1) {
                // 通知来自评论列表
                if (mCommentAdapter.playingGroup != mCurPlayIndex) {
                    stopDownload();
                    mCommentAdapter.setPlayingGroup(mCurPlayIndex);
                }
                mCommentAdapter.playingItem = mCurPlayItem;
                if (mCurPlayComment != null) {
                    mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(
                            mCurPlayComment.mCommentId, mCurPlayRingResItem.getId(),
                            mCurPlayRingResItem.getTitle(),
                            mCurPlayRingResItem.mSinger, mCurPlayRingResItem);
                    RingPlayAtNotificationManager.getInstance(mContext).play(mCurNotificationRingItem);
                }
            }
        }
    }

    /**
     * Adds the server count and the local toggle delta. Example: 12 likes plus a local like gives
     * 13 shown as "收藏(" plus the formatted count plus ")"; a total of 0 shows the bare label.
     */
    private String getShowStr(int likeCount, int meLikeCount) {
        int totalLike = likeCount + meLikeCount;
        if (totalLike == 0) {
            return "收藏";
        }
        return String.format("收藏(%s)", CountFormatter.formatCount(totalLike));
    }

    /**
     * The "msg" origin gets its own title; every other origin uses the generic one.
     */
    @Override
    public CharSequence getTitle() {
        // 由消息进入 非个人页面
        if ("msg".equals(mFromType)) {
            return "铃音详情";
        }
        return "更多";
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    private void loadUserIcon() {
        if (mRingWithLinkResult != null && mRingWithLinkResult.mAuthor != null) {
            ImageLoader.loadUserPic(mLZuanAuthorImg, mRingWithLinkResult.mAuthor.mUserPic);
        }
    }

    /**
     * Removes the header listener, logs the leave stat, then stops the detail request, the
     * progress timer and the download. The shared ThemeDownloader listener is cleared only if it
     * still points here, and the last call cancels the Volley requests tagged -1 and 182.
     */
    @Override
    public void onDestroy() {
        mRingInfoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        // 数据采集日志记录
        if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
            // 离开
            analyseNewStat("15");
        }
        unRegisterReceiver();
        cancelAddLabel();
        // 取消公用请求
        if (mReqHandler != null) {
            mReqHandler.stop();
            mReqHandler = null;
        }
        if (mOpertaer != null) {
            mOpertaer.cancel();
            mOpertaer = null;
        }
        stopDownload();
        if (mSendSongThemeManager != null && mSendSongThemeManager.listener == this) {
            mSendSongThemeManager.listener = null;
        }
        destroyPlayer();
        if (mShareHelper != null) {
            mShareHelper.release();
            mShareHelper = null;
        }
        VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(182));
    }

    /**
     * Runs on back, on the back button and in onDestroy, so it can run twice. List playback is
     * force-stopped; detail playback keeps going only while it is PLAYING. The "msg" and "huodong"
     * origins also stop the player and remove the notification.
     */
    private void destroyPlayer() {

        if ("msg".equals(mFromType) || "huodong".equals(mFromType)) {
            // 消息或者推送进入的关闭通知和服务
            stopPlayer2();
            uninitPlayNotification();
        }
        if (mCurPlayCategory != -2) {
            stopPlayerForce();
            setPlayNotifiExitSecPgFlag();
        } else {
            // 不在播放了则停止
            PlayState ps = getPlayer().player.getPlayState();
            if (ps != PlayState.PLAYING) {
                stopPlayer2();
            }
        }
    }

    /**
     * One click handler dispatching on view identity. The five play-area views all toggle the
     * detail ring, and the share buttons map to share types 0, 1 and 6, which share() sends to
     * WeChat, WeChat circle and QQ.
     */
    @Override
    public void onClick(View view) {
        if (view == mPlayIV || view == mPlayAreaLayout || view == mPlayLine || view == mPlayBar || view == mPlayLoadBar) {
            if (mRingWithLinkResult == null || mRingWithLinkResult.mRingResItem == null) {
                return;
            }
            // 播放
            if (mRingWithLinkResult.mRingResItem.hasPlayUrl()) {
                int type = playOrStop(mRingWithLinkResult.mRingResItem, -2, -2);
                if (type == 1) {
                    analyseSearchDetail("3");
                    analyseNewStat("2");
                    mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("ringdetail",
                            mRingWithLinkResult.mRingResItem.getId(), mRingWithLinkResult.mRingResItem.getTitle(),
                            mRingWithLinkResult.mRingResItem.mSinger,
                            mRingWithLinkResult.mRingResItem);
                    RingPlayAtNotificationManager.getInstance(mContext).play(mCurNotificationRingItem);
                    if (mCurPlayItem != null && mCurPlayItem instanceof NetMusicItem) {
                        mPlayIV.setVisibility(View.GONE);
                        mPlayLoadBar.setVisibility(View.VISIBLE);
                    }
                } else if (type == 0) {
                    analyseSearchDetail("4");
                    analyseNewStat("3");
                }
            }
        } else if (view == mBtnLikeTv) {
            onClickLike();
        } else if (mLZuanAuthorImg == view) {
            if (mRingWithLinkResult != null && mRingWithLinkResult.mAuthor != null) {
                onClickAuthor(mRingWithLinkResult.mAuthor);
            }
        } else if (view == mBtnColorRingTv) {
            onSetColorRing();
        } else if (view == mBtnDownload) {// 下载
            // While a download is shown, the same button cancels it and brings the action buttons
            // back.
            if (mDownLayout.getVisibility() == View.VISIBLE) {
                stopDownload();
                mDownLayout.setVisibility(View.GONE);
                mBizLayout.setVisibility(View.VISIBLE);
            } else {
                // mOnlyDown tells DownloadCompleteRunnable to stop at the toast instead of going on to
                // set the local ring.
                mOnlyDown = true;
                if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
                    // 结束前一个下载
                    stopDownload();
                    // Marks the detail ring as owner, so progress and errors update the detail
                    // download views rather than a list row.
                    mOperateRingType = OPRTYPE_DETAILRING;
                    mCurDownloadRingItem = mRingWithLinkResult.mRingResItem;
                    analyseNewStat("110");
                    // Starts the set-local flow with the "4" code, the same one
                    // updateDownloadTimes reports; the base class then calls onDownloadRingring
                    // with the audio url.
                    setLocalRing("4", mRingWithLinkResult.mRingResItem);
                    FlowerCollector.onEvent(mContext, "click_download_ring");
                }

            }
        } else if (view == mBtnSetRing) {// 设置本地铃声
            if (mDownLayout.getVisibility() == View.VISIBLE) {
                stopDownload();
                mDownLayout.setVisibility(View.GONE);
                mBizLayout.setVisibility(View.VISIBLE);
            } else {
                mOnlyDown = false;
                if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
                    // 结束前一个下载
                    stopDownload();
                    mOperateRingType = OPRTYPE_DETAILRING;
                    mCurDownloadRingItem = mRingWithLinkResult.mRingResItem;
                    mDownResType = 2;
                    analyseNewStat("101");

                    setLocalRing("4", mRingWithLinkResult.mRingResItem);
                }
            }
        } else if (view == mDownCtrl) {
            // Pause and resume: a pause cancels the task, and a resume starts a new task for
            // mCurDownloadRingItem.
            boolean downloading = isDownloading();
            if (downloading) {
                stopDownload();
                // 显示暂停
                mDownCtrl.setImageResource(R.drawable.btn_download_control_start);
            } else {
                mOperateRingType = OPRTYPE_DETAILRING;
                startDownload();
                // 显示下载
                mDownCtrl.setImageResource(R.drawable.btn_download_control_pause);
            }
        } else if (view == mReqFailedImageIv) {
            // 重新加载
            requestRingDetail(mRingWorkID);
            requestRecRing();
        } else if (view == mRecomRingTab) {
            mViewPager.setCurrentItem(1);
        } else if (view == mCommentTab) {
            mViewPager.setCurrentItem(0);
        } else if (view == mSendSong) {
            FlowerCollector.onEvent(mContext, "click_send_on_detail");
            analyseNewStat("4");
            onClickFreeSend();

        } else if (view == mLikeOtherTv) {
            enjoy();
        } else if (view == mShareWxBtn) {
            startShare(0, mRingWithLinkResult.mRingResItem);
        } else if (view == mShareCircleBtn) {
            startShare(1, mRingWithLinkResult.mRingResItem);
        } else if (view == mShareQQBtn) {
            startShare(6, mRingWithLinkResult.mRingResItem);
        } else if (view == mShareMoreBtn) {
            startShare(mRingWithLinkResult.mRingResItem);
        }
    }

    /**
     * Optimistic follow: the local flag, the app's liked-author set and the button change before
     * the request, and a failure flips all three back. The viewer's own author is ignored; without
     * login the login screen opens with a code that retries this method.
     */
    private void enjoy() {
        if (mRingWithLinkResult == null || mAuthorItem == null) {
            return;
        }
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        if (info != null && info.isLogin()) {
            String curUserId = info.getUserId();
            // 相同人
            if (curUserId != null && curUserId.equals(mAuthorItem.mUserId)) {
                return;
            }
            mIsUserLiked = !mIsUserLiked;
            if (!mIsUserLiked) {
                // 取消 关注
                MyApplication.getInstance().removeLikedAuthor(mAuthorItem.mUserId);
            } else {
                // 关注
                MyApplication.getInstance().addLikedAuthor(mAuthorItem.mUserId);
            }
            initLikeOtherStatus(mIsUserLiked);

            String likeOtherId = mAuthorItem.mUserId;
            SetOrCancelEnjoyUserProtocol protocol = new SetOrCancelEnjoyUserProtocol(
                    info.getUserId(), likeOtherId,
                    mIsUserLiked);
            String errorMsg = null;
            if (mIsUserLiked) {
                errorMsg = String.format("由于网络原因，关注\"%s\"失败", mAuthorItem.mUserName);
            } else {
                errorMsg = String.format("由于网络原因，取消关注\"%s\"失败", mAuthorItem.mUserName);
            }
            // The failure text and the author go with the request as its message and extra; `this`
            // receives the completion or error callback.
            MyApplication.getInstance().getTaskExecutor()
                    .execute(protocol, errorMsg, mAuthorItem, this);
        } else {
            userLogin(REQUEST_CODE_LOGIN_LIKEUSER);
        }
    }

    /**
     * 初始化喜欢此人状态
     *
     * @param likeUser
     */
    private void initLikeOtherStatus(boolean likeUser) {
        if (likeUser) {
            mLikeOtherTv.setText("已关注");
            mLikeOtherTv.setTextColor(mContext.getResources()
                    .getColorStateList(com.iflytek.ringdiyclient.R.color.liked_talent_textcolor));
            mLikeOtherTv.setBackgroundResource(com.iflytek.ringdiyclient.R.drawable.liked_talent_bg);
        } else {
            mLikeOtherTv.setText("+关注");
            mLikeOtherTv.setTextColor(mContext.getResources()
                    .getColorStateList(com.iflytek.ringdiyclient.R.color.add_like_talent_textcolor));
            mLikeOtherTv.setBackgroundResource(com.iflytek.ringdiyclient.R.drawable.add_like_talents_bg);
        }
    }

    /**
     * A null activity does nothing; the login screen is opened for a result so onActivityResult
     * can retry the action.
     */
    private void userLogin(int requestCode) {

        if (mActivity != null) {

            Intent intent = new Intent(mActivity, LoginAndBindActivity.class);
            intent.putExtra("login_bind_type", 0);
            mActivity.startActivityForResult(intent, requestCode, com.iflytek.ringdiyclient.R.anim.push_left_in,
                    com.iflytek.ringdiyclient.R.anim.push_right_out);
        }
    }

    private void cancelRequest() {
        if (mReqHandler != null) {
            mReqHandler.stop();
            mReqHandler = null;
        }
    }

    /**
     * User cancelled the wait dialog: Volley requests with the dialog's id as tag are cancelled
     * first, then the handler belonging to that id is stopped.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialog instanceof TimeoutDialog) {
            TimeoutDialog timeoutDialog = (TimeoutDialog) dialog;
            int timeoutId = timeoutDialog.timeoutId;
            VolleyRequests.cancelAllByTag(Integer.valueOf(timeoutId));
            if (timeoutId == 216 || timeoutId == 218) {
                cancelRequest();
            } else if (timeoutId == 182) {
                VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(182));
            } else if (timeoutId == 185) {
                // 取消请求
                cancelAddCommentRequest();
            } else if (timeoutId == 198 || timeoutId == REQUEST_TYPEID_GETMORE_RECOM) {
                // 取消请求
                cancelRequestComment();
            }
        }
    }

    /**
     * Same routing as onCancel, plus feedback for the user. A timed-out detail request shows the
     * failure image only when nothing is displayed. 182 is answered like an empty comment result,
     * so that list shows its empty state. -182 ends the load-more pull.
     */
    @Override
    public void onTimeout(TimeoutDialog d, int timeoutId) {
        // The dialog is closed and the tagged requests cancelled before the base class handles the
        // timeout.
        dismissWaitDialog();
        VolleyRequests.cancelAllByTag(Integer.valueOf(timeoutId));
        super.onTimeout(d, timeoutId);
        if (timeoutId == 216 || timeoutId == 218) {
            cancelRequest();
            mRequestingDetail = false;
            // A timed-out detail request falls back to the cached copy, and to the failure image
            // only when nothing is on screen.
            if (mRingWithLinkResult == null && mCacheRingWithLinkResult != null) {
                onRequestRingAndCommentSuccess(mCacheRingWithLinkResult);
            }
            if (mRingWithLinkResult == null) {
                mDetailLayout.setVisibility(View.VISIBLE);
                mReqFailedImageIv.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
            }
        } else if (timeoutId == 182) {
            VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(182));
            toast(R.string.network_timeout, "RingDetailEntity::3");
            onRequestCommentSuccess(null);
        } else if (timeoutId == -182) {
            // 评论刷新
            cancelMoreCommReq();
            toast(R.string.network_timeout, "RingDetailEntity::3");
        } else if (timeoutId == 185) {
            cancelAddCommentRequest();
            toast(R.string.network_timeout, "RingDetailEntity::3");
        } else if (timeoutId == 198 || timeoutId == REQUEST_TYPEID_GETMORE_RECOM) {
            cancelRequestComment();
            toast(R.string.network_timeout, "RingDetailEntity::3");
        }
    }

    /**
     * For request 101 with DETAILPLAY true, the playback saved in mCurPlayDetailData before
     * opening a child detail screen is restored: if the player is still playing the saved
     * notification item, the matching list row is highlighted again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 播放处理逻辑
        if (requestCode == 101) {
            if (!data.getBooleanExtra(DETAILPLAY, false)) {
                return;
            }
            PlayState playStatus = getPlayer().player.getPlayState();
            PlayableItem playableItem = getPlayer().currentItem;
            if (mCurPlayDetailData != null) {
                RingDetailPlayDetailData detailData = (RingDetailPlayDetailData) mCurPlayDetailData;
                mCurNotificationRingItem = mCurPlayDetailData.mPlayNotiItem;
                // Runs only when the player's item differs from the one recorded here, or none is
                // recorded.
                if (playableItem != mCurPlayItem || mCurPlayItem == null) {
                    mCurPlayIndex = detailData.mCurPlayIndex;
                    mCurPlayCategory = detailData.mCurPlayCat;
                    mCurPlayRingResItem = detailData.mRingItem;
                    mCurPlayComment = detailData.mComment;
                    if (playStatus == PlayState.PLAYING
                            && RingPlayAtNotificationManager.getInstance().isCurrent(
                            mCurNotificationRingItem)) {
                        mCurPlayItem = playableItem;

                        // Category 0 restores the recommended row; any other category restores the
                        // comment group.
                        if (mCurPlayCategory == 0) {
                            if (mRingAdapter != null) {
                                mRingAdapter.setPlayPosition(mCurPlayIndex);
                                mRingAdapter.playingItem = mCurPlayItem;
                                mRingAdapter.notifyDataSetChanged();
                            }
                        } else if (mCommentAdapter != null) {
                            // 评论播放
                            mCommentAdapter.setPlayingGroup(mCurPlayIndex);
                            mCommentAdapter.playingItem = mCurPlayItem;
                            mCommentAdapter.notifyDataSetChanged();
                        }
                    }

                }
                // The saved notification info becomes current again, whether or not a row was
                // highlighted.
                RingPlayAtNotificationManager.getInstance().currentInfo = mCurNotificationRingItem;
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001
                    || requestCode == 501
                    || requestCode == 503
                    || requestCode == 502
                    || requestCode == 10010) {
                // 选择人电话外的处理都交给评论控件处理
                mCommentView.handleActivityResult(requestCode, resultCode, data);
            }
            // Result of picking a contact from the set-local dialog; the contact is read from the
            // bundle "extra_intent_name" under "extra_bundle_name", and a missing contact ends the
            // method.
            if (requestCode == 103 && data != null) {
                // 联系人
                if (mSetLocalRingDlg != null) {
                    ContactInfo contactInfo = (ContactInfo) data.getBundleExtra("extra_intent_name")
                            .getSerializable("extra_bundle_name");
                    if (contactInfo == null) {
                        return;
                    }
                    mSetLocalRingDlg.showContactSetSuccess(contactInfo);
                    mSetLocalRingDlg.dismissDialog();
                }
                if (mOperateRingType == OPRTYPE_DETAILRING) {
                    analyseSearchDetail("14");
                }
            } else if (requestCode == SEND_SONG_REQUESTCODE) {
                // Back from free-send: if the player prepares or plays and either the detail ring
                // was playing here or the notification belongs to "freesendfragment", that
                // playback is adopted as the detail ring; otherwise the notification is re-posted
                // with its own key.
                PlayerService playerService = getPlayer();
                PlayState playStatus = playerService.player.getPlayState();
                mTempPlayNotiItem = RingPlayAtNotificationManager.getInstance(mContext).currentInfo;
                if ((playStatus == PlayState.PREPARE || playStatus == PlayState.PLAYING) && (
                        (mCurPlayCategory == -2 && mCurPlayIndex == -2)
                                || (mTempPlayNotiItem != null
                                && "freesendfragment".equalsIgnoreCase(mTempPlayNotiItem.key)))) {
                    mCurPlayCategory = -2;
                    mCurPlayIndex = -2;
                    mCurPlayItem = playerService.currentItem;
                    onPlayerStarted();
                    mTempPlayNotiItem = RingPlayAtNotificationManager.getInstance(mContext).currentInfo;
                    if (mTempPlayNotiItem != null) {
                        mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(
                                "ringdetail",
                                mTempPlayNotiItem
                        );
                        RingPlayAtNotificationManager.getInstance(mContext).play(mCurNotificationRingItem);
                    }
                } else {
                    if (mTempPlayNotiItem != null) {
                        mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(
                                mTempPlayNotiItem.key,
                                mTempPlayNotiItem
                        );
                        RingPlayAtNotificationManager.getInstance(mContext).play(mCurNotificationRingItem);
                    }
                }
            } else if (REQUEST_CODE_LOGIN_LIKEUSER == requestCode) {
                this.mIsLoginResume = true;
                enjoy();
            }
        } else if (requestCode == 103 && resultCode == 1) {
            // 设置失败
            mIsActive = true;
            toast("对不起，由于某种原因设置联系人来电失败了");
        }
    }

    /**
     * Logs by color-ring kind, then calls setColorRing with the "mywork" origin flag and position
     * 0.
     */
    protected void onSetColorRing() {
        if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
            mOperateRingType = OPRTYPE_DETAILRING;
            if (mRingWithLinkResult.mRingResItem.isNormalCR()) {
                // 普通彩铃
                analyseSearchDetail("8");
            } else {
                // 会员彩铃
                analyseSearchDetail("5");
            }
            setColorRing(mRingWithLinkResult.mRingResItem, "mywork".equals(mFromType), 0);
        }
    }

    /**
     * After this, isDownloading is false until a new task starts.
     */
    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    /**
     * Needs both a task and a state of 1; downloadError sets the state to 2.
     */
    private boolean isDownloading() {
        return mWebDownload != null && mDownloadState == 1;
    }

    /**
     * A null download url returns without touching the running task. Otherwise a new task for
     * mCurDownloadRingItem writes into the ring directory, and the progress tick counter is reset
     * to 0.
     */
    protected void startDownload() {
        String downloadUrl = getDownloadUrl(mCurDownloadRingItem);
        if (downloadUrl == null) {
            return;
        }
        String fileName = getRingTitle(mCurDownloadRingItem, downloadUrl);
        mMusicItem = new WebMusicItem();
        mMusicItem.setFileDownloadUrl(downloadUrl);
        mMusicItem.setFileName(fileName);
        StoragePaths.getInstance();
        String ringDir = StoragePaths.getRingDir();
        mWebDownload = new RingDownloadTask(mMusicItem, mContext, ringDir);
        mWebDownload.setListener(this);
        mWebDownload.start();
        mProgressTick = 0;
    }

    /**
     * A finished file: DownloadCompleteRunnable resets the progress view, then records a plain
     * download or opens the set dialog.
     */
    @Override
    public void onDownloadCompleted() {
        mActivity.runOnUiThread(new DownloadCompleteRunnable(this));
    }


    /**
     * Reports a finished download with SetLocalRingProtocol and the "4" code; without a download
     * item or an executor nothing is sent.
     */
    final void updateDownloadTimes() {
        if (mCurDownloadRingItem == null) {
            return;
        }
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        SetLocalRingProtocol protocol = new SetLocalRingProtocol(info.getUserId(),
                mCurDownloadRingItem.getId(), mCurDownloadRingItem.getType(), "4", null, null);
        RequestExecutor executor = MyApplication.getInstance().getTaskExecutor();
        if (executor != null) {
            executor.execute(protocol, null, null, null);
        }
    }

    /**
     * Closes the set dialog, then picks the toast: types 1, 2 and 3 each have their own string,
     * and other values only close the dialog.
     */
    final void hintSetLocalRingFaild(int type) {
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.dismissProgress();
            mSetLocalRingDlg.dismissDialog();
        }
        switch (type) {
            case 1:
                mActivity.toast(com.iflytek.ringdiyclient.R.string.set_local_ring_failed_tip);
                break;
            case 2:
                mActivity.toast(com.iflytek.ringdiyclient.R.string.set_local_alarm_failed_tip);
                break;
            case 3:
                mActivity.toast(com.iflytek.ringdiyclient.R.string.set_local_sms_failed_tip);
                break;
            default:
                break;
        }
    }


    /**
     * The task calls back off the UI thread; the state change runs through runOnUiThread.
     */
    @Override
    public void onDownloadStarted(WebMusicItem tag) {
        mActivity.runOnUiThread(new DownloadStateRunnable(this));
    }

    @Override
    public void onProgress(WebMusicItem tag) {
        // The sizes are read on the download thread and shown on the UI thread.
        if (tag != null && mActivity != null) {
            mActivity.runOnUiThread(new ProgressUpdateRunnable(this, tag.getCurrentDownloadingSize(), tag.getFileLength()));
        }
    }

    /**
     * failCreateFile is true when the network is up, so it picks the busy text over no network.
     */
    @Override
    public void onError(final boolean failCreateFile) {
        mActivity.runOnUiThread(new NetworkErrorRunnable(this, failCreateFile));
    }

    /**
     * Storage failures are reported through runOnUiThread like every other download callback here.
     */
    @Override
    public void onSdcardSpaceError() {
        mActivity.runOnUiThread(new NoStorageRunnable(this));
    }

    @Override
    public void onSdcardInvalid() {
        mActivity.runOnUiThread(new CheckSdCardRunnable(this));
    }

    /**
     * Resets the view of whoever owned the download: the comment or recommended adapter goes back
     * to progress 0 and state 0, the detail ring goes to state 2 with the action buttons shown
     * again. An unset owner (-1) changes nothing.
     */
    final void downloadError() {
        if (mOperateRingType == OPRTYPE_COMMENTRING) {
            if (mCommentAdapter != null) {
                mCommentAdapter.updateDownloadProgress(0, 0);
                // 默认状态
                mCommentAdapter.setDownloadState(0);
            }
        } else if (mOperateRingType == OPRTYPE_RECOMRING) {
            if (mRingAdapter != null) {
                mRingAdapter.setDownloadProgress(0, 0);
                // 默认状态
                mRingAdapter.setDownloadState(0);
            }
        } else if (mOperateRingType == OPRTYPE_DETAILRING) {
            mDownloadState = 2;
            mDownLayout.setVisibility(View.GONE);
            mBizLayout.setVisibility(View.VISIBLE);
            mDownCtrl.setImageResource(R.drawable.btn_download_control_start);
        }
    }

    /**
     * Fills the bar only while the download row is visible, so a finished download after a cancel
     * leaves the buttons untouched.
     */
    public void onProgressMax() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDownLayout.getVisibility() == View.VISIBLE) {
                    mDownBar.setProgress(mDownBar.getMax());
                }
            }
        });
    }

    /**
     * The start hook that setLocalRing calls with the ring's audio url: downloads it with this
     * entity's own task.
     */
    @Override
    protected void onDownloadRingring(final String audioUrl) {
        mActivity.runOnUiThread(new StartDownloadRunnable(this, audioUrl));
    }

    /**
     * Fills the header from mRingWithLinkResult and returns early if it or its ring item is
     * missing. Cool rings show the author block; other rings show singer and description joined.
     */
    private void initViewDatas() {
        if (mRingWithLinkResult == null) {
            return;
        }
        RingResItem ringItem = mRingWithLinkResult.mRingResItem;
        if (ringItem == null) {
            return;
        }
        // The text duration is used only while the player has not given one. Example: "03:25"
        // becomes 205000 ms.
        if (mDuration <= 0) {
            if (!StringUtils.isBlank(ringItem.mDuration)) {
                mDuration = formatDuration(ringItem.mDuration);
            } else {
                mDuration = 0;
            }
        }

        String title = ringItem.getTitle();
        if (StringUtils.isNotBlank(title)) {
            mTitleTV.setVisibility(View.VISIBLE);
            mTitleTV.setMultiLineText(title, 0, false, false);
        } else {
            mTitleTV.setVisibility(View.GONE);
        }
        mAuthorItem = mRingWithLinkResult.mAuthor;
        String desc = ringItem.mRingResDesc;
        // A blank description falls back to the introduction text.
        if (StringUtils.isBlank(desc)) {
            desc = ringItem.mIntroduction;
        }
        if (ringItem.isCoolRingRes()) {// 酷铃
            if (StringUtils.isNotBlank(desc)) {
                mSongDesTv.setVisibility(View.VISIBLE);
                mSongDesTv.setText(desc);
            } else {
                mSongDesTv.setVisibility(View.GONE);
            }
            if (mAuthorItem == null) {
                mAuthorLayout.setVisibility(View.GONE);
            } else {
                String author = mAuthorItem.mUserName;
                if ((!StringUtils.isBlank(author))) {
                    mAuthorLayout.setVisibility(View.VISIBLE);
                    // 加载用户图片
                    loadUserIcon();
                    String likeUserId = mAuthorItem.mUserId;
                    setUserNameAndGender(author, mAuthorItem.getGender(), mAuthorItem.getSign());
                    // The follow button is hidden for the viewer's own works and for authors
                    // without an id.
                    if (judgeIsMe(likeUserId) || StringUtils.isBlank(likeUserId)) {
                        // 用户是自己或者没有用户id 不显示
                        mLikeOtherTv.setVisibility(View.GONE);
                    } else {
                        mLikeOtherTv.setVisibility(View.VISIBLE);
                        mIsUserLiked = MyApplication.getInstance().isLikedAuthor(likeUserId);
                        initLikeOtherStatus(mIsUserLiked);
                    }
                } else {
                    mAuthorLayout.setVisibility(View.GONE);
                }
            }
        } else {
            String songDes = RingItemAdapter.joinSingerAndDesc(ringItem.mSinger, desc);
            if (StringUtils.isNotBlank(songDes)) {
                mSongDesTv.setVisibility(View.VISIBLE);
                mSongDesTv.setText(songDes);
            } else {
                mSongDesTv.setVisibility(View.GONE);
            }

            mAuthorLayout.setVisibility(View.GONE);
        }
        updateBusinessView(ringItem);
        updateLabelView();
        setCommentViewData();
        // Runs once: mLoc gets its suffix only the first time, so repeated fills do not keep
        // appending to it.
        if (!mHasAnalyseDetail) {
            mLoc = mLoc + "|铃声详情";
            mLocId = "70000";
            mLocName = "铃声详情";
            analyseNewStat("1");
            analyseSearchDetail("24");
            mHasAnalyseDetail = true;
        }
        mCommentView.setVisibility(View.VISIBLE);

        // 设置是否已下载
        new DownloadCache();
        // The path is built from the ring and its audio url; a downloaded file disables the button
        // and changes its label.
        String path = getRingPath(ringItem, ringItem.getAudioUrl());
        boolean isDown = DownloadCache.isDownloaded(mActivity, path);
        if (isDown) {// 已下载
            mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.btn_setwork_downloaded, 0, 0);
            mBtnDownload.setClickable(false);
            mBtnDownload.setText("已下载");
        } else {
            mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_download,
                    0, 0);
            mBtnDownload.setClickable(true);
            mBtnDownload.setText("下载");
        }

        loadShareImg(ringItem.getPicUrl());
    }

    /**
     * 判断此用户是否是自己
     *
     * @param talentId
     * @return
     */
    private boolean judgeIsMe(String talentId) {
        if (talentId == null || "".equals(talentId)) {
            return false;
        }
        String cUserId = UserInfoManager.getInstance().getConfigInfo().getUserId();
        if (cUserId == null || "".equals(cUserId)) {
            return false;
        }
        return cUserId.equals(talentId);
    }

    /**
     * 设置名称 男女性别
     *
     * @param ringAuthor
     * @param gender
     */
    private void setUserNameAndGender(String ringAuthor, ViewHelper.Gender gender, String signStr) {
        mAuthorTv.setText(ringAuthor);
        ViewHelper.setGenderIconSized(mAuthorTv, gender, 0, 0);
        if (StringUtils.isBlank(signStr)) {
            mAuthorSignTv.setVisibility(View.GONE);
        } else {
            mAuthorSignTv.setVisibility(View.VISIBLE);
            mAuthorSignTv.setText(signStr);
        }
    }

    /**
     * Sets button visibility from the item's permission flags and the like icon from its like
     * state. The color-ring button is always clickable for the "mywork" origin; otherwise it shows
     * only when the user's operator allows it, with operator 0 when not logged in.
     */
    private void updateBusinessView(RingResItem ringItem) {
        if (ringItem == null) {
            return;
        }

        if (ringItem.isCanSend()) {
            mSendSong.setVisibility(View.VISIBLE);
        } else {
            mSendSong.setVisibility(View.GONE);
        }

        if (ringItem.isCanSetLocal()) {
            mBtnDownload.setVisibility(View.VISIBLE);
            mBtnSetRing.setVisibility(View.VISIBLE);
        } else {
            mBtnDownload.setVisibility(View.GONE);
            mBtnSetRing.setVisibility(View.GONE);
        }

        if (ringItem.isLike()) {
            mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_stored, 0,
                    0);
        } else {
            mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0,
                    com.iflytek.ringdiyclient.R.drawable.btn_setwork_store, 0, 0);
        }
        mBtnLikeTv.setText(getShowStr(ringItem.getLikeCount(), mMeLikeCount));

        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        int operator = 0;
        if (configInfo != null && configInfo.isLogin()) {
            operator = configInfo.getOperator();
        }
        // 来自个人主页默认设置为彩铃
        if ("mywork".equals(mFromType) && ringItem != null) {
            mBtnColorRingTv.setCompoundDrawablesWithIntrinsicBounds(0,
                    com.iflytek.ringdiyclient.R.drawable.btn_setwork_colorring, 0, 0);
            mBtnColorRingTv.setClickable(true);
            TipHelper.watchLayoutForTip(mContext, mBtnColorRingTv, mBtnColorRingTv, false);
            mBtnColorRingTv.setText(getRingCountStr(ringItem));
        } else if (ringItem != null && ringItem.isCanSetColorRing(operator)) {
            mBtnColorRingTv.setVisibility(View.VISIBLE);
            mBtnColorRingTv.setText(getRingCountStr(ringItem));
            if (ringItem.isCoolRingRes()) {
                TipHelper.watchLayoutForTip(mContext, mBtnColorRingTv, mBtnColorRingTv, false);
            }
        } else {
            mBtnColorRingTv.setVisibility(View.GONE);
        }
    }

    private void updateLabelView() {

    }


    private Paint mLabelTextPaint;
    private int mLabelTextLeftMargin;

    private int getLabelWidth(String label) {
        int labelWidth = 0;
        if (!StringUtils.isBlank(label)) {
            if (mLabelTextPaint == null) {
                mLabelTextPaint = new Paint();
                mLabelTextPaint.setTextSize(DensityUtils.spToPx(14.0f, mContext));

                mLabelTextLeftMargin = DensityUtils.dipToPx(24.0f, mContext);
            }
            labelWidth = (int) mLabelTextPaint.measureText(label, 0, label.length())
                    + mLabelTextLeftMargin;
        }
        return labelWidth;
    }


    /**
     * Gives the comment input the ring title and a "评论<title>:" hint, then redraws it.
     */
    private void setCommentViewData() {
        if (mRingWithLinkResult == null) {
            return;
        }
        RingResItem ringItem = mRingWithLinkResult.mRingResItem;
        if (ringItem == null) {
            return;
        }
        mCommentView.setResName(ringItem.getTitle());
        String hint = String.format("评论%s:", ringItem.getTitle());
        mCommentView.setHint(hint);
        mCommentView.refreshView();
    }

    /**
     * Copies status and paging fields from the detail result into a comment result, so the first
     * comment page that comes with the detail can be extended by requestMoreComment. The comment
     * list object is reused, not copied.
     */
    private void initCommentAdapter() {
        if (mRingWithLinkResult != null) {
            mRingCommentResult = new QueryCommentV5Result();
            mRingCommentResult.setStatus(mRingWithLinkResult.getStatus());
            mRingCommentResult.setReturnCode(mRingWithLinkResult.getReturnCode());
            mRingCommentResult.setReturnDesc(mRingWithLinkResult.getReturnDesc());
            mRingCommentResult.setTotal(mRingWithLinkResult.getTotal());
            mRingCommentResult.setPageCount(mRingWithLinkResult.getPageCount());
            mRingCommentResult.setPageId(mRingWithLinkResult.getPageId());
            mRingCommentResult.setPageIndex(mRingWithLinkResult.getPageIndex());
            mRingCommentResult.setPageSize(mRingWithLinkResult.getPageSize());

            mRingCommentResult.mCommentList = mRingWithLinkResult.mCommentList;

            setCommentAdapter(mRingCommentResult.mCommentList);

            if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
                mPullCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                mPullCommentListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    /**
     * Always builds a fresh adapter; a null or empty list gets a 150 dp empty view. Every group is
     * expanded after the adapter is set.
     */
    private void setCommentAdapter(List<CommentItem> comeLists) {
        mCommentAdapter = new CommentExpandableAdapter(mActivity,
                mCommentListView, comeLists);
        mCommentAdapter.listener = this;
        mPullCommentListView.setVisibility(View.VISIBLE);
        if (comeLists == null || comeLists.size() <= 0) {
            int softheight = DensityUtils.dipToPx(150.0f, MyApplication.getInstance());
            mCommentAdapter.setEmptyHeight(softheight);
        }
        mCommentListView.setAdapter(mCommentAdapter);
        // 展开所有
        int groupSize = mCommentListView.getCount();
        for (int i = 0; i < groupSize; i++) {
            mCommentListView.expandGroup(i);
        }
    }

    /**
     * A blank count counts as "0", and only the exact text "0" skips the numbered label. Cool
     * rings get a free-for-VIP or free suffix depending on isVipUser.
     */
    private String getRingCountStr(RingResItem ringItem) {
        if (ringItem == null) {
            return "";
        }
        String man = ringItem.mDiyRingCount;
        if (StringUtils.isBlank(man)) {
            man = "0";
        }
        String colorRing = mContext.getResources().getString(R.string.work_menu_colorring);
        if (!man.equalsIgnoreCase("0")) {
            String fmt = mContext.getResources().getString(R.string.work_menu_colorring_with_nub);
            colorRing = String.format(Locale.getDefault(), fmt,
                    CountFormatter.formatCountFromText(man));
        }
        if (ringItem.isCoolRingRes()) {
            // 显示免费设为彩铃
            if (isVipUser()) {
                colorRing = colorRing + mContext.getString(R.string.free_sign);
            } else {
                colorRing = colorRing + mContext.getString(R.string.vip_free_sign);
            }
        }
        return colorRing;
    }

    private boolean isVipUser() {
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        return info != null && info.isDiyRingUser2();
    }

    /**
     * Posts to the UI thread and updates only the detail ring. While preparing it shows the
     * spinner; while playing it shows the position text and bar.
     */
    final void updatePlayDuration() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurPlayCategory != -2 || mCurPlayItem == null) {
                    return;
                }
                PlayerService player = getPlayer();
                if (player == null) {
                    return;
                }
                PlayState playStatus = player.player.getPlayState();
                if (playStatus == PlayState.PREPARE) {
                    mPlayIV.setVisibility(View.GONE);
                    mPlayLoadBar.setVisibility(View.VISIBLE);
                    return;
                }
                if (playStatus != PlayState.PLAYING) {
                    return;
                }
                int pos = player.getPosition();
                if (pos < 0 || mDuration <= 0) {
                    return;
                }
                if (mPlayIV.getVisibility() == View.GONE) {
                    mPlayIV.setVisibility(View.VISIBLE);
                    mPlayLoadBar.setVisibility(View.GONE);
                }
                // Example: position 65432 ms gives 65 s, "01:05"; with a 130000 ms duration the
                // bar gets 65432 * 1000 / 130000 = 503.
                int sec = pos / 1000;
                int min = sec / 60;
                sec = sec % 60;
                String text = (min > 9 ? String.valueOf(min) : "0" + min) + ":"
                        + (sec > 9 ? String.valueOf(sec) : "0" + sec);
                mDurationTv.setText(text);
                // The long cast keeps pos * 1000 from overflowing int for positions past about 35
                // minutes, and min() caps the bar at 1000.
                mPlayBar.setProgress((int) ((long) Math.min(pos, mDuration) * mPlayBar.getMax() / mDuration));
            }
        });

    }

    /**
     * Normal authors open the user page with an AccountInfo, exclusive authors the exclusive page
     * by id; any other author, or a blank id, does nothing.
     */
    private void onClickAuthor(AuthorItem authorItem) {
        if (authorItem.isNormalAuthor()
                && StringUtils.isNotBlank(authorItem.mUserId)) {
            AccountInfo info = new AccountInfo(authorItem);
            Intent authorIntent = new Intent(mActivity, UserMainPageActivity.class);
            authorIntent.putExtra("bindinfo", info);
            // 是否为个人主页
            authorIntent.putExtra("isme", false);
            mActivity.startActivity(authorIntent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                    com.iflytek.ringdiyclient.R.anim.push_right_out);
        } else if (authorItem.isExculsiveAuthor()
                && StringUtils.isNotBlank(authorItem.mUserId)) {
            // 专属用户
            Intent authorIntent = new Intent(mActivity, ExclusiveMainPageActivity.class);
            authorIntent.putExtra("userid", authorItem.mUserId);
            mActivity.startActivity(authorIntent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                    com.iflytek.ringdiyclient.R.anim.push_right_out);
        }
    }

    boolean mIsUserLiked;
    private boolean mIsLoginResume;

    /**
     * 收藏或者取消收藏
     */
    private void onClickLike() {
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        if (info == null || info.isNotLogin()) {
            login(14);
        } else {
            if (mRingWithLinkResult != null) {
                RingResItem ringItem = mRingWithLinkResult.mRingResItem;
                if (ringItem != null) {
                    // 前状态
                    mIsRingEnjoy = ringItem.isLike();
                    // 改变该状态
                    ringItem.setLike(!mIsRingEnjoy);
                    if (mIsRingEnjoy) {
                        mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0,
                                com.iflytek.ringdiyclient.R.drawable.btn_setwork_store, 0, 0);
                        mMeLikeCount--;
                    } else {
                        // 已收藏
                        mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0,
                                R.drawable.btn_setwork_stored, 0, 0);
                        mMeLikeCount++;
                    }
                    mBtnLikeTv.setText(getShowStr(
                            ringItem.getLikeCount(), mMeLikeCount));

                    RequestExecutor executor = MyApplication.getInstance()
                            .getTaskExecutor();
                    String userId = UserInfoManager.getInstance().getConfigInfo()
                            .getUserId();
                    // 若为喜欢(则取消) 若不为喜欢则设置
                    SetOrCancelLikeProtocol likeProtocol = new SetOrCancelLikeProtocol(
                            userId, ringItem.getId(), ringItem.getType(),
                            !mIsRingEnjoy);

                    String errorWork = null;
                    if (mIsRingEnjoy) {
                        // 取消收藏
                        errorWork = String.format(Locale.getDefault(),
                                "由于网络原因，取消收藏\"%s\"失败",
                                ringItem.getTitle());
                    } else {
                        errorWork = String.format(Locale.getDefault(),
                                "由于网络原因，收藏\"%s\"失败",
                                ringItem.getTitle());
                    }
                    executor.execute(likeProtocol, errorWork,
                            "0", this);

                }
            }

        }

    }

    /**
     * 用户关注失败
     *
     * @param msg
     * @param extra
     */
    final void onSetOrCancelLikeOtherFailed(String msg, Object extra) {
        if (mAuthorItem != null) {
            // 改变状态
            mIsUserLiked = !mIsUserLiked;
            if (!mIsUserLiked) {
                // 取消 关注
                MyApplication.getInstance().removeLikedAuthor(mAuthorItem.mUserId);
            } else {
                // 关注
                MyApplication.getInstance().addLikedAuthor(mAuthorItem.mUserId);
                FlowerCollector.onEvent(mContext, "interestuser_at_ringdetail");

            }
            initLikeOtherStatus(mIsUserLiked);
        }
        toast(msg);
    }

    /**
     * 收藏或者取消收藏失败
     *
     * @param msg
     * @param extra
     */
    final void onSetOrCancelLikeFailed(String msg, Object extra) {
        // 改变ui
        RingResItem ringItem = mRingWithLinkResult.mRingResItem;
        ringItem.setLike(!ringItem.isLike());
        if (ringItem.isLike()) {
            mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_stored,
                    0, 0);
            mMeLikeCount++;
        } else {
            mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0,
                    com.iflytek.ringdiyclient.R.drawable.btn_setwork_store, 0, 0);
            mMeLikeCount--;
        }
        mBtnLikeTv.setText(getShowStr(ringItem.getLikeCount(), mMeLikeCount));
        toast(msg);
    }

    /**
     * Local change to the server like count, +1 or -1 per toggle, added in getShowStr.
     */
    private int mMeLikeCount = 0;
    /**
     * 默认没有喜欢
     */
    private boolean mIsRingEnjoy = false;

    /**
     * Releases any earlier ShareController before creating a new one. Types 1, 0 and 6 share to
     * circle, WeChat and QQ; other types share nothing. Each success reports through
     * requestForShareFormat.
     */
    private void share(int shareType, RingResItem item, StatInfo statInfo, boolean analyseNewStat) {
        String shareTitle = item.getTitle();
        String playUrl = item.getAudioUrl();
        String singer = item.mSinger;
        String sharedDesc = ShareTextFormatter.formatRingShare(item.getId());

        ShareController.ShareListener l = new ShareController.ShareListener() {

            @Override
            public void onShareFailed(int type) {
            }

            @Override
            public void onShareSuccess(int type) {
                requestForShareFormat();
            }
        };

        if (mShareHelper != null) {
            mShareHelper.release();
            mShareHelper = null;
        }

        mShareHelper = new ShareController(mContext, item.getPicUrl());
        mShareHelper.setStatInfo(statInfo);
        if (shareType == 1) {
            if (analyseNewStat) {
                analyseUserOptStat(mLoc, item.getId(), NewStat.OBJTYPE_RING, "305", 0, null);
            }
            mShareHelper.shareWeixinCircleMusic(shareTitle, singer, playUrl, sharedDesc, l);
        } else if (shareType == 0) {
            if (analyseNewStat) {
                analyseUserOptStat(mLoc, item.getId(), NewStat.OBJTYPE_RING, "303", 0, null);
            }
            mShareHelper.shareWeixinMusic(shareTitle, singer, playUrl, sharedDesc, l);
        } else if (shareType == 6) {
            if (analyseNewStat) {
                analyseUserOptStat(mLoc, item.getId(), NewStat.OBJTYPE_RING, "307", 0, null);
            }
            mShareHelper.shareQq(shareTitle, item.getPicUrl(), sharedDesc, singer, l);
        }
    }

    /**
     * 分享格式化
     */
    final void requestForShareFormat() {
        if (mRingWithLinkResult.mRingResItem != null) {
            RequestExecutor executor = MyApplication.getInstance().getTaskExecutor();
            String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
            // 分享
            SetLocalRingProtocol sLocalRingProtocol = new SetLocalRingProtocol(userId,
                    mRingWithLinkResult.mRingResItem.getId(),
                    mRingWithLinkResult.mRingResItem.getType(), "3",
                    mRingWithLinkResult.mRingResItem.getAudioUrl(),
                    mRingWithLinkResult.mRingResItem.getDymId());
            executor.execute(sLocalRingProtocol, null, null, null);
        }
    }

    @Override
    protected void handleOtherCommand(int param) {
        super.handleOtherCommand(param);
        switch (param) {
            case 14:
                onClickLike();
                break;
            case 25:
                addRingCommentRequest(mCurCommentItem, mCurReComment, mCurCommentParam);
                break;
            default:
                break;
        }

    }

    /**
     * 时长字符串(分:秒)转为毫秒
     *
     * @param duration
     * @return
     */
    private int formatDuration(String duration) {
        int millis = 0;
        int index = duration.indexOf(":");
        if (index <= 0) {
            index = duration.indexOf("：");
        }
        if (index > 0) {
            try {
                int len = duration.length();
                String min = duration.substring(0, index);
                int minutes = NumberUtils.parseInt(min, 0);
                String secs = duration.substring(index + 1, len);
                int seconds = NumberUtils.parseInt(secs, 0);
                int totalSeconds = minutes * 60 + seconds;
                millis = totalSeconds * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return millis;
    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
            case RESET_REFRESH_VIEW:
                mPullCommentListView.onRefreshComplete();
                break;
            case RESET_COMLISTVIEW_TOP:
                mCommentListView.setSelectionFromTop(0, 0);
                break;
            case RESET_REFRESH_RINGVIEW:
                mRingListView.onRefreshComplete();
                break;
            case RESET_RINGLISTVIEW_TOP:
                ListView listView = mRingListView.getRefreshableView();
                listView.setSelectionFromTop(0, 0);
                break;
            case CACHE_LOADED:
                mLoadingCache = false;
                QueryRingWithLinkResult cached = (QueryRingWithLinkResult) msg.obj;
                if (cached != null && cached.mRingResItem != null) {
                    mCacheRingWithLinkResult = cached;
                    if (!mRequestingDetail && mRingWithLinkResult == null) {
                        onRequestRingAndCommentSuccess(cached);
                        dismissWaitDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Out-of-range positions and a missing result give null, which every comment click handler
     * checks.
     */
    private CommentItem getCommentRing(int position) {
        if (mRingCommentResult == null || position < 0
                || position >= mRingCommentResult.size()) {
            return null;
        }
        return mRingCommentResult.getItem(position);
    }


    /**
     * Plays a comment's ring as category 1. On start the detail play area goes idle, a change of
     * group cancels the download, a ring that can be set neither locally nor as color ring shows
     * the invalid-ring tip, and the notification is keyed by comment id.
     */
    @Override
    public void onClickPlayRing(int position) {
        CommentItem item = getCommentRing(position);
        if (item == null || item.mRingItem == null) {
            return;
        }
        RingResItem ringItem = item.mRingItem;
        mCurPlayComment = item;
        mCurPlayRingResItem = ringItem;
        int type = playOrStop(ringItem, 1, position);
        if (type == 1) {// 播放
            if (mOpertaer != null) {
                mOpertaer.cancel();
                mOpertaer = null;
            }
            mPlayIV.setVisibility(View.VISIBLE);
            mPlayLoadBar.setVisibility(View.GONE);
            mPlayIV.setImageResource(com.iflytek.ringdiyclient.R.drawable.ring_detail_play_start);
            mPlayBar.setProgress(0);
            mDurationTv.setText("00:00");
            if (mCommentAdapter.playingGroup != position) {
                stopDownload();
                mCommentAdapter.setPlayingGroup(position);
                ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
                int operator = 0;
                // The operator counts only when the user is logged in with a known caller;
                // otherwise 0 is passed.
                if (info != null && info.hasCaller() && info.isLogin()) {
                    operator = info.getOperator();
                }
                if (!ringItem.isCanSetLocal()
                        && !ringItem.isCanSetColorRing(operator)) {
                    toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
                }
            }
            mCommentAdapter.playingItem = mCurPlayItem;
            mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(
                    item.mCommentId, ringItem.getId(),
                    ringItem.getTitle(), ringItem.mSinger, ringItem);
            RingPlayAtNotificationManager.getInstance(mContext).play(mCurNotificationRingItem);
        }
    }

    /**
     * Toggles the comment ring menu: selecting another group cancels the download and may show the
     * invalid-ring tip; tapping the open group closes it.
     */
    @Override
    public void onClickOpenRingMenu(int position) {
        CommentItem item = getCommentRing(position);
        if (item == null || item.mRingItem == null) {
            return;
        }
        stopDownload();
        if (mCommentAdapter.selectedGroup != position) {
            mCommentAdapter.setSelectedGroup(position);
            ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
            int operator = 0;
            if (info != null && info.hasCaller() && info.isLogin()) {
                operator = info.getOperator();
            }
            if (!item.mRingItem.isCanSetLocal()
                    && !item.mRingItem.isCanSetColorRing(operator)) {
                toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
            }
        } else {
            mCommentAdapter.setSelectedGroup(-1);
        }
    }

    public void onClickEnjoyRing(int position) {
    }

    @Override
    public void onClickSetColorRing(int position) {
        CommentItem item = getCommentRing(position);
        if (item == null || item.mRingItem == null) {
            return;
        }
        mOperateRingType = OPRTYPE_COMMENTRING;
        setColorRing(item.mRingItem, false, position);
    }

    /**
     * Sets the comment ring as download target with type 0 and starts the set-local flow with the
     * "4" code.
     */
    @Override
    public void onClickDownload(int position) {
        CommentItem item = getCommentRing(position);
        if (item == null || item.mRingItem == null) {
            return;
        }
        // 结束前一个下载
        stopDownload();
        mCurDownloadRingItem = item.mRingItem;
        mDownResType = 0;
        mOperateRingType = OPRTYPE_COMMENTRING;
        setLocalRing("4", item.mRingItem);
    }

    @Override
    public void onClickOnlyDownload(int position) {

    }

    @Override
    public void onClickShare(int position) {
        CommentItem item = getCommentRing(position);
        if (item == null || item.mRingItem == null) {
            return;
        }
        shareRingItem(item.mRingItem, null, null);
    }

    /**
     * Adapter state 1 pauses to 2; any other state starts a new download for mCurDownloadRingItem.
     */
    @Override
    public void onClickDownloadCtrl(int position) {
        if (mCommentAdapter != null) {
            if (mCommentAdapter.downloadState == 1) {
                stopDownload();
                mCommentAdapter.setDownloadState(2);
            } else {
                mOperateRingType = OPRTYPE_COMMENTRING;
                // 开始下载
                startDownload();
                mCommentAdapter.setDownloadState(1);
            }
        }
    }


    /**
     * Opens a child detail screen, then saves the current category, position and notification so
     * onActivityResult can restore the highlight.
     */
    @Override
    public void onClickComment(int position) {
        CommentItem item = getCommentRing(position);
        if (item == null || item.mRingItem == null) {
            return;
        }
        gotoRingDetailActivity(item.mRingItem, mCurPlayCategory, position, true, null,
                null, null, null, null);
        mCurPlayDetailData = new RingDetailPlayDetailData(mCurPlayCategory, position, null,
                new RingPlayAtNotificationManager.RingInfo2(
                        item.mCommentId, item.mRingItem.getId(),
                        item.mRingItem.getTitle(), item.mRingItem.mSinger, item.mRingItem)
                , item.mRingItem, item);
    }

    /**
     * Replying to a root comment: the reply target is cleared, the input shows "回复<name>:", and
     * the row's bottom is recorded for the keyboard offset.
     */
    @Override
    public void onClickCommentToAdd(View parentView, int group, CommentItem item) {
        if (item != null) {
            mCurCommentItem = item;
            mCurReComment = null;
            // 设置不对焦
            mCommentView.setRootCommentMode(false);
            String hint = String.format("回复%s:", item.mUserName);
            mCommentView.showReplyInput(hint);
            getCommentBotPos(parentView);
        }

    }

    /**
     * Stores the screen y of the row's bottom. Example: row top 900 and height 120 give 1020.
     */
    private void getCommentBotPos(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        mCommentBotPos = location[1] + parent.getHeight();
        int[] location2 = new int[2];
        mCommentView.getLocationOnScreen(location2);

    }

    /**
     * Reply to a reply: both the root comment and the reply are kept, so addRingCommentRequest
     * fills rootId and commentId.
     */
    @Override
    public void onClickReCommentToAdd(View parentView, int group, int child, CommentItem item,
                                      ReComment recom) {
        if (item != null && recom != null) {
            mCurCommentItem = item;
            mCurReComment = recom;
            // 设置不对焦
            mCommentView.setRootCommentMode(false);
            String hint = String.format("回复%s:", recom.mUserName);
            mCommentView.showReplyInput(hint);
            getCommentBotPos(parentView);
        }
    }

    /**
     * User type "0" opens the user page with an AccountInfo built from the comment, "1" the
     * exclusive page; other types do nothing.
     */
    @Override
    public void onClickAuthor(int position, CommentItem item) {
        if (item != null
                && StringUtils.isNotBlank(item.mUserId)) {
            if ("0".equals(item.mUserType)) {
                // 创建用户对象
                AccountInfo info = new AccountInfo();
                info.mId = item.mUserId;
                info.mNickName = item.mUserName;
                info.mHeadPicUrl = item.mUserHead;
                Intent authorIntent = new Intent(mActivity, UserMainPageActivity.class);
                authorIntent.putExtra("bindinfo", info);
                // 是否为个人主页
                authorIntent.putExtra("isme", false);
                mActivity.startActivity(authorIntent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                        com.iflytek.ringdiyclient.R.anim.push_right_out);
            } else if ("1".equals(item.mUserType)) {
                // 专属用户
                Intent authorIntent = new Intent(mActivity, ExclusiveMainPageActivity.class);
                authorIntent.putExtra("userid", item.mUserId);
                mActivity.startActivity(authorIntent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                        com.iflytek.ringdiyclient.R.anim.push_right_out);
            }
        }
    }

    /**
     * Below Ice Cream Sandwich a dialog shows the image. Otherwise a full-size black overlay is
     * added to mRootView once and zoomed from the tapped view, using the larger uri stored in the
     * view's tag.
     */
    @Override
    public void onClickCommentPic(int group, SimpleDraweeView iv, CommentItem item) {
        if (item == null || StringUtils.isBlank(item.mImgUrl)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            new ImageExpandDialog(mActivity, item.mImgUrl).show();
        } else {
            if (mZoomImager == null) {
                mZoomImager = new ImageZoomHelper();
            }
            if (mExpandImageView == null) {
                mExpandImageView = (SimpleDraweeView) LayoutInflater.from(MyApplication.getInstance())
                        .inflate(com.iflytek.ringdiyclient.R.layout.zoom_image_view, null);
                RelativeLayout.LayoutParams plist = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mRootView.addView(mExpandImageView, plist);
                mExpandImageView.setBackgroundColor(0xFF000000);
                mExpandImageView.setVisibility(View.GONE);
            }
            Uri bigImageUri = (Uri) iv.getTag(R.id.ic__uri);
            String bigImageUrl = bigImageUri != null ? bigImageUri.toString() : null;
            mZoomImager.zoomIn(mRootView, iv, mExpandImageView, bigImageUrl, item.mImgUrl);
        }
    }

    /**
     * Returns true after calling zoomBack when mZoomImager.state is 0, so the caller can treat the
     * back press as handled.
     */
    public boolean hideExpandImage() {
        if (mZoomImager != null && mZoomImager.state == 0) {
            mZoomImager.zoomBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClickReCommentUser(int group, int child, ReComment recom) {
        if (recom != null
                && StringUtils.isNotBlank(recom.mUserId)) {
            if ("0".equals(recom.mUserType)) {
                // 创建用户对象
                AccountInfo info = new AccountInfo();
                info.mId = recom.mUserId;
                info.mNickName = recom.mUserName;
                info.mHeadPicUrl = recom.mUserHead;
                Intent authorIntent = new Intent(mActivity, UserMainPageActivity.class);
                authorIntent.putExtra("bindinfo", info);
                // 是否为个人主页
                authorIntent.putExtra("isme", false);
                mActivity.startActivity(authorIntent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                        com.iflytek.ringdiyclient.R.anim.push_right_out);
            } else if ("1".equals(recom.mUserType)) {
                // 专属用户
                Intent authorIntent = new Intent(mActivity, ExclusiveMainPageActivity.class);
                authorIntent.putExtra("userid", recom.mUserId);
                mActivity.startActivity(authorIntent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                        com.iflytek.ringdiyclient.R.anim.push_right_out);
            }
        }
    }

    /**
     * Opens the page of the user being replied to, using the commented-user fields; no head
     * picture is set on this AccountInfo.
     */
    @Override
    public void onClickReCommentedUser(int group, int child, ReComment recom) {
        if (recom != null
                && StringUtils.isNotBlank(recom.mCommentedUserId)) {
            if ("0".equals(recom.mCommentedUserType)) {
                // 创建用户对象
                AccountInfo info = new AccountInfo();
                info.mId = recom.mCommentedUserId;
                info.mNickName = recom.mCommentedUserName;
                Intent authorIntent = new Intent(mActivity, UserMainPageActivity.class);
                authorIntent.putExtra("bindinfo", info);
                // 是否为个人主页
                authorIntent.putExtra("isme", false);
                mActivity.startActivity(authorIntent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                        com.iflytek.ringdiyclient.R.anim.push_right_out);
            } else if ("1".equals(recom.mCommentedUserType)) {
                // 专属用户
                Intent authorIntent = new Intent(mActivity, ExclusiveMainPageActivity.class);
                authorIntent.putExtra("userid", recom.mCommentedUserId);
                mActivity.startActivity(authorIntent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                        com.iflytek.ringdiyclient.R.anim.push_right_out);
            }
        }
    }

    /**
     * Four cases: expanded and fully loaded collapses and scrolls to the group; expanded with more
     * pages loads the next page; collapsed and fully loaded expands; collapsed and not loaded asks
     * for the first reply page.
     */
    @Override
    public void onClickReCommentGetMore(int group, int child, CommentItem item) {
        if (item == null) {
            return;
        }
        if (item.mShowAllRecom) {
            if (item.hasGetAllRing()) {
                // 收起回复
                item.mShowAllRecom = false;
                mCommentAdapter.notifyDataSetChanged();
                mCommentListView
                        .setSelection(mCommentAdapter.getFlatPosition(group));
            } else {
                requestMoreRecom(item);
            }
        } else {
            if (item.hasGetAllRing()) {
                // 直接展开
                item.mShowAllRecom = true;
                mCommentAdapter.notifyDataSetChanged();
            } else {
                // 请求回复列表
                requestReply(item);
            }
        }
    }

    public void onClickCommentAdd() {

    }

    /**
     * Stops playback and resets the views, then sets the category to -1 so neither the detail ring
     * nor a list row counts as playing.
     */
    public void onClickCommentPlayRing() {
        stopPlayer();
        onPlayerStopped();
        mCurPlayCategory = -1;
    }


    @Override
    public void onClickCommentGoSelectActivity() {
        stopPlayer();
        onPlayerStopped();
    }


    /**
     * The parameters are stored before sending, so a login detour can resend the same comment.
     */
    @Override
    public void onClickPost(KuRingCommentView.CommentParam param) {
        if (param != null) {
            mCommentView.hideSoftInput();
            mCurCommentParam = param;
            addRingCommentRequest(mCurCommentItem, mCurReComment, mCurCommentParam);
        }
    }


    @Override
    public void onClickDeleteRing() {
        mCommentView.deleteRing();
    }

    public boolean isShowAddPicRingComment() {
        return mCommentView.isAddPicLayoutShown();
    }


    public void hideShowAddPicRingComLayout() {
        mCommentView.hideAddPicLayout();
    }

    /**
     * No ring means no request; without login it calls login(25). A null item posts a root
     * comment; an item sets rootId; a reply also sets commentId.
     */
    private void addRingCommentRequest(CommentItem item, ReComment recom, KuRingCommentView.CommentParam param) {
        if (mRingWithLinkResult == null || mRingWithLinkResult.mRingResItem == null) {
            return;
        }
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        if (info == null || info.isNotLogin()) {
            login(25);
        } else {
            // 请求评论铃声
            AddCommentV5Request protocol = new AddCommentV5Request();
            protocol.userId = info.getUserId();
            protocol.workNo = mRingWithLinkResult.mRingResItem.getId();

            if (item != null) {
                protocol.rootId = item.mCommentId;
                if (recom != null) {
                    protocol.commentId = recom.mCommentId;
                } else {
                    protocol.commentId = null;
                }
            }
            protocol.content = param.content;
            protocol.imageUrl = param.imageUrl;
            protocol.simgUrl = param.smallImageUrl;
            protocol.audioUrl = param.audioUrl;
            protocol.fileDesc = param.fileDesc;
            protocol.fileName = param.fileName;
            protocol.ringWorkNo = param.ringWorkNo;
            mRequestAddCommentHandler = ProtocolRequests.buildPostRequest(
                    protocol, mCommentHttpListener, protocol.getContent());
            showWaitDialog(30000, true, protocol.requestType);
        }
    }

    /**
     * Shared by the add-comment and reply requests and routed by request type: 185 is read as
     * AddCommentv5Result, REQUEST_TYPEID_GETMORE_RECOM and 198 as QueryReplyResult. Failed reply
     * answers only close the dialog.
     */
    private HttpRequestListener mCommentHttpListener = new HttpRequestListener() {

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestType, StatItem statItem) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissWaitDialog();
                    boolean success = result != null && result.requestSuccess();
                    switch (requestType) {
                        case 185:
                            // 提交评论
                            if (success && result instanceof AddCommentv5Result) {
                                onAddRingCommentSuccess((AddCommentv5Result) result);
                            } else {
                                // A failed add is passed on as null so onAddRingCommentSuccess
                                // shows the failure toast.
                                onAddRingCommentSuccess(null);
                            }
                            break;
                        case REQUEST_TYPEID_GETMORE_RECOM:
                            if (success && result instanceof QueryReplyResult) {
                                onRequestMoreRecomSuccess((QueryReplyResult) result);
                            }
                            break;
                        case 198:
                            if (success && result instanceof QueryReplyResult) {
                                onRequestRecomSuccess((QueryReplyResult) result);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onHttpRequestError(int ret, int requestType, String errStr, StatItem statItem) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissWaitDialog();
                    toast(R.string.network_exception_retry_later);
                }
            });
        }
    };


    /**
     * A new root comment goes to index 0; if there is no result or the insert is refused, a fresh
     * result and adapter are built around it. A reply is appended to mCurCommentItem. Afterwards
     * the input and reply target are cleared and stats are logged.
     */
    final void onAddRingCommentSuccess(AddCommentv5Result result) {
        if (result == null || (result.mCommentItem == null && result.mReComment == null)) {
            toast("评论失败了~");
            return;
        }
        if (result.mCommentItem != null) {
            CommentItem item = result.mCommentItem;
            if (mRingCommentResult == null || !mRingCommentResult.addItem(0, item)) {
                mRingCommentResult = new QueryCommentV5Result();
                mRingCommentResult.mCommentList = new ArrayList<CommentItem>();
                mRingCommentResult.addItem(0, item);
                setCommentAdapter(mRingCommentResult.mCommentList);
                if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
                    mPullCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    mPullCommentListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else {
                mCommentAdapter.notifyDataSetChanged();
                // 展开所有
                int groupSize = mCommentListView.getCount();
                for (int i = 0; i < groupSize; i++) {
                    mCommentListView.expandGroup(i);
                }
            }
        } else if (mCurCommentItem != null && result.mReComment != null) {
            ReComment recom = result.mReComment;
            mCurCommentItem.addRecom(recom);
            mCommentAdapter.notifyDataSetChanged();
            // 展开所有
            int groupSize = mCommentListView.getCount();
            for (int i = 0; i < groupSize; i++) {
                mCommentListView.expandGroup(i);
            }
        }
        clearCommentData();
        analyseSearchDetail("25");
        analyseNewStat("8");
    }

    private void clearCommentData() {
        // 清除文字
        mCommentView.clearContent();
        // 对焦
        mCommentView.setRootCommentMode(true);
        // 关闭图片添加
        hideShowAddPicRingComLayout();
        mCurCommentItem = null;
        mCurReComment = null;
    }

    /**
     * Only one reply request is tracked: mCurGetMoreRecomItem records which comment its answer
     * belongs to.
     */
    private void requestReply(CommentItem item) {
        if (item != null) {
            QueryReplyRequest protocol = new QueryReplyRequest(item.mCommentId);
            mRequestCommentHandler = ProtocolRequests.buildPostRequest(
                    protocol, mCommentHttpListener, protocol.getContent());
            mCurGetMoreRecomItem = item;
            showWaitDialog(30000, true, protocol.requestType);
        }
    }

    /**
     * An empty answer leaves the comment collapsed; otherwise the replies are stored and shown
     * expanded.
     */
    final void onRequestRecomSuccess(QueryReplyResult result) {
        if (result != null && result.size() > 0 && mCurGetMoreRecomItem != null) {
            // 自动展开
            mCurGetMoreRecomItem.mShowAllRecom = true;
            mCurGetMoreRecomItem.mRecomResult = result;
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for the page after the last one loaded, under the custom request type, so the answer
     * merges rather than replaces.
     */
    private void requestMoreRecom(CommentItem item) {
        if (item == null || item.mRecomResult == null
                || !item.mRecomResult.hasMore()) {
            return;
        }
        QueryReplyRequest protocol = new QueryReplyRequest(item.mCommentId);
        protocol.setPageId(item.mRecomResult.getPageId());
        protocol.setPageIndex(item.mRecomResult.getPageIndex() + 1);
        protocol.requestType = REQUEST_TYPEID_GETMORE_RECOM;
        mRequestCommentHandler = ProtocolRequests.buildPostRequest(protocol,
                mCommentHttpListener, protocol.getContent());
        mCurGetMoreRecomItem = item;
        showWaitDialog(30000, true, protocol.requestType);

    }

    /**
     * Merges paging data and filters the new replies into the comment, then expands it.
     */
    final void onRequestMoreRecomSuccess(QueryReplyResult result) {
        if (result != null && result.size() > 0 && mCurGetMoreRecomItem != null) {
            // 自动展开
            mCurGetMoreRecomItem.mShowAllRecom = true;
            mCurGetMoreRecomItem.mRecomResult.merge(result);
            mCurGetMoreRecomItem.filterAddRecom(result.mRecommentList);
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    private void cancelRequestComment() {
        if (mRequestCommentHandler != null) {
            mRequestCommentHandler.stop();
            mRequestCommentHandler = null;
        }
    }

    private void cancelAddCommentRequest() {
        if (mRequestAddCommentHandler != null) {
            mRequestAddCommentHandler.stop();
            mRequestAddCommentHandler = null;
        }
    }

    /**
     * Refreshes the adapter of the current page, then the detail buttons, so the color-ring label
     * reflects the new state.
     */
    @Override
    public void notifySetColorRingAdapter() {
        if (mViewPager.getCurrentItem() == 1) {
            if (mRingAdapter != null) {
                mRingAdapter.notifyDataSetChanged();
            }
        } else if (mCommentAdapter != null) {
            mCommentAdapter.notifyDataSetChanged();
        }
        if (mRingWithLinkResult != null) {
            updateBusinessView(mRingWithLinkResult.mRingResItem);
        }
    }

    @Override
    public void onClickEmptyTip() {

    }

    /**
     * Logs only for search origins with a PageHelper present; analyseNewStat logs only for the
     * others, so calling both logs each event once.
     */
    public void analyseSearchDetail(String type) {
        if (fromSearch() && mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
            RingResItem ringItem = mRingWithLinkResult.mRingResItem;
            StatEventManager statManager = StatEventManager.getInstance();
            PageHelper pageHelper = MyApplication.getInstance().pageHelper;
            if (pageHelper != null) {
                statManager.logSearchRing(pageHelper.keyword,
                        pageHelper.searchType, pageHelper.pageIndex, pageHelper.pageSize, pageHelper.resultTotal,
                        ringItem, pageHelper.position, type, pageHelper.searchId, null, null,
                        pageHelper.tabName, pageHelper.labelName);
            }
        }
    }

    /**
     * @param statType
     */
    final void analyseNewStat(String statType) {
        if (fromSearch()) {
            return;
        }
        if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
            analyseRingOptStat(mRingWithLinkResult.mRingResItem, statType, mCurListPos);
        }
    }

    /**
     * Only detail-ring operations are logged, with one code for ring type "2" and another for
     * every other type.
     */
    @Override
    public void onSetColorringSuccess(S_task_syncResult result, StatItem statItem, String ringType) {
        super.onSetColorringSuccess(result, statItem, ringType);
        if (mOperateRingType == OPRTYPE_DETAILRING) {
            if ("2".equals(ringType)) {
                analyseSearchDetail("40");
            } else {
                analyseSearchDetail("41");
            }
        }
    }

    @Override
    public void onSetColorringOrderDiySuccess() {
        if (mOperateRingType == OPRTYPE_DETAILRING) {
            analyseSearchDetail("42");
        }
    }

    /**
     * The first resume after a login return is skipped, because enjoy() has just set the follow
     * state and its request is still pending; later resumes reread the state from the liked-author
     * set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mIsLoginResume) {
            mIsLoginResume = false;
        } else {
            // 刷新关注状态
            if (mAuthorItem != null
                    && StringUtils.isNotBlank(mAuthorItem.mUserId)) {
                mIsUserLiked = MyApplication.getInstance().isLikedAuthor(mAuthorItem.mUserId);
                initLikeOtherStatus(mIsUserLiked);
            }
        }
    }

    /**
     * If the player moved to another item, or has none, while paused, the views are reset as
     * stopped; the same item keeps its state.
     */
    @Override
    protected void refreshPlayListIfNecessary() {
        if (mIsPlayingWhenPause) {
            mIsPlayingWhenPause = false;

            PlayerService player = getPlayer();
            if (player != null) {
                PlayableItem remoteItem = player.currentItem;
                if (mCurPlayItem != null && remoteItem != null) {
                    if (mCurPlayItem == remoteItem) {
                        // 仍旧是原来的歌 播放状态不变
                        return;
                    }
                }
            }
            onPlayerStopped();
        }
    }

    @Override
    public void onDialogPlayStart() {
        onPlayerStopped();
        if (mCommentAdapter != null) {
            mCommentAdapter.playingItem = null;
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tells the parent screen whether the detail ring was playing and whether it is now liked.
     */
    @Override
    public Intent getResultIntent() {
        Intent intent = new Intent();
        if (mCurPlayCategory == -2) {
            intent.putExtra(DETAILPLAY, true);
        }
        if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) {
            intent.putExtra("islike", mRingWithLinkResult.mRingResItem.isLike());
        }
        return intent;
    }

    /**
     * Returns false so the back key still closes the screen after playback is handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            destroyPlayer();
        }
        return false;
    }

    public void onBackBtnClick() {
        destroyPlayer();
    }

    public void onShareRing(RingResItem item) {

    }

    /**
     * Builds share stats only when not opened from search; a successful share is reported through
     * requestForShareFormat.
     */
    private void startShare(RingResItem item) {
        StatInfo stat = null;
        if (!fromSearch()) {
            stat = new StatInfo(mLoc, mLocId, mLocName, mLocType, item.getId(), NewStat.OBJTYPE_RING, mCurListPos);
            RingResExt ringResExt = new RingResExt();
            ringResExt.ringname = item.getTitle();
            ringResExt.audiourl = item.getAudioUrl();
            stat.ext = ringResExt;
        }
        shareRingItem(item, stat, new BaseSharePane.ShareListener() {

            @Override
            public void onShareCancel() {
            }

            @Override
            public void onShareFailed(int type) {
            }

            @Override
            public void onShareSuccess(int type) {
                requestForShareFormat();
            }
        });
    }

    /**
     * Stats are logged inside share() only when a StatInfo was built, i.e. outside search origins.
     */
    private void startShare(int type, RingResItem item) {
        StatInfo stat = null;
        if (!fromSearch()) {
            stat = new StatInfo(mLoc, mLocId, mLocName, mLocType, item.getId(), NewStat.OBJTYPE_RING, mCurListPos);
            RingResExt ringResExt = new RingResExt();
            ringResExt.ringname = item.getTitle();
            ringResExt.audiourl = item.getAudioUrl();
            stat.ext = ringResExt;
        }
        share(type, item, stat, stat != null);
    }

    @Override
    public void onClickShareWx() {
    }

    @Override
    public void onClickShareCircle() {
    }

    @Override
    public void onClickShareQQ() {
    }

    @Override
    public void onClickShareMore() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @SuppressLint("NewApi")
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Updates tabs, cancels the download, resets the comment input on page 1 and loads comments on
     * page 0 if none are shown. Then it lines the new list up with the header: with a minimum of
     * -500 and a header slid to -200, the new list's blank row is placed at -200.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPageSelected(int pos) {
        switchTabRes(pos);
        stopDownload();
        if (pos == 1) {
            // 重置评论状态
            restoreCommentStatus();
        } else if (pos == 0) {
            // 请求评论列表
            if (mRingCommentResult == null || mRingCommentResult.size() <= 0) {
                requestCommentList();
            }
            mCommentView.setVisibility(View.VISIBLE);
        }
        if (NEEDS_PROXY) {
            // Below Honeycomb the offset is mMinHeaderTranslation minus mLastY, applied to row 1
            // unless it is 0 or the list is already past its first row.
            int scrollY = mMinHeaderTranslation - mLastY;
            if (mLastY != 0) {
                // 切换页面后对齐头部位置
                if (pos == 0) {
                    if (scrollY == 0 || mCommentListView.getFirstVisiblePosition() > 0) {
                        return;
                    }
                    mCommentListView.setSelectionFromTop(1, scrollY);
                } else {
                    if (scrollY == 0 || mRingListView.getRefreshableView()
                            .getFirstVisiblePosition() > 0) {
                        return;
                    }
                    mRingListView.getRefreshableView().setSelectionFromTop(1,
                            scrollY);
                }
                mHeaderLayout.postInvalidate();
            }
        } else {
            int translationY = (int) mHeaderLayout.getTranslationY();
            int newTop = mMinHeaderTranslation - translationY;
            if (pos == 0) {
                // A fully open header puts the list back at the top; a fully collapsed one leaves
                // a list that is already scrolled past its first row alone.
                if (translationY == 0) {
                    mCommentListView.setSelectionFromTop(0, translationY);
                } else {
                    int pos2 = mCommentListView.getFirstVisiblePosition();
                    if ((newTop != 0 || pos2 <= 0)) {
                        // 隐藏header
                        if (newTop > mMinHeaderTranslation) {
                            mCommentListView.setSelectionFromTop(0, translationY);
                        } else {
                            mCommentListView.setSelectionFromTop(1, newTop);
                        }
                    }
                }
            } else {// 其他
                if (translationY == 0) {
                    mRingListView.getRefreshableView().setSelectionFromTop(0,
                            translationY);
                } else {
                    int pos2 = mRingListView.getRefreshableView()
                            .getFirstVisiblePosition();
                    if (newTop != 0 || pos2 <= 0) {
                        // 隐藏header
                        if (newTop > mMinHeaderTranslation) {
                            mRingListView.getRefreshableView().setSelectionFromTop(0,
                                    translationY);
                        } else {
                            mRingListView.getRefreshableView().setSelectionFromTop(1,
                                    newTop);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops any reply target and hides the comment input while the recommended page is shown.
     */
    private void restoreCommentStatus() {
        // 恢复评论默认状态
        mCurCommentItem = null;
        mCurReComment = null;
        mCommentView.setRootCommentMode(true);
        mCommentView.setVisibility(View.GONE);
        setCommentViewData();
    }

    /**
     * Shows the wait dialog and hides the adapter's empty view so "no comments" does not flash
     * during the load.
     */
    private void requestCommentList() {
        if (mRingWithLinkResult == null || mRingWithLinkResult.mRingResItem == null) {
            return;
        }
        String workNo = mRingWithLinkResult.mRingResItem.getId();
        QueryCommentV5Protocol protocol = new QueryCommentV5Protocol(workNo);
        ResponseHandler.execute(protocol, this).start();
        showWaitDialog(30000, true, protocol.requestType);
        if (mCommentAdapter != null) {
            mCommentAdapter.showEmpty = false;
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null result shows an empty list; pull-up is enabled only when more pages exist.
     */
    final void onRequestCommentSuccess(QueryCommentV5Result result) {
        mRingCommentResult = result;
        if (mRingCommentResult != null) {
            setCommentAdapter(mRingCommentResult.mCommentList);
        } else {
            setCommentAdapter(null);
        }
        if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
            mPullCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            mPullCommentListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Moves the layout up when the keyboard would cover the row being answered. Example: row
     * bottom 1500, title 120, old height 1200, status bar 60 give an offset of 360 and top padding
     * -360; any other case resets the padding.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh, int oldh2, boolean keyBoardShown) {
        if (mStatusBarheight == 0) {
            mStatusBarheight = ScreenUtils2.getStatusBarHeight(mActivity);
        }
        if (mCommentBotPos > oldh) {
            if (keyBoardShown) {
                int offset = mCommentBotPos + mTitleHeight - oldh - mStatusBarheight;
                mDetailLayout.setPadding(0, -offset, 0, 0);
            } else {
                mDetailLayout.setPadding(0, 0, 0, 0);
            }
        } else {
            mDetailLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 免费发送素材
     */
    private void onClickFreeSend() {
        mThemeRequestHelper = new FreeSendThemeLoader(mActivity, this);
        mThemeRequestHelper.loadThemes(true);
    }

    private FreeSendThemeResult mSendThemeResult;

    @Override
    public void onThemeRequestStart(final int skinId, boolean nextPage) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitDialog(30000, true, skinId);
            }
        });
    }

    @Override
    public void onThemeRequestComplte(FreeSendThemeResult themeResult) {
        if (mWaitDialog != null) {
            mWaitDialog.restartTimeout();
            mWaitDialog.timeoutId = 1101;
        } else {
            showWaitDialog(30000, true, 1101);
        }
        mSendThemeResult = themeResult;
        FreeSendTheme theme = themeResult.mFreeSendThemeList.get(0);
        mSendSongThemeManager = ThemeDownloader.getInstance();
        mSendSongThemeManager.resetDownload();
        mSendSongThemeManager.listener = this;
        mSendSongThemeManager.addTheme(theme);
        mSendSongThemeManager.downloadTheme(theme.mThemeId);
    }

    @Override
    public void onThemeRequestError(String code, final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                toast(msg);
            }
        });
    }

    @Override
    public void onThemeNoMore() {
    }

    @Override
    public void onThemeRequestMoreComplete(FreeSendThemeResult themeResult) {
    }

    // 素材加载成功
    @Override
    public void onThemeLoadComplete(final ThemeDownloader.ThemeItem themeItem) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                gotoSendSongActivity(themeItem);
            }
        });

    }

    // 素材加载失败
    @Override
    public void onThemeLoadError(ThemeDownloader.ThemeItem themeItem) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDialog();
                toast("分享失败，请重试");
            }
        });
    }

    @Override
    public void onThemeLoadStart(ThemeDownloader.ThemeItem themeItem) {

    }

    /**
     * Does nothing for a missing or finishing activity. List playback is stopped but detail
     * playback kept, and the send screen learns whether the same item is still playing.
     */
    final void gotoSendSongActivity(ThemeDownloader.ThemeItem themeItem) {
        if (mActivity == null) {
            return;
        }
        if (mActivity.isFinishing()) {
            return;
        }
        // 暂停播放器 如果是详情铃声播放不停止
        if (mCurPlayCategory != -2 || mCurPlayIndex != -2) {
            stopPlayer();
        }
        Intent intent = new Intent(mActivity, FreeSendActivity.class);
        intent.putExtra("share_work_theme_result", mSendThemeResult);
        if (mRingWithLinkResult != null) {
            intent.putExtra("share_work_item", mRingWithLinkResult.mRingResItem);
        }
        intent.putExtra("share_work_from_type", 1);
        PlayerService playerService = getPlayer();
        if (playerService != null) {
            PlayState status = playerService.player.getPlayState();
            PlayableItem item = playerService.currentItem;
            // 同一首歌在播放
            if (mCurPlayCategory == -2 && mCurPlayIndex == -2
                    && status == PlayState.PLAYING
                    && item == mCurPlayItem) {
                intent.putExtra("share_work_is_playing", true);
            }
        }

        // Only the column, rank and choice_ring origins get a from_type extra; the from ids are
        // always passed.
        if ("column".equals(mFromType)) {
            // 专栏来的
            intent.putExtra("from_type", "from_column");
        } else if ("rank".equals(mFromType)) {
            // 排行来的
            intent.putExtra("from_type", "from_rank");
        } else if ("choice_ring".equals(mFromType)) {
            intent.putExtra("from_type", "from_choice_ring");
        }
        intent.putExtra("from_oid", mFromOctId);
        intent.putExtra("from_onm", mFromOctName);
        mActivity.startActivityForResult(intent, SEND_SONG_REQUESTCODE,
                com.iflytek.ringdiyclient.R.anim.push_left_in,
                com.iflytek.ringdiyclient.R.anim.push_right_out
        );
    }

    public void onclickRightBtn() {
        if (mRingWithLinkResult != null) {
            ReportWorkDialog dialog = new ReportWorkDialog(mActivity,
                    mRingWithLinkResult.mRingResItem);
            dialog.showReportDialog();
        }
    }

    @Override
    public void onClickCommentAuthor(CommentItem item) {

    }

    /**
     * Logs a recommended-row action under the recommendation location; nothing is logged without a
     * detail ring or row item.
     */
    private void analyseRecOptStat(RingResItem ringItem, String optType, int pos) {
        if (mRingWithLinkResult.mRingResItem == null || ringItem == null) {
            return;
        }
        RingResExt ringResExt = new RingResExt();
        ringResExt.ringname = ringItem.getTitle();
        ringResExt.audiourl = ringItem.getAudioUrl();
        StatEventManager.getInstance().logNewStat(mLoc + "|铃声推荐",
                "70101", "铃声推荐",
                NewStat.LOCTYPE_RINGDETAILREC, ringItem.getId(), NewStat.OBJTYPE_RING, optType, pos, ringResExt);
    }

    /**
     * Recommended rows get their own StatInfo built from the base class's color-ring item and
     * index; other operations use the base stats except from search, which gets null.
     */
    @Override
    protected StatInfo getSetColorringStatInfo(String workId, String online, String optType) {
        StatInfo stat = null;
        if (mOperateRingType == OPRTYPE_RECOMRING) {
            stat = new StatInfo(mLoc + "|铃声推荐", "70101",
                    "铃声推荐", NewStat.LOCTYPE_RINGDETAILREC,
                    mSetColoRingInfo != null ? mSetColoRingInfo.getId() : null,
                    NewStat.OBJTYPE_RING, mCurSetColorringIndex);
            if (mSetColoRingInfo != null) {
                RingResExt ring = new RingResExt();
                ring.ringname = mSetColoRingInfo.getTitle();
                ring.singername = mSetColoRingInfo.mSinger;
                stat.ext = ring;
            }
        } else {
            if (!fromSearch()) {
                stat = super.getSetColorringStatInfo(workId, online, optType);
            }
        }
        return stat;
    }

    /**
     * 推荐铃声的监听
     */
    private OnRecomRingListener mOnRecomRingListener = new OnRecomRingListener();

    /**
     * Callback for rows of the recommended list, which plays as category 0 with the row position
     * as index.
     */
    private class OnRecomRingListener implements WorkListAdapter.Callback {
        @Override
        public void onClickPlay(int pos, RingResItem item) {
            int type = playOrStop(item, 0, pos);
            mCurPlayRingResItem = item;
            if (type == 1) {
                if (mOpertaer != null) {
                    mOpertaer.cancel();
                    mOpertaer = null;
                }
                mPlayIV.setVisibility(View.VISIBLE);
                mPlayLoadBar.setVisibility(View.GONE);
                mPlayIV.setImageResource(com.iflytek.ringdiyclient.R.drawable.ring_detail_play_start);
                mPlayBar.setProgress(0);
                mDurationTv.setText("00:00");
                if (mRingAdapter != null) {
                    int oldPos = mRingAdapter.playPosition;
                    mRingAdapter.setPlayPosition(mCurPlayIndex);
                    if (oldPos != mCurPlayIndex) {
                        stopDownload();
                        mRingAdapter.setDownloadState(0);
                    }
                    mRingAdapter.playingItem = mCurPlayItem;
                }
                mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(
                        "recommentRing",
                        item.getId(), item.getTitle(), item.mSinger,
                        item);
                RingPlayAtNotificationManager.getInstance(mActivity).play(mCurNotificationRingItem);
                analyseRecOptStat(item, "2", pos);
            } else if (type == 0) {
                analyseRecOptStat(item, "3", pos);
            }
        }

        public void onClickRingItem(int index, RingResItem item) {
            onClickPlay(index, item);
        }

        public void onClickLike(int position, RingResItem item) {
        }

        @Override
        public void onClickSetColorRing(int pos, RingResItem item) {
            if (item != null) {
                mOperateRingType = OPRTYPE_RECOMRING;
                if (item.isNormalCR()) {
                    analyseRecOptStat(item, "205", pos);
                } else {
                    analyseRecOptStat(item, "201", pos);
                }
                setColorRing(item, false, pos);
            }
        }

        @Override
        public void onClickDelete(int position, RingResItem item) {
        }

        /**
         * Selecting another row resets its download state and may show the invalid-ring tip;
         * tapping the selected row closes it.
         */
        @Override
        public void onClickOpen(int pos, RingResItem item) {
            stopDownload();
            if (mRingAdapter.selectedPosition != pos) {
                mRingAdapter.setDownloadState(0);
                mRingAdapter.setSelectedPosition(pos);
                ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
                int operator = 0;
                if (info != null && info.hasCaller() && info.isLogin()) {
                    operator = info.getOperator();
                }
                if (!item.isCanSetLocal()
                        && !item.isCanSetColorRing(operator)) {

                    QueryConfigsResult result = MyApplication.getInstance().getQueryConfigs();
                    toast(result.mInvalidRingTip);
                }
            } else {
                mRingAdapter.setDownloadState(0);
                mRingAdapter.setSelectedPosition(-1);
            }
        }

        /**
         * Runs only when the SD card check passes; records the row and position and starts the
         * set-local flow with the "4" code.
         */
        @Override
        public void onClickDownload(int pos, RingResItem item) {
            // 结束前一个下载
            stopDownload();
            if (SdCardUtils.checkSdCardStorage(mActivity)) {
                mCurDownloadRingItem = item;
                mDownResType = 1;
                mOperateRingType = OPRTYPE_RECOMRING;
                mDownPos = pos;
                analyseRecOptStat(item, "101", pos);
                setLocalRing("4", item);
            }
        }

        @Override
        public void onClickOnlyDownload(int position, RingResItem item) {

        }

        @Override
        public void onClickShare(int position, RingResItem item) {
            StatInfo stat = new StatInfo(mLoc + "|铃声推荐",
                    "70101", "铃声推荐",
                    NewStat.LOCTYPE_RINGDETAILREC,
                    item.getId(), NewStat.OBJTYPE_RING, position);
            RingResExt ring = new RingResExt();
            ring.ringname = item.getTitle();
            ring.audiourl = item.getAudioUrl();
            stat.ext = ring;
            shareRingItem(item, stat, null);
        }

        /**
         * The stat position is the adapter's selected row, while the saved play data uses the
         * tapped position.
         */
        @Override
        public void onClickComment(int position, RingResItem item) {
            if (item != null) {
                String id = item.getId();
                String title = item.getTitle();
                StatInfo stat = new StatInfo(mLoc + "|铃声推荐", "70101",
                        "铃声推荐", NewStat.LOCTYPE_RINGDETAILREC,
                        item.getId(), NewStat.OBJTYPE_RING, mRingAdapter.selectedPosition);
                gotoRingDetailActivity(item, mCurPlayCategory, position,
                        true, "ringdetail_recom", id, title, null, stat);
                mCurPlayDetailData = new RingDetailPlayDetailData(mCurPlayCategory, position, null,
                        new RingPlayAtNotificationManager.RingInfo2(
                                "recommentRing",
                                item.getId(), item.getTitle(),
                                item.mSinger,
                                item)
                        , item, null);
            }
        }

        @Override
        public void onClickDownloadCtrl(int position, RingResItem item) {
            if (mRingAdapter.downloadState == 1) {
                stopDownload();
                mRingAdapter.setDownloadState(2);
            } else {
                mOperateRingType = OPRTYPE_RECOMRING;
                startDownload();
                mRingAdapter.setDownloadState(1);
            }
        }
    }

    /**
     * Adds the played ring and, for comment rows, the comment to the base play data, so
     * onActivityResult can restore them.
     */
    private class RingDetailPlayDetailData extends BaseBLIVFragment.PlayDetailData {

        private RingResItem mRingItem;
        private CommentItem mComment;

        public RingDetailPlayDetailData(int curPlayCat, int curPlayIndex, BaseAdapter adapter,
                                        RingPlayAtNotificationManager.RingInfo2 notiItem, RingResItem ringItem,
                                        CommentItem commentItem) {
            super(curPlayCat, curPlayIndex, adapter, notiItem);
            mRingItem = ringItem;
            mComment = commentItem;
        }
    }

    /**
     * Retry from the empty view; reachable only when initEmptyRingAdapter was called with
     * showRetry.
     */
    @Override
    public void onClickEmpty() {

        requestRecRing();
    }


    /**
     * 请求相似铃声
     */
    private void requestRecRing() {
        QueryRecomResProtocol protocol = new QueryRecomResProtocol(mRingWorkID, "1");
        ResponseHandler.execute(protocol, this).start();
        startTimer(protocol.requestType, 30000);
        initEmptyRingAdapter("查询中，请稍候", false);

    }

    /**
     * 上拉加载更多相似铃声
     */
    protected boolean requestMoreRecomRes() {
        if (mRecomResResult == null || !mRecomResResult.hasMore()) {
            return false;
        }
        boolean result = false;

        QueryRecomResProtocol protocol = new QueryRecomResProtocol(mRingWorkID, "1");
        protocol.recm = mRecomResResult.recm;
        protocol.setPageId(mRecomResResult.getPageId());

        // 设置页码
        protocol.setPage(String.valueOf(mRecomResResult.getPageIndex() + 1));
        protocol.requestType = -protocol.requestType;
        ResponseHandler.execute(protocol, this).start();
        startTimer(protocol.requestType, 0);
        result = true;
        return result;
    }

    /**
     * Every answer first stops the timer of its request type. 182 and -182 are read as comment
     * pages, 287 and -287 as recommendation pages.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean error, StatItem statItem) {
        stopTimer(requestType);
        switch (requestType) {
            case 182:
                dismissWaitDialog();
                if (result != null && !error) {
                    if (result.requestSuccess()) {
                        // A server refusal shows an empty list; a network failure also shows a
                        // toast.
                        onRequestCommentSuccess((QueryCommentV5Result) result);
                    } else {
                        onRequestCommentSuccess(null);
                    }

                } else {
                    onRequestCommentSuccess(null);
                    toast(R.string.network_exception_retry_later);
                }
                break;
            // Handles a further comment page. Every answer ends the pull-up state; a server
            // refusal or a failed or missing answer also shows a toast.
            case -182:
                if (result != null && !error) {
                    if (result.requestSuccess()) {
                        mRequestMoreIng = false;
                        // 加载成功
                        mPullCommentListView.onRefreshComplete();
                        onRequestMoreCommentSuccess((QueryCommentV5Result) result);
                        dismissWaitDialog();
                    } else {
                        mRequestMoreIng = false;
                        mPullCommentListView.onRefreshComplete();
                        toast(result.getReturnDesc());
                    }
                } else {
                    mRequestMoreIng = false;
                    mPullCommentListView.onRefreshComplete();
                    toast(R.string.network_exception_retry_later);
                }
                break;
            case 287:
                if (result != null && !error) {
                    if (result.requestSuccess()) {
                        mRecomResResult = (QueryRecomResResult) result;
                        // The first recommendation page replaces the whole adapter through
                        // initRingAdapter.
                        initRingAdapter();
                    } else {
                        initEmptyRingAdapter(mContext.getString(R.string.network_exception_retry_later), true);
                    }
                } else {
                    initEmptyRingAdapter(mContext.getString(R.string.network_exception_retry_later), true);
                }
                break;
            case -287:// 相似推荐铃声加载更多
                if (result != null && !error) {
                    if (result.requestSuccess()) {
                        QueryRecomResResult moreResult = (QueryRecomResResult) result;
                        // Later pages merge into the existing result; pull-up stays enabled only
                        // while more pages remain.
                        mRecomResResult.merge(moreResult);
                        mRingAdapter.notifyDataSetChanged();
                        mRingListView.onRefreshComplete();
                        if (mRecomResResult.hasMore()) {
                            mRingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        } else {
                            mRingListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            mRingListView.l();
                        }
                    } else {
                        mRingListView.onRefreshComplete();
                        toast(result.returnDesc);
                    }
                } else {
                    mRingListView.onRefreshComplete();
                    toast(R.string.network_exception_retry_later);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 页面是否来源于搜索
     *
     * @return
     */
    final boolean fromSearch() {
        return "search_hot".equals(mFromType)
                || "search_input".equals(mFromType)
                || "search_lenovo".equals(mFromType)
                || "search_ringlabel".equals(mFromType)
                || "voice_search".equals(mFromType);
    }

    private String mFromType;
    private String mFromOctId;
    private String mFromOctName;
    private String mFromPid;
    private View mShareWxBtn;
    private View mShareCircleBtn;
    private View mShareQQBtn;
    private View mShareMoreBtn;

    /**
     * Starts loading the ring picture before any share asks for it.
     */
    private void loadShareImg(String url) {
        ImageLoader.preload(url);
    }
}
