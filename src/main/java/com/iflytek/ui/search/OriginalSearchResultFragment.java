/*
 * Shows one ring from a search result and lets the user play, like, set as color ring or local
 * ring, download and share it. onCreate takes the first ring from the serialized SearchRingResult
 * in the arguments, createView binds the views, and requestOrLoadData fills them and starts
 * playback. Callbacks from the base fragment's player, RingDownloadTask, the background request
 * executor, FreeSendThemeLoader and ThemeDownloader update the same fields and views; most of them
 * move to the UI thread through runOnUiThread or mHandler. Playback progress comes from
 * TimerOpertaer, which onPlayerStarted starts and which polls the player service every 500 ms
 * until the duration is reached. Play, share, color-ring and local-ring actions are logged through
 * analyseRingEvent with a numeric event code tied to the search result.
 */
package com.iflytek.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.dialog.BaseSharePane;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.control.dialog.WeixinShareDialog2;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeLoader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayAtNotificationManager.RingInfo2;
import com.iflytek.ringdiyclient.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for clicks, downloads, theme loading, dialog playback and background
 * requests, so callbacks from several threads all end up in these methods and work on the same
 * fields.
 */
public class OriginalSearchResultFragment extends BaseBLIVFragment implements 
OnClickListener, 
SetRingtoneSuccessDialog.DialogPlayStartListener, 
RingDownloadTask.DownloadListener, 
FreeSendThemeLoader.ThemeListener,
com.iflytek.ui.helper.ThemeDownloader.ThemeListener,
RequestExecutor.BackgroundCallback{

	public static final int PROGRESS_STEP = 5;
	
	/**
	 * Share pane opened from the title-bar share button; each click dismisses the previous pane
	 * before making a new one, and onDestroy dismisses it.
	 */
	private WeixinShareDialog2 mShareSearchDialog;
	
	private View mBackView,mShareBtn;
	
	private TextView mTitleTV;
	private MultiLineTextView mSongTv;
	
	TextView mCurDurationTv;
	/**
	 * Stays 0 until onPlayerStarted reads it; while it is 0, updatePlayDuration leaves the
	 * progress bar alone.
	 */
	int mDuration;
	ProgressBar mPlayProgress;
	
	TextView mDurationTv;
	private TextView mSingerTv; 
	private SimpleDraweeView mImageView;
	View mPicLayout;
	private PlayButton mPlayBtn;
	
	View mBizLayout;
	private TextView mBtnColorRingTv,mBtnLikeTv,mBtnShare;
	private View mBtnDownload;
    ProgressBar mDownBar;
    /**
     * The running progress poller; there is at most one at a time, because onPlayerStarted cancels
     * the previous one first, and stop, error and destroy cancel and clear it.
     */
    private TimerOpertaer mOpertaer;
    View mDownLayout;
    ImageView mDownCtrl;
    TextView mDownProgressTv;
	
	private QueryKeywordsResult mKeyWordsResult;
	
	/*DATA*/
	private FreeSendThemeLoader mThemeRequestHelper;
	private FreeSendThemeResult mSendThemeResult;
	private ThemeDownloader mSendSongThemeManager;
	private SearchRingResult mSearchResult;
	/**
	 * The ring on screen: the first list entry set in onCreate, or one passed to setRing; most
	 * handlers dereference it directly.
	 */
	RingResItem mRing;
	/**
	 * Local change to the like count, added to the server count for display: +1 after a like, -1
	 * after an unlike, and moved back the other way when the request fails.
	 */
	private int mMeLikeCount = 0;
	/**
	 * Like state as it was before the latest toggle; the success callback reads it to decide
	 * whether the red point is shown.
	 */
	private boolean mIsRingEnjoy = false;
	/*END*/
	
	LocalRingDialog mSetLocalRingDlg;
	/**
	 * Current download task, or null when there is none; stopDownload cancels it and clears it.
	 */
	private RingDownloadTask mWebDownload;
	WebMusicItem mMusicItem;
    /**
     * -1 before any download, 1 once onDownloadStarted has run, and 2 after an error or
     * completion; isDownloading needs state 1 and a live task.
     */
    int mDownloadState = -1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With no arguments nothing is set and mRing stays null unless setRing is called. When
        // arguments exist but the result is missing or its ring list is empty, the host activity
        // is finished.
        Bundle bundle = getArguments();
        if (bundle!=null) {
            mSearchResult = (SearchRingResult) bundle.getSerializable("original_search_result");
            if (mSearchResult!=null) {
                if (mSearchResult.mRingList!=null&&!mSearchResult.mRingList.isEmpty()) {
                    // Only the first ring of the result list is ever shown.
                    mRing = mSearchResult.mRingList.get(0);
                } else {
                    mActivity.finish();
                }
            } else {
                mActivity.finish();
            }
        }
    }
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the ids below come partly from the phoneshow R
        // class and partly from the app's own R class.
        View root = LayoutInflater.from(mActivity).inflate(R.layout.yuansh_search_result_layout, null);
        mBackView = root.findViewById(com.iflytek.phoneshow.R.id.go_back);
        mShareBtn = root.findViewById(com.iflytek.phoneshow.R.id.share_btn);
        mTitleTV = (TextView) root.findViewById(com.iflytek.phoneshow.R.id.title);
        mTitleTV.setText("搜索结果");
        mBackView.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mSongTv = (MultiLineTextView) root.findViewById(R.id.song);
        mSingerTv = (TextView) root.findViewById(R.id.singer);
        mPicLayout = root.findViewById(R.id.pic_layout);
        mImageView = (SimpleDraweeView) root.findViewById(R.id.pic);
        mPlayBtn = (PlayButton) root.findViewById(R.id.play_btn);
        // Starting size of 44 dp; the global layout listener below resizes the button once the
        // picture has been measured.
        int playSize = DensityUtils.dipToPx(44.0f, mActivity);
        mPlayBtn.setContentSize(playSize);
        mPlayBtn.setPlayStatusIcon(R.drawable.origin_play);
        mPlayBtn.setLoadingRes(R.drawable.origin_play_loading_bar);
        mPlayBtn.setPauseBgImg(R.drawable.origin_stop);
        mPlayBtn.setOnClickListener(this);
        mCurDurationTv = (TextView) root.findViewById(R.id.play_duration);
        mCurDurationTv.setText("00:00");
        mDurationTv = (TextView) root.findViewById(R.id.total_duration);
        mPlayProgress = (ProgressBar) root.findViewById(R.id.progress);
        // Placeholder maximum; onPlayerStarted replaces it with the track duration in
        // milliseconds.
        mPlayProgress.setMax(1000);
        
        mBizLayout = root.findViewById(R.id.set_mine);
        mBtnColorRingTv = (TextView) root.findViewById(R.id.btn_colorring_text);
        mBtnDownload = root.findViewById(R.id.btn_download);
        mBtnLikeTv = (TextView) root.findViewById(R.id.btn_like_text);
        mBtnShare = (TextView) root.findViewById(R.id.btn_share);
        mBtnColorRingTv.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);
        mBtnLikeTv.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        
        mDownLayout = root.findViewById(com.iflytek.phoneshow.R.id.download_layout);
        mDownCtrl = (ImageView) root.findViewById(R.id.download_control);
        mDownCtrl.setOnClickListener(this);
        mDownBar = (ProgressBar) root.findViewById(R.id.download_progressdlg_pb);
        mDownProgressTv = (TextView) root.findViewById(com.iflytek.phoneshow.R.id.work_download_progress_text);
        
        // Sizes the play button once the picture layout has a width. Layouts narrower than 300 px
        // get a 44 dp button with 3 dp top and bottom margins and 3.5 dp side margins; wider ones
        // get 49 dp with 7 dp and 11 dp. The listener then removes itself so this runs only once.
        mPicLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Skips the work when the fragment has no activity, because every dp conversion
                // needs it.
                if (mActivity!=null) {
                    int width = mPicLayout.getWidth();
                    ViewGroup.LayoutParams params = mPlayBtn.getLayoutParams();
                    int playSize = DensityUtils.dipToPx(49.0f, mActivity);
                    int top = DensityUtils.dipToPx(7.0f, mActivity);
                    int playLeft = DensityUtils.dipToPx(11.0f, mActivity);
                    if (width<300) {
                        playSize = DensityUtils.dipToPx(44.0f, mActivity);
                        top = DensityUtils.dipToPx(3.0f, mActivity);
                        playLeft = DensityUtils.dipToPx(3.5f, mActivity);
                    } 
                    int bottom = top;
                    params.width = playSize;
                    params.height = playSize;
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams)params).setMargins(playLeft, top, playLeft, bottom);
                    }
                    mPlayBtn.setLayoutParams(params);
                    ViewTreeObserver vto = mPicLayout.getViewTreeObserver();
                    if (vto.isAlive()) {
                        // Before Jelly Bean only the older removeGlobalOnLayoutListener exists;
                        // later versions use the new name.
                        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.JELLY_BEAN) {
                            vto.removeGlobalOnLayoutListener(this);
                        } else {
                            vto.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            }
        });
        return root;
    }
    
    /**
     * Replaces the ring without touching any views; requestOrLoadData has to run afterwards to
     * show it.
     */
    public void setRing(RingResItem ring) {
        mRing = ring;
    }
    
    @Override
    protected void requestOrLoadData() {
        if (mRing!=null) {
            // Set to -1 so that no index counts as current before playOrStop is called with index
            // 0 for this ring.
            mCurPlayIndex = -1;
            boolean isEnable = mRing.isCoolRingRes();
            mSongTv.setRingTitle(mRing.getTitle(), 
                    isEnable?1:0, 
                            mRing.isSmsRing(), 
                            isVipUser());
            if (StringUtils.isNotBlank(mRing.mSinger)) {
                mSingerTv.setText(mRing.mSinger);
            } else {
                mSingerTv.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlank(mRing.mDuration)) {
                mDurationTv.setText(mRing.mDuration);
            } else {
                mDurationTv.setText("00:00");
            }
            updateBizView();
            loadImg();
            // A result of 1 is treated as playback started. Only then does the button switch to
            // playing and the notification get the ring under the key orignialring, which
            // onClickNotificationPlay later checks.
            int type = playOrStop(mRing, 0);
            if (type==1) {
                mPlayBtn.setPlaying();
                RingInfo2 info = new RingInfo2("orignialring",
                        mRing.getId(),
                        mRing.getTitle(),
                        mRing.mSinger,
                        mRing);
                mCurNotificationRingItem = info;
                RingPlayAtNotificationManager.getInstance(mActivity)
                .playImmediately(info);
            }
        }
     }
    
    /**
     * Builds the color-ring button label. A blank or "0" count gives the plain label; any other
     * count fills the numbered label with the count after CountFormatter.formatCountFromText. A
     * cool-ring resource then gets a free suffix, or a VIP-free suffix when isVipUser is false.
     */
    private String initSetColorRingTip() {
        String titleResourceName = mRing.mDiyRingCount;
        if (StringUtils.isBlank(titleResourceName)) {
            titleResourceName = "0";
        }
        String cntTxtRes = getResources().getString(com.iflytek.phoneshow.R.string.work_menu_colorring);
        if (!titleResourceName.equalsIgnoreCase("0")) {
            String prefixText = getResources().getString(com.iflytek.phoneshow.R.string.work_menu_colorring_with_nub);
            cntTxtRes = String.format(Locale.getDefault(),prefixText,CountFormatter.formatCountFromText(titleResourceName));
        }
        boolean isCoolRingRes = mRing.isCoolRingRes();
        // The switch value is 1 for a cool-ring resource and 0 otherwise, so the suffix is added
        // only for cool rings.
        switch (isCoolRingRes?1:0) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 9:
        case 11:
        case 13:
            if (isVipUser()) {
                String openSignRes = mActivity.getString(com.iflytek.phoneshow.R.string.free_sign);
                cntTxtRes += openSignRes;
            } else {
                cntTxtRes += mActivity.getString(com.iflytek.phoneshow.R.string.vip_free_sign);
            }
            break;
        }
        return cntTxtRes;
    }
    
    /**
     * False when no config info has been loaded.
     */
    private boolean isVipUser() {
        ConfigInfo myInfo = UserInfoManager.getInstance().getConfigInfo();
        return  myInfo!=null&&myInfo.isDiyRingUser2();
    }
    
    /**
     * Redraws the like, color-ring, download and share buttons from mRing. It runs on load and
     * again through notifySetColorRingAdapter after a color-ring change.
     */
    private void updateBizView() {
        if (mRing.isLike()) {
            mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.phoneshow.R.drawable.btn_setwork_stored, 0, 0);
        } else {
            mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_store, 0, 0);
        }
        mBtnLikeTv.setText(getShowStr(mRing.getLikeCount(), mMeLikeCount));
        String colorRingTxt = initSetColorRingTip();
        mBtnColorRingTv.setText(colorRingTxt);
        
        ConfigInfo myInfo = UserInfoManager.getInstance().getConfigInfo();
        // When the user is not logged in the operator stays 0, and isCanSetColorRing is asked with
        // that value.
        int operator = 0;
        if (myInfo!=null&&myInfo.isLogin()) {
            operator = myInfo.getOperator();
        }
        boolean canSetColorRing = mRing!=null&&mRing.isCanSetColorRing(operator);
        if (canSetColorRing) {
            mBtnColorRingTv.setVisibility(View.VISIBLE);
            if (mRing.isCoolRingRes()) {
                // Cool-ring resources get a tip anchored to the color-ring button.
                TipHelper.watchLayoutForTip(mActivity, mBtnColorRingTv, mBtnColorRingTv, false);   
            }
        } else {
            mBtnColorRingTv.setVisibility(View.GONE);
        }
        boolean canSetLocal = mRing.isCanSetLocal();
        if (canSetLocal) {
          mBtnDownload.setVisibility(View.VISIBLE);
        } else {
          mBtnDownload.setVisibility(View.GONE);
        }
        
        boolean canShare = mRing.isCanShare();
        if (canShare) {
            mBtnShare.setVisibility(View.VISIBLE);
        } else {
            mBtnShare.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * Uses the same count rule as initSetColorRingTip: the plain label for blank or "0", otherwise
     * the numbered label, with no cool-ring suffix.
     */
    private String getRingCountStr(String titleResourceName) {
        if (StringUtils.isBlank(titleResourceName)) {
            titleResourceName = "0";
        }
        String cntTxtRes;
        if (titleResourceName.equalsIgnoreCase("0")) {
            cntTxtRes = getResources().getString(com.iflytek.phoneshow.R.string.work_menu_colorring);
        } else {
            String prefixText = getResources().getString(com.iflytek.phoneshow.R.string.work_menu_colorring_with_nub);
            cntTxtRes = String.format(Locale.getDefault(),prefixText,CountFormatter.formatCountFromText(titleResourceName));
        }
        return cntTxtRes;
    }
    
    @Override
    public void onClickNotificationPlay() {
        if (mCurNotificationRingItem!=null&&
                "orignialring".equals(mCurNotificationRingItem.key)
                && mRing!=null) {
            int type = playOrStop(mRing, 0);
            if (type==1) {
                mPlayBtn.setPlaying();
                RingInfo2 info = new RingInfo2("orignialring",
                        mRing.getId(),
                        mRing.getTitle(),
                        mRing.mSinger,
                        mRing);
                mCurNotificationRingItem = info;
                RingPlayAtNotificationManager.getInstance(mActivity)
                .playImmediately(info);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        flowerCollectorPageStart();
    }
    
    private void loadImg() {
        if (mRing!=null) {
            ImageLoader.load(mImageView,mRing.mImgDesc);
        }
    }
    
    @Override
    protected String formatAudioCacheFileName(Object obj) {
        return formatPlayCacheFileByRingItem((RingResItem)obj);
    }
    
    @Override
    protected PlayableItem createPlayableItem(Object obj, String playcacheFile) {
        return createPlayableItemByRingItem((RingResItem) obj, playcacheFile);
    }
    
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem obj,
            int launchedCategory, int launchedIndex) {
        return (item == obj) &&launchedCategory == mCurPlayCategory && launchedIndex == mCurPlayIndex;
    }
    
    @Override
    public void notifySetColorRingAdapter() {
        updateBizView();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }
    
    @Override
    public void onClick(View v) {
        // Event 3 is logged only when playback starts, not when playback stops.
        if (v==mPlayBtn) {
            int type = playOrStop(mRing, 0);
            if (type==1) {
                mPlayBtn.setPlaying();
                RingInfo2 info = new RingInfo2("orignialring",
                        mRing.getId(),
                        mRing.getTitle(),
                        mRing.mSinger,
                        mRing);
                mCurNotificationRingItem = info;
                RingPlayAtNotificationManager.getInstance(mActivity)
                .playImmediately(info);
                analyseRingEvent(mRing, "3");
            }
        } else if (v==mBtnLikeTv) {   
            onClickLike();
        } else if (v==mBtnColorRingTv) {
            onSetColorRing();  
        } else if (v==mBtnDownload) {
            //取消
            if (mDownLayout.getVisibility()==View.VISIBLE) {
                // When the download panel is showing, this button cancels the download and brings
                // the action buttons back.
                stopDownload();
                mDownLayout.setVisibility(View.GONE);
                mBizLayout.setVisibility(View.VISIBLE);
            } else {
                if (mRing != null) {
                    // Any earlier task is cancelled before setLocalRing starts the local-ring flow
                    // with source "4".
                    stopDownload();
                    setLocalRing("4",mRing, 0);
                }
            }
        } else if (v == mDownCtrl) {
            int res;
            // Pause and resume: a resume calls startDownload, which creates a new RingDownloadTask
            // rather than continuing the cancelled one.
            if (isDownloading()) {
                stopDownload();
                res = com.iflytek.phoneshow.R.drawable.btn_download_control_start;
            } else {
                startDownload();
                res = com.iflytek.phoneshow.R.drawable.btn_download_control_pause;
            }
            mDownCtrl.setImageResource(res);
        }else if (v==mBtnShare) {
            clickShare();
        } else if (v==mBackView) {
            // Leaving the screen stops playback before the activity finishes.
            PlayerService service = MyApplication.getInstance().getPlayerService();
            if (service!=null) {
                service.stopPlayback();
            }
            mActivity.finish();
        } else if(v == mShareBtn) {
                onClickShareBtn();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOpertaer!=null) {
            mOpertaer.cancel();
            mOpertaer = null;
        }
        if(mShareSearchDialog != null){
        	mShareSearchDialog.dismissPane();
        }
        stopDownload();
        if (mSendSongThemeManager != null && mSendSongThemeManager.listener == this) {
            mSendSongThemeManager.listener = null;
        }
        setPlayNotifiExitSecPgFlag();
    }
    
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        if (mCurPlayIndex==0) {
            mPlayBtn.setPlayStatusIcon(R.drawable.origin_stop);
            PlayerService player = getPlayer();
            // mDuration takes the value of getDuration() and is then used as the total length: as
            // the progress bar maximum, as the total-time text, and as the timer's end value.
            mDuration = player.getDuration();
            mDurationTv.setText(formatTimeStr(mDuration));
            if (mOpertaer!=null) {
                mOpertaer.cancel();
                mOpertaer = null;
            }
            mPlayProgress.setMax(mDuration);
            mOpertaer = new TimerOpertaer();
            // Polls every 500 ms starting from 0 until mDuration; a duration of 0 or less makes
            // start return without scheduling anything.
            mOpertaer.start(500,0,mDuration);
        } 
    }
    
    @Override
    protected void onPlayerError(String msg) {
        super.onPlayerError(msg);
        mCurPlayIndex = -1;
        mPlayBtn.setPlayStatusIcon(R.drawable.origin_play);
        mPlayProgress.setProgress(0);
        mCurDurationTv.setText("00:00");
        if (mOpertaer!=null) {
            mOpertaer.cancel();
            mOpertaer = null;
        }
    }

    
    @Override
    protected void handleOtherCommand(int cmd) {
        super.handleOtherCommand(cmd);
        switch (cmd) {
        case 14:
            onClickLike();
            break;
        default:
            break;
        
        }
    }
    
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if (mCurPlayIndex==0) {
            mPlayBtn.setPlayStatusIcon(R.drawable.origin_play);
            mPlayProgress.setProgress(0);
            mCurDurationTv.setText("00:00");
            if (mOpertaer!=null) {
                mOpertaer.cancel();
                mOpertaer = null;
            }
        }
        mCurPlayIndex = -1;
    }
    
    /**
     * Called from the Timer thread, so the view work is posted to the UI thread.
     */
    final void updatePlayDuration() {
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // dr comes from getPosition() and is treated as the played position against
                // mDuration. With mDuration 30000 and dr 29600 the gap is 400, which is within
                // 500, so the bar snaps full and the current time copies the total text.
                int dr = MyApplication.getInstance().getPlayerService().getPosition();
                LogUtil.logError("playlog","播放进度："+dr);
                if (mDuration - dr <=500) {
                    LogUtil.logError("playlog","播放剩余不足500ms");
                    mPlayProgress.setProgress(mDuration);
                    mCurDurationTv.setText(mDurationTv.getText());
                } else {
                    String str = formatTimeStr(dr);
                    mCurDurationTv.setText(str);
                    // A 0 duration would mean a progress maximum of 0, so the bar is not moved in
                    // that case.
                    if (mDuration!=0) {
                        mPlayProgress.setProgress(dr);
                    }
                }
            }
        });
    }
    
    /**
     * Turns milliseconds into mm:ss, padding each part to two digits. For example 65400 becomes 65
     * s, which gives "01:05", and 6000000 gives "100:00", because minutes above 99 are printed in
     * full.
     */
    final String formatTimeStr(int dr) {
        dr /=1000;
        int minut = dr/60;
        int secd = dr%60;
        String minutStr,secdStr;
        if (minut>9) {
            minutStr = String.valueOf(minut);
        }else {
            minutStr = "0"+minut;
        }
        if (secd>9) {
            secdStr = String.valueOf(secd);
        } else {
            secdStr = "0"+secd;
        }
        return minutStr+":"+secdStr;
    }
    
    /**
     * Optimistic toggle: the like flag, icon and count change before the request is sent, and
     * onSetOrCancelLikeFailed undoes them if the request fails.
     */
    private void onClickLike() {
        ConfigInfo myInfo = UserInfoManager.getInstance().getConfigInfo();
        // A user who is not logged in is sent to login with command 14 and nothing else changes.
        if (myInfo==null || myInfo.isNotLogin()) {
            login(14);
            return;
        }
        RingResItem ring = mRing;
        if (ring != null) {
            mIsRingEnjoy = ring.isLike();
            ring.setLike(!mIsRingEnjoy);
            if (mIsRingEnjoy) {
                mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_store, 0, 0);
                mMeLikeCount--;
            } else {
                mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.phoneshow.R.drawable.btn_setwork_stored, 0, 0);
                mMeLikeCount++;
            }
            mBtnLikeTv.setText(getShowStr(ring.getLikeCount(), mMeLikeCount));
            // The failure text is built now for the new action and passed to execute; the error
            // path shows the msg it receives back.
            String errorHit;
            if (mIsRingEnjoy) {
                errorHit = String.format(Locale.getDefault(), "由于网络原因，取消收藏\"%s\"失败", ring.getTitle());
            } else {
                errorHit = String.format(Locale.getDefault(), "由于网络原因，收藏\"%s\"失败", ring.getTitle());
            }
            String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
            // The last argument is the new state: true to like, false to unlike.
            SetOrCancelLikeProtocol protocol = new SetOrCancelLikeProtocol(userId,ring.getId(),ring.getType(),(!mIsRingEnjoy));
            MyApplication.getInstance().getTaskExecutor()
            .execute(protocol, errorHit,"0",this);
        }
    }
    
    
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result,int id,
            String msg, Object attachKey) {
        if (result!=null&&!result.requestFailed()) {
            RedPointHelper.getInstance().adjustHideLock(mIsRingEnjoy);
            RedPointHelper.getInstance().setRedPointVisible(!mIsRingEnjoy);
        } else {
            // A null or failed reply goes to the error path, which uses only msg and attachKey.
            onBackgroundPoolRequestError(-1, id, msg, attachKey);
        }
    }

    @Override
    public void onBackgroundPoolRequestError(int id, final int status,
            final String msg, final Object attachKey) {
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                onSetOrCancelLikeFailed(msg, attachKey);
            }
        });
    }
    
    /**
     * Reverses onClickLike: it flips the like flag back and moves mMeLikeCount the other way. For
     * example, a like that took the count to +1 brings it back to 0. mRing must not be null here.
     */
    final void onSetOrCancelLikeFailed(String error,Object attachKey) {
        RingResItem ring = mRing;
        ring.setLike(!ring.isLike());
        if (ring.isLike()) {
            mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.phoneshow.R.drawable.btn_setwork_stored, 0, 0);
            mMeLikeCount++;
        } else {
            mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_store, 0, 0);
            mMeLikeCount--;
        }
        mBtnLikeTv.setText(getShowStr(ring.getLikeCount(), mMeLikeCount));
        toast(error); 
    }
    
    /**
     * Adds the server count and the local change. A sum of 0 shows "收藏" alone; for example, a
     * server count of 41 plus a local +1 shows "收藏(…)" with 42 passed through
     * CountFormatter.formatCount.
     */
    private String getShowStr(int likeCount,int likeCount2) {
        int showCount = likeCount+likeCount2;
        String showStr;
        if (showCount==0) {
            showStr = "收藏";
        } else {
            showStr = String.format("收藏(%s)",CountFormatter.formatCount(showCount));
        }
        return showStr;
    }
    
    protected void onSetColorRing() {
        // After the color-ring flow starts, event 8 is logged for a normal color ring and event 5
        // for any other kind.
        if (mRing!=null) {
            setColorRing(mRing,false,0);
            if (mRing.isNormalCR()) {
                analyseRingEvent(mRing, "8");
            } else {
                analyseRingEvent(mRing, "5");
            }
        }
    }
    
    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }
    
    /**
     * A task that exists but has not yet had onDownloadStarted still counts as not downloading.
     */
    private boolean isDownloading() {
        return mWebDownload != null
                && mDownloadState == 1;
    }
    
    /**
     * Does nothing when getDownloadUrl returns null. The file name comes from getRingTitle, and
     * onDownloadCompleted adds it to the ring directory to find the saved file.
     */
    protected void startDownload() {
        String ringUrl = getDownloadUrl(mRing);
        if (ringUrl!=null) {
            String ringName =getRingTitle(mRing, ringUrl);
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(ringUrl);
            mMusicItem.setFileName(ringName);
            mWebDownload = new RingDownloadTask(mMusicItem, mActivity,StoragePaths.getInstance().getRingDir());
            mWebDownload.setListener(this);
            mWebDownload.start();
        }
    }

    @Override
    public void onDownloadRingring(final String fileUrl) {
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (fileUrl != null && !"".equals(fileUrl.trim())) {
                    if (SdCardUtils.checkSdCardStorage(mActivity)) {
                        startDownload();
                    }
                } else {
                    toast("设置失败，请稍后再试");
                }
            }
        });
    }

    @Override
    public void onDownloadStarted(WebMusicItem musicItem) {
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                mDownloadState = 1;
                mDownLayout.setVisibility(View.VISIBLE);
                mBizLayout.setVisibility(View.GONE);
                mDownProgressTv.setText("0%");
                mDownBar.setProgress(0);
                mDownCtrl.setImageResource(com.iflytek.phoneshow.R.drawable.btn_download_control_pause);
            }
        });
    }

    @Override
    public void onProgress(WebMusicItem musicItem) {
        // The sizes are read on the callback thread and copied into finals before they are posted
        // to the UI thread.
        if (musicItem != null&& mActivity!=null) {
            final int progress = musicItem.getCurrentDownloadingSize();
            final int total = musicItem.getFileLength();
            LogUtil.logError("playlog","下载进度："+progress+" / "+total);
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    mDownProgressTv.setText(PercentFormatter.formatPercent(progress, total));
                    mDownBar.setMax(total);
                    mDownBar.setProgress(progress);
                }
            });
        }
    }


    @Override
    public void onError(final boolean isConnException) {
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (isConnException) {
                    toast(com.iflytek.phoneshow.R.string.system_busy, "RingDetailEntity::5");
                } else {
                    toast(com.iflytek.phoneshow.R.string.network_disable_please_check_it, "RingDetailEntity::8");
                }
                downloadError();
            }
        });
    }
    
    @Override
    public void onSdcardSpaceError() {
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                toast(com.iflytek.phoneshow.R.string.sd_no_storage_tips, "RingDetailEntity::6"); 
                downloadError();
            }
        });
    }
    
    @Override
    public void onSdcardInvalid() {
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                toast(com.iflytek.phoneshow.R.string.please_check_sd, "RingDetailEntity::7");
                downloadError();
            }
        });
    }
    
    /**
     * State 2 makes isDownloading false, so the next tap on the control button starts a new
     * download.
     */
    final void downloadError() {
        mDownloadState = 2;
        mDownLayout.setVisibility(View.GONE);
        mBizLayout.setVisibility(View.VISIBLE);
        mDownCtrl.setImageResource(com.iflytek.phoneshow.R.drawable.btn_download_control_start);
    }

    /**
     * Shows 0 percent of the known file length before any progress arrives.
     */
    public void onProgressMax() {
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (mMusicItem!=null) {
                    int total = mMusicItem.getFileLength();
                    mDownProgressTv.setText(PercentFormatter.formatPercent(0, total));
                }
            }
        });
    }

    @Override
    public void onDownloadCompleted() {
        if (mActivity!=null) {
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (mMusicItem!=null) {
                        mDownloadState = 2;
                        mDownCtrl.setImageResource(com.iflytek.phoneshow.R.drawable.btn_download_control_start);
                        mDownBar.setProgress(mDownBar.getMax());
                        mDownLayout.setVisibility(View.GONE);
                        mBizLayout.setVisibility(View.VISIBLE);
                        String fileName = mMusicItem.getFileName();
                        StoragePaths paths = StoragePaths.getInstance();
                        // The directory and the file name are joined directly, so getRingDir must
                        // end with a separator.
                        String currentFilePath = paths.getRingDir()+fileName;
                        File currentFile = new File(currentFilePath);
                        if (currentFile.exists()) {
                            mSetLocalRingDlg = new LocalRingDialog(mActivity,
                                    OriginalSearchResultFragment.this, 
                                    102, 
                                        mRing,currentFilePath,fileName,mHandler,OriginalSearchResultFragment.this);
                            mSetLocalRingDlg.resultListener = new LocalRingDialog.SetResultListener() {
                                
                                @Override
                                public void onSetSuccess(int status) {
                                    // Status 1, 2 and 3 are the same values that
                                    // hintSetLocalRingFaild maps to ringtone, alarm and SMS
                                    // failures; here they log events 11, 12 and 13.
                                    switch (status) {
                                    case 1:
                                        analyseRingEvent(mRing, "11");
                                        break;
                                    case 2:
                                        analyseRingEvent(mRing, "12");
                                        break;
                                    case 3:
                                        analyseRingEvent(mRing, "13");
                                        break;
                                    default:
                                        break;
                                    }
                                }
                                
                                @Override
                                public void onSetFailed(int status) {
                                    hintSetLocalRingFaild(status);
                                }
                               
                                @Override
                                public void onCancelSet() {
                                   
                                }
                            };
                            mSetLocalRingDlg.showDialog();
                        }
                    }
                }
            });
        }
    }



	/**
	 * Share statuses 0 to 4 log events 16, 17, 19, 18 and 37. A cancel logs 23, and a failure logs
	 * nothing.
	 */
	public void clickShare() {
    	shareRingItem(mRing, null, new BaseSharePane.ShareListener() {
			
			@Override
			public void onShareSuccess(int status) {
				switch (status) {
				case 0:
					analyseRingEvent(mRing, "16");
					break;
				case 1:
					analyseRingEvent(mRing, "17");
					break;
				case 2:
					analyseRingEvent(mRing, "19");
					break;
				case 3:
					analyseRingEvent(mRing, "18");
					break;
				case 4:
					analyseRingEvent(mRing, "37");
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onShareFailed(int status) {
				
			}
			
			@Override
			public void onShareCancel() {
				analyseRingEvent(mRing, "23");
			}
		});
    }

    @Override
    public void onDialogPlayStart() {
        onPlayerStopped();
    }
    
    @Override
    public void onThemeRequestStart(int code, boolean isSingle) {
        showWaitDialog(true, 30000, code);
    }
    
    @Override
    public void onThemeRequestComplte(FreeSendThemeResult result) {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog.timeoutId = 1101;
        } else {
            showWaitDialog(true, 30 * 1000, 1101);
        }
        // download the first theme in the background; the send activity opens once it has loaded
        mSendThemeResult = result;
        FreeSendTheme theme = result.mFreeSendThemeList.get(0);
        mSendSongThemeManager = ThemeDownloader.getInstance();
        // The singleton is reset and this fragment set as its listener before downloadTheme, so
        // the load callbacks come back here.
        mSendSongThemeManager.resetDownload();
        mSendSongThemeManager.listener = this;
        mSendSongThemeManager.addTheme(theme);
        mSendSongThemeManager.downloadTheme(theme.mThemeId);
    }
    
    @Override
    public void onThemeNoMore() {
        
    }
    
    @Override
    public void onThemeRequestError(String code, final String error) {
        
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                dismissWaitDialog();
                toast(error);
                LogUtil.logError("themelog", "主题图片下载失败...");
            }
        });
    }
    
    @Override
    public void onThemeRequestMoreComplete(FreeSendThemeResult result) {
        
    }
    
    @Override
    public void onThemeLoadComplete(final ThemeDownloader.ThemeItem themeItem) {
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                dismissWaitDialog();
                LogUtil.logError("themelog", "主题图片下载完成...");
                gotoSendSongActivity(themeItem);
            }
        });
    }
    
    @Override
    public void onThemeLoadError(ThemeDownloader.ThemeItem theme) {
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                dismissWaitDialog();
                toast(R.string.downlload_send_theme_error);
                LogUtil.logError("themelog", "主题图片下载失败...");
            }
        });
    }
    
    @Override
    public void onThemeLoadStart(ThemeDownloader.ThemeItem theme) {
        LogUtil.logError("themelog", "主题图片下载开始...");
    }

    /**
     * Resets and closes the local-ring dialog first, then shows the toast for status 1, 2 or 3;
     * other statuses show no toast.
     */
    final void hintSetLocalRingFaild(int status) {
    	if (mSetLocalRingDlg != null) {
    		mSetLocalRingDlg.resetSetType();
    		mSetLocalRingDlg.dismissDialog();
    	}
        switch (status) {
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
   
    
    /**
     * Passes the theme result and the ring to FreeSendActivity. The playing flag is added only
     * when the player is PLAYING and its current item is this fragment's item, compared by
     * identity. Request code 101 is read back in onActivityResult.
     */
    final void gotoSendSongActivity(ThemeDownloader.ThemeItem theme) {
        Intent intent = new Intent(mActivity,FreeSendActivity.class);
        intent.putExtra("share_work_theme_result", mSendThemeResult);
        intent.putExtra("share_work_item",mRing);
        intent.putExtra("share_work_from_type", 1);
        PlayerService service = getPlayer();
        PlayState state = service.player.getState();
        PlayableItem mItem = service.currentItem;
        boolean isPlaying = state == PlayState.PLAYING&&mItem==mCurPlayItem;
        if (isPlaying) {
            intent.putExtra("share_work_is_playing", true);
        }
        startActivityForResult(intent,101,R.anim.push_left_in,R.anim.push_right_out);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK) {
            if (requestCode==102&&data!=null) {
                if (mSetLocalRingDlg != null) {
                    Bundle bundle = data.getBundleExtra("extra_intent_name");
                    // The contact sits in a bundle inside the intent extra; the dialog shows
                    // success and closes only when a contact is present.
                    ContactInfo contactInfo = (ContactInfo) bundle.getSerializable("extra_bundle_name");
                    if (contactInfo != null) {
                        mSetLocalRingDlg.showContactSetSuccess(contactInfo);
                        mSetLocalRingDlg.dismissDialog();
                    }
                }
            } else if (requestCode==102){
                analyseRingEvent(mRing, "14");
            } else if (requestCode == 101) {
                // Code 101 reads data without a null check, so FreeSendActivity has to return an
                // intent when it sets RESULT_OK.
                boolean detailPlay = data.getBooleanExtra("detailplay",false);
                if (detailPlay) {
                    PlayerService service = getPlayer();
                    PlayState state = service.player.getState();
                    RingInfo2 info2 = RingPlayAtNotificationManager.getInstance(mActivity).currentInfo;
                    // When FreeSendActivity left a ring preparing or playing under the
                    // freesendfragment key, this fragment takes it over as index 0, restarts its
                    // own progress display, and puts it back in the notification under
                    // orignialring. Otherwise the notification item is republished under its own
                    // key.
                    if ((state==PlayState.PREPARE
                                ||state==PlayState.PLAYING
                                )&&info2!=null&&"freesendfragment".equalsIgnoreCase(info2.key)) {
                        mCurPlayIndex = 0;
                        mCurPlayItem = service.currentItem;
                        onPlayerStarted();
                        if (info2!=null) {
                            RingInfo2 info = new RingInfo2("orignialring",info2);
                            mCurNotificationRingItem = info;
                            RingPlayAtNotificationManager.getInstance(mActivity)
                            .playImmediately(info);
                        }
                    } else {
                        if (info2!=null) {
                            RingInfo2 info = new RingInfo2(info2.key,info2);
                            mCurNotificationRingItem = info;
                            RingPlayAtNotificationManager.getInstance(mActivity)
                            .playImmediately(info);
                        }
                    }
                }
            }
        } else if (requestCode==102&&resultCode ==1) {
            toast("对不起，由于某种原因设置联系人来电失败了");
        } 
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((mWaitDialog==null
                ||!mWaitDialog.isShowing())
                &&keyCode==KeyEvent.KEYCODE_BACK) {
            PlayerService service = MyApplication.getInstance().getPlayerService();
            if (service!=null) {
                service.stopPlayback();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Wraps a java.util.Timer so that cancel stops both the task and the timer thread. mTime
     * counts ticks from the start value rather than reading the player. For example, with a 500 ms
     * interval and an end of 30000, ticks 1 to 59 (mTime 500 to 29500) call updatePlayDuration,
     * and tick 60 reaches 30000 and cancels.
     */
    public class TimerOpertaer {
        protected Timer mMyTimer;
        protected TimerTask mTask;
        protected int mTime = 0;
        protected int mTimeInterval = 1000;
        int mEndTime;
        
        public int getCurTime() {
            return mTime;
        }
        
        public void cancel() {
            if (mTask!=null) {
                mTask.cancel();
                mTask = null;
            }
            if (mMyTimer!=null) {
                mMyTimer.cancel();
                mMyTimer = null;
            }
        }
        
        /**
         * alaValue is the tick interval, msg the starting count and endValue the stop point; an
         * endValue of 0 or less schedules nothing.
         */
        public void start(int alaValue,int msg,int endValue) {
            if (endValue<=0) {
                return ;
            }
            mEndTime = endValue;
            mTimeInterval = alaValue;
            mTime = msg;
            mMyTimer = new Timer();
            mTask = new TimerTask() {// 定义任务
                public void run() { // 定义任务执行时要实现的方法
                    mTime += mTimeInterval;
                    if (mTime >= mEndTime) {
                        // This cancels only the task; the Timer thread keeps running until
                        // cancel() is called on this object.
                        this.cancel();
                    } else {
                        updatePlayDuration();
                    }
                }
            };
            // The first run happens at once, so the first update comes one interval into the
            // count.
            mMyTimer.schedule(mTask, 0, mTimeInterval);
        }
    }
    
    /**
     * Logs nothing when there is no ring or search result. The hot-key flag is "1" when the search
     * keyword is in the cached keyword list.
     */
    final void analyseRingEvent(RingResItem ring,String condid) {
        if (ring!=null&&mSearchResult!=null) {
            StatEventManager.getInstance()
            .logSearchRingSimple(mSearchResult, "4", null, 
                    isHotKey(mSearchResult)?"1":"0", ring, "0", condid);
        }
    }
    
    /**
     * The keyword list is loaded from the cache on first use and kept; a null load is tried again
     * on the next call. The match ignores case.
     */
    private boolean isHotKey(SearchRingResult info) {
        boolean result = false;
        if (info !=null) {
            String keyWord = info.mKeyWord;
            if (!StringUtils.isBlank(keyWord)) {
                if (mKeyWordsResult==null) {
                    mKeyWordsResult = CacheForEverHelper.loadKeyWords();
                }
                if (mKeyWordsResult!=null&&!mKeyWordsResult.isEmpty()) {
                    for (String name:mKeyWordsResult.getList()) {
                        if (keyWord.equalsIgnoreCase(name)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
    
    public void onShareRing(RingResItem ring) {
        
    }

    /**
     * Logs event 30 when the pane opens. Share types 0, 1, 2 and 6 log 32, 33, 35 and 34, and a
     * cancel logs 31.
     */
    public void onClickShareBtn() {
        analyseRingEvent(mRing, "30");
        if (mShareSearchDialog != null) {
            mShareSearchDialog.dismissPane();
        }
        mShareSearchDialog = new WeixinShareDialog2(mActivity,
                new SharePaneDialog.ShareSuccessListener() {

                    @Override
                    public void onShareSuccess(int type) {
                        switch (type) {
                            case 0:
                                analyseRingEvent(mRing, "32");
                                break;
                            case 1:
                                analyseRingEvent(mRing, "33");
                                break;
                            case 2:
                                analyseRingEvent(mRing, "35");
                                break;
                            case 6:
                                analyseRingEvent(mRing, "34");
                                break;

                            default:
                                break;
                        }
                    }
                }, mAuthorizeManager);
        mShareSearchDialog.setCancelListener(new SharePaneDialog.CancelShareListener() {

            @Override
            public void onCancelShare() {
                analyseRingEvent(mRing, "31");
            }
        });
        mShareSearchDialog.showPane();
    }

    /**
     * Starts the free-send flow: loadThemes(true) reports back through this fragment's theme
     * callbacks, which download the first theme and then open FreeSendActivity.
     */
    private void onClickFreeSend() {
        FlowerCollector.onEvent(mActivity, "click_send_on_detail");
        mThemeRequestHelper = new FreeSendThemeLoader(mActivity,this);
        mThemeRequestHelper.loadThemes(true);
    }

}
