/*
 * Shows one DIY theme or activity: a header image and description, an inline video player for
 * video activities, and a two-page pager of ring lists that load page by page with
 * pull-to-refresh. onCreate reads the theme or activity from the arguments, createView builds the
 * views, and selecting a tab or resuming loads that list's first page once, with 230 and 231
 * request results routed to the hot and new lists. Ring audio and the video share the screen:
 * starting a ring pauses or stops the video and sets mStopVideo, and starting the video
 * force-stops ring audio. Screen orientation follows the slide layout and ring playback, unlocked
 * through AnimHandler message 2 and locked with NOSENSOR while audio plays or the panel is closed.
 * Row actions (download, praise, share, comment, free send) keep the touched item and adapter in
 * fields until their callbacks or activity results return.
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
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.clientinfo.ApnProvider;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.DiyThemeVerticalSlideLayout;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.BaseSharePane;
import com.iflytek.control.dialog.CoinRewardDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.diypraisework.DiyPraiseWorkRequest;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.diythemerings.DiyThemeRingsProtocol;
import com.iflytek.http.protocol.diythemerings.DiyThemeRingsResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeLoader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.VideoPlayer;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.DiyThemeDetailActivity;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.PlayVideoActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.create.CreateRingDetailActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.fragment.adapter.RingListAdapter;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the listener interfaces so one object receives pager, surface, seek bar,
 * pull-to-refresh, slide layout, download, theme loader, network response, video player and
 * row-action callbacks; each callback branches on which view, request id or adapter raised it.
 */
