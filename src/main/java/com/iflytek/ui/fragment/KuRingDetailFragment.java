/*
 * Drives an album detail screen: a header with the album's cover picture or an inline video
 * player, a pull-to-refresh list of the album's rings and comments drawn by AlbumDetailAdapter,
 * and a comment input bar. createView reads arguments that hold either an AlbumItem or a resource
 * id and type. onAsyncAction then loads the cached album and comments in LoadAlbumTask, whose
 * LOAD_ALBUM_CACHE_COMPLETE message fills the screen and starts the list refresh that fetches
 * fresh data. Network replies arrive through onVolleyResponse or KuRingDetailRequestHttpListener;
 * each request is guarded by a startTimer id that its reply stops and that onTickTimeout or
 * onTimeout handle on expiry. Video playback is split between initPlayer, which builds the player
 * and a one-second progress timer, and startPlay, which waits for surfaceCreated (through
 * mPlayAuto) before preparing; ring audio, downloads, likes, sharing and comment posting go
 * through base-class helpers with this fragment as their listener.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.clientinfo.ApnProvider;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.BaseSharePane;
import com.iflytek.control.dialog.LinkShareDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.addcommentv5.AddCommentv5Result;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.HttpRequestID;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.queryalbum.QueryAlbumResult;
import com.iflytek.http.protocol.queryalbum.QueryAlbumProtocol;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.QueryAlbumCommentResult;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.http.protocol.queryalbumcomment.QueryAlbumCommentProtocol;
import com.iflytek.http.protocol.queryalbumres.QueryAlbumResResult;
import com.iflytek.http.protocol.queryalbumres.QueryAlbumResProtocol;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeLoader;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.addalbumcomment.AddAlbumCommentRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.http.protocol.sharealbum.ShareAlbumRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.VideoPlayer;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.PlayVideoActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.adapter.AlbumDetailAdapter;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.ui.helper.ShareController;
import com.iflytek.ui.helper.ShareTextFormatter;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.LinkTouchMovementMethod;
import com.iflytek.utility.ColorClickableSpan;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is itself the callback for every collaborator it drives: surface lifecycle, clicks,
 * list scrolling, the seek bar, pull-to-refresh, the comment bar, ring downloads, theme loading,
 * Volley responses, the video player, adapter row actions and background-pool tasks. Most state
 * lives in fields shared between these callbacks, so the order in which they fire matters more
 * than any single method.
 */
@SuppressLint("InflateParams")
public class KuRingDetailFragment extends BaseBLIVFragment implements
        SurfaceHolder.Callback, View.OnClickListener, AbsListView.OnScrollListener,
        SeekBar.OnSeekBarChangeListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        KuRingCommentView.CommentEventListener, SetRingtoneSuccessDialog.DialogPlayStartListener,
        RingDownloadTask.DownloadListener, FreeSendThemeLoader.ThemeListener, ResponseHandler.ResponseListener,
        VideoPlayer.VideoPlayerListener, AlbumDetailAdapter.OnAlbumDetailActionListener,
        ThemeDownloader.ThemeListener, RequestExecutor.BackgroundCallback {

    /**
     * Argument key read into mClickTabPlayBtn; when true, startPlay auto-plays on wifi even if the
     * video URL is already recorded as played.
     */
    public static final String TAG_CLICK_PLAY = "click_play";
    /**
     * Message code for mAnimHandler, not mHandler; when it fires, changeScreenConfig releases the
     * orientation lock so a video album can rotate into full screen.
     */
    public static final int MSG_CHANGE_SCREEN_CONFIG = 2;
    /**
     * Argument key for a serializable AlbumItem; when it is missing, TAG_KURING_RES_ID and
     * TAG_KURING_RES_TYPE must both be non-blank or createView finishes the activity.
     */
    public static final String TAG_KURING_ALBUM = "kuring_album";
    public static final String TAG_KURING_REQUEST_URL = "kuring_request_url";
    public static final String TAG_KURING_RES_ID = "kuring_res_id";
    public static final String TAG_KURING_RES_TYPE = "kuring_res_type";
    public static final String TAG_KURING_SUIT = "kuring_suit";
    public static final String TAG_FROM_PID = "from_pid";
    public static final String TAG_FROM_PNAME = "from_pname";
    public static final String TAG_KURING_ALBUM_FRONT_COVER = "kuring_album_front_cover";

    /**
     * Used in initPlayer as a 500 ms startTimer id and matched in handleMessage, where it calls
     * startPlay; LOAD_ALBUM_CACHE_COMPLETE is the message LoadAlbumTask sends once the cache has
     * been read.
     */
    public static final int INIT_PLAYER_COMPLETE = 100003;
    public static final int LOAD_ALBUM_CACHE_COMPLETE = 100001;

    /**
     * Sent to mHandler when a pull gesture cannot start any request, so handleMessage closes the
     * refresh header instead of leaving it spinning.
     */
    public static final int RESET_REFRESH_VIEW = 100004;

    /**
     * Timer id for the 60-second prepare timeout started whenever prepareAsync is called;
     * onTickTimeout resets the player and shows the play overlay if it expires, and each pause
     * path stops it.
     */
    private static final int TIMEOUT_CODE_PLAYVIDEO = 1001;
    public static final int PROGRESS_STEP = 5;

    /**
     * Timer id that hides the video control bar 5 seconds after playback starts or after the
     * surface is tapped; restarting it requires stopTimer first so only one countdown is active.
     */
    private static final int DELAY_TIME_HIDE_PLAYCONTROL = 1002;
    /**
     * Replaces the comment protocol's requestType for pages after the first, so onVolleyResponse
     * and onTickTimeout can tell a "more comments" reply from the first-page reply handled under
     * 180.
     */
    private static final int REQUESTID_QUERY_MORE_COMMENT = 1000;

    /**
     * Last connectivity states seen by NetWorkChangeReceiver; a toast is shown only when one of
     * the two differs from these.
     */
    private NetworkInfo.State mMobileState;
    private NetworkInfo.State mWifiState;

    /**
     * Defaults that createView overwrites from the arguments with Bundle.getString, which yields
     * null when the key is absent; "7" is compared against mFromPid in requestAlbum and
     * uninitNotiPlayer.
     */
    private String mFromPid = "1";
    private String mFromPName = "推荐TAB";

    private boolean mClickTabPlayBtn = false;

    private String mResType;

    private PullToRefreshListView mRingListView;
    /**
     * Created on the first successful album load in initRingAdapter and reused afterwards; other
     * methods check it for null because ring and download callbacks can arrive before any album is
     * shown.
     */
    AlbumDetailAdapter mRingAdapter;
    private ImageView mPlayBtn;
    private View mPlayVideoBtn;

    /**
     * Passed into QueryAlbumProtocol by requestAlbum; when non-blank, onPullDownToRefresh skips
     * the separate comment request and comments come from the album reply in onRequestAlbumForMsg.
     */
    private String mRequestForMsgUrl;
    private AnimHandler mAnimHandler = new AnimHandler(this);

    private String mResId;

    private View mNetWorkErrorTip;

    /**
     * Drives MyTimerTask once per second; initPlayer replaces both timer and task because a
     * cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer mTimer = new Timer();

    private View mTopLayout;
    private View mRootView;

    private ImageView mFullScreenBtn;
    /**
     * Updated only in onConfigurationChanged; the full-screen button reads it to decide which
     * orientation to request next.
     */
    private boolean mIsFullScreen = false;

    /**
     * URL of the video loaded into mVideoPlayer; initPlayer builds a new player only when the
     * album's URL differs from this value.
     */
    private String mVideoPlayUrl;

    private View mLoadingView;

    private View mReqFailedView;
    private ViewStub mReqFailedViewStub;
    private View mReqFailedImageIv;

    private TextView mTitleTv;
    private AlwaysMarqueeTextView mSubTitleTv;

    private ImageView mBackIV;
    /**
     * Starts as the argument album (possibly null) and is replaced by the album inside each cached
     * or network QueryAlbumResult, so code after a load sees the server's ring list and counts.
     */
    private AlbumItem mAlbumItem;

    private TextView mContentTv;

    VideoPlayer mVideoPlayer;

    /**
     * Album number used for every album, comment and cache request; set in startLoadNetData from
     * the album item or from a resource id of type "3".
     */
    private String mAlbumID;
    private View mPlayVideoLayout;
    /**
     * Non-null once an album has been shown, from cache or network; requestInfoFailed uses it to
     * decide whether a failure replaces the screen or is ignored because content is already
     * visible.
     */
    private QueryAlbumResult mAlbumResult;

    /**
     * Portrait size of the video box, fixed in initHeaderView and restored by
     * onConfigurationChanged when the device returns to portrait.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private SurfaceHolder mSurfaceHolder;

    private SurfaceView mSurfaceView;
    private View mVideoControlView;

    SeekBar mProgressBar;
    TextView mTimeTv;

    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    private String mAlbumCoverUrl;

    private TimerTask mTimerTask = new MyTimerTask();
    private TextView mSubDescTv;

    /**
     * Listener for the POST requests built with ProtocolRequests (album for message, more rings);
     * its callbacks hop to the UI thread before touching views.
     */
    private KuRingDetailRequestHttpListener mHttpListener = new KuRingDetailRequestHttpListener();

    /**
     * Like state of the ring before the latest toggle in enjoyRing; likeRingOK feeds it to
     * RedPointHelper after the server confirms.
     */
    private boolean mIsRingEnjoy = false;

    private View mWifiTip;

    /**
     * Value of the "from" argument; "QQ" or "wx" (any case) shows a back-to-app bar whose click
     * opens that app.
     */
    private String mWebFrom;

    private TextView mBackAppTv;
    private View mBackAppLayout;
    /**
     * Bound to the looper of the thread that constructs the fragment; MyTimerTask posts to it from
     * the Timer thread so the seek bar and time label are only touched here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandleProgress = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Stops updating once the video is paused, stopped or released, leaving the last
            // position on screen.
            if (mVideoPlayer == null || !mVideoPlayer.isPlaying()) {
                return;
            }
            int currentPosition = mVideoPlayer.getCurrentPosition();
            int total = mVideoPlayer.getDuration();

            if (mProgressBar != null && total > 0) {
                // Scales the position to the bar's range: with max 100, position 30000 ms and
                // duration 120000 ms the bar is set to 25; the total > 0 check avoids dividing by
                // zero before the duration is known.
                mProgressBar.setProgress((currentPosition * mProgressBar.getMax())
                        / total);
                mProgress = currentPosition;
                mDuration = total;

                if (mTimeTv != null) {
                    // The label counts down: with the numbers above it shows the remaining 90000
                    // ms formatted by PlayVideoActivity.formatTime.
                    mTimeTv.setText(PlayVideoActivity.formatTime(mDuration - currentPosition));
                }
            }
        }
    };

    /**
     * Position in milliseconds used as the seek target; the progress handler keeps it at the
     * playing position and onProgressChanged overwrites it while the user drags.
     */
    private int mProgress;
    int mDuration;
    /**
     * At most one of mDownloadingItem and mDownloadingSuitRing is set at a time; startDownload
     * prefers the ring item when picking the URL and file name.
     */
    RingResItem mDownloadingItem;
    private SuitItem.SuitRing mDownloadingSuitRing;
    /**
     * Theme-download state for the free-send flow: onThemeRequestComplte fills these, and
     * onDestroy detaches the listener only if ThemeDownloader still points at this fragment, since
     * the downloader is a shared instance.
     */
    private ThemeDownloader mSendSongThemeManager;
    private FreeSendThemeLoader mThemeRequestHelper;
    private FreeSendThemeResult mSendThemeResult;
    /**
     * Must be non-null for gotoSendSongActivity to open FreeSendActivity; otherwise a finished
     * theme download opens nothing.
     */
    private RingResItem mShareRingItem;
    private int mDownloadPos;
    /**
     * The single in-flight POST request; cancelRequest stops and clears it, and
     * requestMoreAlbumRing cancels any previous one before storing a new request here.
     */
    private BaseRequest mRequestHandler;
    /**
     * Ensures analyseDetailEvt records the detail-view stat and rewrites mLoc only once, even
     * though it runs both in onAsyncAction and after each successful album load.
     */
    private boolean mHasAnalyse = false;
    private View mHeaderLayout;

    private View mShareBtn;

    private View mHeaderBottomLine;

    private KuRingCommentView mCommentView;

    /**
     * Set when startPlay is asked to play before the surface exists; surfaceCreated clears it and
     * calls startPlay again.
     */
    private boolean mPlayAuto = false;
    private boolean mSurfaceCreated = false;
    /**
     * The adapter receives this object's comment list when it is created, so later updates go
     * through clearList, merge and addItem on this same object; LoadAlbumTask swaps in the cached
     * result before the adapter exists.
     */
    private QueryAlbumCommentResult mCommentResult = new QueryAlbumCommentResult();
    /**
     * Kept so that after a login prompt (command 23) handleOtherCommand can resend the same
     * comment.
     */
    private KuRingCommentView.CommentParam mCurCommentParam;
    /**
     * True when the album reported zero comments; comment replies then overwrite the displayed
     * count with the number of comments actually loaded.
     */
    private boolean mNoCommentTimes = false;
    /**
     * Passed to FreeSendActivity as "share_work_is_playing".
     */
    private boolean mIsShareRingPlaying = false;
    private SimpleDraweeView mPicIv;

    private SimpleDraweeView mVideoPicIv;

    private View mVideoPicLayout;

    /**
     * The set-local-ring dialog opened after a download; onActivityResult delivers the contact
     * chosen under request code 102 to it.
     */
    LocalRingDialog mSetLocalRingDlg;

    private ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();

    /**
     * Registered through LocalBroadcastManager in onCreate for the action
     * "start_playring_at_notificaiton" and unregistered in onDestroy.
     */
    private BroadcastReceiver mPlayNotifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // a ring started playing from the notification, so the video gives way
            if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
                playBtnPause();
                stopTimer(TIMEOUT_CODE_PLAYVIDEO);
            }
        }
    };


    /**
     * Acquires a screen-bright wake lock while a video album is on screen; the null check keeps
     * onResume and each album load from stacking locks, and setReferenceCounted(false) lets one
     * release free it.
     */
    private void forbidAutoLock() {
        if (mActivity != null && mWakeLock == null) {
            mPowerManager = (PowerManager) mActivity
                    .getSystemService(Context.POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "CreateAcitivty");
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }
    }

    /**
     * Called from onPause; clearing the fields lets the next forbidAutoLock build a fresh lock.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mPowerManager = null;
            mWakeLock = null;
        }
    }

    /**
     * CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
     * once; NetWorkChangeReceiver ignores that first delivery through mFirstReg.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(mNetWorkChangeReceiver, filter);
    }

    /**
     * Nulls the receiver after unregistering so a second call does nothing instead of
     * unregistering twice.
     */
    private void unRegisterNetworkReceiver() {
        if (mNetWorkChangeReceiver != null) {
            mActivity.unregisterReceiver(mNetWorkChangeReceiver);
            mNetWorkChangeReceiver = null;
        }
    }
    private void registerPlayNotifiReceiver() {
        IntentFilter filter = new IntentFilter("start_playring_at_notificaiton");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayNotifiReceiver, filter);
    }

    /**
     * Same pattern as unRegisterNetworkReceiver: the field is cleared so repeated calls are
     * harmless.
     */
    private void unRegisterPlayNotifiReceiver() {
        if (mPlayNotifiReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayNotifiReceiver);
            mPlayNotifiReceiver = null;
        }
    }
    /**
     * Unregisters the screen on/off receiver and clears the field so onDestroy can call it without
     * a guard elsewhere.
     */
    private void stopScreenStateUpdate() {
        if (mScreenReceiver != null) {
            mActivity.unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    /**
     * Listens for screen on and off so onScreenOff can pause the video; screen on does nothing, so
     * the user resumes with the play button.
     */
    private void startScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mActivity.registerReceiver(mScreenReceiver, filter);
    }

    private void onScreenOn() {
    }

    /**
     * Pauses only a playing video, shows the play overlay and cancels the prepare timeout,
     * matching surfaceDestroyed and the notification receiver.
     */
    private void onScreenOff() {
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();
            playBtnPause();
            stopTimer(TIMEOUT_CODE_PLAYVIDEO);
        }
    }

    /**
     * Shows the play overlay with the start icon and hides the network error tip; it does nothing
     * until inflateSurfaceView has created the video views, which lets onPause call it on picture
     * albums too.
     */
    final void playBtnPause() {
        if (mPlayVideoLayout != null) {
            mPlayBtn.setImageResource(R.drawable.kuring_detail_video_play_start);
            mPlayVideoLayout.setVisibility(View.VISIBLE);
            mNetWorkErrorTip.setVisibility(View.GONE);
        }
    }

    /**
     * Base-class hook: obj is the PlayObject built in onClickPlayRing, and the ring item wins over
     * the suit ring when choosing the cache file name; null is returned when neither is set.
     */
    @Override
    protected String formatAudioCacheFileName(Object obj) {
        String fileName = null;
        PlayObject playObj = (PlayObject) obj;
        if (playObj != null && (playObj.mRingItem != null || playObj.mSuitRing != null)) {
            if (playObj.mRingItem != null) {
                fileName = formatPlayCacheFileByRingItem(playObj.mRingItem);
            } else {
                fileName = formatPlayCacheFileBySuitRing(playObj.mSuitRing);
            }
        }
        return fileName;
    }

    /**
     * Builds the item the base player plays from the same PlayObject, with the same
     * ring-item-first choice as formatAudioCacheFileName.
     */
    @Override
    protected PlayableItem createPlayableItem(Object obj, String fileName) {
        PlayableItem item = null;
        PlayObject playObj = (PlayObject) obj;
        if (playObj != null && (playObj.mRingItem != null || playObj.mSuitRing != null)) {
            if (playObj.mRingItem != null) {
                item = createPlayableItemByRingItem(playObj.mRingItem, fileName);
            } else {
                item = createPlayableItemBySuitRing(playObj.mSuitRing, fileName);
            }
        }
        return item;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2,
                                            int index1, int index2) {
        // Compares by identity and requires index2 to equal the current play index; index1 is not
        // consulted, so the same instance at another row counts as different.
        return item1 == item2 && (mCurPlayIndex == index2);
    }

    @Override
    protected void onPlayerError(String msg) {
        super.onPlayerError(msg);
        if (mRingAdapter != null) {
            // Clears the playing row marker so the list no longer shows a play state for the
            // failed ring.
            mRingAdapter.setPlayPosition(-1);
        }
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        // Reuses onPlayerStopped 250 ms after start purely to redraw the list, so rows reflect the
        // player's state once it has moved on.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onPlayerStopped();
            }
        }, 250);
    }

    @Override
    protected void onPlayerStopped() {
        // Only redraws the list; onClick also calls it right after stopping audio for video
        // playback.
        if (mRingAdapter != null) {
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the three receivers that onDestroy unregisters: screen state, connectivity,
        // and the local notification-play broadcast.
        startScreenBroadcastReceiver();
        registerNetworkReceiver();
        registerPlayNotifiReceiver();
    }

    /**
     * Inflates the layout and wires views before reading arguments, so the early exits for missing
     * arguments still return a usable root view while the activity finishes.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.kuring_detail_layout,
                container, false);

        mBackAppTv = (TextView) mRootView.findViewById(com.iflytek.phoneshow.R.id.back_to_app_tv);
        mBackAppLayout = mRootView.findViewById(com.iflytek.phoneshow.R.id.back_to_app);
        mBackAppLayout.setOnClickListener(this);
        mWifiTip = mRootView.findViewById(com.iflytek.phoneshow.R.id.toast_text);
        mBackIV = (ImageView) mRootView.findViewById(com.iflytek.phoneshow.R.id.mp_back);
        mBackIV.setOnClickListener(this);

        mShareBtn = mRootView.findViewById(com.iflytek.phoneshow.R.id.share_btn);
        mShareBtn.setOnClickListener(this);

        mTitleTv = (TextView) mRootView.findViewById(com.iflytek.phoneshow.R.id.title);
        mSubTitleTv = (AlwaysMarqueeTextView) mRootView.findViewById(com.iflytek.phoneshow.R.id.sub_title);

        mCommentView = (KuRingCommentView) mRootView.findViewById(R.id.comment_view);
        mCommentView.setShowRingEntry(false);
        mCommentView.setListener(this);
        mCommentView.setType("comment_type_ring");
        mCommentView.setHint("添加评论...");

        mRingListView = (PullToRefreshListView) mRootView.findViewById(R.id.list_view);
        // The back-to-top control jumps the list to its first row and logs a "back_top" event.
        mRingListView.setClickBackTopListener(new PullToRefreshListView.c() {
            @Override
            public void onClickBackTop() {
                FlowerCollector.onEvent(mActivity, "back_top");
                mRingListView.getRefreshableView().setSelection(0);
            }
        });
        mReqFailedViewStub = (ViewStub) mRootView.findViewById(R.id.network_error_view_stub);
        // Sets the pull header's default size to 50 dp converted to pixels for this screen.
        mRingListView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
        mRingListView.setOnScrollListener(this);

        mTopLayout = mRootView.findViewById(R.id.top_layout);

        initHeaderView(inflater);
        // The header is added before any adapter is set, which older ListView versions require for
        // addHeaderView.
        mRingListView.getRefreshableView().addHeaderView(mHeaderLayout);

        mRingListView.setOnRefreshListener(this);

        Bundle data = getArguments();
        if (data == null) {
            mActivity.finish();
            return mRootView;
        }

        // Blank shows no back bar; "QQ" or "wx" shows it with matching text; any other value
        // leaves the bar as the layout defines it.
        mWebFrom = data.getString("from");
        if (StringUtils.isBlank(mWebFrom)) {
            mBackAppLayout.setVisibility(View.GONE);
        } else if (mWebFrom.equalsIgnoreCase("QQ")) {
            mBackAppLayout.setVisibility(View.VISIBLE);
            mBackAppTv.setText("返回QQ");
        } else if (mWebFrom.equalsIgnoreCase("wx")) {
            mBackAppLayout.setVisibility(View.VISIBLE);
            mBackAppTv.setText("返回微信");
        }

        mClickTabPlayBtn = data.getBoolean(TAG_CLICK_PLAY);
        mAlbumItem = (AlbumItem) data.getSerializable(TAG_KURING_ALBUM);
        // Without an AlbumItem only the id and type are known; startLoadNetData later uses the id
        // as the album number only when the type is "3".
        if (mAlbumItem == null) {
            mResId = data.getString(TAG_KURING_RES_ID);
            mResType = data.getString(TAG_KURING_RES_TYPE);
            if (StringUtils.isBlank(mResId)
                    || StringUtils.isBlank(mResType)) {
                mActivity.finish();
                return mRootView;
            }
        }

        mFromPid = data.getString(TAG_FROM_PID);
        mFromPName = data.getString(TAG_FROM_PNAME);

        mRequestForMsgUrl = data.getString(TAG_KURING_REQUEST_URL);
        mAlbumCoverUrl = data.getString(TAG_KURING_ALBUM_FRONT_COVER);
        // Base-class location label for stats; analyseDetailEvt appends "|" plus the album name
        // once the album is known.
        mLoc = data.getString("tag_loc");
        return mRootView;
    }

    /**
     * Inflates the list header and sizes the picture/video box at 5/9 of the screen width: a 1080
     * px wide screen gives 1080 * 5 / 9 = 600 px height.
     */
    private void initHeaderView(LayoutInflater inflater) {
        mHeaderLayout = inflater.inflate(R.layout.kuring_detail_header, null);
        mVideoPicLayout = mHeaderLayout.findViewById(R.id.video_pic_layout);
        mPicIv = (SimpleDraweeView) mHeaderLayout.findViewById(R.id.pic);
        mContentTv = (TextView) mHeaderLayout.findViewById(R.id.desc);
        mSubDescTv = (TextView) mHeaderLayout.findViewById(R.id.sub_desc);
        mHeaderBottomLine = mHeaderLayout.findViewById(com.iflytek.phoneshow.R.id.bottom_line);

        mVideoWidth = ScreenUtils2.getScreenWidth(mActivity);
        ViewGroup.LayoutParams layoutParams = mVideoPicLayout.getLayoutParams();
        mVideoHeight = (mVideoWidth * 5) / 9;
        layoutParams.height = mVideoHeight;
        mVideoPicLayout.setLayoutParams(layoutParams);
    }

    /**
     * Inflates the failure view from its stub on first use and then drops the stub reference,
     * since a ViewStub can be inflated only once; showing it hides the comment bar and list,
     * hiding it shows them again.
     */
    private void setFailedImageVisibility(boolean visible, boolean isNetwork) {
        if (visible) {
            if (mReqFailedView == null) {
                mReqFailedView = mReqFailedViewStub.inflate();
                mReqFailedImageIv = mReqFailedView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
                mReqFailedView.setOnClickListener(this);
                mReqFailedViewStub = null;
            }
            mReqFailedImageIv.setVisibility(View.VISIBLE);
            mReqFailedView.setVisibility(View.VISIBLE);
            mCommentView.setVisibility(View.GONE);
            mRingListView.setVisibility(View.GONE);
        } else {
            if (mReqFailedView != null) {
                mReqFailedView.setVisibility(View.GONE);
            }
            mCommentView.setVisibility(View.VISIBLE);
            mRingListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills title, subtitle and description from mAlbumItem and then sets up either the picture or
     * the video player; the title uses INVISIBLE so the title bar keeps its height, while the
     * other texts collapse with GONE.
     */
    private void initViewData() {
        String content = null;
        String title = null;
        String desc = null;
        if (mAlbumItem != null) {
            title = mAlbumItem.mAlbumName;
            desc = mAlbumItem.mAlbumDesc;
            content = mAlbumItem.mContent;
            if (mAlbumItem.isPicAlbum()) {
                String url = null;
                // A cover URL passed in the arguments takes priority over the album's own image
                // URL.
                if (StringUtils.isBlank(mAlbumCoverUrl)) {
                    url = mAlbumItem.mImgUrl;
                } else {
                    url = mAlbumCoverUrl;
                }
                loadCenterImg(mPicIv, url);
            }
            setAlbumOptTimes();
            loadShareImg(mAlbumItem.mSmallImgUrl);
        }
        if (!StringUtils.isBlank(title)) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(title);
        } else {
            mTitleTv.setVisibility(View.INVISIBLE);
        }
        if (!StringUtils.isBlank(content)) {
            mSubTitleTv.setVisibility(View.VISIBLE);
            mSubTitleTv.setText(content);
        } else {
            mSubTitleTv.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(desc)) {
            mContentTv.setVisibility(View.VISIBLE);
            mContentTv.setText(desc);
        } else {
            mContentTv.setVisibility(View.GONE);
        }

        // For a video album the overlay and control bar are shown only when initPlayer built a new
        // player, so reloading the same video keeps the current playback UI untouched.
        if (mAlbumItem != null && mAlbumItem.isVideoAlbum()) {
            inflateSurfaceView();
            boolean isNew = initPlayer();
            if (mPlayVideoLayout != null && isNew) {
                mVideoControlView.setVisibility(View.VISIBLE);
                mPlayVideoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPlayVideoLayout != null) {
                mVideoControlView.setVisibility(View.GONE);
                mPlayVideoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fits the description into two lines: the usable width is the screen minus two margins and 10
     * px, so with a 1080 px screen and a 30 px margin the limit is 2 * 1010 = 2020 px; shorter
     * text or a non-positive width shows the text unchanged.
     */
    final void initDescTv(final String desc) {

        if (!StringUtils.isBlank(desc)) {
            mContentTv.setVisibility(View.VISIBLE);
            Paint paint = mContentTv.getPaint();
            int margin = mActivity.getResources().getDimensionPixelSize(
                    com.iflytek.phoneshow.R.dimen.album_detail_desc_margin);
            int width = ScreenUtils2.getScreenWidth(mActivity);
            width = width - margin * 2 - 10;

            float measureText = paint.measureText(desc);

            String detail = desc;

            if (width <= 0 || measureText < width * 2) {
                mContentTv.setText(desc);
            } else {
                String simple = "显示全部";
                // The tail "..." plus the show-all label is measured so the trimmed text plus tail
                // still fits in the two-line budget.
                float moreTextWidth = paint.measureText("..." + simple);

                // cut the text until it fits two lines together with the "show all" link
                while (measureText >= (width * 2 - moreTextWidth) && detail.length() > 1) {
                    detail = detail.substring(0, detail.length() - 1);
                    measureText = paint.measureText(detail);
                }
                String showTxt = detail + "..." + simple;
                SpannableString ss = new SpannableString(showTxt);
                // The clickable span starts after the three dots (detail.length() + 3), so only
                // the label reacts to taps; tapping it swaps in the full text.
                ss = getSpanStr(showTxt, detail.length() + 3, showTxt.length(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAllDesc(desc);
                    }
                });
                mContentTv.setClickable(true);
                mContentTv.setMovementMethod(new LinkTouchMovementMethod());
                mContentTv.setText(ss);
            }
        } else {
            mContentTv.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the whole description followed by a collapse label whose span starts at desc.length();
     * tapping it calls initDescTv, so the two methods toggle between full and trimmed text.
     */
    final void showAllDesc(final String desc) {
        String showTxt = desc + "收起";
        SpannableString ss = new SpannableString(showTxt);
        ss = getSpanStr(showTxt, desc.length(), showTxt.length(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDescTv(desc);
            }
        });

        mContentTv.setClickable(true);
        mContentTv.setMovementMethod(new LinkTouchMovementMethod());
        mContentTv.setText(ss);
    }


    /**
     * Styles the range start..end with the accent color and a 13 dip size and makes it clickable
     * through ColorClickableSpan with transparent colors; LinkTouchMovementMethod set by the
     * callers is what delivers the taps.
     */
    private SpannableString getSpanStr(String str, int start, int end, View.OnClickListener listener) {
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.open_kuyin_vip_phonenum_color)),
                start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(13, true), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ColorClickableSpan(listener, mContentTv, "#00000000", "#00000000"), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Builds the stats line: video albums get "N 次播放" first, and the share part then gets three
     * leading spaces so the three parts stay separated, e.g. "1.2万 次播放   30 次分享   5 条评论" depending
     * on CountFormatter.
     */
    private void setAlbumOptTimes() {
        if (mAlbumItem != null) {
            StringBuilder sb = new StringBuilder();
            String format = "%s 次分享";
            if (mAlbumItem.isVideoAlbum()) {
                sb.append(String.format("%s 次播放",
                        CountFormatter.formatCount(mAlbumItem.mVideoPlayTimes)));
                format = "   " + format;
            }

            sb.append(String.format(format, CountFormatter.formatCountText(mAlbumItem.mShareTimes)))
                    .append(String.format("   %s 条评论",
                            CountFormatter.formatCount(mAlbumItem.mCommentTimes)));
            mSubDescTv.setText(sb);
        }
    }

    /**
     * Per-URL flag in the "played_video" preferences; startPlay checks it to avoid auto-playing a
     * video that already played once.
     */
    private boolean isVideoPlayed(String playUrl) {
        return mActivity.getSharedPreferences("played_video",
                Context.MODE_PRIVATE).getBoolean(playUrl, false);
    }

    /**
     * Written with commit, which writes synchronously, right after playback starts in onPrepared.
     */
    private void savePlayedVideoUrl(String playUrl) {
        SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("played_video",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(playUrl, true);
        mEditor.commit();
    }

    private void loadCenterImg(SimpleDraweeView imageView, String url) {
        ImageLoader.loadImage(imageView, url);
    }

    /**
     * Prefetches the small image that both shareAlbum variants pass as the share picture, so it is
     * ready when the user shares.
     */
    private void loadShareImg(String imgUrl) {
        if (imgUrl != null && !StringUtils.isBlank(imgUrl)) {
            ImageLoader.prefetch(imgUrl);
        }
    }

    /**
     * Base-class hook that starts the data load and, when the album came in the arguments, records
     * the detail-view stat immediately.
     */
    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        startLoadNetData();
        analyseDetailEvt();
    }

    /**
     * Derives the album number and posts LoadAlbumTask; if no number can be derived nothing is
     * requested and the page stays empty. The failure view's click also calls this to retry.
     */
    private void startLoadNetData() {
        if (mAlbumItem != null) {
            mAlbumID = mAlbumItem.mAlbumNo;
        } else if (mResId != null && mResType != null &&
                mResType.equals("3")) {
            mAlbumID = mResId;
        }
        if (StringUtils.isNotBlank(mAlbumID)) {
            CacheForEverHelper.post(new LoadAlbumTask());
        }
    }

    /**
     * Stat object type chosen in analyseDetailEvt; it remains null for an album that is neither a
     * picture nor a video album.
     */
    private String mObjType;
    private void analyseDetailEvt() {
        // Runs once and only with a known album; if the album arrives from the network,
        // onRequestAlbumResult calls it again after filling mAlbumItem.
        if (mAlbumItem != null && !mHasAnalyse) {
            mHasAnalyse = true;
            mLoc = mLoc + "|" + mAlbumItem.mAlbumName;
            mLocId = mAlbumID;
            mLocName = mAlbumItem.mAlbumName;
            if (mAlbumItem.isPicAlbum()) {
                mLocType = NewStat.LOCTYPE_NOR_ALBUM;
                mObjType = NewStat.OBJTYPE_PIC_ALBUM;
            } else if (mAlbumItem.isVideoAlbum()) {
                mLocType = NewStat.LOCTYPE_VIDEO_ALBUM;
                mObjType = NewStat.OBJTYPE_VIDEO_ALBUM;
            }
            analyseUserOptStat(mLoc, mAlbumID, mObjType, "1", 0, null);
        }
    }

    /**
     * Reads the cached album under the same key onRequestAlbumResult saves to, then the cached
     * comments, then the cached timestamp, and hands the timestamp to mHandler so all view work
     * happens in onLoadAlbumCacheOK.
     */
    private class LoadAlbumTask implements Runnable {

        @Override
        public void run() {
            Object tmp = CacheForEverHelper.load(String.format(
                    "key_kuring_detail_album_%s",
                    mAlbumID));
            // A cached object of any other type is treated as a miss and clears mAlbumResult.
            if (tmp != null && tmp instanceof QueryAlbumResult) {
                mAlbumResult = (QueryAlbumResult) tmp;
            } else {
                mAlbumResult = null;
            }

            QueryAlbumCommentResult result = CacheForEverHelper.loadAlbumComment(mAlbumID);
            // An empty or missing comment cache keeps the existing empty result, so the adapter
            // still gets a non-null list.
            if (result != null && result.size() > 0) {
                mCommentResult = result;
            }


            tmp = CacheForEverHelper.load(String.format(
                    "key_kuring_time_album_%s",
                    mAlbumID));
            Object timeT = tmp;
            String timestamp = null;
            if (timeT != null && timeT instanceof String) {
                timestamp = (String) timeT;
            }

            // The timestamp (or null) rides as msg.obj; handleMessage casts it back to String.
            mHandler.obtainMessage(LOAD_ALBUM_CACHE_COMPLETE, 0, 0, timestamp).sendToTarget();
        }
    }

    private boolean mFirstReg = true;
    private NetWorkChangeReceiver mNetWorkChangeReceiver = new NetWorkChangeReceiver();
    /**
     * Acts only after a video player exists and only when a network state changed; the first
     * delivery after registering is the sticky current state and is skipped.
     */
    private class NetWorkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mFirstReg) {
                mFirstReg = false;
            } else if (mVideoPlayer != null) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State wifi = manager.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI).getState();
                NetworkInfo mobileInfo = manager.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE);
                // The mobile NetworkInfo can be null on devices without a mobile radio, so its
                // state is read defensively; the three checks below then need a non-null mobile
                // state except for the wifi case.
                NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;

                if (wifi != mWifiState || mobile != mMobileState) {
                    mWifiState = wifi;
                    mMobileState = mobile;

                    // Wifi down and mobile up means playback would use mobile data, so the user is
                    // warned.
                    if (wifi != null && mobile != null
                            && NetworkInfo.State.CONNECTED != wifi
                            && NetworkInfo.State.CONNECTED == mobile) {
                        toast(R.string.cur_network_mobile_net);
                    } else if (wifi != null && mobile != null
                            && NetworkInfo.State.CONNECTED != wifi
                            && NetworkInfo.State.CONNECTED != mobile) {
                        toast(R.string.cur_network_no_net);
                        // With no network at all, a video still preparing would never finish, so
                        // it is reset and the play overlay returns with the network error tip; a
                        // video already playing is left to its buffer.
                        if (mVideoPlayer.playState == VideoPlayer.VideoPlayState.PREPARING) {
                            mVideoPlayer.reset();
                            if (mPlayVideoLayout != null) {
                                mLoadingView.setVisibility(View.GONE);
                                mPlayBtn.setImageResource(R.drawable.kuring_detail_video_play_start);
                                mPlayVideoLayout.setVisibility(View.VISIBLE);
                                mNetWorkErrorTip.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
                        toast(R.string.cur_network_wifi);
                    }
                }
            }
        }
    }

    /**
     * Dispatches screen-on and screen-off broadcasts to onScreenOn and onScreenOff.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                onScreenOff();
            }
        }
    }


    /**
     * Re-acquires the wake lock for video albums, marks the stat source, and reattaches the player
     * listener that onPause detached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAlbumItem != null && mAlbumItem.isVideoAlbum()) {
            forbidAutoLock();
        }
        if (mAlbumItem != null) {
            MyApplication.getInstance().statSource = "album";
        }
        if (mVideoPlayer != null && mVideoPlayer.listener == null) {
            mVideoPlayer.listener = this;
        }
        flowerCollectorPageStart();
    }

    /**
     * Pauses the video and detaches its listener so player callbacks are ignored while hidden,
     * then releases the wake lock; playBtnPause and the loading reset are no-ops until the video
     * views exist.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPlayer != null) {
            stopTimer(TIMEOUT_CODE_PLAYVIDEO);
            mVideoPlayer.pause();
            mVideoPlayer.listener = null;
        }
        playBtnPause();
        if (mLoadingView != null) {
            mVideoControlView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
        releaseWakeLock();
        flowerCollectorPageEnd();
    }

    /**
     * Teardown order: record the leave stat, stop timers and requests, stop downloads and audio,
     * unregister receivers, drop pending mAnimHandler messages, release the video player, then
     * tear down notification and share helpers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        analyseUserOptStat(mLoc, mAlbumID, mObjType, "15", 0, null);

        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        // Cancels outstanding Volley requests under the tags 180, 183, 219 and 177, the same ids
        // onVolleyResponse dispatches.
        VolleyRequests.cancelAllByTags(180, 183, 219, 177);
        stopDownload();
        if (mSendSongThemeManager != null && mSendSongThemeManager.listener == this) {
            mSendSongThemeManager.listener = null;
        }
        stopPlayer();
        stopScreenStateUpdate();
        unRegisterNetworkReceiver();
        unRegisterPlayNotifiReceiver();
        mAnimHandler.removeCallbacksAndMessages(null);
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        uninitNotiPlayer();

        if (mShareHelper != null) {
            mShareHelper.release();
            mShareHelper = null;
        }
    }

    /**
     * Tears down the play notification only when the page was opened with from_pid "7" and the
     * home activity is not in the foreground; the exit flag is set in every case.
     */
    private void uninitNotiPlayer() {
        if ("7".equals(mFromPid) && !HomeTabFragmentActivity.sForeground) {
            uninitPlayNotification();
        }
        setPlayNotifiExitSecPgFlag();
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroyView() {
        // Releases the surface explicitly on API 14 and later before the view hierarchy goes away.
        if (mSurfaceView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mSurfaceView.getHolder().getSurface().release();
        }
        super.onDestroyView();
    }

    /**
     * Hides the failure view and starts the album query through ResponseHandler, so the reply
     * arrives in onVolleyResponse; the boolean tells the protocol whether the page came from
     * from_pid "7".
     */
    private void requestAlbum(String albumID) {
        setFailedImageVisibility(false, false);
        if (StringUtils.isNotBlank(albumID)) {
            QueryAlbumProtocol albumHelper = new QueryAlbumProtocol(albumID, "7".equals(mFromPid), mRequestForMsgUrl);
            ResponseHandler.execute(albumHelper, this).start();
            // When a cached album is already shown, the orientation unlock is scheduled right
            // away, 1 second later, instead of waiting for the reply.
            if (mAlbumResult != null) {
                mAnimHandler.sendEmptyMessageDelayed(MSG_CHANGE_SCREEN_CONFIG, 1000);
            }
            startTimer(albumHelper.requestType, 30000);
        }
    }

    /**
     * True while a comment page request is in flight; onPullUpToRefresh and requestMoreComment
     * check it so only one comment request runs at a time, and replies or timeouts clear it.
     */
    private boolean mRequestComment = false;
    /**
     * Marks that the first comment page was requested from a pull-up because no comments were
     * loaded; only then do first-page failures and timeouts toast and close the refresh header.
     */
    private boolean mPullUpRequestFirstPageComment = false;
    /**
     * Returns false without requesting when the activity is finishing or no album number is known,
     * letting callers close the refresh header themselves.
     */
    private boolean requestComment() {
        boolean request = false;
        if (mActivity != null && !mActivity.isFinishing()) {
            if (StringUtils.isNotBlank(mAlbumID)) {
                mRequestComment = true;
                QueryAlbumCommentProtocol albumCommentProtocol = new QueryAlbumCommentProtocol(mAlbumID);
                ResponseHandler.execute(albumCommentProtocol, this).start();
                startTimer(albumCommentProtocol.requestType, 30000);
                request = true;
            }
        }
        return request;
    }

    /**
     * Requests the page after the current one with the same page size and page id; e.g. after page
     * index 0 of size 20 it asks for index 1 with size "20". It returns false while another
     * comment request is running or when hasMore reports no further page.
     */
    private boolean requestMoreComment() {
        boolean request = false;
        if (!mRequestComment && mCommentResult != null && mCommentResult.hasMore()) {
            QueryAlbumCommentProtocol albumCommentProtocol = new QueryAlbumCommentProtocol(mAlbumID);
            albumCommentProtocol.setPageIndex(mCommentResult.getPageIndex() + 1);
            albumCommentProtocol.setPageSize(String.valueOf(mCommentResult.getPageSize()));
            albumCommentProtocol.setPageId(mCommentResult.getPageId());
            albumCommentProtocol.requestType = REQUESTID_QUERY_MORE_COMMENT;
            ResponseHandler.execute(albumCommentProtocol, this).start();
            startTimer(albumCommentProtocol.requestType, 30000);
            mRequestComment = true;
            request = true;
        }
        return request;
    }


    /**
     * POST fallback used when the message-URL album query fails; the reply goes to
     * KuRingDetailRequestHttpListener, and mRequestHandler is replaced without stopping a previous
     * request.
     */
    private void requestAlbumForMsg(String albumID) {
        setFailedImageVisibility(false, false);
        if (albumID != null) {
            QueryAlbumProtocol albumHelper = new QueryAlbumProtocol(albumID, false, null);
            mRequestHandler = ProtocolRequests.buildPostRequest(albumHelper, mHttpListener, albumHelper.getContent());
            if (mAlbumResult != null) {
                mAnimHandler.sendEmptyMessageDelayed(MSG_CHANGE_SCREEN_CONFIG, 1000);
            }
            startTimer(albumHelper.requestType, 30000);
        }
    }

    /**
     * Handles a successful album reply by storing it, replacing mAlbumItem, stopping ring audio
     * before rebuilding the adapter, refilling the header and caching the result for 7 days; a
     * null or failed reply goes to requestInfoFailed, with a tip only when the result was null.
     */
    final void onRequestAlbumResult(QueryAlbumResult result) {
        mRingListView.onRefreshComplete();
        if (result != null && result.requestSuccess()) {
            if (result.requestSuccess()) {
                setFailedImageVisibility(false, false);
                // The orientation unlock is scheduled one second after a successful load so a
                // video album can rotate once its header is in place.
                mAnimHandler.sendEmptyMessageDelayed(MSG_CHANGE_SCREEN_CONFIG, 1000);
                mAlbumResult = result;
                mAlbumItem = mAlbumResult.mAlbumItem;
                if (mAlbumItem != null) {
                    if (mAlbumItem != null && mAlbumItem.isVideoAlbum()) {
                        forbidAutoLock();
                    }
                    mHeaderLayout.setVisibility(View.VISIBLE);

                    if (mAlbumResult != null) {
                        // Ring audio is stopped before the adapter's ring list is swapped, since a
                        // playing row index would no longer match the new list.
                        stopPlayer();
                        initRingAdapter();
                    }

                    initViewData();
                    // Remembers whether the server gave no comment count, so comment replies can
                    // fill the count from the loaded list.
                    mNoCommentTimes = mAlbumItem != null && mAlbumItem.mCommentTimes <= 0;

                    if (result != null && result.mAlbumItem != null
                            && !StringUtils.isBlank(result.mAlbumItem.mAlbumNo)) {
                        CacheForEverHelper.saveForDays(String.format(
                                "key_kuring_detail_album_%s",
                                result.mAlbumItem.mAlbumNo), result, 7);
                    }
                    analyseDetailEvt();
                    setPlayNotifiExitSecPgFlag();
                }
            } else {
                mRingListView.onRefreshComplete();
                if (mAlbumResult == null) {
                    toast(result.getReturnDesc());
                }
            }
        } else {
            requestInfoFailed(result == null);
        }
    }

    /**
     * A failed message-URL album reply falls back to the plain POST album query plus a separate
     * comment request; a successful one is handled like a normal album reply and its embedded
     * comments become the first comment pages.
     */
    final void onRequestAlbumForMsg(QueryAlbumResult result) {
        if (result == null || !result.requestSuccess()) {
            requestAlbumForMsg(mAlbumID);
            requestComment();
        } else {
            onRequestAlbumResult(result);
            if (result.mCommentList.size() > 0) {
                mCommentResult.clearList();
                mCommentResult.merge(result);

                // Paging is reset: a single-page reply copies the server's paging, while a
                // multi-page reply is re-expressed as pages of 20 so requestMoreComment continues
                // from the right place.
                if (result.pageCount == 1) {
                    mCommentResult.pageCount = result.pageCount;
                    mCommentResult.total = result.total;
                    mCommentResult.pageSize = result.pageSize;
                    mCommentResult.pageIndex = result.pageIndex;
                } else if (result.pageCount > 1) {
                    // Page count is total / 20 rounded up: total 45 gives 45 / 20 = 2 with
                    // remainder 5, so 3 pages.
                    mCommentResult.pageCount = result.total / 20;
                    if (((result.total % 20) > 0)) {
                        mCommentResult.pageCount += 1;
                    }
                    mCommentResult.total = result.total;
                    mCommentResult.pageSize = 20;
                    // The reply's page size counts how many comments it carried; 40 gives 40 / 20
                    // = 2, decremented to 1, the index of the last 20-item page already held,
                    // while fewer than 20 gives 0 and stays at 0.
                    mCommentResult.pageIndex = result.pageSize / 20;

                    if (mCommentResult.pageIndex > 0) {
                        mCommentResult.pageIndex -= 1;
                    }
                }

                // After clearList and merge, the reply's embedded comments are appended to the
                // shared list the adapter reads.
                mCommentResult.mCommentList.addAll(result.mCommentList);

                if (mAlbumResult != null) {
                    // Replaces a missing server count with the number of loaded comments, e.g. 0
                    // becomes 12 when 12 comments arrived.
                    if (mAlbumItem.mCommentTimes <= 0 || mNoCommentTimes) {
                        mAlbumItem.mCommentTimes = mCommentResult.size();
                        setAlbumOptTimes();
                    }
                    if (mRingAdapter != null) {
                        mRingAdapter.commentCount = mAlbumItem.mCommentTimes;
                        mRingAdapter.notifyDataSetChanged();
                    }
                }

                // When every comment page is loaded, only pull-down remains enabled; otherwise
                // pull-up stays available to fetch more rings or comments.
                if (mCommentResult.size() > 0 && !mCommentResult.hasMore()) {
                    mRingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mRingListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                CacheForEverHelper.saveAlbumComment(mCommentResult, mAlbumID);
            }
        }
    }

    /**
     * Shows the failure view only if no album is on screen and returns true in that case; when
     * cached or earlier content exists, it returns false and the page stays as it is.
     */
    private boolean requestInfoFailed(boolean isNeedTip) {
        boolean requestComplete = mAlbumResult != null;
        if (!requestComplete) {
            setFailedImageVisibility(true, isNeedTip);
        }
        return !requestComplete;
    }

    /**
     * Requests the next ring page by page id and index + 1 through a POST; the previous POST is
     * cancelled first because mRequestHandler tracks only one request. Returns false when there is
     * no album result or no further page.
     */
    private boolean requestMoreAlbumRing(String albumID) {
        boolean request = false;
        if (albumID != null && mAlbumResult != null && mAlbumResult.hasMore()) {
            cancelRequest();
            QueryAlbumResProtocol albumResProtocol = new QueryAlbumResProtocol(albumID);
            albumResProtocol.setPageId(mAlbumResult.getPageId());
            albumResProtocol.setPageIndex(mAlbumResult.getPageIndex() + 1);
            mRequestHandler = ProtocolRequests.buildPostRequest(albumResProtocol, mHttpListener, albumResProtocol.getContent());
            startTimer(albumResProtocol.requestType, 30000);
            request = true;
        }
        return request;
    }

    /**
     * Appends the next ring page to the album result and redraws; a null reply shows a retry
     * toast, a failed one shows the server's description, and the refresh header closes in every
     * case.
     */
    final void onRequestMoreAlbumRingResult(QueryAlbumResResult result) {
        if (result == null) {
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "onRequestMoreAlbumRingResult");
        } else if (result.requestSuccess()) {
            mAlbumResult.merge(result);
            mAlbumResult.addRingList(result.mRingList);
            mRingAdapter.notifyDataSetChanged();
        } else {
            toast(result.getReturnDesc());
        }
        mRingListView.onRefreshComplete();
    }


    /**
     * 初始化播放器
     */
    private boolean initPlayer() {
        // A new player is built only when no URL is loaded yet or the album's video URL changed;
        // mAlbumItem must be non-null here, which initViewData guarantees by checking for a video
        // album first.
        boolean newPlayer = mVideoPlayUrl == null
                || !mVideoPlayUrl.equals(mAlbumItem.mVideoUrl);
        if (newPlayer) {
            mVideoPlayUrl = mAlbumItem.mVideoUrl;
            // inflateSurfaceView returns the existing surface after the first call, so the holder
            // callback is added to the same SurfaceHolder each time a new player is built.
            SurfaceView surfaceView = inflateSurfaceView();
            mSurfaceHolder = surfaceView.getHolder();
            mSurfaceHolder.addCallback(this);

            mVideoPlayer = new VideoPlayer();
            mVideoPlayer.listener = this;

            // The progress Timer and its task are cancelled and recreated because cancelled ones
            // cannot be scheduled again; the new timer ticks every 1000 ms from now.
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new MyTimerTask();
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0, 1000);

            // The 500 ms timer with INIT_PLAYER_COMPLETE leads to handleMessage calling startPlay,
            // giving the surface a moment to be created first.
            startTimer(INIT_PLAYER_COMPLETE, 500);
        }
        return newPlayer;
    }

    /**
     * If the surface is not ready, only mPlayAuto is set and surfaceCreated calls back here later.
     * Otherwise the data source is set and the display attached; auto-play happens only under the
     * condition below, and any exception shows a play-error toast.
     */
    private void startPlay() {
        try {
            if (!mSurfaceCreated) {
                mPlayAuto = true;
                return;
            }
            if (mVideoPlayer != null) {
                mVideoPlayer.setDataSource(mVideoPlayUrl);
                String apnType = ApnProvider.getApnType(mActivity);
                // Auto-play needs wifi and either a video not played before or an entry through
                // the tab play button: a played video opened normally on wifi stays paused, the
                // same video opened via the play button plays, and any non-wifi connection stays
                // paused.
                if ((isVideoPlayed(mVideoPlayUrl) && !mClickTabPlayBtn) || !"wifi".equalsIgnoreCase(apnType)) {
                    playBtnPause();
                } else {
                    // Message 0 to mAnimHandler shows the wifi tip one second later, telling the
                    // user why playback started by itself.
                    mAnimHandler.sendEmptyMessageDelayed(0, 1000);

                    mVideoPlayer.prepareAsync();
                    mVideoPicIv.setVisibility(View.GONE);
                    if (mPlayVideoLayout != null) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mPlayVideoLayout.setVisibility(View.GONE);
                    }
                    // Loading is guarded by the 60-second prepare timeout handled in
                    // onTickTimeout.
                    startTimer(TIMEOUT_CODE_PLAYVIDEO, 60000);
                }
                mVideoPlayer.setDisplay(mSurfaceHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast(R.string.video_play_error);
        }
    }

    /**
     * The first call creates the adapter with the album and the shared comment list; later calls
     * swap in the new ring list and comment count and reset selection, play position and playing
     * item to -1/null so no stale row stays highlighted.
     */
    private void initRingAdapter() {
        if (mRingAdapter == null) {
            mRingAdapter = new AlbumDetailAdapter(mActivity,
                    mRingListView.getRefreshableView(),
                    mAlbumItem,
                    mCommentResult.mCommentList);
            mRingAdapter.showLocalDownload = MyApplication.getInstance().shouldShowOnlyDownload(mActivity);
            mRingAdapter.listener = this;
            mRingListView.setAdapter(mRingAdapter);
        } else {
            if (mAlbumItem != null) {
                mRingAdapter.ringList = mAlbumItem.mRingList;
                mRingAdapter.commentCount = mAlbumItem.mCommentTimes;
            }
            mRingAdapter.previousSelectedPosition = -1;
            mRingAdapter.playPosition = -1;
            mRingAdapter.selectedPosition = -1;
            mRingAdapter.playingItem = null;
            mRingAdapter.notifyDataSetChanged();
        }

        // The header's bottom divider is drawn only when the album has rings; mAlbumItem must be
        // non-null on every call.
        if (mAlbumItem.mRingList == null || mAlbumItem.mRingList.isEmpty()) {
            mHeaderBottomLine.setBackgroundResource(com.iflytek.phoneshow.R.drawable.transparent_background);
        } else {
            mHeaderBottomLine.setBackgroundResource(R.drawable.comment_divider);
        }
    }

    /**
     * Shows the wifi tip with its pop-down animation and schedules message 1, which hides it after
     * 2 seconds.
     */
    private void showWifiTip() {
        if (mActivity != null) {
            Animation animation = AnimationUtils.loadAnimation(mActivity,
                    R.anim.wifi_tip_pop_down);
            mWifiTip.setVisibility(View.VISIBLE);
            mWifiTip.startAnimation(animation);
            mAnimHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * Returns Build.VERSION.SDK_INT as an int for the API check in surfaceCreated.
     */
    private int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * Accepts the surface when it is valid, or on API levels below 14 regardless; it then marks
     * the surface ready, attaches the player display, keeps the controls visible, and runs a
     * startPlay that was waiting through mPlayAuto.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        if (surface != null) {
            boolean below_14 = getAndroidSDKVersion() < 14;
            boolean isFillter = !surface.isValid();

            if (!isFillter || below_14) {
                mSurfaceCreated = true;

                if (mVideoPlayer != null) {
                    mVideoPlayer.setDisplay(holder);
                    stopTimer(DELAY_TIME_HIDE_PLAYCONTROL);
                    if (mVideoControlView != null) {
                        mVideoControlView.setVisibility(View.VISIBLE);
                    }
                }
                if (mPlayAuto) {
                    mPlayAuto = false;
                    startPlay();
                }
            }
        }
    }

    /**
     * A destroyed surface cannot show frames, so a playing video is paused and the play overlay
     * returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();
            playBtnPause();
            stopTimer(TIMEOUT_CODE_PLAYVIDEO);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * If the audio service is preparing, opening or playing the same ring this fragment started,
     * the prepared video stays paused to avoid two sounds at once. Otherwise ring audio is
     * stopped, the video starts, the URL is recorded as played, and the control bar hides after 5
     * seconds.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        PlayerService service = MyApplication.getInstance().getPlayerService();
        if (service != null) {
            PlayableItem playableItem = service.currentItem;
            PlayState playState = service.player.getPlayState();
            if (mCurPlayItem != null && playableItem != null && mCurPlayItem == playableItem && (playState == PlayState.PREPARE || playState == PlayState.OPENING || playState == PlayState.PLAYING)) {
                stopTimer(TIMEOUT_CODE_PLAYVIDEO);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                playBtnPause();
                return;
            }
        }

        if (mVideoPlayer != null) {
            stopPlayerForce();
            mVideoPlayer.start();
            setAlbumOptTimes();
            if (mPlayVideoLayout != null) {
                mPlayVideoLayout.setVisibility(View.GONE);
            }
            if (mPlayBtn != null) {
                mPlayBtn.setImageResource(R.drawable.kuring_detail_video_play_pause);
            }
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
            savePlayedVideoUrl(mVideoPlayUrl);
            stopTimer(TIMEOUT_CODE_PLAYVIDEO);
            stopTimer(DELAY_TIME_HIDE_PLAYCONTROL);
            startTimer(DELAY_TIME_HIDE_PLAYCONTROL, 5000);

            if (mAlbumItem != null) {
                // Counts the play locally so the stats line can show it without reloading the
                // album.
                mAlbumItem.mVideoPlayTimes += 1;
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mProgressBar != null) {
            // The buffering percentage goes straight into the secondary progress, without the
            // getMax scaling used for the primary progress.
            mProgressBar.setSecondaryProgress(percent);
        }
    }

    /**
     * At the end of playback the overlay returns, the bar goes back to 0 and the label shows the
     * full duration.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playBtnPause();
        if (mVideoControlView != null) {
            mVideoControlView.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            mTimeTv.setText(PlayVideoActivity.formatTime(mDuration));
        }
    }

    /**
     * Without an active network the in-player error tip is shown; with a network, a play-error
     * toast. In both cases loading stops and the prepare timeout is cancelled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playBtnPause();
        if (!NetworkMonitor.isActiveNetworkAvailable(mActivity)) {
            if (mNetWorkErrorTip != null) {
                mNetWorkErrorTip.setVisibility(View.VISIBLE);
            }
        } else {
            toast(R.string.video_play_error, "KuRingDetailFragment::2");
        }
        if (mLoadingView != null) {
            mVideoControlView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
        stopTimer(TIMEOUT_CODE_PLAYVIDEO);
        return false;
    }

    /**
     * Runs on the Timer's thread each second; it only posts to mHandleProgress and skips ticks
     * while the seek bar is pressed, so the thumb is not pulled away from the user's finger.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mVideoPlayer != null && mVideoPlayer.isPlaying()
                    && mProgressBar != null && !mProgressBar.isPressed()) {
                mHandleProgress.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Converts the bar position to milliseconds only in paused, playing or completed states:
     * duration 200000 ms, progress 50 of max 100 gives a seek target of 100000 ms. The seek itself
     * waits for onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (mVideoPlayer != null) {
            VideoPlayer.VideoPlayState playState = mVideoPlayer.playState;

            if (playState == VideoPlayer.VideoPlayState.PAUSED
                    || playState == VideoPlayer.VideoPlayState.PLAYING
                    || playState == VideoPlayer.VideoPlayState.COMPLETED) {
                mProgress = (mVideoPlayer.getDuration() * progress)
                        / seekBar.getMax();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks once, when the finger lifts, to the target computed in onProgressChanged, then
     * refreshes the remaining-time label.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVideoPlayer != null) {
            VideoPlayer.VideoPlayState playState = mVideoPlayer.playState;
            if (playState == VideoPlayer.VideoPlayState.PAUSED
                    || playState == VideoPlayer.VideoPlayState.PLAYING
                    || playState == VideoPlayer.VideoPlayState.COMPLETED) {
                mVideoPlayer.seekTo(mProgress);
                if (mTimeTv != null) {
                    mTimeTv.setText(PlayVideoActivity.formatTime(mDuration -
                            mVideoPlayer.getCurrentPosition()));
                }
            }
        }
    }

    /**
     * Routes every click this fragment registered: video play buttons, full screen, tapping the
     * video, share, the failure view (retry), back, and the back-to-app bar.
     */
    @Override
    public void onClick(View v) {
        if (mPlayBtn == v || mPlayVideoBtn == v) {
            if (mVideoPlayer != null) {
                // Ring audio is stopped before any video action so both never play together.
                stopPlayerForce();
                onPlayerStopped();

                VideoPlayer.VideoPlayState state = mVideoPlayer.playState;
                // From INIT or STOP the existing data source is reused; from ERROR or IDLE it must
                // be set again before prepareAsync.
                if (state == VideoPlayer.VideoPlayState.INIT || state == VideoPlayer.VideoPlayState.STOP) {
                    mVideoPlayer.prepareAsync();
                    mVideoPicIv.setVisibility(View.GONE);
                    if (mPlayVideoLayout != null) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mPlayVideoLayout.setVisibility(View.GONE);
                    }
                    startTimer(TIMEOUT_CODE_PLAYVIDEO, 60000);
                    analyseUserOptStat(mLoc, mAlbumID, mObjType, "2", 0, null);
                } else if (state == VideoPlayer.VideoPlayState.ERROR || state == VideoPlayer.VideoPlayState.IDLE) {
                    mVideoPlayer.setDataSource(mVideoPlayUrl);
                    mVideoPlayer.prepareAsync();
                    mVideoPicIv.setVisibility(View.GONE);
                    if (mPlayVideoLayout != null) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mPlayVideoLayout.setVisibility(View.GONE);
                    }
                    startTimer(TIMEOUT_CODE_PLAYVIDEO, 60000);

                    analyseUserOptStat(mLoc, mAlbumID, mObjType, "2", 0, null);
                } else if (state == VideoPlayer.VideoPlayState.PLAYING) {
                    mVideoPlayer.pause();
                    playBtnPause();
                    analyseUserOptStat(mLoc, mAlbumID, mObjType, "3", 0, null);
                } else if (state == VideoPlayer.VideoPlayState.PAUSED || state == VideoPlayer.VideoPlayState.COMPLETED
                        || state == VideoPlayer.VideoPlayState.PREPARED) {
                    mVideoPlayer.start();
                    if (mPlayVideoLayout != null) {
                        mPlayBtn.setImageResource(R.drawable.kuring_detail_video_play_pause);
                        mPlayVideoLayout.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.GONE);
                    }
                    stopTimer(DELAY_TIME_HIDE_PLAYCONTROL);
                    startTimer(DELAY_TIME_HIDE_PLAYCONTROL, 5000);
                    analyseUserOptStat(mLoc, mAlbumID, mObjType, "2", 0, null);
                } else if (state == VideoPlayer.VideoPlayState.PREPARING && mPlayVideoLayout != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mPlayVideoLayout.setVisibility(View.GONE);
                }
            }
        } else if (v == mFullScreenBtn) {
            // Only the requested orientation changes here; onConfigurationChanged resizes the
            // video and sets mIsFullScreen when the rotation actually happens.
            if (mIsFullScreen) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "29", 0, null);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "28", 0, null);
            }
        } else if (v == mSurfaceView) {
            // Tapping the video toggles the control bar; showing it restarts the 5-second hide
            // countdown.
            if (mVideoControlView.getVisibility() == View.VISIBLE) {
                mVideoControlView.setVisibility(View.GONE);
            } else {
                mVideoControlView.setVisibility(View.VISIBLE);
                stopTimer(DELAY_TIME_HIDE_PLAYCONTROL);
                startTimer(DELAY_TIME_HIDE_PLAYCONTROL, 5000);
            }
        } else if (v == mShareBtn) {
            shareAlbum();
        } else if (v == mReqFailedView) {
            startLoadNetData();
        } else if (v == mBackIV) {
            onBack();
        } else if (v == mBackAppLayout) {
            if (mWebFrom.equalsIgnoreCase("QQ")) {
                AppUtils.openQq(mActivity);
            } else if (mWebFrom.equalsIgnoreCase("wx")){
                AppUtils.openWeChat(mActivity);
            }
        }
    }

    /**
     * A playing or preparing video is paused first. playOrStop then starts or stops the ring: a
     * result of 1 registers the ring with the notification player, records one stat action and
     * marks the row as playing; 0 records a different stat action.
     */
    @Override
    public void onClickPlayRing(int position) {
        if (mVideoPlayer != null) {
            VideoPlayer.VideoPlayState state = mVideoPlayer.playState;
            if (state == VideoPlayer.VideoPlayState.PLAYING) {
                mVideoPlayer.pause();
                playBtnPause();
            } else if (state == VideoPlayer.VideoPlayState.PREPARING) {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                playBtnPause();
            }
        }

        RingResItem item = getAlbumRingItem(position);
        int playRet = 0;
        if (item != null) {
            playRet = playOrStop(new PlayObject(item, null), -1, position);
            if (playRet == 1) {
                mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(
                        "kuringdetail " + mAlbumItem.mAlbumNo, item.getId(), item.getTitle(), item.mSinger, item);
                RingPlayAtNotificationManager.getInstance(mActivity).playImmediately(mCurNotificationRingItem);
                analyseRingOptStat(item, "2", position);
            } else if (playRet == 0) {
                analyseRingOptStat(item, "3", position);
            }
        }
        if (playRet == 1 && mRingAdapter != null) {
            // Selecting a different row cancels any download that belonged to the previously
            // selected ring.
            if (mRingAdapter.selectedPosition != position) {
                stopDownload();
                mRingAdapter.setSelectedPosition(position);
            }
            mRingAdapter.setPlayPosition(position);
            mRingAdapter.playingItem = mCurPlayItem;
        }
    }

    /**
     * The notification's play control replays the row at the current play index through the same
     * path as a row click.
     */
    @Override
    public void onClickNotificationPlay() {
        onClickPlayRing(mCurPlayIndex);
    }

    /**
     * Toggles the row's menu; when opening it, a tip is shown if the ring can be set neither
     * locally nor as a color ring for the user's operator, and the operator is only known when the
     * config has a caller and a login.
     */
    @Override
    public void onClickOpenRingMenu(int position) {
        stopDownload();
        if (mRingAdapter.selectedPosition == position) {
            mRingAdapter.setSelectedPosition(-1);
        } else {
            mRingAdapter.setSelectedPosition(position);

            if (mAlbumItem != null) {
                if (mAlbumItem.mRingList != null && mAlbumItem.mRingList.size() > 0) {
                    RingResItem item = mAlbumItem.mRingList.get(position);
                    ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
                    int callBranch = 0;
                    if (config != null && config.hasCaller() && config.isLogin()) {
                        callBranch = config.getOperator();
                    }

                    if (!item.isCanSetLocal() && !item.isCanSetColorRing(callBranch)) {
                        toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
                    }
                }
            }
        }
    }

    /**
     * Adapter entry for liking a row's ring.
     */
    public void onClickEnjoyRing(int position) {
        likeRing(position);
    }

    /**
     * Updates the ring's like flag and count at once, redraws, and only then sends the request;
     * e.g. a ring not liked with 5 likes becomes liked with 6 and the request asks for like =
     * true. The formatted text names the ring and describes the like or unlike failing for network
     * reasons.
     */
    private void enjoyRing() {
        if (mEnjoyRingMark != null) {
            RingResItem ring = mEnjoyRingMark.mRingItem;
            SuitItem.SuitRing suitRing = mEnjoyRingMark.mSuitRing;
            if (ring != null || suitRing != null) {
                RequestExecutor requestExecutor = MyApplication.getInstance().getTaskExecutor();
                if (ring != null) {
                    mIsRingEnjoy = ring.isLike();
                    ring.setLike(!mIsRingEnjoy);
                    if (mIsRingEnjoy) {
                        ring.addLikeCount(-1);
                    } else {
                        ring.addLikeCount(1);
                    }
                    mRingAdapter.notifyDataSetChanged();
                    requestExecutor.execute(new SetOrCancelLikeProtocol(
                                    UserInfoManager.getInstance().getConfigInfo().getUserId(),
                                    ring.getId(),
                                    ring.getType(),
                                    !mIsRingEnjoy),
                            mIsRingEnjoy ? String.format("由于网络原因，取消喜欢\"%s\"失败", ring.getTitle()) :
                                    String.format("由于网络原因，喜欢\"%s\"失败", ring.getTitle()),
                            mEnjoyRingMark, this);
                } else if (suitRing != null) {
                    mIsRingEnjoy = suitRing.isLike();
                    suitRing.setLike(!mIsRingEnjoy);
                    if (mIsRingEnjoy) {
                        suitRing.addLikeCount(-1);
                    } else {
                        suitRing.addLikeCount(1);
                    }
                    mRingAdapter.notifyDataSetChanged();
                    requestExecutor.execute(new SetOrCancelLikeProtocol(
                                    UserInfoManager.getInstance().getConfigInfo().getUserId(),
                                    suitRing.mWorkId,
                                    suitRing.mWorkType,
                                    !mIsRingEnjoy),
                            mIsRingEnjoy ? String.format("由于网络原因，取消喜欢\"%s\"失败", suitRing.mResName) :
                                    String.format("由于网络原因，喜欢\"%s\"失败", suitRing.mResName),
                            mEnjoyRingMark, this);
                }
            }
        }
    }

    /**
     * Carries the ring being liked through the login prompt and the background request; it comes
     * back as params in the background callbacks and as the message object for code 100010.
     */
    private static class EnjoyRingItemLabel {
        public RingResItem mRingItem;
        public SuitItem.SuitRing mSuitRing;

        public EnjoyRingItemLabel(RingResItem ringItem, SuitItem.SuitRing suitRing) {
            mRingItem = ringItem;
            mSuitRing = suitRing;
        }
    }

    private EnjoyRingItemLabel mEnjoyRingMark;

    /**
     * Only rows inside the ring list reach setColorRing; other positions are ignored.
     */
    @Override
    public void onClickSetColorRing(int position) {
        RingResItem item = getAlbumRingItem(position);
        if (item != null) {
            setColorRing(item, false, position);
        }
    }

    /**
     * Remembers which ring and row are being downloaded and hands it to the base setLocalRing;
     * with mOnlyDown false, a finished download opens the set-local-ring dialog. Nothing happens
     * without usable storage.
     */
    @Override
    public void onClickDownload(int position) {
        mOnlyDown = false;
        stopDownload();
        if (SdCardUtils.checkSdCardStorage(mActivity)) {
            RingResItem item = getAlbumRingItem(position);
            if (item != null) {
                mDownloadingItem = item;
                mDownloadPos = position;
                mDownloadingSuitRing = null;
                analyseRingOptStat(item, "101", position);
                setLocalRing("4", mDownloadingItem, position);
            }
        }
    }

    /**
     * Same as onClickDownload except mOnlyDown is true, so completion only records the download,
     * and the stat action differs.
     */
    @Override
    public void onClickOnlyDownload(int position) {
        mOnlyDown = true;
        stopDownload();
        if (SdCardUtils.checkSdCardStorage(mActivity)) {
            RingResItem item = getAlbumRingItem(position);
            if (item != null) {
                mDownloadingItem = item;
                mDownloadPos = position;
                mDownloadingSuitRing = null;
                analyseRingOptStat(item, "110", position);
                setLocalRing("4", mDownloadingItem, position);
            }
        }
    }



    /**
     * Cancels the running download task, if any, and forgets it so startDownload or the next click
     * begins fresh.
     */
    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }


    /**
     * Resolves the download URL and file name for whichever ring is pending, starts a
     * RingDownloadTask into the ring directory and resets the progress throttle. The adapter's
     * state is 1 while running, and this file sets 2 after a stop or error and 0 after completion.
     */
    final void startDownload() {
        if (mDownloadingItem != null || mDownloadingSuitRing != null) {
            String downUrl = null;
            if (mDownloadingItem != null) {
                downUrl = getDownloadUrl(mDownloadingItem);
            } else if (mDownloadingSuitRing != null) {
                downUrl = getDownloadUrl(mDownloadingSuitRing);
            }
            if (downUrl != null) {
                String ringName = null;
                if (mDownloadingItem != null) {
                    ringName = getRingTitle(mDownloadingItem, downUrl);
                } else if (mDownloadingSuitRing != null) {
                    ringName = getRingTitle(mDownloadingSuitRing, downUrl);
                }
                mMusicItem = new WebMusicItem();
                mMusicItem.setFileDownloadUrl(downUrl);
                mMusicItem.setFileName(ringName);
                mWebDownload = new RingDownloadTask(mMusicItem, mActivity, StoragePaths.getInstance().getRingDir());
                mWebDownload.setListener(this);
                mWebDownload.start();
                mProgressTick = 0;
                if (mRingAdapter != null) {
                    mRingAdapter.setDownloadState(1);
                }
            }
        }
    }

    /**
     * The base class supplies the resolved URL; a blank one ends with a set-failed toast,
     * otherwise the download starts once storage is confirmed. Both run on the UI thread.
     */
    @Override
    protected void onDownloadRingring(final String url) {
        runOnUiThread(new Runnable() {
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
    /**
     * Chooses what onDownloadCompleted does: true only records the download, false opens the
     * set-local-ring dialog.
     */
    boolean mOnlyDown;
    @Override
    public void onDownloadStarted(WebMusicItem webmusicitem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRingAdapter != null) {
                    mRingAdapter.setDownloadState(1);
                }
            }
        });
    }

    /**
     * Builds the ring's stat info with name and audio URL and hands the share to the base
     * shareRingItem; position is expected to be a valid ring row.
     */
    @Override
    public void onClickShare(int position) {
        RingResItem item = getAlbumRingItem(position);
        StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, item.getId(), NewStat.OBJTYPE_RING, position);
        RingResExt ext = new RingResExt();
        ext.ringname = item.getTitle();
        ext.audiourl = item.getAudioUrl();
        statInfo.ext = ext;
        shareRingItem(item, statInfo, null);
    }

    /**
     * Toggles pause and resume: pausing cancels the task and sets state 2; resuming runs
     * startDownload, which starts a new task from the beginning.
     */
    @Override
    public void onClickDownloadCtrl(int position) {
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

    /**
     * Returns null for positions outside the ring list, e.g. position 5 with 5 rings, so row
     * callbacks can ignore stray positions.
     */
    private RingResItem getAlbumRingItem(int position) {
        RingResItem item = null;
        if (mAlbumItem != null && mAlbumItem.mRingList != null) {
            if (position >= 0 && position < mAlbumItem.mRingList.size()) {
                item = mAlbumItem.getRingItem(position);
            }
        }
        return item;
    }

    public void onClickSetRingOneStep(int position) {
    }

    /**
     * Maps a file name to its full path in the shared ring directory.
     */
    public String getFilePath(String fileName) {
        String file = StoragePaths.getInstance().getRingFile(fileName);
        return file;
    }

    WebMusicItem mMusicItem;
    private RingDownloadTask mWebDownload;
    int mProgressTick = 0;

    /**
     * Reads sizes on the download thread, then updates the adapter on the UI thread; while paused
     * (state 2) no progress is shown.
     */
    @Override
    public void onProgress(WebMusicItem item) {
        if (item != null) {
            if (mActivity != null) {
                final int currentSize = item.getCurrentDownloadingSize();
                final int fileLength = item.getFileLength();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRingAdapter != null && mRingAdapter.downloadState != 2) {
                            // only every fifth progress callback refreshes the adapter
                            if (mProgressTick == 0) {
                                mRingAdapter.updateDownloadProgress(currentSize, fileLength);
                            }
                            // The tick counts 0..4, so callbacks 0 through 9 update the bar at
                            // ticks 0 and 5 only.
                            mProgressTick = (1 + mProgressTick) % 5;
                        }
                    }
                });
            }
        }
    }

    public void onProgressMax() {
    }

    /**
     * Server faults and network faults get different tips; both end in state 2.
     */
    @Override
    public void onError(boolean isServerFault) {
        int tipId = -1;
        if (isServerFault) {
            tipId = com.iflytek.phoneshow.R.string.system_busy;
        } else {
            tipId = com.iflytek.phoneshow.R.string.network_disable_please_check_it;
        }
        downloadError(tipId);
    }
    @Override
    public void onSdcardSpaceError() {
        downloadError(com.iflytek.phoneshow.R.string.sd_no_storage_tips);
    }

    @Override
    public void onSdcardInvalid() {
        downloadError(com.iflytek.phoneshow.R.string.please_check_sd);
    }
    /**
     * Puts the adapter into the stopped state and shows the tip on the UI thread.
     */
    private void downloadError(final int tipId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRingAdapter != null) {
                    mRingAdapter.setDownloadState(2);
                }
                toast(tipId);
            }
        });
    }

    /**
     * For an only-download, counts it against the currently playing ring, marks the file as
     * downloaded and raises the red point. Otherwise, if the file exists and a ring item is
     * pending, opens LocalRingDialog with request code 102, whose contact result returns through
     * onActivityResult.
     */
    @Override
    public void onDownloadCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRingAdapter != null) {
                    mRingAdapter.setDownloadState(0);
                    mRingAdapter.notifyDataSetChanged();
                }
                if (mMusicItem != null) {
                    String fileName = mMusicItem.getFileName();
                    StoragePaths.getInstance();
                    // The ring directory is concatenated directly with the file name, so the
                    // directory path ends with a separator for the path to be valid.
                    String ringPath = StoragePaths.getRingDir() + fileName;
                    if (mOnlyDown) {
                        updateDownloadTimes(mCurPlayRingResItem);
                        toast(com.iflytek.phoneshow.R.string.download_success_tips);
                        new DownloadCache().markDownloaded(mActivity, ringPath);
                        RedPointHelper.getInstance().redPointPending = true;
                        analyseRingOptStat(mCurPlayRingResItem, "111", mCurPlayIndex);
                    } else if (new File(ringPath).exists() && mDownloadingItem != null) {
                        mSetLocalRingDlg = new LocalRingDialog(mActivity, KuRingDetailFragment.this, 102, mDownloadingItem, ringPath, fileName, mHandler, KuRingDetailFragment.this);
                        mSetLocalRingDlg.resultListener = new LocalRingDialog.SetResultListener() {
                            @Override
                            public void onCancelSet() {
                            }

                            @Override
                            public void onSetFailed(int errorCode) {
                                hintSetLocalRingFaild(errorCode);
                            }

                            @Override
                            public void onSetSuccess(int resultCode) {
                            }
                        };
                        StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, mDownloadingItem.getId(), NewStat.OBJTYPE_RING, mDownloadPos);
                        RingResExt ringResExt = new RingResExt();
                        ringResExt.ringname = mDownloadingItem.getTitle();
                        ringResExt.audiourl = mDownloadingItem.getAudioUrl();
                        statInfo.ext = ringResExt;
                        mSetLocalRingDlg.setStatInfo(statInfo);
                        mSetLocalRingDlg.showDialog();
                    }
                }
            }
        });
    }

    /**
     * Resets and closes the dialog, then shows the tip for the ring type that failed; unknown
     * types close the dialog without a tip.
     */
    final void hintSetLocalRingFaild(int setType) {
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.resetSetType();
            mSetLocalRingDlg.dismissDialog();
        }
        switch (setType) {
            case 1:// 来电铃声
                toast(R.string.set_local_ring_failed_tip);
                break;
            case 2:// 闹钟铃声
                toast(R.string.set_local_alarm_failed_tip);
                break;
            case 3:// 信息铃声
                toast(R.string.set_local_sms_failed_tip);
                break;
            default:
                break;
        }
    }

    /**
     * Resizes the video box on rotation. Landscape swaps the screen's width and height into the
     * box (a 1080x1920 screen gives 1920 wide by 1080 tall), hides the title and comment bars and
     * sets fullscreen flags; portrait restores the 5:9 box, bars and flags.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSurfaceView != null) {
            ViewGroup.LayoutParams layoutParams = mVideoPicLayout.getLayoutParams();
            int orientation = newConfig.orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ScreenUtils.ScreenSize screenSize = MyApplication.getInstance().getScreenInfo(mActivity);
                layoutParams.width = screenSize.height;
                layoutParams.height = screenSize.width;

                mTopLayout.setVisibility(View.GONE);
                mIsFullScreen = true;

                if (mFullScreenBtn != null) {
                    mFullScreenBtn.setImageResource(R.drawable.btn_exit_fullscreen);
                }

                mRingListView.setScrollbarFadingEnabled(true);
                try {
                    // Older API levels lack setScrollBarSize, so it is limited to Jelly Bean and
                    // up and NoSuchMethodError is caught as well.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mRingListView.setScrollBarSize(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                }

                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(params);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                // Any pending orientation unlock is dropped while full screen, since the device is
                // already rotated.
                mAnimHandler.removeMessages(MSG_CHANGE_SCREEN_CONFIG);
                mCommentView.setVisibility(View.GONE);
            } else {
                layoutParams.width = mVideoWidth;
                layoutParams.height = mVideoHeight;
                mIsFullScreen = false;

                mTopLayout.setVisibility(View.VISIBLE);
                if (mFullScreenBtn != null) {
                    mFullScreenBtn.setImageResource(R.drawable.btn_kuring_detail_full_screen);
                }

                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(params);
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                mCommentView.setVisibility(View.VISIBLE);
                int[] location = new int[2];
                mSurfaceView.getLocationOnScreen(location);
                int y = location[1] + mSurfaceView.getHeight();
                int height = mTopLayout.getHeight();

                int[] location2 = new int[2];
                mTopLayout.getLocationOnScreen(location2);
                // Bottom edge of the title bar on screen, compared with the video's bottom edge to
                // know whether the video is still visible below it.
                int topBottom = height + location2[1];
                mAnimHandler.removeMessages(MSG_CHANGE_SCREEN_CONFIG);
                // the video has been scrolled under the title bar: stay in portrait
                if (y <= topBottom) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    // Otherwise the orientation lock is lifted again five seconds later so the
                    // user can rotate back into full screen.
                    mAnimHandler.sendEmptyMessageDelayed(MSG_CHANGE_SCREEN_CONFIG, 5 * 1000);
                }
            }

            mVideoPicLayout.setLayoutParams(layoutParams);
        }
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Handles mHandler messages: cache load done, player init done, closing the refresh header,
     * like confirmed (100010, sent one second after the background request succeeds) and
     * auto-dismissing the like dialog (100015).
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case LOAD_ALBUM_CACHE_COMPLETE:
                onLoadAlbumCacheOK((String) msg.obj);
                break;
            case INIT_PLAYER_COMPLETE:
                startPlay();
                break;
            case RESET_REFRESH_VIEW:
                mRingListView.onRefreshComplete();
                break;
            case 100010:
                likeRingOK(msg.obj);
                break;
            case 100015:
                if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
                    mLikeRingResultDlg.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adjusts the red point from the state before the toggle, then shows the like dialog with the
     * ring's current state, reusing one dialog instance, and dismisses it one second later through
     * message 100015.
     */
    private void likeRingOK(Object obj) {
        if (obj != null) {
            RedPointHelper.getInstance().adjustHideLock(mIsRingEnjoy);
            RedPointHelper.getInstance().setRedPointVisible(!mIsRingEnjoy);

            EnjoyRingItemLabel label = (EnjoyRingItemLabel) obj;
            boolean isLiked = false;
            if (label.mRingItem != null) {
                isLiked = label.mRingItem.isLike();
            } else if (label.mSuitRing != null) {
                isLiked = label.mSuitRing.isLike();
            }
            if (mLikeRingResultDlg == null) {
                mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity, isLiked);
            } else {
                mLikeRingResultDlg.setLiked(isLiked);
            }
            mLikeRingResultDlg.show();
            mHandler.sendEmptyMessageDelayed(100015, 1000);
        }
    }

    private LikeRingSuccessDialog mLikeRingResultDlg;

    /**
     * With a cached album the screen is filled and the adapter built; without one the header is
     * hidden and the timestamp dropped. setRefreshing then opens the refresh header, showing the
     * cached time when one exists.
     */
    private void onLoadAlbumCacheOK(String timeStamp) {

        if (mAlbumResult != null && mAlbumResult.mAlbumItem != null) {
            mAlbumItem = mAlbumResult.mAlbumItem;
            if (mAlbumItem != null && mAlbumItem.isVideoAlbum()) {
                forbidAutoLock();
            }
            initViewData();
            mNoCommentTimes = mAlbumItem.mCommentTimes <= 0;

            initRingAdapter();
        } else {
            mAlbumResult = null;
            mHeaderLayout.setVisibility(View.INVISIBLE);
            timeStamp = null;
        }

        if (mCommentResult != null && mCommentResult.size() > 0 && !mCommentResult.hasMore()) {
            mRingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mRingListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        mRingListView.setRefreshing(timeStamp);
    }

    /**
     * Cancelling the timeout dialog for the album and ring queries (177, 178, 219) also stops the
     * POST request; for 183 and 184 only the timer is stopped.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        int requestID = ((TimeoutDialog) dialog).timeoutId;
        if (177 == requestID
                || 178 == requestID
                || 219 == requestID) {
            cancelRequest();
            stopTimer(requestID);
        }
        if (requestID == 183 || requestID == 184) {
            stopTimer(requestID);
        }
    }

    /**
     * Dialog timeout: album and ring queries cancel the POST and show the failure view if nothing
     * is shown, with a timeout toast only when content is already visible; 176 and 183 just cancel
     * and toast.
     */
    @Override
    public void onTimeout(TimeoutDialog dialog, int requestID) {
        super.onTimeout(dialog, requestID);

        if (177 == requestID
                || 178 == requestID
                || 219 == requestID) {
            cancelRequest();
            boolean complete = requestInfoFailed(true);
            if (!complete) {
                toast(com.iflytek.phoneshow.R.string.network_timeout, "KuRingDetailFragment::5");
            }
            mRingListView.onRefreshComplete();
        } else if (176 == requestID) {
            cancelRequest();
            toast(com.iflytek.phoneshow.R.string.network_timeout, "KuRingDetailFragment::5");
            mRingListView.onRefreshComplete();
        } else if (183 == requestID) {
            toast(com.iflytek.phoneshow.R.string.network_timeout);
        }
    }

    /**
     * Silent timer expiry for each guarded operation: album and ring queries close the refresh
     * header and may show the failure view; the video prepare timeout resets the player; the
     * control timer hides the bar; comment timeouts clear mRequestComment so another comment
     * request can start.
     */
    @Override
    protected void onTickTimeout(int requestID) {
        super.onTickTimeout(requestID);
        if (177 == requestID
                || 178 == requestID
                || 219 == requestID) {
            mRingListView.onRefreshComplete();
            requestInfoFailed(false);
            cancelRequest();
        } else if (176 == requestID) {
            cancelRequest();
            toast(com.iflytek.phoneshow.R.string.network_timeout, "KuRingDetailFragment::7");
        } else if (requestID == TIMEOUT_CODE_PLAYVIDEO) {
            if (mVideoPlayer != null) {
                mVideoPlayer.reset();
                if (mPlayVideoLayout != null) {
                    mVideoControlView.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                    mPlayVideoLayout.setVisibility(View.VISIBLE);
                    mNetWorkErrorTip.setVisibility(View.GONE);
                }
                toast(R.string.video_play_timeout, "KuRingDetailFragment::9");
            }
        } else if (requestID == DELAY_TIME_HIDE_PLAYCONTROL) {
            if (mVideoControlView != null) {
                mVideoControlView.setVisibility(View.GONE);
            }
        } else if (requestID == 180) {
            mRequestComment = false;
            // A first-page comment timeout is reported only when it was started from a pull-up; a
            // pull-down refresh already reports through the album request.
            if (mPullUpRequestFirstPageComment) {
                toast(com.iflytek.phoneshow.R.string.network_timeout);
                mRingListView.onRefreshComplete();
            }
        } else if (requestID == REQUESTID_QUERY_MORE_COMMENT) {
            mRequestComment = false;
            toast(com.iflytek.phoneshow.R.string.network_timeout);
            mRingListView.onRefreshComplete();
        }

    }

    /**
     * Stops the tracked POST request and forgets it; safe to call when nothing is pending.
     */
    private void cancelRequest() {
        if (mRequestHandler != null) {
            mRequestHandler.stop();
            mRequestHandler = null;
        }
    }

    /**
     * Request 101 returns from a ring detail or send page: with "detailplay" true, the
     * notification ring saved in mCurPlayDetailData is restored and the list redrawn, adopting the
     * service's item when it is playing that ring. Request 102 returns the contact chosen in the
     * set-local-ring dialog; result code 1 for 102 means setting the contact's ring failed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (101 == requestCode) {
                boolean detailPlay = data.getBooleanExtra("detailplay", false);
                if (detailPlay) {
                    PlayerService pService = getPlayer();
                    PlayState currentState = pService.player.getPlayState();
                    PlayableItem currentPlayableItem = pService.currentItem;
                    if (mCurPlayDetailData != null) {
                        mCurNotificationRingItem = mCurPlayDetailData.mPlayNotiItem;                   // 恢复当前正在播放铃声
                        if (currentPlayableItem == mCurPlayItem && mCurPlayItem != null) {//播放器的当前铃声与进入详情的铃声是同一首歌,直接刷新UI
                            if (mRingAdapter != null) {
                                mRingAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mCurPlayIndex = mCurPlayDetailData.mCurPlayIndex;
                            if (currentState == PlayState.PLAYING && (RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem))) {
                                mCurPlayItem = currentPlayableItem;
                                if (mRingAdapter != null) {
                                    mRingAdapter.playingItem = currentPlayableItem;
                                    mRingAdapter.setPlayPosition(mCurPlayIndex);
                                    mRingAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
                    }
                }
            } else if (102 == requestCode && data != null) {
                if (mSetLocalRingDlg != null) {
                    Bundle b = data.getBundleExtra("extra_intent_name");
                    ContactInfo info = (ContactInfo) b.getSerializable("extra_bundle_name");
                    if (info != null) {
                        mSetLocalRingDlg.showContactSetSuccess(info);
                        mSetLocalRingDlg.dismissDialog();
                    }
                }
            }
        } else if (resultCode == 1) {
            if (102 == requestCode) {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        }
    }

    /**
     * Resumes actions that needed a login: 14 repeats the like saved in mEnjoyRingMark, 23 resends
     * the comment in mCurCommentParam.
     */
    @Override
    protected void handleOtherCommand(int commandID) {
        super.handleOtherCommand(commandID);
        switch (commandID) {
            case 14: {
                enjoyRing();
            }
            break;
            case 23: // 点击评论
                if (mAlbumItem != null) {
                    addAlbumCommentRequest(null, null, mCurCommentParam);
                }
                break;
            default:
                break;
        }
    }


    /**
     * A successful background request posts message 100010 one second later with params, which
     * carries the EnjoyRingItemLabel; a null or failed result is routed to the error handler with
     * exception -1.
     */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result,
                                                 int requestID, String requestUrl, Object params) {
        if (result == null || result.requestFailed()) {
            onBackgroundPoolRequestError(-1, requestID, requestUrl, params);
        } else {
            Message msg = mHandler.obtainMessage(100010, 0, 0, params);
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * Only the like request has a recovery path; it is posted to mHandler so the revert runs on
     * its thread.
     */
    @Override
    public void onBackgroundPoolRequestError(int exception, int requestID,
                                             final String requestUrl, final Object params) {
        switch (requestID) {
            case HttpRequestID.HTTP_SETORCANCELLIKE_REQUEST:
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        onSetOrCancelLikeFailed(requestUrl, params);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Reverts the change made in enjoyRing: the count moves against the current (optimistic) state
     * and the flag flips back, e.g. liked with 6 becomes not liked with 5. The text received as
     * requestUrl is shown as the toast.
     */
    final void onSetOrCancelLikeFailed(String requestUrl, Object params) {
        EnjoyRingItemLabel label = (EnjoyRingItemLabel) params;
        if (label.mRingItem != null) {
            if (label.mRingItem.isLike()) {
                label.mRingItem.addLikeCount(-1);
            } else {
                label.mRingItem.addLikeCount(1);
            }
            label.mRingItem.setLike(!label.mRingItem.isLike());
        } else if (label.mSuitRing != null) {
            if (label.mSuitRing.isLike()) {
                label.mSuitRing.addLikeCount(-1);
            } else {
                label.mSuitRing.addLikeCount(1);
            }
            label.mSuitRing.setLike(!label.mSuitRing.isLike());
        }
        mRingAdapter.notifyDataSetChanged();
        toast(requestUrl);
    }

    /**
     * Tears down the notification the same way onDestroy does before finishing the activity.
     */
    public void onBack() {
        uninitNotiPlayer();
        mActivity.finish();
    }

    /**
     * Extends the base cancellation with the POST request tracked in mRequestHandler.
     */
    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();
        cancelRequest();
    }

    /**
     * Redraws rows after a color ring was set so their state is refreshed.
     */
    @Override
    public void notifySetColorRingAdapter() {
        if (mRingAdapter != null) {
            mRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Lifts the orientation lock only for video albums, so a picture album keeps its orientation.
     */
    private void changeScreenConfig() {
        if (mActivity != null && mAlbumItem != null && mAlbumItem.isVideoAlbum()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Inflates the video stub once and returns the same SurfaceView afterwards; it also wires the
     * overlay, controls and seek bar and loads the cover, which reads mAlbumItem when no cover URL
     * came in the arguments.
     */
    private SurfaceView inflateSurfaceView() {
        if (mSurfaceView != null) {
            return mSurfaceView;
        } else {
            View videoStubView = ((ViewStub) mRootView.findViewById(R.id.surface_stub)).inflate();
            mSurfaceView = (SurfaceView) videoStubView.findViewById(R.id.surfaceview);
            mSurfaceView.setOnClickListener(this);
            mSurfaceView.setVisibility(View.VISIBLE);
            mSurfaceView.setBackgroundResource(com.iflytek.phoneshow.R.drawable.transparent_background);

            mPlayVideoLayout = videoStubView.findViewById(R.id.play_video_layout);
            mPlayVideoBtn = videoStubView.findViewById(R.id.play_video);
            mPlayVideoBtn.setOnClickListener(this);
            mNetWorkErrorTip = videoStubView.findViewById(R.id.network_error_tip);
            mLoadingView = videoStubView.findViewById(R.id.loading);

            mVideoControlView = videoStubView.findViewById(R.id.video_control_progress_layout);
            mPlayBtn = (ImageView) videoStubView.findViewById(R.id.play);
            mPlayBtn.setOnClickListener(this);
            mFullScreenBtn = (ImageView) videoStubView.findViewById(R.id.full_screen);
            mFullScreenBtn.setOnClickListener(this);
            mProgressBar = (SeekBar) videoStubView.findViewById(R.id.progress);
            mProgressBar.setOnSeekBarChangeListener(this);
            mTimeTv = (TextView) videoStubView.findViewById(R.id.time_tv);

            mVideoPicIv = (SimpleDraweeView) videoStubView.findViewById(R.id.video_pic);
            String url = null;
            if (StringUtils.isBlank(mAlbumCoverUrl)) {
                url = mAlbumItem.mImgUrl;
            } else {
                url = mAlbumCoverUrl;
            }
            loadCenterImg(mVideoPicIv, url);

            return mSurfaceView;
        }
    }

    /**
     * Reloads the album and, unless a message URL is in use, the first comment page; without an
     * album number the header is closed through RESET_REFRESH_VIEW.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (StringUtils.isNotBlank(mAlbumID)) {
            requestAlbum(mAlbumID);
            mPullUpRequestFirstPageComment = false;
            if (StringUtils.isBlank(mRequestForMsgUrl)) {
               requestComment();
            }
        } else {
            mHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
        }
    }

    /**
     * Pull-up asks for more rings and more comments together; each branch that cannot start a
     * request sends RESET_REFRESH_VIEW so the header does not stay open. With no comments loaded,
     * the first page is fetched instead.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (StringUtils.isNotBlank(mAlbumID)) {
            if (!requestMoreAlbumRing(mAlbumID)) {
                mHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
            }
            if (mRequestComment) {
                mHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
            } else {
                if (mCommentResult != null && mCommentResult.size() > 0) {
                    if (!requestMoreComment()) {
                        mHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
                    }
                } else {
                    mPullUpRequestFirstPageComment = true;
                    if (!requestComment()) {
                        mHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Opens the ring's detail page with comments enabled, tagged as a picture or video album, and
     * stores PlayDetailData so onActivityResult can restore the notification ring afterwards.
     */
    private void commentRing(int position) {
        RingResItem ring = getAlbumRingItem(position);
        if (ring != null) {
            StatInfo info = new StatInfo(mLoc, mLocId, mLocName, mLocType, null, NewStat.OBJTYPE_RING, position);
            if (mAlbumItem.isPicAlbum()) {
                gotoRingDetailActivity(ring, mCurPlayCategory, position, true, "pic_album",
                        mAlbumItem.mAlbumNo, mAlbumItem.mAlbumName, mFromPid, info);
            } else if (mAlbumItem.isVideoAlbum()) {
                gotoRingDetailActivity(ring, mCurPlayCategory, position, true, "video_album",
                        mAlbumItem.mAlbumNo, mAlbumItem.mAlbumName, mFromPid, info);
            }
            mCurPlayDetailData = new BaseBLIVFragment.PlayDetailData(mCurPlayCategory, position, null,
                    new RingPlayAtNotificationManager.RingInfo2("kuringdetail " + mAlbumItem.mAlbumNo, ring.getId(), ring.getTitle(), ring.mSinger, ring));
        }
    }

    /**
     * Stores the target ring before checking login, so the login prompt's command 14 can finish
     * the like later through handleOtherCommand.
     */
    private void likeRing(int position) {
        RingResItem ring = getAlbumRingItem(position);
        if (ring != null) {
            mEnjoyRingMark = new EnjoyRingItemLabel(ring, null);
        }
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin()) {
            login(14);
        } else {
            enjoyRing();
        }
    }

    /**
     * In portrait on a video album, locks portrait while the video is scrolled under the title bar
     * and unlocks otherwise. With the title bar's bottom at y = 200, a video bottom of 150 locks
     * and one of 400 unlocks, unless an unlock is already pending.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mAlbumItem != null && mAlbumItem.isVideoAlbum() && mSurfaceView != null) {
            int[] location = new int[2];
            mSurfaceView.getLocationOnScreen(location);
            int y = location[1] + mSurfaceView.getHeight();
            if (mIsFullScreen) {
                LogUtil.logError("VVV", "横屏：y = " + y);
            } else {
                if (mTopLayout == null || mActivity == null) {
                    return;
                }
                int height = mTopLayout.getHeight();

                int[] location2 = new int[2];
                mTopLayout.getLocationOnScreen(location2);
                int topBottom = height + location2[1];
                LogUtil.logError("VVV", "竖屏：y = " + y + ", topBottomY = " + topBottom);

                int requestedOrientation = mActivity.getRequestedOrientation();
                if (y <= topBottom) {
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        mAnimHandler.removeMessages(MSG_CHANGE_SCREEN_CONFIG);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    if (!mAnimHandler.hasMessages(MSG_CHANGE_SCREEN_CONFIG)
                            && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                        mAnimHandler.removeMessages(MSG_CHANGE_SCREEN_CONFIG);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    /**
     * Another dialog started playback, so the list drops its playing marker.
     */
    @Override
    public void onDialogPlayStart() {
        if (mRingAdapter != null) {
            mRingAdapter.playingItem = null;
            mRingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows or extends a 30-second wait dialog under id 1101, then downloads the first returned
     * theme through the shared ThemeDownloader; the result list is expected to be non-empty.
     */
    @Override
    public void onThemeRequestComplte(FreeSendThemeResult obj) {
        if (mWaitDialog != null) {
            mWaitDialog.restartTimeout();
            mWaitDialog.timeoutId = 1101;
        } else {
            showWaitDialog(true, 30000, 1101);
        }
        mSendThemeResult = obj;
        FreeSendTheme item = mSendThemeResult.mFreeSendThemeList.get(0);
        mSendSongThemeManager = ThemeDownloader.getInstance();
        mSendSongThemeManager.resetDownload();
        mSendSongThemeManager.listener = this;
        mSendSongThemeManager.addTheme(item);
        mSendSongThemeManager.downloadTheme(item.mThemeId);
    }

    @Override
    public void onThemeNoMore() {
    }

    @Override
    public void onThemeRequestMoreComplete(FreeSendThemeResult obj) {
    }

    /**
     * Runs on the UI thread, closing the wait dialog and showing the loader's error text.
     */
    @Override
    public void onThemeRequestError(String errId, final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                toast(error);
            }
        });
    }

    @Override
    public void onThemeRequestStart(int requestId, boolean isMore) {
        showWaitDialog(true, 30000, requestId);
    }

    /**
     * Starts the theme load for the free-send flow; onThemeRequestComplte and the ThemeDownloader
     * callbacks carry it on to FreeSendActivity.
     */
    private void onClickFreeSend() {
        FlowerCollector.onEvent(mActivity, "click_send_on_ring_list");
        mThemeRequestHelper = new FreeSendThemeLoader(mActivity, this);
        mThemeRequestHelper.loadThemes(true);
    }

    @Override
    public void onThemeLoadStart(ThemeDownloader.ThemeItem item) {
        LogUtil.logError("jdoe", "\u4e3b\u9898\u56fe\u7247\u4e0b\u8f7d\u5f00\ufffd?..");
    }

    /**
     * A finished theme download closes the wait dialog and opens the send page on the UI thread.
     */
    @Override
    public void onThemeLoadComplete(final ThemeDownloader.ThemeItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                gotoSendSongActivity(item);
            }
        });
    }

    @Override
    public void onThemeLoadError(ThemeDownloader.ThemeItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                toast(com.iflytek.phoneshow.R.string.please_check_sd);
            }
        });
    }

    /**
     * Opens FreeSendActivity under request code 101 with the theme result, the ring and its
     * playing state; nothing opens without mShareRingItem.
     */
    final void gotoSendSongActivity(ThemeDownloader.ThemeItem item) {
        if (mShareRingItem != null) {
            Intent intent = new Intent(mActivity, FreeSendActivity.class);
            intent.putExtra("share_work_theme_result",
                    mSendThemeResult);
            intent.putExtra("share_work_item",
                    mShareRingItem);
            intent.putExtra("share_work_from_type",
                    1);
            intent.putExtra("share_work_is_playing",
                    mIsShareRingPlaying);
            startActivityForResult(intent, 101, R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    /**
     * Dispatches Volley replies by request id, stopping each id's timer first: 180 is the first
     * comment page, REQUESTID_QUERY_MORE_COMMENT later pages, 183 a posted comment, 177 and 219
     * album queries.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int requestID, boolean error, StatItem statInfo) {
        switch (requestID) {
            case 180:
                stopTimer(requestID);
                mRingListView.onRefreshComplete();
                mRequestComment = false;
                if (error || result == null || !result.requestSuccess()) {
                    if (mPullUpRequestFirstPageComment) {
                        if (error || result == null) {
                            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                        }
                    }
                } else {
                    QueryAlbumCommentResult commentResult = (QueryAlbumCommentResult) result;
                    if (commentResult.size() > 0) {
                        // A non-empty first page replaces the shared comment list in place, so the
                        // adapter keeps reading the same list object.
                        mCommentResult.clearList();
                        mCommentResult.merge(commentResult);
                        if (mAlbumResult != null) {
                            if (mAlbumItem.mCommentTimes <= 0 || mNoCommentTimes) {
                                mAlbumItem.mCommentTimes = mCommentResult.size();
                                setAlbumOptTimes();
                            }
                            if (mRingAdapter != null) {
                                mRingAdapter.commentCount = mAlbumItem.mCommentTimes;
                                mRingAdapter.notifyDataSetChanged();
                            }
                        }

                        if (mCommentResult.size() > 0 && !mCommentResult.hasMore()) {
                            mRingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRingListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        CacheForEverHelper.saveAlbumComment(mCommentResult, mAlbumID);
                    }
                }
                break;
            case REQUESTID_QUERY_MORE_COMMENT:
                stopTimer(requestID);
                mRingListView.onRefreshComplete();
                mRequestComment = false;
                if (error || result == null) {
                    toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                } else {
                    if (result.requestSuccess()) {
                        QueryAlbumCommentResult commentResult = (QueryAlbumCommentResult) result;
                        if (commentResult.size() > 0) {
                            // Later pages are merged onto the existing comments instead of
                            // replacing them.
                            mCommentResult.merge(commentResult);
                            if (mAlbumItem != null) {
                                if (mAlbumItem.mCommentTimes <= 0 || mNoCommentTimes) {
                                    mAlbumItem.mCommentTimes = mCommentResult.size();
                                    setAlbumOptTimes();
                                }
                            }
                            if (mRingAdapter != null) {
                                mRingAdapter.commentCount = mAlbumItem.mCommentTimes;
                                mRingAdapter.notifyDataSetChanged();
                            }
                            if (mCommentResult.hasMore()) {
                                mRingListView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                mRingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    } else {
                        toast(result.returnDesc);
                    }
                }
                break;
            case 183:
                dismissWaitDialog();
                if (error || result == null) {
                    toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                } else {
                    onAddAlbumCommentSuccess((AddCommentv5Result) result);
                }
                break;
            case 177:
                stopTimer(requestID);
                if (error || result == null) {
                    onRequestAlbumResult(null);
                } else {
                    onRequestAlbumResult((QueryAlbumResult) result);
                }
                break;
            case 219:
                stopTimer(requestID);
                if (error || result == null) {
                    onRequestAlbumForMsg(null);
                } else {
                    onRequestAlbumForMsg((QueryAlbumResult) result);
                }
                break;
            default:
                break;
        }
    }

    public void onClickCommentAdd() {

    }

    public void onClickCommentPlayRing() {

    }

    @Override
    public void onClickCommentGoSelectActivity() {

    }

    /**
     * Hides the keyboard and keeps the parameters so the comment can be resent after a login
     * prompt.
     */
    @Override
    public void onClickPost(KuRingCommentView.CommentParam commentParam) {
        if (commentParam != null) {
            mCommentView.hideSoftInput();
            mCurCommentParam = commentParam;
            if (mAlbumItem != null) {
                addAlbumCommentRequest(null, null, mCurCommentParam);
            }
        }
    }

    /**
     * Without a login, the login prompt with command 23 stands in for the request. Otherwise it
     * posts a reply when comment is given (root id, plus the reply id when reComment is given) or
     * a new comment with the ring fields from commentParam, and shows a 30-second wait dialog;
     * commentParam must be non-null.
     */
    private void addAlbumCommentRequest(CommentItem comment, ReComment reComment, KuRingCommentView.CommentParam commentParam) {
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin()) {
            login(23);
        } else {
            AddAlbumCommentRequest addCommentRequest = new AddAlbumCommentRequest();
            addCommentRequest.userId = configInfo.getUserId();
            addCommentRequest.workNo = mAlbumItem.mAlbumNo;
            if (comment != null) {
                addCommentRequest.rootId = comment.mCommentId;
                if (reComment != null) {
                    addCommentRequest.commentId = reComment.mCommentId;
                } else {
                    addCommentRequest.commentId = null;
                }
            } else {
                addCommentRequest.ringWorkNo = commentParam.ringWorkNo;
                addCommentRequest.fileName = commentParam.fileName;
                addCommentRequest.audioUrl = commentParam.audioUrl;
                addCommentRequest.fileDesc = commentParam.fileDesc;
            }
            addCommentRequest.commentText = commentParam.content;

            ResponseHandler.execute(addCommentRequest, this).start();

            showWaitDialog(true, 30000, addCommentRequest.requestType);
        }
    }

    /**
     * Only a new top-level comment updates the screen: it goes to the top with the current time,
     * the count rises by one, and the cached copy gets the same comment. A result carrying only a
     * reply shows nothing.
     */
    private void onAddAlbumCommentSuccess(AddCommentv5Result result) {
        if (result == null || (result.mCommentItem == null && result.mReComment == null)) {
            toast("评论失败了~");
        } else {
            if (result.mCommentItem != null) {
                final CommentItem commentItem = result.mCommentItem;
                if (mCommentResult != null) {
                    commentItem.mCreatedTime = DateUtils.nowDateTime();
                    mCommentResult.addItem(0, commentItem);
                    mAlbumItem.mCommentTimes = mAlbumItem.mCommentTimes + 1;

                    if (mRingAdapter != null) {
                        mRingAdapter.commentCount = mAlbumItem.mCommentTimes;
                        mRingAdapter.notifyDataSetChanged();
                    }

                    if (mCommentResult.hasMore()) {
                        mRingListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mRingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                QueryAlbumCommentResult tempResult = CacheForEverHelper.loadAlbumComment(mAlbumID);
                if (tempResult != null) {
                    tempResult.addItem(0, commentItem);
                    CacheForEverHelper.saveAlbumComment(tempResult, mAlbumID);
                }
                setAlbumOptTimes();

                int firstVisiblePosition = mRingListView.getRefreshableView().getFirstVisiblePosition();
                // Comment rows start after the list header, one row per ring and one more row:
                // with 4 rings that is 1 + 4 + 1 = 6, and a user scrolled past it is brought back
                // to the new comment.
                int comnenPos = 1;
                if (mAlbumItem.mRingList != null) {
                    comnenPos += mAlbumItem.mRingList.size();
                }
                comnenPos += 1;
                if (firstVisiblePosition >= comnenPos) {
                    mRingListView.getRefreshableView().setSelection(comnenPos);
                }
                toast("评论成功");
                mCommentView.clearContent();

                analyseUserOptStat(mLoc, mAlbumID, mObjType, "8", 0, null);
            }
        }
    }

    @Override
    public void onClickDeleteRing() {
    }

    /**
     * Opens the author's page as someone else's profile, built from the comment's user fields;
     * comments without a user id are ignored.
     */
    @Override
    public void onClickCommentAuthor(CommentItem commentItem) {
        if (commentItem != null && StringUtils.isNotBlank(commentItem.mUserId)) {
            AccountInfo info = new AccountInfo();
            info.mId = commentItem.mUserId;
            info.mNickName = commentItem.mUserName;
            info.mHeadPicUrl = commentItem.mUserHead;
            Intent intent = new Intent(mActivity, UserMainPageActivity.class);
            intent.putExtra("bindinfo", info);
            intent.putExtra("isme", false);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    public void onShareRing(RingResItem ringResItem) {
    }

    /**
     * Channel 0 is the WeChat branch in shareAlbum(int); 1 is the moments branch and 6 the QQ
     * branch below.
     */
    @Override
    public void onClickShareWx() {
        shareAlbum(0);
    }

    @Override
    public void onClickShareCircle() {
        shareAlbum(1);
    }

    @Override
    public void onClickShareQQ() {
        shareAlbum(6);
    }

    @Override
    public void onClickShareMore() {
        shareAlbum();
    }

    /**
     * Opens the link share dialog with the album's title, description (falling back to the
     * author's name) and small image; only a successful share reports back to the server through
     * requestShareUrlAtBg.
     */
    private void shareAlbum() {
        if (mAlbumItem != null) {
            final String title = mAlbumItem.mAlbumName;
            String desc = "";
            if (mAlbumItem.mAlbumDesc != null) {
                desc = mAlbumItem.mAlbumDesc;
            } else if (mAlbumItem.mAuthor != null) {
                desc = mAlbumItem.mAuthor.mUserName;
            }
            String imgurl = mAlbumItem.mSmallImgUrl;
            String targetUrl = ShareTextFormatter.formatAlbumShare(mAlbumItem.mAlbumNo);

            LinkShareDialog mLinkShareDialog = new LinkShareDialog(mActivity, new BaseSharePane.ShareListener() {
                @Override
                public void onShareCancel() {
                }

                @Override
                public void onShareFailed(int errorCode) {
                }

                @Override
                public void onShareSuccess(int resultCode) {
                    requestShareUrlAtBg();
                }
            }, targetUrl, title, desc, imgurl);
            mLinkShareDialog.hideNote();
            mLinkShareDialog.shareImageUrl = String.format(
                    mActivity.getString(R.string.share_album_to_weibo),
                    mActivity.getString(com.iflytek.share.R.string.app_name),
                    title);
            mLinkShareDialog.setStatInfo(new StatInfo(mLoc, mLocId, mLocName, mLocType, mAlbumID, mObjType, 0));
            mLinkShareDialog.show7();
        }
    }

    private ShareController mShareHelper;

    /**
     * Shares directly to one channel through a new ShareController, releasing the previous one
     * first; values other than 0, 1 and 6 create the controller but share nothing.
     */
    private void shareAlbum(int sharelocation) {
        if (mAlbumItem != null) {
            String title = mAlbumItem.mAlbumName;
            String desc = "";
            if (mAlbumItem.mAlbumDesc != null) {
                desc = mAlbumItem.mAlbumDesc;
            } else if (mAlbumItem.mAuthor != null) {
                desc = mAlbumItem.mAuthor.mUserName;
            }
            String imgurl = mAlbumItem.mSmallImgUrl;
            String targetUrl = ShareTextFormatter.formatAlbumShare(mAlbumItem.mAlbumNo);

            if (mShareHelper != null) {
                mShareHelper.release();
                mShareHelper = null;
            }

            mShareHelper = new ShareController(mActivity, imgurl);
            StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, mAlbumID, mObjType, 0);
            mShareHelper.setStatInfo(statInfo);

            if (sharelocation == 1) { // 微信朋友圈
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "305", 0, null);
                mShareHelper.shareWeixinCircleWebPage(title, desc, targetUrl, new OnAlbumShareListener());
            } else if (sharelocation == 0) {
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "303", 0, null);
                mShareHelper.shareWeixinWebPage(title, desc, targetUrl, new OnAlbumShareListener());
            } else if (sharelocation == 6) {
                analyseUserOptStat(mLoc, mAlbumID, mObjType, "307", 0, null);
                mShareHelper.shareQq(title, imgurl, targetUrl, desc, new OnAlbumShareListener());
            }
        }
    }

    /**
     * Reports a successful share to the server; failures are ignored.
     */
    private class OnAlbumShareListener implements ShareController.ShareListener {
        @Override
        public void onShareSuccess(int channel) {
            requestShareUrlAtBg();
        }
        @Override
        public void onShareFailed(int errorCode) {
        }
    }

    /**
     * Fire-and-forget: the share report is queued on the app's task executor with no callback.
     */
    final void requestShareUrlAtBg() {
        if (mAlbumItem != null) {
            MyApplication.getInstance().getTaskExecutor().execute(new ShareAlbumRequest(mAlbumItem.mAlbumNo));
        }
    }

    /**
     * Holds the fragment weakly so delayed messages don't keep it alive, and onDestroy removes all
     * its messages. Message 0 shows the wifi tip, 1 hides it, and MSG_CHANGE_SCREEN_CONFIG
     * releases the orientation lock for video albums.
     */
    private static class AnimHandler extends Handler {

        private WeakReference<KuRingDetailFragment> mRef;

        public AnimHandler(KuRingDetailFragment fragment) {
            mRef = new WeakReference<KuRingDetailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            KuRingDetailFragment fragment = mRef.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    fragment.showWifiTip();
                    break;
                case 1:
                    if (fragment.mWifiTip != null) {
                        fragment.mWifiTip.setVisibility(View.GONE);
                    }
                    break;
                case MSG_CHANGE_SCREEN_CONFIG:
                    fragment.changeScreenConfig();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The object handed to playOrStop and back into formatAudioCacheFileName and
     * createPlayableItem; in this file it is built with a ring item and no suit ring.
     */
    private static final class PlayObject {
        public RingResItem mRingItem;
        public SuitItem.SuitRing mSuitRing;

        public PlayObject(RingResItem item, SuitItem.SuitRing suitRing) {
            mRingItem = item;
            mSuitRing = suitRing;

        }
    }

    /**
     * Completion and error may arrive off the UI thread, so both hop through runOnUiThread; a null
     * result is treated as an error. Routing is by id: 178 more rings, 219 album for message, 177
     * album.
     */
    class KuRingDetailRequestHttpListener implements HttpRequestListener {

        private KuRingDetailRequestHttpListener() {
        }

        @Override
        public void onHttpRequestCompleted(BaseResult result, int requestID,
                                           StatItem statInfo) {
            if (result == null) {
                onHttpRequestError(-1, requestID, null, null);
            } else {
                final int reqID = requestID;
                final BaseResult res = result;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        stopTimer(reqID);
                        if (reqID == 178) {
                            onRequestMoreAlbumRingResult((QueryAlbumResResult) res);
                        } else if (reqID == 219) {
                            onRequestAlbumForMsg((QueryAlbumResult) res);
                        } else if (reqID == 177) {
                            onRequestAlbumResult((QueryAlbumResult) res);
                        }
                    }
                });
            }
        }

        @Override
        public void onHttpRequestError(int exception, int requestID, String requestUrl, StatItem statInfo) {
            final int reqID = requestID;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    cancelRequest();
                    stopTimer(reqID);
                    mRingListView.onRefreshComplete();
                }
            });
        }
    }
}