@SuppressLint("InflateParams")
public class DiyThemeDetailFragment extends BaseBLIVFragment implements ViewPager.OnPageChangeListener,SurfaceHolder.Callback,
        View.OnClickListener,SeekBar.OnSeekBarChangeListener,PullToRefreshBase.OnRefreshListener2<ListView>, DiyThemeVerticalSlideLayout.OnAllowInterceptListener,
        DiyThemeVerticalSlideLayout.SlideLayoutListener,SetRingtoneSuccessDialog.DialogPlayStartListener,RingDownloadTask.DownloadListener,
        FreeSendThemeLoader.ThemeListener, ResponseHandler.ResponseListener,VideoPlayer.VideoPlayerListener,RingListAdapter.OnItemActionListener,ThemeDownloader.ThemeListener{
    /**
     * Timer id that hides the video control bar; it is restarted with 5000 ms each time the
     * controls are shown or playback starts, and surfaceCreated stops it.
     */
    private static final int DELAY_TIME_HIDE_PLAYCONTROL = 1002;
    /**
     * Handler message that ends the new list's pull-to-refresh animation; every completion path
     * posts it 500 ms late.
     */
    private static final int NEW_REFRESH_COMPLETE = 100005;
    /**
     * Same as NEW_REFRESH_COMPLETE but for the hot list's refresh view.
     */
    private static final int HOT_REFRESH_COMPLETE = 100006;
    /**
     * Posted by mLoadRunnable once a cached first page of the new list has been copied into
     * mNewResult on the UI thread.
     */
    private static final int LOADED_MSG  = 100001;
    /**
     * Debounced save of the praised work ids: onClickPraise removes any pending copy and re-posts
     * it 2000 ms out, so a burst of taps writes once.
     */
    private static final int SAVE_PRAISED_ID = 100004;
    /**
     * Timer id for a 60 second wait on video preparation; onPrepared, onError, surfaceDestroyed
     * and onPause stop it, and its expiry resets the player in onTickTimeout.
     */
    private static final int TIMEOUT_CODE_PLAYVIDEO = 1001;

    /**
     * Passed to startTimer with a 500 ms delay by initPlayer; handleMessage maps the same id to
     * startPlay.
     */
    public static final int INIT_PLAYER_COMPLETE = 100003;
    public static final int PROGRESS_STEP = 5;

    /**
     * Page indices equal the order in which initViewPager adds the two list layouts: index 0 is
     * the new list, index 1 the hot list.
     */
    private static final int TAB_PAGE_NEW = 0;

    private static final int TAB_PAGE_HOT = 1;

    /**
     * Created only by initPlayer for video activities, so every other path checks it for null.
     */
    VideoPlayer mVideoPlayer;

    private int mTabSelColor = Color.parseColor("#f2438c");
    private int mTabNorColor = Color.parseColor("#999999");
    private View mRootView;
    private String mPid;
    /**
     * Default source value; onCreate overwrites it with the "pt" argument, which is null when the
     * bundle lacks that key.
     */
    private String mPt = "2";
    private String mPname;
    private SimpleDraweeView mPicIv;
    private MultiLineTextView mDescMTV;
    private ViewPager mViewPager;
    View mTabLayout;
    private TextView mNewTab;
    private TextView mHotTab;
    private View mNewTabLine;
    private View mHotTabLine;
    private DiyThemeVerticalSlideLayout mSwipeLayout;
    private DiyTheme mDiyTheme;
    private DiyAct mDiyAct;
    String mThemeNo;
    PullToRefreshListView mNewRefreshView;
    PullToRefreshListView mHotRefreshView;
    /**
     * Drives MyTimerTask once per second to update the video progress; initPlayer cancels and
     * replaces both timer and task, and onDestroy cancels them.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask = new MyTimerTask();
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set only by onConfigurationChanged: true in landscape, false in portrait. It blocks the
     * slide layout from intercepting and flips the full-screen button.
     */
    private boolean mIsFullScreen = false;
    private boolean mIsFromCreateWork = false;
    /**
     * Header width and height in pixels; the height is kept so a return to portrait can restore
     * the header after landscape set it to the screen size.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private ViewStub mNewStub;
    private View mNewEmptyView;
    private ViewStub mHotStub;
    private View mHotEmptyView;
    private TextView mHotEmptyTv;
    private TextView mNewEmptyTv;
    private View mVideoPicLayout;
    private String mVideoPlayUrl;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private ImageView mFullScreenBtn;
    private ImageView mPlayBtn;
    private View mPlayVideoBtn;
    SeekBar mProgressBar;
    TextView mTimeTv;
    private SimpleDraweeView mVideoPicIv;
    private View mVideoControlView;
    private View mLoadingView;
    private View mPlayVideoLayout;
    private View mNetWorkErrorTip;
    private View mWifiTip;
    /**
     * Set when a ring starts playing; onPrepared then leaves the video stopped with the play
     * button shown instead of starting it. Cleared when the user presses play again.
     */
    private boolean mStopVideo = false;
    /**
     * Seek target in milliseconds, computed while the seek bar is dragged and applied only when
     * the drag ends.
     */
    private int mProgress;
    /**
     * Last duration read by mHandleProgress; used for the total shown in the time label after a
     * seek or completion.
     */
    int mDuration;
    private String mPicUrl;
    WebMusicItem mMusicItem;
    RingListAdapter mNewAdapter;
    RingListAdapter mHotAdapter;
    /**
     * Adapter of the row last started through onClickPlay, used to stop playback on a pull-down
     * and to replay from the notification.
     */
    private RingListAdapter mCurPlayAdapter;
    private RingListAdapter mSharingAdapter;
    /**
     * Adapter whose row owns the current download; download callbacks update its progress and
     * state, and stopDownload resets it when another adapter takes over.
     */
    RingListAdapter mDownAdapter;
    RingResItem mDownloadingItem;
    private RingResItem mSharingItem;
    /**
     * Row and adapter opened for comments; updateRingShareAndCommentTimesBackFromDetail adds the
     * returned counts to them and clears both.
     */
    private RingResItem mCommenttingItem;
    private RingListAdapter mCommenttingRingAdapter;
    LocalRingDialog mSetLocalRingDlg;
    private RingDownloadTask mWebDownload;
    /**
     * First-page results for each tab, null until a page arrives. Null makes tab selection and
     * onResume request the page, and makes a failed request show the error view instead of a
     * toast.
     */
    DiyThemeRingsResult mNewResult;
    DiyThemeRingsResult mHotResult;
    private Animation mScaleAnim;
    /**
     * Shared list from MyApplication; onClickPraise adds and removes ids in it and
     * savePraisedWorkIds persists it.
     */
    private ArrayList<String> mPraiseWorkIds;
    private CoinRewardDialog mSharePostDialog;
    private FreeSendThemeLoader mThemeRequestHelper;
    private FreeSendThemeResult mSendThemeResult;
    private ThemeDownloader mSendSongThemeManager;
    /**
     * Slide layout state as last reported by onOpen or onClose; createView uses Close to re-close
     * the panel after the view is rebuilt, and the player callbacks unlock rotation only while
     * Open.
     */
    private DiyThemeVerticalSlideLayout.Status mLastStatus = DiyThemeVerticalSlideLayout.Status.Open;
    private boolean mIsShareRingPlaying = false;
    private boolean mImageLoaded = false;
    /**
     * Holds the fragment through a weak reference; messages 0 and 1 show and hide the wifi tip,
     * message 2 unlocks screen orientation.
     */
    private AnimHandler mAnimHandler = new AnimHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        try {
            Serializable serialTheme = args.getSerializable("diy_theme");
            Serializable serialAct = args.getSerializable("diy_act");
            // Neither object present means there is nothing to show, so the hosting activity is
            // finished.
            if(serialTheme ==null&&serialAct==null){
                mActivity.finish();
            }
            mPt = args.getString("pt");
            mPid = args.getString("pid");
            mPname = args.getString("pname");
            if(serialTheme!=null){
                mDiyTheme = (DiyTheme) serialTheme;
                mThemeNo = mDiyTheme.id;
            }else if(serialAct!=null){
                mDiyAct = (DiyAct) serialAct;
                mThemeNo = mDiyAct.mThemeId;
                // Only video activities need the orientation unlock, the screen-off pause, the
                // connectivity toasts and the notification-play pause; onDestroy unregisters these
                // three receivers under the same isVideo test.
                if (mDiyAct.isVideo()) {
                    mAnimHandler.sendEmptyMessage(2);
                    startScreenBroadcastReceiver();
                    registerNetworkReceiver();
                    registerPlayNotifiReceiver();
                }
            }
        }catch (Exception e){
            mActivity.finish();
        }
    }

    /**
     * Registered with the activity for system connectivity changes; onDestroy undoes it for video
     * activities only, matching onCreate.
     */
    private void registerNetworkReceiver(){
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(mNetWorkChangeReceiver, filter);
    }
    private void unRegisterNetworkReceiver(){
        mActivity.unregisterReceiver(mNetWorkChangeReceiver);
    }
    /**
     * Uses the local broadcast manager, so only broadcasts sent within this app with that action
     * reach mPlayNotifiReceiver.
     */
    private void registerPlayNotifiReceiver(){
        IntentFilter filter = new IntentFilter("start_playring_at_notificaiton");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayNotifiReceiver, filter);
    }
    private void unRegisterPlayNotifiReceiver(){
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayNotifiReceiver);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mPraiseWorkIds = MyApplication.getInstance().getPraiseWorkIds();
        View rootView = inflater.inflate(R.layout.diy_act_detail_layout,null);
        mDiyBtn = rootView.findViewById(R.id.diy_btn);
        mDiyBtn.setOnClickListener(this);
        mRootView = rootView;
        mSwipeLayout = (DiyThemeVerticalSlideLayout) rootView.findViewById(R.id.parent);
        mSwipeLayout.setDragEdge(DiyThemeVerticalSlideLayout.DragEdge.Top);
        mSwipeLayout.slideListeners.add(this);
        mSwipeLayout.setOnAllowInterceptListener(this);
        mVideoPicLayout = rootView.findViewById(R.id.video_pic_layout);
        mPicIv = (SimpleDraweeView) rootView.findViewById(R.id.det_img);
        // Header height follows the screen width: for a 1080 px wide screen a non-video header is
        // 1080/3 = 360 px and a video header is 1080*5/9 = 600 px.
        mVideoWidth = ScreenUtils2.getScreenWidth(mActivity);
        ViewGroup.LayoutParams ivLlp= mVideoPicLayout.getLayoutParams();
        if(mDiyAct==null||!mDiyAct.isVideo()){
            mVideoHeight= mVideoWidth /3;
        }else{
            mVideoHeight= (mVideoWidth *5)/9;
        }
        ivLlp.height = mVideoHeight;
        mVideoPicLayout.setLayoutParams(ivLlp);
        mDescMTV = (MultiLineTextView) rootView.findViewById(R.id.act_desc);
        String desc=null, picUrl=null;
        if (mDiyTheme != null) {
            desc = mDiyTheme.desc;
            picUrl = mDiyTheme.detialImgUrl;
        }else if(mDiyAct != null){
            desc = mDiyAct.mDesc;
            // Video activities show their cover image as the header picture; other activities show
            // their detail image.
            picUrl = mDiyAct.isVideo()?mDiyAct.mCoverImgUrl:mDiyAct.mDetialImgUrl;
        }
        loadImg(mPicIv, picUrl);
        if (StringUtils.isBlank(desc)) {
            mDescMTV.setVisibility(View.GONE);
        } else {
            mDescMTV.setLabeledText(desc, -1, false, false);
        }
        if(mDiyAct!=null&&mDiyAct.isVideo()){
            inflateSurfaceView();
            // initPlayer returns true only when it set up a new video URL, and only then are the
            // controls and play layout made visible.
            boolean flag = initPlayer();
            if (mPlayVideoLayout != null&&flag) {
                mVideoControlView.setVisibility(View.VISIBLE);
                mPlayVideoLayout.setVisibility(View.VISIBLE);
            }
        }
        mTabLayout= rootView.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(this);
        mNewTab = (TextView) rootView.findViewById(R.id.new_tab);
        mNewTabLine = rootView.findViewById(R.id.new_tab_line);
        mHotTab = (TextView) rootView.findViewById(R.id.hot_tab);
        mHotTabLine = rootView.findViewById(R.id.hot_tab_line);
        mNewTab.setOnClickListener(this);
        mHotTab.setOnClickListener(this);
        initViewPager();
        // After the tab bar is laid out, a panel that was closed before the view was rebuilt is
        // animated closed again; the listener removes itself only in that case, so while the panel
        // stays open it runs on every layout.
        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(mLastStatus == DiyThemeVerticalSlideLayout.Status.Close){
                    mTabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mSwipeLayout.animToClose();
                }
            }
        });
        return rootView;
    }
    @Override
    @SuppressLint("NewApi")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mDiyAct==null||!mDiyAct.isVideo()||mSwipeLayout.getOpenStatus() != DiyThemeVerticalSlideLayout.Status.Open){
            return;
        }
        ViewGroup.LayoutParams llp = mVideoPicLayout.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenUtils.ScreenSize screenSize = MyApplication.getInstance().getScreenInfo(mActivity);
            llp.width = screenSize.width;
            llp.height = screenSize.height;
            ((DiyThemeDetailActivity)mActivity).setTitleLayoutVisibility(View.GONE);
            mIsFullScreen = true;
            if (mFullScreenBtn != null) {
                mFullScreenBtn.setImageResource(R.drawable.btn_exit_fullscreen);
                mTimeTv.setTextSize(12.0f);
            }
            mDiyBtn.setVisibility(View.GONE);
            WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setAttributes(attrs);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Drops a pending orientation unlock so it cannot fire while the video is full screen.
            mAnimHandler.removeMessages(2);
        } else {
            llp.width = mVideoWidth;
            llp.height = mVideoHeight;
            mIsFullScreen = false;
            ((DiyThemeDetailActivity)mActivity).setTitleLayoutVisibility(View.VISIBLE);
            if (mFullScreenBtn != null) {
                mFullScreenBtn.setImageResource(R.drawable.btn_kuring_detail_full_screen);
                mTimeTv.setTextSize(10.0f);
            }
            mDiyBtn.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setAttributes(attrs);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mAnimHandler.removeMessages(2);
            mAnimHandler.sendEmptyMessageDelayed(2, 5000);
        }
        mVideoPicLayout.setLayoutParams(llp);
    }

    /**
     * Also records the URL in mPicUrl, so later reloads of the header and of the video cover reuse
     * it.
     */
    private void loadImg(SimpleDraweeView imageview,String picUrl){
        mPicUrl = picUrl;
        ImageLoader.loadImage(imageview, picUrl);
    }

    /**
     * Sets up a player only when the activity's video URL differs from the one already set; the
     * first call always does, since mVideoPlayUrl starts as null. It restarts the one-second
     * progress timer and schedules startPlay 500 ms later through INIT_PLAYER_COMPLETE.
     */
    private boolean initPlayer(){
        boolean flag = true;
        if(mVideoPlayUrl==null||!mVideoPlayUrl.equals(mDiyAct.mVideoUrl)){
            mVideoPlayUrl = mDiyAct.mVideoUrl;
            mSurfaceHolder = inflateSurfaceView().getHolder();
            mSurfaceHolder.addCallback(this);
            mVideoPlayer = new VideoPlayer();
            mVideoPlayer.listener = this;
            if(mTimer!=null){
                mTimer.cancel();
            }
            if(mTimerTask!=null){
                mTimerTask.cancel();
            }
            mTimerTask = new MyTimerTask();
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0, 1000);
            startTimer(INIT_PLAYER_COMPLETE, 500);
        }else{
            flag = false;
        }
        return flag;
    }

    /**
     * Inflates the surface stub once and caches mSurfaceView; later calls return the cached view,
     * which matters because a ViewStub can only be inflated once. createView and initPlayer both
     * call it.
     */
    private SurfaceView inflateSurfaceView(){
        if(mSurfaceView!=null){
            return mSurfaceView;
        }else{
            ViewStub dialogFrame = (ViewStub) mRootView.findViewById(R.id.surface_stub);
            View stubRoot = dialogFrame.inflate();
            // The wifi tip is looked up from the root view rather than the stub.
            mWifiTip = mRootView.findViewById(com.iflytek.phoneshow.R.id.toast_text);
            mSurfaceView = (SurfaceView) stubRoot.findViewById(R.id.surfaceview);
            mSurfaceView.setOnClickListener(this);
            mSurfaceView.setVisibility(View.VISIBLE);
            mSurfaceView.setBackgroundResource(com.iflytek.phoneshow.R.drawable.transparent_background);
            mPlayVideoLayout = stubRoot.findViewById(R.id.play_video_layout);
            mPlayVideoBtn = stubRoot.findViewById(R.id.play_video);
            mPlayVideoBtn.setOnClickListener(this);
            mNetWorkErrorTip = stubRoot.findViewById(R.id.network_error_tip);
            mLoadingView = stubRoot.findViewById(R.id.loading);
            mVideoControlView = stubRoot.findViewById(R.id.video_control_progress_layout);
            mPlayBtn = (ImageView) stubRoot.findViewById(R.id.play);
            mPlayBtn.setOnClickListener(this);
            mFullScreenBtn = (ImageView) stubRoot.findViewById(R.id.full_screen);
            mFullScreenBtn.setOnClickListener(this);
            mProgressBar = (SeekBar) stubRoot.findViewById(R.id.progress);
            mProgressBar.setOnSeekBarChangeListener(this);
            mTimeTv = (TextView) stubRoot.findViewById(R.id.time_tv);
            mVideoPicIv = (SimpleDraweeView) stubRoot.findViewById(R.id.video_pic);
            loadImg(mVideoPicIv,mPicUrl);
            return mSurfaceView;
        }
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
    }

    /**
     * Builds both pages up front. With mIsFromCreateWork false the new tab is selected and its
     * cached first page is loaded on CacheForEverHelper's runner; otherwise the hot tab opens with
     * no preload.
     */
    private void initViewPager(){
        View newLayout = initNewView();
        View hotLayout = initHotView();
        List<View> viewList = new ArrayList<View>();
        viewList.add(newLayout);
        viewList.add(hotLayout);
        MyPagerAdapter adapter = new MyPagerAdapter(viewList);
        mViewPager.setAdapter(adapter);
        if(!mIsFromCreateWork){
            switchTabRes(TAB_PAGE_NEW);
            mViewPager.setCurrentItem(TAB_PAGE_NEW);
            CacheForEverHelper.post(mLoadRunnable);
        }else{
            switchTabRes(TAB_PAGE_HOT);
            mViewPager.setCurrentItem(TAB_PAGE_HOT);
        }
    }

    /**
     * The list stays hidden until a page arrives; the view stub holds the empty/error view, which
     * onQueryNewRings inflates on demand.
     */
    private View initNewView() {
        View viewLayout= LayoutInflater.from(mActivity).inflate(R.layout.reflistview2, null);
        mNewRefreshView = (PullToRefreshListView) viewLayout.findViewById(R.id.list_view);
        mNewRefreshView.setClickBackTopListener(new PullToRefreshListView.c() {
            @Override
            public void onClickBackTop() {
                ListView listView = mNewRefreshView.getRefreshableView();
                listView.setSelection(0);
            }
        });
        mNewStub = (ViewStub) viewLayout.findViewById(com.iflytek.phoneshow.R.id.view_stub);
        mNewRefreshView.setVisibility(View.GONE);
        mNewRefreshView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
        mNewRefreshView.setOnRefreshListener(this);
        ListView rlistView = mNewRefreshView.getRefreshableView();
        rlistView.setFastScrollEnabled(false);
        return viewLayout;
    }

    /**
     * Mirror of initNewView for the hot page, filling the hot refresh view and empty-view stub.
     */
    private View initHotView() {
        View viewLayout= LayoutInflater.from(mActivity).inflate(R.layout.reflistview2, null);
        mHotRefreshView = (PullToRefreshListView) viewLayout.findViewById(R.id.list_view);
        mHotRefreshView.setClickBackTopListener(new PullToRefreshListView.c() {
            @Override
            public void onClickBackTop() {
                ListView listView = mHotRefreshView.getRefreshableView();
                listView.setSelection(0);
            }
        });
        mHotStub = (ViewStub) viewLayout.findViewById(com.iflytek.phoneshow.R.id.view_stub);
        mHotRefreshView.setVisibility(View.GONE);
        mHotRefreshView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
        mHotRefreshView.setOnRefreshListener(this);
        ListView hlistView = mHotRefreshView.getRefreshableView();
        hlistView.setFastScrollEnabled(false);
        return viewLayout;
    }

    @Override
    protected String formatAudioCacheFileName(Object item) {
        return formatPlayCacheFileByRingItem((RingResItem) item);
    }

    @Override
    protected PlayableItem createPlayableItem(Object item, String path) {
        return item == null ? null : createPlayableItemByRingItem((RingResItem) item, path);
    }

    /**
     * Counts as the same item only when it is the identical object and the index and category
     * match the ones recorded for the current playback.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem other, int category, int index) {
        return item == other && index == mCurPlayIndex && category == mCurPlayCategory;
    }

    @Override
    public void notifySetColorRingAdapter() {
    }

    private Drawable mTabLineSelDrawable;
    private Drawable mTabLineNorDrawable;
    /**
     * Colours the chosen tab's text and underline and greys the other; both drawables are loaded
     * once and reused.
     */
    private void switchTabRes(int pos){
        if (mTabLineSelDrawable == null) {
            mTabLineSelDrawable = getResources().getDrawable(R.drawable.ring_detail_tab_line_sel);
        }
        if (mTabLineNorDrawable == null) {
            mTabLineNorDrawable = getResources().getDrawable(com.iflytek.phoneshow.R.drawable.transparent_background);
        }
        switch (pos){
            case TAB_PAGE_NEW:
                mNewTab.setTextColor(mTabSelColor);
                mHotTab.setTextColor(mTabNorColor);
                ViewCompat.setBackground(mNewTabLine, mTabLineSelDrawable);
                ViewCompat.setBackground(mHotTabLine, mTabLineNorDrawable);
                break;
            case TAB_PAGE_HOT:
                mHotTab.setTextColor(mTabSelColor);
                mNewTab.setTextColor(mTabNorColor);
                ViewCompat.setBackground(mHotTabLine, mTabLineSelDrawable);
                ViewCompat.setBackground(mNewTabLine, mTabLineNorDrawable);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    private int mLastPage = 0;
    @Override
    public void onPageSelected(int pos) {
        if(pos!=mLastPage){
            mLastPage = pos;
            FlowerCollector.onEvent(mActivity, "switch_tab_in_theme");
        }
        switchTabRes(pos);
        refreshPageData(pos);
    }
    /**
     * Loads a tab only while its result is null, so switching back and forth reuses loaded data;
     * pending list requests are cancelled first so a late reply cannot land after the switch.
     */
    private void refreshPageData(int pos){
        switch (pos) {
            case TAB_PAGE_NEW:
                if(mNewResult==null){
                    cancelAllRequest();
                    refreshNewRings(true);
                }
                break;
            case TAB_PAGE_HOT:
                if(mHotResult==null){
                    cancelAllRequest();
                    refreshHotRings(true);
                }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        if(v == mNewTab){
            mViewPager.setCurrentItem(TAB_PAGE_NEW);
        }else if(v == mHotTab){
            mViewPager.setCurrentItem(TAB_PAGE_HOT);
        }else if(v==mHotEmptyView){
            refreshHotRings(true);
        }else if(v == mNewEmptyView){
            refreshNewRings(true);
        } else if(v==mPlayBtn||v==mPlayVideoBtn){
            if(mVideoPlayer!=null){
                // Ring audio is force-stopped before any video action so the two never play
                // together.
                stopPlayerForce();
                VideoPlayer.VideoPlayState vidPlaystate = mVideoPlayer.playState;
                LogUtil.logError("jsmith", "视频播放状态："+vidPlaystate);
                // From INIT or STOP the player must be prepared; a stopped player is reset and
                // given the URL again first. The cover is hidden, the loading view shown, and a 60
                // s preparation timeout started.
                if (vidPlaystate == VideoPlayer.VideoPlayState.INIT||vidPlaystate == VideoPlayer.VideoPlayState.STOP) {
                    mStopVideo = false;
                    stopPlayerForce();
                    if (vidPlaystate == VideoPlayer.VideoPlayState.STOP) {
                        mVideoPlayer.listener = this;
                        mVideoPlayer.reset();
                        mVideoPlayer.setDataSource(mVideoPlayUrl);
                    }
                    mVideoPlayer.prepareAsync();
                    mVideoPicIv.setVisibility(View.GONE);
                    if(mPlayVideoLayout!=null){
                        mLoadingView.setVisibility(View.VISIBLE);
                        mPlayVideoLayout.setVisibility(View.GONE);
                    }
                    startTimer(TIMEOUT_CODE_PLAYVIDEO, 60 * 1000);
                }else if(vidPlaystate == VideoPlayer.VideoPlayState.PAUSED||vidPlaystate == VideoPlayer.VideoPlayState.COMPLETED||vidPlaystate == VideoPlayer.VideoPlayState.PREPARED){
                    mVideoPlayer.listener = this;
                    stopPlayerForce();
                    mVideoPlayer.start();
                    mAnimHandler.sendEmptyMessage(2);
                    if(mPlayVideoLayout!=null){
                        mPlayBtn.setImageResource(R.drawable.kuring_detail_video_play_pause);
                        mPlayVideoLayout.setVisibility(View.GONE);
                    }
                    stopTimer(DELAY_TIME_HIDE_PLAYCONTROL);
                    startTimer(DELAY_TIME_HIDE_PLAYCONTROL, 5000);
                }else if(vidPlaystate == VideoPlayer.VideoPlayState.PLAYING){
                    mVideoPlayer.pause();
                    playBtnPause();
                }else if(vidPlaystate == VideoPlayer.VideoPlayState.ERROR||vidPlaystate == VideoPlayer.VideoPlayState.IDLE){
                    mStopVideo = false;
                    mVideoPlayer.listener = this;
                    mVideoPlayer.setDataSource(mVideoPlayUrl);
                    mVideoPlayer.prepareAsync();
                    mVideoPicIv.setVisibility(View.GONE);
                    if(mPlayVideoLayout!=null){
                        mLoadingView.setVisibility(View.VISIBLE);
                        mPlayVideoLayout.setVisibility(View.GONE);
                    }
                    startTimer(TIMEOUT_CODE_PLAYVIDEO, 60*1000);
                }
            }
        }else if(v==mFullScreenBtn){
            // Only requests the orientation; the layout change itself happens in
            // onConfigurationChanged when the rotation arrives.
            if(mIsFullScreen){
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else{
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else if(v==mSurfaceView){
            // Showing the controls restarts the 5 s hide timer; hiding them leaves the timer
            // alone.
            if(mVideoControlView.getVisibility()==View.VISIBLE){
                mVideoControlView.setVisibility(View.GONE);
            }else{
                mVideoControlView.setVisibility(View.VISIBLE);
                stopTimer(DELAY_TIME_HIDE_PLAYCONTROL);
                startTimer(DELAY_TIME_HIDE_PLAYCONTROL, 5000);
            }
        }else if(v == mDiyBtn){
            // Request code 100 brings the saved theme or activity back to jumpThemeOrDctActivity.
            Intent activitycreatework = new Intent(mActivity,CreateWorkActivity.class);
            activitycreatework.putExtra("key_save_act", mDiyAct);
            activitycreatework.putExtra("key_save_theme", mDiyTheme);
            startActivityForResult(activitycreatework, 100,R.anim.push_left_in,R.anim.push_right_out);
            FlowerCollector.onEvent(mActivity, "click_addring_at_createtheme");
        }
    }

    // Appends the next page of new rings to the current list
    private ResponseHandler.ResponseListener mMoreNewRingListener = new ResponseHandler.ResponseListener() {
        // Ignores cached or failed pages. The new page's rows are appended to the existing list,
        // and that same list, the one handed to the adapter, is put into the new result, so
        // mNewResult keeps the newest paging data with all rows; 20 rows plus a page of 20 gives
        // one list of 40.
        @Override
        public void onVolleyResponse(BaseResult response, int requestType, boolean isCache, StatItem statItem) {
            stopTimer(requestType);
            if (!isCache && response != null && response.requestSuccess() && mNewResult != null) {
                DiyThemeRingsResult moreResult = (DiyThemeRingsResult) response;
                if (moreResult.mRings != null && mNewResult.mRings != null) {
                    mNewResult.mRings.addAll(moreResult.mRings);
                    moreResult.mRings = mNewResult.mRings;
                }
                mNewResult = moreResult;
                if (mNewAdapter != null) {
                    mNewAdapter.notifyDataSetChanged();
                }
                // With no more pages, pull-up is turned off and only pull-down refresh remains.
                if (!mNewResult.hasMore()) {
                    mNewRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            // Sent on every path, failures included, so the loading footer always closes.
            mHandler.sendEmptyMessageDelayed(NEW_REFRESH_COMPLETE, 500);
        }
    };

    // Appends the next page of hot rings to the current list
    private ResponseHandler.ResponseListener mMoreHotRingListener = new ResponseHandler.ResponseListener() {
        // Same merge as mMoreNewRingListener, applied to mHotResult and the hot adapter.
        @Override
        public void onVolleyResponse(BaseResult response, int requestType, boolean isCache, StatItem statItem) {
            stopTimer(requestType);
            if (!isCache && response != null && response.requestSuccess() && mHotResult != null) {
                DiyThemeRingsResult moreResult = (DiyThemeRingsResult) response;
                if (moreResult.mRings != null && mHotResult.mRings != null) {
                    mHotResult.mRings.addAll(moreResult.mRings);
                    moreResult.mRings = mHotResult.mRings;
                }
                mHotResult = moreResult;
                if (mHotAdapter != null) {
                    mHotAdapter.notifyDataSetChanged();
                }
                if (!mHotResult.hasMore()) {
                    mHotRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            mHandler.sendEmptyMessageDelayed(HOT_REFRESH_COMPLETE, 500);
        }
    };

    /**
     * Asks for the page after the current one (page index 2 after 1) with the same page id the
     * server returned; when there is no first page or no more pages, it just ends the refresh
     * animation.
     */
    private void requestMoreNewRings() {
        if(mNewResult!=null&&mNewResult.hasMore()){
            DiyThemeRingsProtocol request = new DiyThemeRingsProtocol(mThemeNo, "5");
            request.setPageIndex(mNewResult.getPageIndex()+1);
            request.setPageId(mNewResult.getPageId());
            ResponseHandler.execute(request, mMoreNewRingListener).start();
            startTimer(request.requestType);
        }else{
            mHandler.sendEmptyMessageDelayed(NEW_REFRESH_COMPLETE,500);
        }
    }
    private void requestMoreHotRings() {
        if(mHotResult!=null&&mHotResult.hasMore()){
            DiyThemeRingsProtocol request = new DiyThemeRingsProtocol(mThemeNo, "1");
            request.setPageIndex(mHotResult.getPageIndex()+1);
            request.setPageId(mHotResult.getPageId());
            ResponseHandler.execute(request, mMoreHotRingListener).start();
            startTimer(request.requestType);
        }else{
            mHandler.sendEmptyMessageDelayed(HOT_REFRESH_COMPLETE,500);
        }
    }

    /**
     * Requests page 0 of the new list with type "5"; the reply arrives in onVolleyResponse.
     * Pull-down passes false because the list already shows its refresh header; true hides the
     * empty view and shows a spinner.
     */
    private void refreshNewRings(boolean isLoading) {
        // While mImageLoaded is false each list refresh also retries the header and video cover
        // images.
        if(!mImageLoaded){
            loadImg(mPicIv, mPicUrl);
            if(mVideoPicIv!=null){
                loadImg(mVideoPicIv, mPicUrl);
            }
        }
        DiyThemeRingsProtocol request = new DiyThemeRingsProtocol(mThemeNo, "5");
        request.setPageIndex(0);
        ResponseHandler.execute(request,this).start();
        startTimer(request.requestType);
        if(isLoading){
            if(mNewEmptyView!=null){
                mNewEmptyView.setVisibility(View.GONE);
            }
            mNewRefreshView.setVisibility(View.VISIBLE);
            mNewRefreshView.setRefreshing(isLoading);
        }
    }
    /**
     * Mirror of refreshNewRings for the hot list, requested with type "1".
     */
    private void refreshHotRings(boolean isLoading) {
        if(!mImageLoaded){
            loadImg(mPicIv, mPicUrl);
            if(mVideoPicIv!=null){
                loadImg(mVideoPicIv, mPicUrl);
            }
        }
        DiyThemeRingsProtocol request = new DiyThemeRingsProtocol(mThemeNo, "1");
        request.setPageIndex(0);
        ResponseHandler.execute(request,this).start();
        startTimer(request.requestType);
        if(isLoading){
            if(mHotEmptyView!=null){
                mHotEmptyView.setVisibility(View.GONE);
            }
            mHotRefreshView.setVisibility(View.VISIBLE);
            mHotRefreshView.setRefreshing(isLoading);
        }
    }
    @Override
    protected void onTickTimeout(int requestId) {
        super.onTickTimeout(requestId);
        // Cancels the network request tagged with this id so a reply arriving after the timeout is
        // dropped.
        VolleyRequests.cancelAllByTags(requestId);
        switch (requestId) {
            case 230:
                if(mHotResult==null){
                    onQueryHotRings(null);
                }else{
                    toast(com.iflytek.phoneshow.R.string.network_timeout);
                }
                mHandler.sendEmptyMessageDelayed(HOT_REFRESH_COMPLETE,500);
                break;
            case 231:
                if(mNewResult==null){
                    onQueryNewRings(null);
                }else{
                    toast(com.iflytek.phoneshow.R.string.network_timeout);
                }
                mHandler.sendEmptyMessageDelayed(NEW_REFRESH_COMPLETE,500);
                break;
            case DELAY_TIME_HIDE_PLAYCONTROL:
                if (mVideoControlView != null) {
                    mVideoControlView.setVisibility(View.GONE);
                }
                break;
            case TIMEOUT_CODE_PLAYVIDEO:
                if (mVideoPlayer != null) {
                    mVideoPlayer.reset();
                    if(mPlayVideoLayout!=null){
                        mVideoControlView.setVisibility(View.VISIBLE);
                        mLoadingView.setVisibility(View.GONE);
                        mPlayVideoLayout.setVisibility(View.VISIBLE);
                        mNetWorkErrorTip.setVisibility(View.GONE);

                    }
                    toast(R.string.video_play_timeout,"KuRingDetailFragment::9");
                }
                break;
        }
    }
    @Override
    public void onVolleyResponse(BaseResult response, int requestType,boolean isCache,StatItem statItem) {
        stopTimer(requestType);
        switch (requestType) {
            case 230:
                if(!isCache&&response!=null){
                    onQueryHotRings(response);
                }else{
                    onQueryHotRings(null);
                }
                break;
            case 231:
                if(!isCache&&response!=null){
                    onQueryNewRings(response);
                }else{
                    onQueryNewRings(null);
                }
                break;
        }
    }
    /**
     * On success with rows: caches the page under the theme key with argument 7, replaces the
     * adapter, enables pull-up only when more pages exist, and selects the new tab. On success
     * without rows: shows the empty view, clears any adapter rows and removes the cache, leaving
     * mNewResult untouched. On failure: shows the error view if no page exists yet, otherwise
     * toasts the reason.
     */
    private void onQueryNewRings(BaseResult response){
        String desc;
        if(response!=null){
            if(response.requestSuccess()){
                if(mNewEmptyView!=null){
                    mNewEmptyView.setVisibility(View.GONE);
                }
                DiyThemeRingsResult result = (DiyThemeRingsResult)response;
                if(result.mRings !=null&&!result.mRings.isEmpty()){
                    mNewRefreshView.setVisibility(View.VISIBLE);
                    mNewResult = result;
                    if (mNewResult != null && mNewResult.mRings != null && !mNewResult.mRings.isEmpty()) {
                        CacheForEverHelper.save("key_new_diy_theme_rings_" + mThemeNo, mNewResult, 7);
                    }
                    mNewAdapter = new RingListAdapter(mNewRefreshView,mNewResult.mRings,this);
                    mNewRefreshView.setAdapter(mNewAdapter);
                    if(mNewResult.hasMore()){
                        mNewRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }else{
                        mNewRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mNewRefreshView.l();
                    }
                    mViewPager.setCurrentItem(TAB_PAGE_NEW);
                }else{
                    mNewRefreshView.setVisibility(View.GONE);
                    if(mNewEmptyView==null){
                        // The stub is dropped after inflating because it cannot be inflated a
                        // second time; mNewEmptyView is reused from then on.
                        mNewEmptyView = mNewStub.inflate();
                        mNewStub = null;
                        mNewEmptyTv = (TextView) mNewEmptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
                    }
                    mNewEmptyTv.setText("暂无热门主题铃声");
                    mNewEmptyView.setVisibility(View.VISIBLE);
                    mNewEmptyView.setOnClickListener(this);
                    mNewRefreshView.setVisibility(View.GONE);
                    if(mNewAdapter!=null){
                        mNewAdapter.items = new ArrayList<RingResItem>();
                        mNewAdapter.notifyDataSetChanged();
                    }
                    CacheForEverHelper.remove("key_new_diy_theme_rings_" + mThemeNo);
                }
                mHandler.sendEmptyMessageDelayed(NEW_REFRESH_COMPLETE,500);
                return;
            }else{
                desc = response.getReturnDesc();
            }
        }else{
            desc = MyApplication.getInstance().getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
        }
        if(mNewResult==null){
            if (mNewEmptyView == null) {
                mNewEmptyView = mNewStub.inflate();
                mNewStub = null;
                mNewEmptyTv = (TextView) mNewEmptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
            }
            mNewEmptyTv.setText(com.iflytek.phoneshow.R.string.net_fail_tip);
            mNewEmptyView.setVisibility(View.VISIBLE);
            mNewEmptyView.setOnClickListener(this);
            mNewRefreshView.setVisibility(View.GONE);
        }else if(desc!=null){
            toast(desc);
        }
        mHandler.sendEmptyMessageDelayed(NEW_REFRESH_COMPLETE,500);
    }
    /**
     * Like onQueryNewRings, but it stores mHotResult even when the page is empty, so an empty hot
     * list is not fetched again on tab switch or resume, and it does not cache or switch tabs.
     */
    private void onQueryHotRings(BaseResult response){
        String desc;
        if(response!=null){
            if(response.requestSuccess()){
                if(mHotEmptyView!=null){
                    mHotEmptyView.setVisibility(View.GONE);
                }
                mHotRefreshView.setVisibility(View.VISIBLE);
                mHotResult = (DiyThemeRingsResult)response;
                if(mHotResult.mRings !=null&&!mHotResult.mRings.isEmpty()){
                    mHotAdapter = new RingListAdapter(mHotRefreshView,mHotResult.mRings,this);
                    mHotRefreshView.setAdapter(mHotAdapter);
                    if(mHotResult.hasMore()){
                        mHotRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }else{
                        mHotRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mHotRefreshView.l();
                    }
                }else{
                    if (mHotEmptyView == null) {
                        mHotEmptyView = mHotStub.inflate();
                        mHotStub = null;
                        mHotEmptyTv = (TextView) mHotEmptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
                    }
                    mHotEmptyTv.setText("暂无最新主题铃声");
                    mHotEmptyView.setVisibility(View.VISIBLE);
                    mHotEmptyView.setOnClickListener(this);
                    mHotRefreshView.setVisibility(View.GONE);
                    if(mHotAdapter!=null){
                        mHotAdapter.items = new ArrayList<RingResItem>();
                        mHotAdapter.notifyDataSetChanged();
                    }
                }
                mHandler.sendEmptyMessageDelayed(HOT_REFRESH_COMPLETE,500);
                return;
            }else{
                desc = response.getReturnDesc();
            }
        }else{
            // A null response is the timeout or cache path, so the generic network message is
            // used.
            desc = getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
        }
        if(mHotResult==null){
            if (mHotEmptyView == null) {
                mHotEmptyView = mHotStub.inflate();
                mHotStub = null;
                mHotEmptyTv = (TextView) mHotEmptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
            }
            mHotEmptyTv.setText(com.iflytek.phoneshow.R.string.net_fail_tip);
            mHotEmptyView.setVisibility(View.VISIBLE);
            mHotEmptyView.setOnClickListener(this);
            mHotRefreshView.setVisibility(View.GONE);
        }else if(desc!=null){
            toast(desc);
        }
        mHandler.sendEmptyMessageDelayed(HOT_REFRESH_COMPLETE,500);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(refreshView==mNewRefreshView){
            if(mCurPlayAdapter!=null&&mCurPlayAdapter==mNewAdapter){
                stopPlayer();
            }
            refreshNewRings(false);
        }else if(refreshView==mHotRefreshView){
            if(mCurPlayAdapter!=null&&mCurPlayAdapter==mHotAdapter){
                stopPlayer();
            }
            refreshHotRings(false);
        }
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(refreshView==mNewRefreshView){
            requestMoreNewRings();
        }else if(refreshView==mHotRefreshView){
            requestMoreHotRings();
        }
    }

    public void onClickOpenOrClose(RingListAdapter adatper, int position,
                                   RingResItem rowData) {
        if (adatper != null) {
            stopDownload(adatper);
            adatper.downloadState = 0;
            if (position == adatper.selectedPosition) {
                adatper.setSelectedPosition(-1);
                adatper.notifyDataSetChanged();
            } else if (position < adatper.getCount()) {
                adatper.setSelectedPosition(position);
                adatper.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClickComment(RingListAdapter adatper, int position,RingResItem rowData) {
        mCommenttingItem = rowData;
        mCommenttingRingAdapter = adatper;
        mCurPlayDetailData = new BaseBLIVFragment.PlayDetailData(getTabIndex(), position, adatper, new RingPlayAtNotificationManager.RingInfo2(null, mCommenttingItem.getId(), mCommenttingItem.getTitle(), mCommenttingItem.mSinger, mCommenttingItem));
        addNewDiyStat(rowData,"25");
        String reqid = rowData.getId();
        Intent intent = new Intent(mActivity,CreateRingDetailActivity.class);
        intent.putExtra("key_pt", mPt);
        intent.putExtra("key_pid", mPid);
        intent.putExtra("key_pname", mPname);
        intent.putExtra("workid", reqid);
        if(mDiyTheme!=null){
            intent.putExtra("theme_id", mDiyTheme.id);
            intent.putExtra("theme_name", mDiyTheme.name);
        }else{
            intent.putExtra("act_id", mDiyAct.mId);
            intent.putExtra("act_name", mDiyAct.mName);
            intent.putExtra("theme_id", mDiyAct.mThemeId);
        }
        PlayState ps = getPlayer().player.getPlayState();
        PlayableItem currentItem = getPlayer().currentItem;
        // The detail screen is told to keep playing only when this exact row on the current tab is
        // the item the player service is playing right now.
        if (mCurPlayCategory == getTabIndex() && mCurPlayIndex == position && ps == PlayState.PLAYING && currentItem == mCurPlayItem) {
            intent.putExtra("is_play", true);
        }
        startActivityForResult(intent, 101,R.anim.push_left_in,R.anim.push_right_out);
    }
    @Override
    public void onClickDownload(RingListAdapter adatper, int position,RingResItem rowData) {
        stopDownload(adatper);
        if (SdCardUtils.checkSdCardStorage(mActivity)) {
            mDownloadingItem = rowData;
            setLocalRing("4", rowData,position);
            mDownAdapter = adatper;
        }
    }
    @Override
    public void onClickDownloadCtrl(RingListAdapter adatper, int position,RingResItem rowData) {
        if (adatper.downloadState == 1) {// 下载中点击暂停
            stopDownload(adatper);
            adatper.downloadState = 2;
        } else {
            startDownload();
            adatper.downloadState = 1;
        }
        adatper.notifyDataSetChanged();
    }

    public void onClickStopPlay(RingListAdapter adatper, int position,RingResItem rowData) {
        stopPlayer();
        addNewDiyStat(rowData, "3");
    }

    @Override
    public void onClickPlay(RingListAdapter adatper, int position,RingResItem rowData) {
        this.mCurPlayRingResItem = rowData;
        this.mCurPlayAdapter = adatper;
        playRing(adatper,mViewPager.getCurrentItem(),position,rowData);
    }

    @Override
    public void onClickUserHeadPic(AuthorItem rowData) {
        AccountInfo mAccountInfo = new AccountInfo();
        mAccountInfo.mId = rowData.mUserId;
        mAccountInfo.mNickName = rowData.mUserName;
        mAccountInfo.mHeadPicUrl = rowData.mUserPic;
        Intent userPageIntent = new Intent(mActivity, UserMainPageActivity.class);
        userPageIntent.putExtra("bindinfo", mAccountInfo);
        userPageIntent.putExtra("isme", judgeIsMe(mAccountInfo.mId));
        startActivity(userPageIntent,R.anim.push_left_in,R.anim.push_right_out);
    }

    /**
     * True only when both ids are non-blank and the logged-in user's id equals the given one.
     */
    private boolean judgeIsMe(String uid) {
        if (!StringUtils.isBlank(uid)) {
            String loginUid = UserInfoManager.getInstance().getConfigInfo().getUserId();
            if (!StringUtils.isBlank(loginUid)) {
                if (loginUid.equals(uid)) {
                    return true;
                }
            }
        }
        return false;
    }
    private void playRing(RingListAdapter adapter,int tabPage,int position,RingResItem rowData){
        // A result of 1 is handled as a start: the video is paused when playing or prepared and
        // stopped unless already paused, its listener detached, rotation locked, the row marked,
        // and the notification shown. A result of 0 only logs batch "3", as onClickStopPlay does.
        int playstate = playOrStop(rowData, tabPage, position);
        if (playstate == 1) {
            addNewDiyStat(rowData,"2");
            if(mVideoPlayer!=null){
                mVideoPlayer.listener = null;
                VideoPlayer.VideoPlayState vidPlaystate = mVideoPlayer.playState;
                if (vidPlaystate == VideoPlayer.VideoPlayState.PLAYING||vidPlaystate == VideoPlayer.VideoPlayState.PREPARED) {
                    mVideoPlayer.pause();
                }else if(vidPlaystate !=VideoPlayer.VideoPlayState.PAUSED){
                    mVideoPlayer.stop();
                }
                playBtnPause();
                mLoadingView.setVisibility(View.GONE);
            }
            // Makes onPrepared stop rather than start a video whose preparation is still running.
            mStopVideo = true;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            adapter.setPlayingPosition(position);
            adapter.playingItem = mCurPlayItem;
            mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(null, rowData.getId(),rowData.getTitle(), rowData.mSinger, rowData);
            RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
            resetAdapterStatus(tabPage);
        }else if(playstate == 0){
            addNewDiyStat(rowData, "3");
        }
    }

    /**
     * Clears the playing marker in the adapter of the other tab, or in both for an unknown page,
     * so only one row shows as playing.
     */
    private void resetAdapterStatus(int tabPage){
        switch (tabPage) {
            case TAB_PAGE_NEW:
                if(mHotAdapter!=null){
                    mHotAdapter.setPlayingPosition(-1);
                    mHotAdapter.notifyDataSetChanged();
                }
                break;
            case TAB_PAGE_HOT:
                if(mNewAdapter!=null){
                    mNewAdapter.setPlayingPosition(-1);
                    mNewAdapter.notifyDataSetChanged();
                }
                break;
            default:
                if(mNewAdapter!=null){
                    mNewAdapter.setPlayingPosition(-1);
                    mNewAdapter.notifyDataSetChanged();
                }
                if(mHotAdapter!=null){
                    mHotAdapter.setPlayingPosition(-1);
                    mHotAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClickPraise(RingListAdapter adatper, int position,final RingResItem rowData, final ImageView v) {
        if (mScaleAnim == null) {
            mScaleAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_scale);
        }
        DiyPraiseWorkRequest mDiyPraiseWorkRequest;
        if (rowData.mIsPraised) {// 取消点赞
            if (mPraiseWorkIds != null) {
                mPraiseWorkIds.remove(rowData.getId());
            }
            rowData.mPraiseTimes--;
            rowData.mIsPraised = false;
            mDiyPraiseWorkRequest = new DiyPraiseWorkRequest(rowData.getId(), false);
            v.startAnimation(mScaleAnim);
            // Un-praising swaps back to the plain icon only when the scale animation ends, so the
            // praised icon shows while it shrinks.
            mScaleAnim.setAnimationListener(new Animation.AnimationListener() {// 取消图片动画
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setImageResource(R.drawable.ring_pariseable);
                }
            });
        } else {// 赞
            // Caps the list at 10000 ids by dropping the oldest before adding: at 10000 one is
            // removed and the new one brings it back to 10000.
            if (mPraiseWorkIds != null && mPraiseWorkIds.size() >= 10000) {
                mPraiseWorkIds.remove(0);
            }
            addNewDiyStat(rowData, "22");
            if (mPraiseWorkIds != null) {
                mPraiseWorkIds.add(rowData.getId());
            }
            rowData.mPraiseTimes++;
            rowData.mIsPraised = true;
            mDiyPraiseWorkRequest = new DiyPraiseWorkRequest(rowData.getId(), true);
            // The end listener left by an earlier un-praise is cleared, or it would reset the icon
            // to plain after this praise animation.
            mScaleAnim.setAnimationListener(null);
            v.setImageResource(R.drawable.ring_praised);
            v.startAnimation(mScaleAnim);
        }
        mHandler.removeMessages(SAVE_PRAISED_ID);
        mHandler.sendEmptyMessageDelayed(SAVE_PRAISED_ID, 2000);
        adatper.notifyDataSetChanged();
        ResponseHandler.execute(mDiyPraiseWorkRequest, null).start();
    }

    @Override
    public void onClickShare(RingListAdapter adatper, int position, RingResItem rowData) {
        mCurPlayDetailData = new BaseBLIVFragment.PlayDetailData(getTabIndex(), position, adatper, new RingPlayAtNotificationManager.RingInfo2(null, rowData.getId(), rowData.getTitle(), rowData.mSinger, rowData));
        PlayState ps = getPlayer().player.getPlayState();
        PlayableItem curitem = getPlayer().currentItem;
        mIsShareRingPlaying = mCurPlayCategory == getTabIndex()&& mCurPlayIndex == position&& ps == PlayState.PLAYING&& curitem == mCurPlayItem;
        mSharingItem = rowData;
        mSharingAdapter = adatper;
        shareRingItem(adatper, rowData, false);
    }
    /**
     * On a successful share the row's count goes up and its adapter refreshes, falling back to the
     * hot or new adapter when none was given; a share from outside the hot list also bumps the
     * matching row in the hot list.
     */
    private void shareRingItem(final RingListAdapter adatper,final RingResItem rowData,boolean isshare) {
        if(rowData!=null){
            shareRingItem(rowData,null,new BaseSharePane.ShareListener() {
                @Override
                public void onShareFailed(int shareId) {
                }
                @Override
                public void onShareCancel() {
                }
                @Override
                public void onShareSuccess(int shareId) {
                    if(rowData!=null){
                        rowData.mShareTimes++;
                    }
                    if(adatper!=null){
                        adatper.notifyDataSetChanged();
                    }else if(mHotAdapter!=null){
                        mHotAdapter.notifyDataSetChanged();
                    }else if(mNewAdapter!=null){
                        mNewAdapter.notifyDataSetChanged();
                    }
                    if(adatper!=mHotAdapter){
                        updateLocalShareTimes(rowData.getId());
                    }
                }
            });
        }
    }
    @Override
    public void onClickNotificationPlay() {
        if(mCurPlayAdapter!=null&&mCurPlayRingResItem!=null){
            playRing(mCurPlayAdapter,mCurPlayCategory,mCurPlayIndex,mCurPlayRingResItem);
        }
    }

    /**
     * Always cancels the running task. The previous adapter's download UI is reset only when a
     * different adapter is passed, so the caller can go on setting state on the same adapter.
     */
    private void stopDownload(RingListAdapter adatper) {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
        if (adatper != null && mDownAdapter != null && mDownAdapter != adatper) {
            mDownAdapter.downloadingPosition = -1;
            mDownAdapter.downloadState = 0;
            mDownAdapter.updateDownloadProgress(0, 0);
            mDownAdapter.notifyDataSetChanged();
            mDownAdapter = null;
        }
    }
    @Override
    public void onDownloadRingring(final String filePath) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startDownload();
            }
        });
    }
    /**
     * Builds a new task for mDownloadingItem each time, so resuming after a halt starts the file
     * again; a null URL does nothing.
     */
    final void startDownload() {
        final String url = getDownloadUrl(mDownloadingItem);
        if(url != null){
            final String name = getRingTitle(mDownloadingItem,url);
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(url);
            mMusicItem.setFileName(name);
            StoragePaths.getInstance();
            String ringDir = StoragePaths.getRingDir();
            mWebDownload = new RingDownloadTask(mMusicItem, mActivity,ringDir);
            mWebDownload.setListener(this);
            mWebDownload.start();
        }
    }
    @Override
    public void onDownloadStarted(WebMusicItem item) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title;
                if (mDownAdapter != null) {
                    title = mDownAdapter.downloadingItem.getTitle();
                }else{
                    title = mDownloadingItem.getTitle();
                }
                toast(R.string.prepare_download, title);
            }
        });
    }
    @Override
    public void onProgress(WebMusicItem item) {
        // Sizes are read on the callback's thread and only the adapter update is posted to the UI
        // thread.
        if (item != null && mActivity != null) {
            final int progress = item.getCurrentDownloadingSize();
            final int max = item.getFileLength();
            if (mDownAdapter != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDownAdapter.updateDownloadProgress(progress, max);
                    }
                });
            }
        }
    }
    public void onProgressMax() {
    }
    @Override
    public void onError(final boolean remote) {
        if(mActivity!=null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDownAdapter != null&&mDownAdapter.downloadingItem != null) {
                        mDownAdapter.downloadingItem = null;
                        mDownAdapter.downloadState = 0;
                        mDownAdapter.updateDownloadProgress(0, 0);
                        mDownAdapter.notifyDataSetChanged();
                    }
                    final int reason = remote ? com.iflytek.phoneshow.R.string.net_fail_tip : R.string.unknow_error;
                    toast(reason);
                }
            });
        }
    }
    @Override
    public void onSdcardSpaceError() {
        if (mDownAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownAdapter.downloadState = 0;
                    mDownAdapter.updateDownloadProgress(0, 0);
                    mDownAdapter.downloadingItem = null;
                    mDownAdapter.notifyDataSetChanged();
                    toast(R.string.sdcard_ecospace_error);
                }
            });
        }
    }

    @Override
    public void onSdcardInvalid() {
        if (mDownAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownAdapter.downloadingItem = null;
                    mDownAdapter.downloadState = 0;
                    mDownAdapter.updateDownloadProgress(0, 0);
                    mDownAdapter.notifyDataSetChanged();
                    toast(R.string.sdcard_mounted_error);
                }
            });
        }
    }
    /**
     * The saved path is the ring directory plus the file name plus ".mp3", e.g. "ringdir/" +
     * "song" gives "ringdir/song.mp3". The file is made readable by all users, per java.io.File,
     * before it is offered as a ringtone.
     */
    @Override
    public void onDownloadCompleted(){
        if(mDownAdapter!=null&&mMusicItem!=null&&mActivity!=null){
            mActivity.runOnUiThread(new  Runnable() {
                @Override
                public void run() {
                    String savedPth = StoragePaths.getRingDir() + mMusicItem.getFileName() + ".mp3";
                    addDownloadRing(mDownAdapter.downloadingItem, savedPth, false);
                    mDownAdapter.downloadingItem = null;
                    mDownAdapter.notifyDataSetChanged();
                    File file = new File(savedPth);
                    file.setReadable(true, false);
                    setLocalRing("4",savedPth,mDownAdapter.selectedPosition,mDownAdapter.playingItem);
                }
            });
        }
    }
    /**
     * 下载完成后弹出设置本地铃声框，结果码 102 回到 onActivityResult
     */
    private void setLocalRing(String setType, String ringPath, int position, PlayableItem playingItem) {
        // Request code 102 brings contact-ringtone results back to onActivityResult; the dialog
        // reads mDownloadingItem and mMusicItem, so both must still describe the finished
        // download.
        mSetLocalRingDlg = new LocalRingDialog(mActivity, this, 102, mDownloadingItem, ringPath,
                mMusicItem.getFileName(), mHandler, this);
        mSetLocalRingDlg.resultListener = new LocalRingDialog.SetResultListener() {
            @Override
            public void onSetSuccess(int type) {
            }

            @Override
            public void onSetFailed(int type) {
                hintSetLocalRingFaild(type);
            }

            @Override
            public void onCancelSet() {
            }
        };
        mSetLocalRingDlg.showDialog();
    }

    /**
     * Resets and closes the dialog, then toasts the message for failure types 1 to 3; other types
     * only close the dialog.
     */
    final void hintSetLocalRingFaild(int type) {
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.resetSetType();
            mSetLocalRingDlg.dismissDialog();
        }
        switch (type) {
            case 1:
                toast(R.string.set_local_ring_failed_tip);
                break;
            case 2:
                toast(R.string.set_local_alarm_failed_tip);
                break;
            case 3:
                toast(R.string.set_local_sms_failed_tip);
                break;
        }
    }

    @Override
    protected void onPlayerStarted() {
        runOnUiThreadDelay(new Runnable() {
            public void run() {
                notifyLoopAdapter();
            }
        },250);
        if(mVideoPlayer!=null&&mVideoPlayer.playState==VideoPlayer.VideoPlayState.PLAYING){
            mVideoPlayer.pause();
            playBtnPause();
        }
        super.onPlayerStarted();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @Override
    protected void onPlayerError(String ringPath) {
        if (mHotAdapter != null) {
            mHotAdapter.setPlayingPosition(-1);
            mHotAdapter.notifyDataSetChanged();
        }
        if (mNewAdapter != null) {
            mNewAdapter.setPlayingPosition(-1);
            mNewAdapter.notifyDataSetChanged();
        }
        super.onPlayerError(ringPath);
        if(mLastStatus == DiyThemeVerticalSlideLayout.Status.Open&&mDiyAct!=null&&mDiyAct.isVideo()){
            mAnimHandler.removeMessages(2);
            mAnimHandler.sendEmptyMessageDelayed(2, 200);
        }
    }
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if(mCurPlayAdapter!=null&&mCurPlayAdapter.playingPosition>=0){
            RingListAdapter adapter = mCurPlayAdapter;
            if (adapter.playingPosition >= 0) {
                View itemView = RingListAdapter.getChildAtPosition(adapter.playingPosition, adapter.listView.getRefreshableView());
                if (itemView != null) {
                    RingListAdapter.ViewHolder holder = (RingListAdapter.ViewHolder) itemView.getTag();
                    if (holder != null) {
                        holder.playButton.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
                    }
                }
                adapter.playingPosition = -1;
                adapter.notifyDataSetChanged();
            }
            if(mLastStatus == DiyThemeVerticalSlideLayout.Status.Open&&mDiyAct!=null&&mDiyAct.isVideo()&&mActivity!=null){
                mAnimHandler.removeMessages(2);
                mAnimHandler.sendEmptyMessageDelayed(2, 200);
            }
        }
    }
    private void notifyLoopAdapter() {
        if (mNewAdapter != null) {
            mNewAdapter.notifyDataSetChanged();
        }
        if (mHotAdapter != null) {
            mHotAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Falls back to tab 0 before the pager exists.
     */
    private int getTabIndex() {
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 brings back share and comment counts and possibly a
        // request to restore the playing marker.
        if (requestCode == 101&&resultCode==Activity.RESULT_OK) {
            if (data != null) {
                updateRingShareAndCommentTimesBackFromDetail(data);
                boolean isNeedPlay = data.getBooleanExtra("detailplay", false);
                if (isNeedPlay) {
                    int detailcat = data.getIntExtra("key_detail_play_category", -1);
                    // Category -2 restores this fragment's playing marker from the snapshot taken
                    // on leaving, but only when the row's player item differs or is unset, and the
                    // row is marked as playing only if the player is playing the same notification
                    // item.
                    if (detailcat == -2) {
                        PlayerService pl = getPlayer();
                        PlayState ps = pl.player.getPlayState();
                        PlayableItem curitem = pl.currentItem;
                        if (mCurPlayDetailData != null) {
                            mCurNotificationRingItem = mCurPlayDetailData.mPlayNotiItem;
                            if(curitem!=mCurPlayItem||mCurPlayItem==null){
                                mCurPlayIndex = mCurPlayDetailData.mCurPlayIndex;
                                mCurPlayAdapter = (RingListAdapter) mCurPlayDetailData.mCurPlayAdatper;
                                mCurPlayCategory = mCurPlayDetailData.mCurPlayCat;
                                if (ps == PlayState.PLAYING&&RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem)) {
                                    mCurPlayItem = curitem;
                                    if(mCurPlayAdapter!=null){
                                        mCurPlayAdapter.playingItem = curitem;
                                        mCurPlayAdapter.setPlayingPosition(mCurPlayIndex);
                                    }
                                }
                            }
                            RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
                        }
                    }
                }
            }
        }else if(requestCode == 102&&data!=null){
            if (resultCode == Activity.RESULT_OK) {
                if(mSetLocalRingDlg!=null){
                    Bundle detailBundle=data.getBundleExtra("extra_intent_name");
                    ContactInfo curInfo=(ContactInfo) detailBundle.getSerializable("extra_bundle_name");
                    if (curInfo == null) {
                        return;
                    }
                    mSetLocalRingDlg.showContactSetSuccess(curInfo);
                    mSetLocalRingDlg.dismissDialog();
                }
                addNewDiyStat(mDownloadingItem,"13");
            }else if (resultCode == 1) {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        }else if(requestCode == 100&&resultCode==Activity.RESULT_OK){
            jumpThemeOrDctActivity(data);
        }
    }
    private void jumpThemeOrDctActivity(Intent data){
        // A work saved to this same theme or activity refreshes the list in place. A different
        // theme or activity opens a new detail screen and finishes this one. With neither, a
        // logged-in user is sent to their own page and this screen finishes.
        if(data!=null){
            DiyTheme diyTheme = (DiyTheme) data.getSerializableExtra("key_save_theme");
            if(diyTheme!=null){
                if(mDiyTheme!=null&&StringUtils.isNotBlank(mDiyTheme.id)&&mDiyTheme.id.equals(diyTheme.id)){
                    refreshNewWork();
                }else{
                    Intent intent = new Intent(mActivity ,DiyThemeDetailActivity.class );
                    intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    Bundle args = new Bundle();
                    args.putSerializable("diy_theme", diyTheme);
                    intent.putExtra("diy_theme_bundle", args);
                    this.startActivity(intent,R.anim.push_left_in,R.anim.push_right_out);
                    mActivity .finish();
                }
            }else{
                DiyAct diyAct = (DiyAct) data.getSerializableExtra("key_save_act");
                if(diyAct!=null){
                    if(mDiyAct!=null&&StringUtils.isNotBlank(mDiyAct.mThemeId)&&mDiyAct.mThemeId.equals(diyAct.mThemeId)){
                        refreshNewWork();
                    }else{
                        Intent intent = new Intent(mActivity ,DiyThemeDetailActivity.class );
                        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                        Bundle args = new Bundle();
                        args.putSerializable("diy_act", diyAct);
                        intent.putExtra("diy_theme_bundle", args);
                        this.startActivity(intent,R.anim.push_left_in,R.anim.push_right_out);
                        mActivity .finish();
                    }
                }else{
                    ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                    if(configInfo!=null&&configInfo.isLogin()){
                        AccountInfo  account = configInfo.getAccountInfo();
                        Intent usermainpage = new Intent(mActivity ,UserMainPageActivity.class );
                        usermainpage.putExtra("bindinfo",account);
                        usermainpage.putExtra("isme",true);
                        this.startActivity(usermainpage,R.anim.push_left_in,R.anim.push_right_out);
                        mActivity .finish();
                    }
                }
            }
        }
    }

    @Override
    protected void handleOtherCommand(int command) {
        super.handleOtherCommand(command);
        switch(command){
            case 13:
                if(mSharingItem!=null){
                    shareRingItem(mSharingAdapter, mSharingItem, false);
                }
                break;
        }
    }
    @Override
    public void onDialogPlayStart() {
        if (mHotAdapter != null) {
            mHotAdapter.playingItem = null;
            mHotAdapter.notifyDataSetChanged();
        }
        if (mNewAdapter != null) {
            mNewAdapter.playingItem = null;
            mNewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClose(DiyThemeVerticalSlideLayout slideLayout) {
        mLastStatus = DiyThemeVerticalSlideLayout.Status.Close;
        mAnimHandler.removeMessages(2);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }
    @Override
    public void onUpdate(DiyThemeVerticalSlideLayout slideLayout, int topFix, int bottomFix) {

    }
    @Override
    public void onOpen(DiyThemeVerticalSlideLayout slideLayout) {
        mLastStatus = DiyThemeVerticalSlideLayout.Status.Open;
        if(mDiyAct!=null&&mDiyAct.isVideo()){
            boolean flag = false;
            PlayerService playService = getPlayer();
            if(playService != null){
                PlayState playState = playService.player.getPlayState();
                if (playState == PlayState.PLAYING || playState == PlayState.OPENING) {
                    flag = true;
                }
            }
            if(!flag){
                mAnimHandler.removeMessages(2);
                mAnimHandler.sendEmptyMessageDelayed(2, 200);
            }else{
                mAnimHandler.removeMessages(2);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
    }

    @Override
    public void onHandRelease(DiyThemeVerticalSlideLayout slideLayout, float xvel,float yvel) {
    }
    @Override
    public boolean allowIntercept() {
        if(mIsFullScreen){
            return false;
        }else {
            boolean flag = true;
            if (mSwipeLayout == null) {
                flag = false;
            } else if (mTabLayout == null) {
                flag = false;
            } else {
                DiyThemeVerticalSlideLayout.Status closeStatus = mSwipeLayout.getOpenStatus();
                if (closeStatus != DiyThemeVerticalSlideLayout.Status.Open&&closeStatus != DiyThemeVerticalSlideLayout.Status.Close) {
                    flag = true;
                } else {
                    int location[] = new int[2];
                    mTabLayout.getLocationOnScreen(location);
                    int tabBottomY = location[1] + mTabLayout.getHeight();
                    if (mViewPager == null) {
                        flag = true;
                    }else{
                        int position = mViewPager.getCurrentItem();
                        int[] tempLocation = new int[2];
                        if(position==TAB_PAGE_NEW){
                            if (mNewRefreshView.getRefreshableView().getFirstVisiblePosition() == 0) {
                                if(mNewAdapter!=null&&mNewAdapter.getCount() > 0){
                                    mNewRefreshView.getRefreshableView().getChildAt(0).getLocationOnScreen(tempLocation);
                                    if(tempLocation[1]>=tabBottomY){
                                        flag = true;
                                    }else{
                                        flag = false;
                                    }
                                }else{
                                    flag = true;
                                }
                            }else{
                                flag = false;
                            }
                        }else{
                            if(mHotRefreshView==null){
                                flag = true;
                            }else{
                                if (mHotRefreshView.getRefreshableView().getFirstVisiblePosition() == 0) {
                                    if(mHotAdapter!=null&&mHotAdapter.getCount() > 0){
                                        mHotRefreshView.getRefreshableView().getChildAt(0).getLocationOnScreen(tempLocation);
                                        if(tempLocation[1]>=tabBottomY){
                                            flag = true;
                                        }else{
                                            flag = false;
                                        }
                                    }else{
                                        flag = true;
                                    }
                                }else{
                                    flag = false;
                                }
                            }
                        }
                    }
                }
            }
            return flag;
        }
    }
    /**
     * Returns true in full screen. Otherwise the x value is compared with the tab bar's bottom,
     * and past it the result is true only for page 0 with negative y or page 1 with positive y.
     */
    public boolean isOperated(float x, float y) {
        boolean operated = true;
        if (!mIsFullScreen) {
            int location[] = new int[2];
            mTabLayout.getLocationOnScreen(location);
            int height = mTabLayout.getHeight();
            if (x < location[1] + height) {
                operated = false;
            } else {
                int currentPosition = mViewPager.getCurrentItem();
                if (!((currentPosition == 0 && y < 0)||(currentPosition == 1 && y > 0))) {
                    operated = false;
                }
            }
        }
        return operated;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        if (mVideoPlayer != null) {
            VideoPlayer.VideoPlayState playerState = mVideoPlayer.playState;
            if (playerState == VideoPlayer.VideoPlayState.PAUSED || playerState == VideoPlayer.VideoPlayState.PLAYING||playerState == VideoPlayer.VideoPlayState.COMPLETED) {
                mProgress = (mVideoPlayer.getDuration() * progress) / seekBar.getMax();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVideoPlayer != null) {
            VideoPlayer.VideoPlayState playerState = mVideoPlayer.playState;
            if (playerState == VideoPlayer.VideoPlayState.PAUSED || playerState == VideoPlayer.VideoPlayState.PLAYING||playerState == VideoPlayer.VideoPlayState.COMPLETED) {
                mVideoPlayer.seekTo(mProgress);
                if (mTimeTv != null) {
                    String time = PlayVideoActivity.formatTime(mVideoPlayer.getCurrentPosition())+"/" + PlayVideoActivity.formatTime(mDuration);
                    mTimeTv.setText(time);
                }
            }
        }
    }
    @Override
    @SuppressLint("NewApi")
    public void onDestroyView() {
        if (mSurfaceView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Surface surface = mSurfaceView.getHolder().getSurface();
                surface.release();
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAllRequest();
        if(mDownAdapter!=null){
            stopDownload(mDownAdapter);
        }
        if(mSendSongThemeManager!=null&&mSendSongThemeManager.listener==this){
            mSendSongThemeManager.listener = null;
        }
        setPlayNotifiExitSecPgFlag();
        if(mTimer!=null){
            mTimer.cancel();
        }
        if(mTimerTask!=null){
            mTimerTask.cancel();
        }
        stopPlayerForce();
        if(mDiyAct!=null&&mDiyAct.isVideo()){
            stopScreenStateUpdate();
            unRegisterNetworkReceiver();
            unRegisterPlayNotifiReceiver();
        }
        mAnimHandler.removeCallbacksAndMessages(null);
        if(mVideoPlayer!=null){
            mVideoPlayer.release();
        }
        if(mPraiseWorkIds!=null){
            MyApplication.getInstance().savePraisedWorkIds();
        }
        if(mSharePostDialog!=null){
            mSharePostDialog.unregisterShareReceiver();
            mSharePostDialog = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
    }

    /**
     * Returns SDK_INT boxed and unboxed; 0 only if the conversion throws.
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
    public void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        if (null != surface) {
            boolean valid = surface.isValid();
            int sdkVersion = getAndroidSDKVersion();
            if ((valid || sdkVersion < 14) && mVideoPlayer != null) {
                mVideoPlayer.setDisplay(holder);
                stopTimer(DELAY_TIME_HIDE_PLAYCONTROL);
                if(mVideoControlView!=null){
                    mVideoControlView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mVideoPlayer != null) {
            if(mVideoPlayer.isPlaying()){
                mVideoPlayer.pause();
                playBtnPause();
                stopTimer(TIMEOUT_CODE_PLAYVIDEO);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mVideoPlayer != null) {
            if(mPlayVideoLayout!=null){
                if(!mStopVideo){
                    mPlayVideoLayout.setVisibility(View.GONE);
                }else{
                    mPlayVideoLayout.setVisibility(View.VISIBLE);
                    mPlayVideoBtn.setVisibility(View.VISIBLE);
                }
                mLoadingView.setVisibility(View.GONE);
            }
            stopTimer(TIMEOUT_CODE_PLAYVIDEO);
            if(!mStopVideo){
                stopPlayerForce();
                if (mPlayBtn != null) {
                    mPlayBtn.setImageResource(R.drawable.kuring_detail_video_play_pause);
                }
                mVideoPlayer.start();
                if(mDiyAct!=null){
                    savePlayedVideoUrl(mDiyAct.mVideoUrl);
                }
                stopTimer(DELAY_TIME_HIDE_PLAYCONTROL);
                startTimer(DELAY_TIME_HIDE_PLAYCONTROL, 5000);
            }else{
                mVideoPlayer.stop();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mProgressBar != null) {
            mProgressBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playBtnPause();
        if (mVideoControlView != null) {
            mVideoControlView.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            String time = "00:00"+"/" + PlayVideoActivity.formatTime(mDuration);
            mTimeTv.setText(time);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playBtnPause();
        if (!NetworkMonitor.isActiveNetworkAvailable(mActivity)) {
            if (mNetWorkErrorTip != null) {
                mNetWorkErrorTip.setVisibility(View.VISIBLE);
            }
        } else {
            toast(R.string.video_play_error,"KuRingDetailFragment::2");
        }
        if (mLoadingView != null) {
            mVideoControlView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
        stopTimer(TIMEOUT_CODE_PLAYVIDEO);
        return false;
    }

    private BroadcastReceiver mPlayNotifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // a ring started playing from the notification, so the video gives way
            if(mVideoPlayer!=null&&mVideoPlayer.playState==VideoPlayer.VideoPlayState.PLAYING){
                mVideoPlayer.pause();
                playBtnPause();
            }
        }
    };
    /**
     * Runs on CacheForEverHelper's runner and reads the cached first page of the new list; it is
     * applied on the UI thread only if no network result arrived meanwhile, and LOADED_MSG then
     * displays it.
     */
    private Runnable mLoadRunnable = new Runnable() {
        @Override
        public void run() {
            String cacheKey = "key_new_diy_theme_rings_" + mThemeNo;
            final DiyThemeRingsResult cached = (DiyThemeRingsResult) CacheForEverHelper.load(cacheKey);
            if(cached!=null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mNewResult==null){
                            mNewResult = cached;
                            mHandler.sendEmptyMessage(LOADED_MSG);
                        }
                    }
                });
            }
        }
    };
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case LOADED_MSG:
                mNewRefreshView.setVisibility(View.VISIBLE);
                if (mNewResult != null) {
                    onQueryNewRings(mNewResult);
                    mNewRefreshView.setRefreshing(true);
                } else {
                    refreshNewRings(true);
                }
                break;
            case NEW_REFRESH_COMPLETE:
                if(mNewRefreshView !=null){
                    mNewRefreshView.onRefreshComplete();
                }
                break;
            case HOT_REFRESH_COMPLETE:
                if(mHotRefreshView !=null){
                    mHotRefreshView.onRefreshComplete();
                }
                break;

            case INIT_PLAYER_COMPLETE:
                startPlay();
                break;
            case SAVE_PRAISED_ID:
                MyApplication.getInstance().savePraisedWorkIds();
                break;
        }
    }
    private static class AnimHandler extends Handler {
        private WeakReference<DiyThemeDetailFragment> mRef = null;
        public AnimHandler(DiyThemeDetailFragment target) {
            mRef = new WeakReference<DiyThemeDetailFragment>(target);
        }
        @Override
        public void handleMessage(Message msg){
            // The fragment may already be collected, which is why the handler holds only a weak
            // reference.
            DiyThemeDetailFragment target = mRef.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    target.showWifiTip();
                    break;
                case 1:
                    if (target.mWifiTip != null) {
                        target.mWifiTip.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    target.changeScreenConfig();
                    break;
            }
        }
    }
    /**
     * On wifi a video whose URL differs from the last one played starts preparing at once and the
     * wifi tip appears after one second; on other networks only the play button is shown. The
     * display is attached in every case.
     */
    private void startPlay(){
        if(mVideoPlayer!=null){
            mVideoPlayer.setDataSource(mVideoPlayUrl);
            String networktype = ApnProvider.getApnType(mActivity);
            if ("wifi".equalsIgnoreCase(networktype)) {
                boolean isPlayed = isVideoPlayed(mVideoPlayUrl);
                if(!isPlayed){
                    mAnimHandler.sendEmptyMessageDelayed(0, 1000);
                    mVideoPlayer.prepareAsync();
                    mVideoPicIv.setVisibility(View.GONE);
                    if(mPlayVideoLayout!=null){
                        mLoadingView.setVisibility(View.VISIBLE);
                        mPlayVideoLayout.setVisibility(View.GONE);
                    }
                    startTimer(TIMEOUT_CODE_PLAYVIDEO, 60 * 1000);
                }
            }else{
                playBtnPause();
            }
            mVideoPlayer.setDisplay(mSurfaceHolder);
        }
    }
    /**
     * Slides the wifi tip in and hides it after 2 s through message 1.
     */
    private void showWifiTip() {
        if(mActivity!=null){
            Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.wifi_tip_pop_down);
            mWifiTip.setVisibility(View.VISIBLE);
            mWifiTip.startAnimation(anim);
            mAnimHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }
    /**
     * Hands orientation back to the sensor; the callers lock it with NOSENSOR at other times.
     */
    private void changeScreenConfig(){
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    /**
     * Shows the start icon and the play layout, which is the paused look, and hides the network
     * tip.
     */
    final void playBtnPause() {
        if(mPlayVideoLayout!=null){
            mPlayBtn.setImageResource(R.drawable.kuring_detail_video_play_start);
            mPlayVideoLayout.setVisibility(View.VISIBLE);
            mNetWorkErrorTip.setVisibility(View.GONE);
        }
    }
    private class NetWorkChangeReceiver extends BroadcastReceiver{
        /**
         * The first delivery after registration is skipped, so only later changes produce toasts.
         * The saved wifi and mobile states keep a repeated broadcast with no change silent. Losing
         * both networks while the video prepares resets it and shows the network tip.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mFirstReg) {
                mFirstReg = false;
                return;
            }
            if (mVideoPlayer != null) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State wifistate = info == null ? null : info.getState();
                NetworkInfo datainfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo.State datastate = datainfo == null ? null : datainfo.getState();
                if (wifistate != mWifiState||datastate != mMobileState) {
                    mWifiState = wifistate;
                    mMobileState = datastate;
                    if (wifistate != null && datastate != null && NetworkInfo.State.CONNECTED != wifistate&& NetworkInfo.State.CONNECTED == datastate) {
                        toast(R.string.cur_network_mobile_net);
                    } else if (wifistate != null && datastate != null && NetworkInfo.State.CONNECTED != wifistate&& NetworkInfo.State.CONNECTED != datastate) {
                        toast(R.string.cur_network_no_net);
                        if(mVideoPlayer.playState==VideoPlayer.VideoPlayState.PREPARING){
                            mVideoPlayer.reset();
                            if(mPlayVideoLayout!=null){
                                mLoadingView.setVisibility(View.GONE);
                                mPlayBtn.setImageResource(R.drawable.kuring_detail_video_play_start);
                                mPlayVideoLayout.setVisibility(View.VISIBLE);
                                mNetWorkErrorTip.setVisibility(View.VISIBLE);
                            }
                        }
                    }else if(wifistate != null&& NetworkInfo.State.CONNECTED == wifistate){
                        toast(R.string.cur_network_wifi);
                    }
                }
            }
        }
    }
    private class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            // Runs on the Timer thread every second; it only posts to mHandleProgress, which
            // updates the views on the main thread, and skips while the user holds the seek bar.
            if(mVideoPlayer!=null&&mVideoPlayer.isPlaying()){
                if(mProgressBar!=null&&!mProgressBar.isPressed()){
                    mHandleProgress.sendEmptyMessage(0);
                }
            }
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandleProgress = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Maps playback position onto the bar: at 30000 ms of 120000 ms with max 100 the bar
            // is set to 25; a zero duration leaves the bar and label unchanged.
            int position = mVideoPlayer.getCurrentPosition();
            int duration = mVideoPlayer.getDuration();
            mDuration = duration;
            if (mProgressBar != null) {
                if (duration > 0) {
                    int pos = mProgressBar.getMax() * position / duration;
                    mProgressBar.setProgress(pos);
                    String time = PlayVideoActivity.formatTime(position)+"/" + PlayVideoActivity.formatTime(mDuration);
                    mTimeTv.setText(time);
                }
            }
        }
    };
    private NetWorkChangeReceiver mNetWorkChangeReceiver = new NetWorkChangeReceiver();
    private NetworkInfo.State mWifiState;
    private NetworkInfo.State mMobileState;
    /**
     * True until the first connectivity broadcast has been skipped.
     */
    private boolean mFirstReg = true;
    private void stopScreenStateUpdate() {
        mActivity.unregisterReceiver(mScreenReceiver);
    }
    private void startScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mActivity.registerReceiver(mScreenReceiver, filter);
    }
    private ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                onScreenOff();
            }
        }
    }
    private void onScreenOn() {
    }
    /**
     * Turning the screen off pauses a playing video and stops its preparation timeout.
     */
    private void onScreenOff() {
        if(mVideoPlayer!=null){
            if (mVideoPlayer.isPlaying()){
                mVideoPlayer.pause();
                playBtnPause();
                stopTimer(TIMEOUT_CODE_PLAYVIDEO);
            }
        }
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }
    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();
        VolleyRequests.cancelAllByTags(231, 230);
    }
    private View mDiyBtn;
    public DiyAct getDiyAct() {
        return mDiyAct;
    }
    public DiyTheme getDiyTheme() {
        return mDiyTheme;
    }
    /**
     * Switches to the hot page and reloads it with a spinner.
     */
    public void refreshNewWork() {
        mViewPager.setCurrentItem(TAB_PAGE_HOT);
        refreshHotRings(true);
    }

    public boolean isForbided() {
        return mIsFullScreen;
    }

    /*禁止自动锁屏*/
    private void forbidAutoLock(){
        mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "CreateAcitivty");
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
    }
    /* 释放全局屏幕相关锁 */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mPowerManager = null;
            mWakeLock = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(mDiyAct!=null&&mDiyAct.isVideo()){
            forbidAutoLock();
        }
        if(mVideoPlayer!=null&&mVideoPlayer.listener==null){
            mVideoPlayer.listener = this;
        }
        if(!mImageLoaded){
            loadImg(mPicIv, mPicUrl);
            if(mVideoPicIv!=null){
                loadImg(mVideoPicIv, mPicUrl);
            }
        }
        if(mViewPager!=null){
            int current = mViewPager.getCurrentItem();
            switch (current) {
                case TAB_PAGE_NEW:
                    if(mNewResult==null){
                        refreshNewRings(true);
                    }
                    break;
                case TAB_PAGE_HOT:
                    if(mHotResult==null){
                        refreshHotRings(true);
                    }
                    break;
            }
        }
        flowerCollectorPageStart();
    }
    @Override
    public void onPause() {
        if (mDownAdapter != null && mDownAdapter.downloadState == 1) {// 下载中点击暂停
            stopDownload(mDownAdapter);
            mDownAdapter.downloadState = 2;
            mDownAdapter.notifyDataSetChanged();
        }

        super.onPause();
        releaseWakeLock();

        if(mVideoPlayer!=null){
            stopTimer(TIMEOUT_CODE_PLAYVIDEO);
            mVideoPlayer.listener = null;
            mVideoPlayer.pause();
            mLoadingView.setVisibility(View.GONE);
            mPlayVideoLayout.setVisibility(View.VISIBLE);
            playBtnPause();
        }
        flowerCollectorPageEnd();
    }
    /**
     * A theme fills the theme id and name fields; an activity fills its theme id plus the activity
     * id and name. Nothing is logged when both are null.
     */
    final void addNewDiyStat(RingResItem rowData,String batchname){
        if(mDiyTheme!=null){
            StatEventManager.getInstance().logNewDiy(mPt, mPid, mPname,
                    mDiyTheme.id,mDiyTheme.name,null,null,
                    rowData.getId(),rowData.getTitle(),rowData.getAudioUrl(),"",batchname);
        }else if(mDiyAct!=null){
            StatEventManager.getInstance().logNewDiy(mPt, mPid, mPname,
                    mDiyAct.mThemeId,null,mDiyAct.mId,mDiyAct.mName,
                    rowData.getId(),rowData.getTitle(),rowData.getAudioUrl(),"",batchname);
        }
    }
    /**
     * Only the last played URL is stored, compared ignoring case: after A then B, A counts as
     * unplayed again.
     */
    private boolean isVideoPlayed(String url){
        SharedPreferences sp = mActivity.getSharedPreferences("played_video_url", Context.MODE_PRIVATE);
        String playedUrl = sp.getString("video_url", "");
        boolean isPlayed = url.equalsIgnoreCase(playedUrl);
        return  isPlayed;
    }
    private void savePlayedVideoUrl(String url){
        SharedPreferences prefs = mActivity.getSharedPreferences("played_video_url", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("video_url", url);
        editor.commit();
    }
    /**
     * Adds the counts returned by the detail screen to the saved row. The comment count is a
     * string: "12" plus 3 gives "15", a blank count counts as "0", and a non-numeric count is left
     * as it was.
     */
    private void updateRingShareAndCommentTimesBackFromDetail(Intent data){
        int shareaddtimes = data.getIntExtra("key_detail_sahre_times_added", 0);
        int commentaddtimes = data.getIntExtra("key_detail_comment_times_added", 0);
        if(mCommenttingItem!=null&&mCommenttingRingAdapter!=null){
            if(shareaddtimes>0){
                mCommenttingItem.mShareTimes+=shareaddtimes;
            }
            if(commentaddtimes>0){
                if(StringUtils.isBlank(mCommenttingItem.mCommentCount)){
                    mCommenttingItem.mCommentCount = "0";
                }
                String origincc = mCommenttingItem.mCommentCount;
                try{
                    mCommenttingItem.mCommentCount = String.valueOf(commentaddtimes + Integer.valueOf(mCommenttingItem.mCommentCount).intValue());
                }catch(Exception e){
                    mCommenttingItem.mCommentCount = origincc;
                }
            }
            mCommenttingRingAdapter.notifyDataSetChanged();
            mCommenttingItem = null;
            mCommenttingRingAdapter = null;
        }
    }
    final void showShareLayout() {
    }

    /**
     * Bumps the share count of the first hot row with this id, for shares made from outside the
     * hot list.
     */
    private void updateLocalShareTimes(String ringid){
        if(!StringUtils.isBlank(ringid)&&mHotAdapter!=null&&mHotResult!=null&&
                mHotResult.mRings!=null&&!mHotResult.mRings.isEmpty()){
            for(RingResItem item:mHotResult.mRings){
                if(ringid.equals(item.getId())){
                    item.mShareTimes++;
                    mHotAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dlg, int timeoutId) {
        super.onTimeout(dlg, timeoutId);
        dismissWaitDialog();
        if (timeoutId == 238) {
            if (mThemeRequestHelper != null) {
                FreeSendThemeLoader.cancelRequest();
            }
        } else if (timeoutId == 1101) {
            if (mSendSongThemeManager != null) {
                mSendSongThemeManager.cancelDownload();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dlg) {
        super.onCancel(dlg);
        if (((TimeoutDialog) dlg).timeoutId == 238) {
            if (mThemeRequestHelper != null) {
                FreeSendThemeLoader.cancelRequest();
            }
        } else if (((TimeoutDialog) dlg).timeoutId == 1101) {
            if (mSendSongThemeManager != null) {
                mSendSongThemeManager.cancelDownload();
            }
        }
    }
    /**
     * Starts the free-send flow: loading themes raises the wait dialog via onThemeRequestStart.
     */
    private void onClickFreeSend() {
        FlowerCollector.onEvent(mActivity, "click_send_on_ring_list");
        mThemeRequestHelper = new FreeSendThemeLoader(mActivity, this);
        mThemeRequestHelper.loadThemes(true);
    }

    @Override
    public void onThemeRequestStart(int requestId, boolean notifyMore) {
        showWaitDialog(true, 30000, requestId);
    }

    @Override
    public void onThemeRequestComplte(final FreeSendThemeResult result) {
        if (mWaitDialog != null) {
            mWaitDialog.restartTimeout();
            mWaitDialog.timeoutId = 1101;
        } else {
            showWaitDialog(true, 30000, 1101);
        }
        mSendThemeResult = result;
        FreeSendTheme theme = result.mFreeSendThemeList.get(0);
        mSendSongThemeManager = ThemeDownloader.getInstance();
        mSendSongThemeManager.resetDownload();
        mSendSongThemeManager.listener = this;
        mSendSongThemeManager.addTheme(theme);
        mSendSongThemeManager.downloadTheme(theme.mThemeId);
    }

    @Override
    public void onThemeRequestError(String code, final String desc) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDialog();
                // 主题下载失败
                toast(getString(R.string.sendsong_error, desc));
            }
        });
    }

    @Override
    public void onThemeRequestMoreComplete(FreeSendThemeResult result) {
    }

    @Override
    public void onThemeNoMore() {
    }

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
                toast(R.string.sendsong_pic_download_error);
            }
        });
    }

    @Override
    public void onThemeLoadStart(ThemeDownloader.ThemeItem item) {
        LogUtil.logError("mlee", "主题图片下载开始...");
    }

    /**
     * Passes the theme result, the shared row and whether it was playing; the result returns under
     * code 101 through the same branch as the comment screen.
     */
    final void gotoSendSongActivity(ThemeDownloader.ThemeItem themeItem) {
        Intent intent = new Intent(mActivity, FreeSendActivity.class);
        intent.putExtra("share_work_theme_result",
                mSendThemeResult);
        intent.putExtra("share_work_item",
                mSharingItem);
        intent.putExtra("share_work_from_type",
                1);
        intent.putExtra("share_work_is_playing",
                mIsShareRingPlaying);
        startActivityForResult(intent, 101,R.anim.push_left_in,R.anim.push_right_out);
    }
    /**
     * Shares using the download adapter, so a successful share refreshes that list.
     */
    public void onShareRing(final RingResItem item){
        shareRingItem(mDownAdapter,item,true);
    }
}
