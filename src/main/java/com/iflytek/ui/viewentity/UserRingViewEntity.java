/*
 * Shows one user's ring list inside a pull-to-refresh list and lets the viewer play, download,
 * like or unlike, share, delete and open each ring; the list kind comes from the work-type code,
 * where requestMore sends RingWorksProtocol for 0, QueryShareWorkListProtocol for 1,
 * DownloadWorkListProtocol for 2 and FavoriteWorksRequest for 3. First loads and pull-down
 * refreshes reply through mRefreshListener, while load-more, delete and unlike replies come back
 * through this object's own HttpRequestListener methods, and each HTTP reply is posted to the UI
 * handler before views are touched. mResult holds the rows on screen and is shared by the adapter,
 * the play queue and the removal code, so mCurPlayIndex must be shifted whenever a row at
 * mRemoveIndex is taken out. Lists of types 0 and 3 are cached per user id, shown from that cache
 * at once and then replaced by a network refresh. Download, theme and background-like callbacks
 * re-post their work through runOnUiThread or the handler.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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
import com.iflytek.http.protocol.querydownloadworklist.DownloadWorkListProtocol;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeLoader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.RingWorksProtocol;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.queryshareworklist.QueryShareWorkListProtocol;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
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

/***
 * 用户的作品、收藏、下载列表页面
 *
 */
@SuppressLint("InflateParams")
public class UserRingViewEntity extends BaseBLIViewEntity implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2<ListView>, SetRingtoneSuccessDialog.DialogPlayStartListener,
 RingDownloadTask.DownloadListener, HttpRequestListener, FreeSendThemeLoader.ThemeListener, RingPlayQueue.RingPlayListener, ThemeDownloader.ThemeListener, MyWorkAdapter.ItemActionListener, RequestExecutor.BackgroundCallback {
    /**
     * Handler message codes read by handleOtherUIMessage: 202 shows the like result dialog and 204
     * scrolls the playing row into view; they must differ from 203 and from 100, which the same
     * switch also handles.
     */
    private static final int MSGID_LOVE_RING_TOAST = 202;
	private static final int MSGID_PLAY_CONTINUALLY_SCROLL = 204;

	/** 界面类型，作品、分享、下载和收藏*/
	private int mWorkType;
	/** 是否是自己的列表*/
	private boolean mIsMe;
	/** 铃声列表视图 */
	PullToRefreshListView mListView;
    /**
     * Filled by onThemeRequestComplte; its first theme is the one handed to the downloader, and
     * the whole result goes to FreeSendActivity as an extra.
     */
    private FreeSendThemeResult mSendThemeResult;     // 主题列表
	/**当前喜欢操作的铃声*/
	private EnjoyDymInfoLabel mEnjoyDymInfoMark;

	/**
	 * Set by onClickShare; gotoSendSongActivity reads its item, so a share must have been started
	 * before a theme download completes.
	 */
	private EnjoyDymInfoLabel mShareDymInfoLabel;

	/**送歌主题下载控制器*/
    private ThemeDownloader mSendSongThemeManager;
	/**
	 * Layout with the "no rings yet" tip, shown when a reply has no rows; it is separate from
	 * mEmptyView, which is the network-error view inflated from mEmptyVS.
	 */
	private View mEmptyLayout;

	/**
	 * Rebuilt each time a fresh result is bound, so it is null until the first result arrives; a
	 * rebuild also replaces the row list the adapter draws from.
	 */
	MyWorkAdapter mAdapter;
	/**
	 * First-load handle for the download list; stopped and cleared by cancelFirstReq. mMoreHandler
	 * below is the load-more handle, stopped by cancelMoreReq on timeout, pause and destroy.
	 */
	private BaseRequest mRequestHandler;
	private BaseRequest mMoreHandler;
	/**当前请求结果*/
	RingWorksResult mResult;

	/**
	 * Turns into the adapter's storeType (1 when true, 0 otherwise) and flips the second argument
	 * that onClickSetColorRing passes to setColorRing.
	 */
	private boolean mIsStorePage = false;

	/** 铃声下载任务 */
	private RingDownloadTask mWebDownload;
	/**
	 * Ring picked in onClickDownload; startDownload builds the URL and file name from it and
	 * onDownloadCompleted puts it into the set-local-ring dialog and its stats.
	 */
	RingResItem mDownloadItem;
	/**
	 * Built in startDownload; onDownloadCompleted reads its file name to find the saved file, and
	 * does nothing if it is still null.
	 */
	WebMusicItem mMusicItem;

	/**网络出错时显示的视图 */
	private  View mEmptyView;
	/**刷新请求 */
	private BaseRequest mRefreshHandler;
	/**刷新监听，用于DIY列表和收藏列表的刷新显示*/
	private HttpRequestListener mRefreshListener = new HttpRequestListener() {
		// Reply handler used only by refreshMake and refreshLike, so refresh replies never reset
		// mRequestMoreIng or reach the load-more branch of this class's own callback. Type ids 250
		// and 251 go to onRefreshMakeResult, which decides between keeping, replacing or clearing
		// the list; any other id just ends the refresh state. A null result is ignored here.
		@Override
		public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, StatItem statItem) {
			// Runs on the UI handler because everything below touches views.
			mUIHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					if(result != null) {
						switch (requestTypeId) {
							case 250:
								onRefreshMakeResult((RingWorksResult) result, requestTypeId);
								break;
							case 251:
								onRefreshMakeResult((RingWorksResult) result, requestTypeId);
								break;
							default:
								stopTimer(requestTypeId);
								cancelRefresh(null);
								dismissWaitDialog();
								break;
						}
					}
				}
			});
		}

		@Override
		public void onHttpRequestError(int errorCode, final int requestTypeId, String errorReason, StatItem statItem) {
			mUIHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					// The pull spinner and wait dialog are ended first so the list is never left
					// in a refreshing state; only ids 250 and 251 go on to onRefreshMakeResult
					// with a null result, which shows the network-error view only when nothing is
					// on screen.
					if (mListView != null) {
						mListView.onRefreshComplete();
					}
					dismissWaitDialog();
					stopTimer(requestTypeId);
					LogUtil.logError("ThemeLog", "显示出错图标::1");
					switch (requestTypeId) {
						case 250:
						case 251:
							onRefreshMakeResult(null, requestTypeId);
							break;
						default:
							break;
					}
				}
			});
		}
	};


	/** 是否正在播放分享的铃声 */
	private boolean mIsShareringPlaying = false;
	/** 作品列表请求完成的监听 */
	RequestMakeWorkListener mRequestMakeWorkListener;
	/** 喜欢铃声结果对话框 */
	private LikeRingSuccessDialog mLikeRingResultDlg;
	/**关闭喜欢铃声结果对话框*/
	private static final int MSGID_DISMISS_DLG = 203;
	/**下载进度计数的周期*/
	public static final int PROGRESS_STEP = 5;
	/**下载进度计数*/
	int mProgressTick = 0;
	/**
	 * Cleared in onClickDownload; while false, onDownloadCompleted opens the set-local-ring dialog
	 * for the saved file.
	 */
	boolean mIsDownloadQieZi;
	/**当前用户信息*/
	private BindInfo mBindInfo;	
	private int mEnjoyResId = -1;
	/**DIY按钮*/
	private View mDiyBtn;
	/**DIY按钮所在的视图*/
	private View mDiyView;
	/**删除请求*/
	BaseRequest mReqRemoveHandler;
	/**当前点进详情页的position，在返回刷新中使用*/
	private int mGoToDetailIndex = -1;
	/**待删除项的位置*/
	int mRemoveIndex;

	/**
	 * Handed to every new adapter; createView sets it to true for every work type.
	 */
	private boolean mShowNickName;

	private FreeSendThemeLoader mThemeRequestHelper;
	/**头部高度*/
	private int mHeaderHeight;
	/**
	 * Stub for the network-error view; setEmptyViewVisibility nulls it after the first inflate,
	 * because a ViewStub can be inflated only once and mEmptyView is reused after that.
	 */
	private ViewStub mEmptyVS;
	private TextView mCreateWorkTV;
	private TextView mEmptyTV;

    /** 是否显示删除选项 */
    private boolean mShowDelete;
    /**
     * Receives the list's scroll offset from onScroll, as computed by getScrollY, so an outer
     * header can follow the list.
     */
    private  OnListViewScrollListener mHeaderScrollListener;

    /**
     * When false, createView hides the DIY button row and showEmptyView makes the blank spacer
     * invisible.
     */
    private boolean mShowDiy;
    /***背景色*/
    private String mBgColor;
	/**统计使用的位置*/
	private String mMeLoc;
	/**
	 * Spacer in the empty layout; it is made INVISIBLE rather than GONE so it still takes up its
	 * space.
	 */
	private View mBlankView;
	/**
	 * Blank white header added as the list's first row; setListViewHeaderHeight sizes it, so every
	 * adapter row sits one position below its data index in the ListView.
	 */
	private View mListViewHeader;

	/**
	 * Told the total count after binding and after each removal; negative totals are never passed
	 * on.
	 */
	private NotifyNumberListener mNumberListener;

	/**
	 * Play queue over mResult.mResItems, made lazily in onClickPlay; it is cleared whenever a new
	 * result is bound because it still holds the old list.
	 */
	private RingPlayQueue mPlayerController;

	/**
	 * Told when a row is expanded or played, so an outer screen can react, for example by closing
	 * rows in other lists.
	 */
	private OnRingItemOpenOrPlayListener mOpenPlayListener;

	/**
	 * 列表项的点击事件的监听器。
	 */
	public static interface OnRingItemOpenOrPlayListener{
		/** 列表项展开或收起后调用。 */
		public void onRingItemOpened(BaseViewEntity viewEntity);

		/** 点击列表项播放后调用。 */
		public void onRingItemPlayed(BaseViewEntity viewEntity);
	}

	public void setOpenPlayListener(OnRingItemOpenOrPlayListener openPlayListener) {
		this.mOpenPlayListener = openPlayListener;
	}

	/**
	 * Returns null when no BindInfo was given; every list and like protocol in this class is built
	 * from this id.
	 */
	private String getUserId() {
		return mBindInfo == null ? null : mBindInfo.mId;
	}

	public void setNumberListener(NotifyNumberListener listener) {
		this.mNumberListener = listener;
	}

	/**
	 * Passed to the share list protocol: "1" when the list belongs to the viewer, "2" for another
	 * user.
	 */
	private String getUserType() {
		return mIsMe ? "1" : "2";
	}

	/**
	 * Fired at most once per listener: every caller in this class clears mRequestMakeWorkListener
	 * right after calling it.
	 */
	public static interface RequestMakeWorkListener {
		public void onRequestMakeWorkComplete();
	}

	public void setRequestMakeWorkListener(
			RequestMakeWorkListener requestMakeWorkListener) {
		this.mRequestMakeWorkListener = requestMakeWorkListener;
	}

	/**
	 * Only stores the list settings; views are made later in createView. The stats location fields
	 * are fixed to the same DIY values for every work type.
	 */
	public UserRingViewEntity(Context context, Application application, AnimationActivity activity,
			QueryUserActivityResult activityResult, int workType, boolean isMe, boolean isStore, BindInfo info,
							  boolean showNickName, boolean showDiy, String bgColor) {
		super(context, application, activity);
		mWorkType = workType;
		mIsMe = isMe;
		mIsStorePage = isStore;
		mBindInfo = info;

		mShowDiy = showDiy;
		mBgColor = bgColor;
		mMeLoc = "我的|主页|DIY";
		mLoc = mMeLoc;
		mLocName = "DIY";
		mLocType = NewStat.LOCTYPE_USERPAGE;
	}

	/**
	 * The base class passes the list's RingResItem objects here; any other object type would fail
	 * the cast.
	 */
	@Override
	protected String formatAudioCacheFileName(Object object) {
		return formatPlayCacheFileByRingItem((RingResItem) object);
	}

	@Override
	protected PlayableItem createPlayableItem(Object object, String filePath) {
		return createPlayableItemByRingItem((RingResItem) object, filePath);
	}

	/**
	 * Two items count as the same only if they are the same object and the current play index has
	 * not changed, so the same ring at another index is treated as different; curPlayCategory is
	 * not used.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int curPlayCategory, int curPlayIndex) {
		return item1 == item2 && curPlayIndex == mCurPlayIndex;
	}

	@Override
	protected void onPlayerError(String filePath) {
		super.onPlayerError(filePath);
		if (mAdapter != null) {
			mAdapter.selectPosition(-1);
		}
	}

	@Override
	protected void onPlayerStarted() {
		// A full redraw is needed because the adapter draws the play or stop state from the
		// player's current state.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerStopped() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 用于处理「作品」和「收藏」列表的刷新显示。 */
	final void onRequestRingWksOK(RingWorksResult result, int action) {
		// Binds a first-page reply. Empty or null hides the list and shows the empty layout;
		// otherwise a new adapter is built over the reply's rows and, for type ids 250 and 251,
		// the reply and the current refresh time are saved under the user id so switchMakeWork and
		// switchLikeRing can show them at once next time. hasMore picks the pull mode:
		// PULL_FROM_END enables load-more and DISABLED ends paging.
		mResult = result;
		if (mResult == null || mResult.isEmpty()) {
			mListView.setVisibility(View.GONE);
			setEmptyViewVisibility(false);
			showEmptyView();
		} else {
			int storeType = mIsStorePage ? 1 : 0;
			mAdapter = new MyWorkAdapter(mContext, mResult.mResItems, (ListView) mListView
					.getRefreshableView(), mShowDelete, mShowNickName, storeType, mIsMe, this);
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
			setEmptyViewVisibility(false);
			String refreshTime = formatRefreshTime();
			// mBindInfo must be non-null whenever a non-empty reply is bound, since its id is read
			// here.
			String uid = mBindInfo.mId;
			switch (action) {
				case 250:
					CacheForEverHelper.saveUserMakeResult(uid, result);
					CacheForEverHelper.saveUserMakeTime(uid, refreshTime);
					break;
				case 251:
					CacheForEverHelper.saveUserLoveRingResult(uid, result);
					CacheForEverHelper.saveUserLoveRingTime(uid, refreshTime);
					break;
			}
			notifyTotalCount(mResult.getTotal());

            if (mResult.hasMore()) {
                mListView.setMode(Mode.PULL_FROM_END);
            } else {
				mListView.setMode(Mode.DISABLED);
				if((mAdapter!=null) && mAdapter.getCount()>0){
					mListView.l();
                }else{
					mListView.m();
                }
			}
		}
		// Only list type 0 fires the make-work listener here, whether or not the reply had rows.
		if (mWorkType == 0 && mRequestMakeWorkListener != null) {
			mRequestMakeWorkListener.onRequestMakeWorkComplete();
			mRequestMakeWorkListener = null;
		}
		// The play queue still holds the previous row list, so it is dropped; the next onClickPlay
		// builds a new one over the new rows.
		clearPlayerController();
	}

	private void showEmptyView(){
			// Hides the network-error view as well, so the empty tip and the error view are never
			// shown together.
			mEmptyLayout.setVisibility(View.VISIBLE);
			if(!mShowDiy) {
				mBlankView.setVisibility(View.INVISIBLE);
			}
			setEmptyViewVisibility(false);
			switch (mWorkType){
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

	protected boolean requestMore() {
		// Returns false when a load-more is already running or the server reported no more pages;
		// onPullUpToRefresh then posts message 100, which ends the spinner and shows a "no more"
		// toast.
		if (mRequestMoreIng) {
			return false;
		}
		//数据源已经没有，不需要再加载更多
		if(mResult==null || !(mResult.hasMore())){
			return false;
		}
		// Next page is the current page index plus one, sent with the server's page id; for
		// example, after page 2 the request asks for page "3".
		int index = mResult.getPageIndex() + 1;
		String pageId = mResult.getPageId();
		PagedProtocol request;
		switch(mWorkType){
			case 0:
				String id = getUserId();
				request = new RingWorksProtocol(id);
				break;
			case 1:					
				request = new QueryShareWorkListProtocol(getUserId(), getUserType(), "0");
				break;
			case 2:
				DownloadWorkListProtocol protocol = new DownloadWorkListProtocol(getUserId(), "0");
				request = protocol;
				break;
			case 3:
				String userId = getUserId();
				request = new FavoriteWorksRequest(userId);
				break;
			default:
				return false;
		}
		request.setPage(String.valueOf(index));
		request.setPageId(pageId);
		// Type -1 is what sends the reply to onGetMoreOK in onHttpRequestCompleted and to
		// cancelMoreReq in onTimeout; the timer is keyed by the same -1.
		request.requestType = -1;
		String params = request.getContent();
		// Set before sending so a second pull cannot start another request; the completion, error,
		// timeout and pause paths clear it.
		mRequestMoreIng = true;
		mMoreHandler = ProtocolRequests.buildPostRequest(request, this, params);
		startTimer(request.requestType, 0);

		return true;
	}
    
    /**请求铃声下载列表*/
	protected boolean requestDownloadList(){
        // Always asks for page "0" with no page id and replies through this class; the wait dialog
        // is shown with a timeout of 0 and the method always returns true.
        DownloadWorkListProtocol request = new DownloadWorkListProtocol(getUserId(), "0");
			request.setPage("0");
			request.setPageId(null);
			String params = request.getContent();
			mRequestHandler = ProtocolRequests.buildPostRequest(request, this, params);
			showWaitDialog(0, true, request.requestType);
			return true;
    }
	
	/** 刷新DIY制作铃声列表 */
	private void refreshMake(){
		// Loads the first page of the made-works list; any running refresh is stopped first so
		// only one refresh reply can be pending, and the reply goes to mRefreshListener.
		RingWorksProtocol request = new RingWorksProtocol(getUserId());
			request.setPage("0");
			request.setPageId(null);
			String params = request.getContent();
			if(mRefreshHandler!=null) {
				mRefreshHandler.stop();
			}
			mRefreshHandler = ProtocolRequests.buildPostRequest(request, mRefreshListener, params);
			showWaitDialog(0, true, request.requestType);
    }	   

	/** 刷新收藏铃声列表 */
	private void refreshLike(){
		// Loads favorites from scratch. Unlike refreshMake it starts a timer instead of a blocking
		// wait dialog, and it hides the network-error view first.
		setEmptyViewVisibility(false);
		String userId = getUserId();
			if (mRefreshHandler != null) {
				mRefreshHandler.stop();
			}
			FavoriteWorksRequest request = new FavoriteWorksRequest(userId);
			String params = request.getContent();
			mRefreshHandler = ProtocolRequests.buildPostRequest(request, mRefreshListener, params);
			startTimer(request.requestType, 0);
	}

	/**
	 * 取消刷新。
	 * @param refreshTime 刷新时间，可为null。
	 */
	private void cancelRefresh(String refreshTime) {
		// Stops the refresh handle and the timer for id 250, ends the pull animation, then resets
		// the pull mode from whatever mResult now holds; with no mResult the mode is left as it
		// is.
		if(mRefreshHandler!=null) {
			mRefreshHandler.stop();
			mRefreshHandler = null;
		}
		stopTimer(250);
		mListView.onRefreshComplete();
        if(mResult!=null  ){
        	if(mResult.hasMore()){
        		mListView.setMode(Mode.PULL_FROM_END);
        	}else{
            	mListView.setMode(Mode.DISABLED);
        		if((mAdapter!=null) && mAdapter.getCount()>0){
        			mListView.l();
                }else{
        			mListView.m();
                }
            }
        }
	}

	/**
	 * Handles the end of a refresh in three ways: a null reply (error or timeout) keeps any list
	 * on screen and shows the error view only when nothing is shown; a successful non-empty reply
	 * replaces the list; a failed or empty reply clears the list and adapter and shows the empty
	 * layout.
	 */
	final void onRefreshMakeResult(RingWorksResult result, int requestTypeId) {
		stopTimer(requestTypeId);
		dismissWaitDialog();
		if(result==null){
			if(mResult==null || mResult.isEmpty()) {
				setEmptyViewVisibility(true);
			}
				cancelRefresh(null);
		}else{
			if(result.requestSuccess() && !result.isEmpty()){
	            // The old play indexes point into the list being replaced, so the player is
	            // stopped after binding.
	            mResult = result;
	            mListView.setVisibility(View.VISIBLE);
	    		mEmptyLayout.setVisibility(View.GONE);
	    		setEmptyViewVisibility(false);
				
	    		onRequestRingWksOK(result, requestTypeId);
				cancelRefresh(formatRefreshTime());

				// 刷新成功后，停止播放。
				stopPlayer();
				// Only a notification item whose key equals this list's work type as a string is
				// flagged; onPlayerUpdateCurParam builds such items from
				// String.valueOf(mWorkType).
				if (mCurNotificationRingItem != null && String.valueOf(mWorkType).equals(mCurNotificationRingItem.key)) {
					this.setPlayNotifiExitSecPgFlag();
				}
				if (mResult.hasMore()) {
					mListView.setMode(Mode.PULL_FROM_END);
				} else {
					mListView.setMode(Mode.DISABLED);
					if((mAdapter!=null) && mAdapter.getCount()>0){
						mListView.l();
					}else{
						mListView.m();
					}
				}
			}else{
				setEmptyText();
				showEmptyView();
				mListView.setVisibility(View.GONE);
				// Clearing mResult and the adapter makes the next onResume or error-view click
				// load the list again.
				mResult = null;
				mAdapter = null;
				mListView.setAdapter(null);
	            cancelRefresh(null);
				if (mCurNotificationRingItem != null && String.valueOf(mWorkType).equals(mCurNotificationRingItem.key)) {
					this.setPlayNotifiExitSecPgFlag();
				}
			}
		}
		
	}

    /** 取消更多请求 */
	private void cancelMoreReq(){
		// Stops the load-more request and forgets its handle, so a second call does nothing.
		if (mMoreHandler != null) {
			mMoreHandler.stop();
			mMoreHandler = null;
		}
	}

	/** 更多请求的结果 */
	final void onGetMoreOK(RingWorksResult result) {
		// Handles a load-more page. An empty page only shows a retry toast and ends the spinner,
		// leaving the pull mode as it was. When nothing was shown yet the page becomes the whole
		// list with a new adapter; otherwise mergeInfo folds it into mResult and the existing
		// adapter is redrawn. The pull mode is then set again from hasMore.
		int storeType;
		if (result.isEmpty()) {
			toast(R.string.network_exception_retry_later);
			mListView.onRefreshComplete();
		} else {
			if (mResult == null || mResult.isEmpty()) {
				mResult = result;
				if ((mResult != null) && (!mResult.isEmpty())) {
					storeType = mIsStorePage ? 1 : 0;
					mAdapter = new MyWorkAdapter(mContext, mResult.mResItems, (ListView) mListView
							.getRefreshableView(), mShowDelete, mShowNickName, storeType, mIsMe, this);
					mListView.setVisibility(View.VISIBLE);
		    		mEmptyLayout.setVisibility(View.GONE);
					setEmptyViewVisibility(false);
				} else {
					storeType = mIsStorePage ? 1 : 0;
					mAdapter = new MyWorkAdapter(mContext, null, (ListView) mListView
							.getRefreshableView(), mShowDelete, mShowNickName, storeType, mIsMe, this);
					mListView.setVisibility(View.GONE);
					showEmptyView();
				}
				setEmptyText();
				mListView.setAdapter(mAdapter);
			} else {
				mResult.mergeInfo(result);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();					
				}
			}
			refreshTitle();
			mListView.onRefreshComplete();
			if (mResult != null && mResult.hasMore()) {
	    		mListView.setMode(Mode.PULL_FROM_END);
	    	}else{
	    		mListView.setMode(Mode.DISABLED);
	    		if((mAdapter!=null) && mAdapter.getCount()>0){
	    			mListView.l();
	            }else{
	    			mListView.m();
	            }
	        }
		}
	}

	@Override
	protected View createView() {
		// Inflated with a null root, which is why the class suppresses the InflateParams lint
		// warning.
		View view = LayoutInflater.from(MyApplication.getInstance()).inflate(
				com.iflytek.ringdiyclient.R.layout.work_layout, null);
		view.findViewById(R.id.root);
        mDiyView = view.findViewById(com.iflytek.ringdiyclient.R.id.diy_btn_view);
		mDiyBtn = view.findViewById(com.iflytek.ringdiyclient.R.id.diy_btn);
		mDiyBtn.setOnClickListener(this);
		if(!mShowDiy) {
			mDiyView.setVisibility(View.GONE);
		}


        mEmptyVS = (ViewStub) view.findViewById(R.id.view_stub);
		mEmptyLayout = view.findViewById(R.id.empty_layout);
		mBlankView = view.findViewById(com.iflytek.ringdiyclient.R.id.blank_view);
		mEmptyTV = (TextView) view.findViewById(R.id.empty_tip_text);
		mCreateWorkTV = (TextView) view.findViewById(R.id.create_work_textview);
		mListView = (PullToRefreshListView) view.findViewById(com.iflytek.ringdiyclient.R.id.base_pulllist);
		mListView.setClickBackTopListener(new PullToRefreshListView.c() {
			@Override
			public void onClickBackTop() {
				FlowerCollector.onEvent(mActivity, "back_top");
			}
		});
		// 50 dp converted to pixels for the current density.
		mListView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mContext));
		mListViewHeader = new View(mContext);
		mListViewHeader.setBackgroundColor(Color.WHITE);
		// Because of this header row, ListView positions are one higher than data indexes;
		// scrollListView adds getHeaderViewsCount to allow for this.
		mListView.getRefreshableView().addHeaderView(mListViewHeader);
		mListView.getRefreshableView().setFastScrollEnabled(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(this);

		mEmptyLayout.setVisibility(View.GONE);
		setEmptyViewVisibility(false);
		mEmptyLayout.setOnClickListener(this);
        /** 我的作品、我的下载和我的收藏，都有删除选项 */
        if (mWorkType == 2 || mWorkType == 0 || mWorkType == 3) {
            mShowDelete =  mIsMe;
        } else {
            mShowDelete = false;
        }
        if(mWorkType == 3 && mIsMe) {
            mEnjoyResId = com.iflytek.ringdiyclient.R.drawable.like_true;
        } else {
            mEnjoyResId = -1;
        }
        
        if (mWorkType == 0) {
			mIsUserWork = true;
			mShowNickName = true;
		} else {
			mIsUserWork = false;
			mShowNickName = true;
		}

		setEmptyText();
		return view;
	}
	
	/**
	 * Shows the made-works list. When nothing is shown yet, the cached reply for the user is bound
	 * at once, with its saved refresh time, and then refreshMake always asks the server for a
	 * fresh first page. With no BindInfo no cache is read and the refresh runs with a null user
	 * id.
	 */
	public void switchMakeWork(){
		mEmptyLayout.setVisibility(View.GONE);
		setEmptyViewVisibility(false);
		mListView.setVisibility(View.VISIBLE);
		if (mResult == null || mResult.isEmpty()) {
        	String uid ="";
        	String refreshTime = "";
			if(mBindInfo!=null) {
				uid = mBindInfo.mId;
				mResult = CacheForEverHelper.loadUserMakeResult(uid);
				refreshTime = CacheForEverHelper.loadUserMakeTime(uid);
				mListView.setRefreshing(refreshTime);
			}
			if (mResult != null) {
				int storeType = mIsStorePage ? 1 : 0;
				mAdapter = new MyWorkAdapter(mContext, mResult.mResItems, (ListView) mListView
						.getRefreshableView(), mShowDelete, mShowNickName, storeType, mIsMe, this);
				mListView.setAdapter(mAdapter);
			}

			// Pull mode follows the cached reply: PULL_FROM_END only when the cache says more
			// pages exist.
			if ((mResult != null) && (mResult.hasMore())) {
				mListView.setMode(Mode.PULL_FROM_END);
			} else {
				mListView.setMode(Mode.DISABLED);
				if ((mAdapter != null) && mAdapter.getCount() > 0) {
					mListView.l();
				} else {
					mListView.m();
				}
			}
			refreshMake();
        }
        MyApplication.getInstance().statSource = "userwork";
	}

	public PullToRefreshListView getRefreshView(){
		return mListView;
	}
	
	/**
	 * Same flow as switchMakeWork for favorites: the cached reply is bound first, then
	 * refreshLike. This path reads mBindInfo.mId directly, so a BindInfo is required here.
	 */
	public void switchLikeRing(){
		mEmptyLayout.setVisibility(View.GONE);
		setEmptyViewVisibility(false);
		mListView.setVisibility(View.VISIBLE);
		if (mResult == null || mResult.isEmpty()) {
        	String uid = mBindInfo.mId;
			mResult = CacheForEverHelper.loadUserLoveRingResult(uid);
			String refreshTime = CacheForEverHelper.loadUserLoveRingTime(uid);
            if (mResult != null) {
                int storeType = mIsStorePage ? 1 : 0;
                mAdapter = new MyWorkAdapter(mContext, mResult.mResItems, (ListView) mListView
                        .getRefreshableView(), mShowDelete, mShowNickName, storeType, mIsMe, this);
                mListView.setAdapter(mAdapter);
			}
			mListView.setRefreshing(refreshTime);
			if((mResult!=null) && (mResult.hasMore())){
	    		mListView.setMode(Mode.PULL_FROM_END);
	    	}else{
	    		mListView.setMode(Mode.DISABLED);
	    		if((mAdapter!=null) && mAdapter.getCount()>0){
	    			mListView.l();
	            }else{
	    			mListView.m();
	            }
	        }
			refreshLike();
        }
        // statSource is a shared application field, so it names the list most recently shown.
        MyApplication.getInstance().statSource = "lovework";
	}
    
    /**显示铃声下载列表*/
	public void switchDownload(){
		// No cache is used for downloads; the first page is asked for only when nothing is shown
		// yet.
		if (mResult == null || mResult.isEmpty()) {
			requestDownloadList();
		}
	}
	
	/**
	 * 设置列表为空时显示的文本。
	 */
	private void setEmptyText() {
		// Types 0 and 3 pick text by whether the list is the viewer's own; type 2 has a single
		// text, and any other type leaves the current text unchanged.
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
		// Title depends on the work type and on whether the list is the viewer's own; an unknown
		// type gives a null title.
		String title = null;
		switch (mWorkType) {
        case 0:
			if (mIsMe) {
				title = "我的DIY";
			} else {
				title = "TA的作品";
			}
			break;
		case 1:
			if (mIsMe) {
				title = "我的分享";
			} else {
				title = "TA的分享";
			}
			break;
		case 2:
			title = "我下载的";
			break;
		case 3:
			if (mIsMe) {
				title = "我的收藏";
			} else {
				title = "TA的收藏";
			}
			break;
		}
		return title;
	}

	@Override
	public String getMenuTip() {
		return null;
	}
	
	private void cancelRemoveReq(){
		// Stops the pending delete or unlike request and forgets its handle.
		if(mReqRemoveHandler!=null){
			mReqRemoveHandler.stop();
			mReqRemoveHandler = null;
		}
	}
	
	/**删除本地铃声文件*/
	final void doRemoveFile(){
		// Deletes the saved audio file of the row at mRemoveIndex and, when the row has an AAC
		// URL, that file as well. It must run before onRemoveOK, which takes the row out of
		// mResult. A busy or missing SD card aborts with a toast, and a failed delete toasts only
		// once even if both files fail.
		boolean remove = true;
		RingResItem item = mResult.getItem(mRemoveIndex);
		if (item == null) return;
		
		if (!SdCardUtils.checkSdCard(mContext, false)) {
			toast("SD卡正忙或者被卸载，删除文件失败!");
			return;
		}
		File f = new File(super.getRingPath(item,item.getAudioUrl()));
		if (f.exists() && !f.delete()) {
			toast("删除文件失败!");
			remove = false;
		}
		if(StringUtils.isNotBlank(item.getAACUrl())){
			f = new File(super.getRingPath(item, item.getAACUrl()));
			if(f.exists() && !f.delete()){
				if(remove){
					toast("删除文件失败!");
					remove = false;
				}
			}
		}
		
	}
	
	final void onRemoveOK() {
		// Takes the row at mRemoveIndex out after a successful delete and keeps the play index
		// valid: removing the playing row stops playback and sets the index to -1, while removing
		// an earlier row moves it down by one. For example, playing 5 and removing 2 leaves
		// playing 4; removing 7 leaves 5 unchanged.
		dismissWaitDialog();

		// 当前项被删除或在之前，对当前Index有影响。
		if (mRemoveIndex == mCurPlayIndex) {
			mCurPlayIndex = -1;
			stopPlayer();
			uninitPlayNotification();
		} else if (mCurPlayIndex > mRemoveIndex) {
			mCurPlayIndex--;
		}
		mResult.mResItems.remove(mResult.mResItems.get(mRemoveIndex));
		mResult.decreaseTotal();
		notifyTotalCount(mResult.getTotal());
		refreshTitle();
		if (mAdapter != null) {
			mAdapter.selectPosition(mCurPlayIndex);
			mAdapter.notifyDataSetChanged();
		}
		// When the last row is gone, list type 2 asks for the download list again, while type 0
		// drops the cached made-works reply and reruns switchMakeWork, which finds no cache and
		// refreshes from the server.
		if (mResult != null && mResult.isEmpty()) {
			if (mWorkType == 2) {
				requestDownloadList();
			} else if(mWorkType == 0) {
				CacheForEverHelper.removeUserMakeResult(mBindInfo.mId);
				switchMakeWork();
			}
		}
	}

	/**取消收藏成功*/
	final void onRemoveRingOK() {
		// Removal after an unlike, also reached from onActivityResult with the detail page's
		// index, so an index past the end is ignored. The play index is adjusted the same way as
		// in onRemoveOK, and an emptied list drops the favorites cache and reloads through
		// switchLikeRing.
		dismissWaitDialog();

		if (mRemoveIndex >= mResult.mResItems.size()) {
			return;
		}

		// 当前项被删除或在之前，对当前Index有影响。
		if (mRemoveIndex == mCurPlayIndex) {
			mCurPlayIndex = -1;
			stopPlayer();
			uninitPlayNotification();
		} else if (mCurPlayIndex > mRemoveIndex) {
			mCurPlayIndex--;
		}

        mResult.mResItems.remove(mResult.mResItems.get(mRemoveIndex));
		mResult.decreaseTotal();
        
        notifyTotalCount(mResult.getTotal());
        if (mAdapter != null) {
			mAdapter.selectPosition(mCurPlayIndex);
			mAdapter.notifyDataSetChanged();
		}
		boolean emptyResult = mResult == null || mResult.isEmpty();
		if (emptyResult) {
			CacheForEverHelper.removeUserLoveRingResult(mBindInfo.mId);
			switchLikeRing();
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, StatItem statItem) {
		mRequestMoreIng = false;
		if(result == null){
			onHttpRequestError(-1, requestTypeId, null, null);
			return;
		}
        
		mUIHandler.postEvent(new Runnable() {			
			@Override
			public void run() {
				stopTimer(requestTypeId);
				dismissWaitDialog();
				if (result.requestSuccess()) {
					switch (requestTypeId) {
                        case -1:							
                        	onGetMoreOK((RingWorksResult)result);
                            break;                           
                        case 133:
                        	onRemoveRingOK();
                        	break;
                        case 140:
                        	onRemoveOK();
                        	break;
                        case 149:
                        	doRemoveFile();
                        	onRemoveOK();
                        	break;
						case 168:
							// For id 168 an event with code "10" for the playing ring is logged
							// before the row is removed.
							analyseRingEvt(mCurPlayRingResItem, "10", mCurPlayIndex);
							onRemoveOK();
						break;
                        case 250:
                        case 251:
                        	onRequestRingWksOK((RingWorksResult)result, requestTypeId);
                            break;
                        default:
                        	break;
					}
				} else {
					switch (requestTypeId) {
                        case -1:
                            toast(result.getReturnDesc());							
                            mListView.onRefreshComplete();
                            break;
                        case 250:
                        case 251:
                        	onRequestRingWksOK((RingWorksResult)result, requestTypeId);
                        	break;
                        default :
                        	toast(result.getReturnDesc());
						break;
					}
				}
			}
		});

	}

	@Override
	public void onHttpRequestError(int errorCode,final int requestTypeId, String errorReason, StatItem statItem) {
		mRequestMoreIng = false;
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				// 如果数据列表中没有数据，就显示空视图
				if (mResult == null || mResult.isEmpty()) {
					setEmptyViewVisibility(true);
				}
				stopTimer(requestTypeId);
		        if(mListView!=null) {
		        	mListView.onRefreshComplete();
		        }
		        dismissWaitDialog();
		        switch (requestTypeId) {
			      case 250:
				    if (mRequestMakeWorkListener != null) {
					    mRequestMakeWorkListener.onRequestMakeWorkComplete();
					    mRequestMakeWorkListener = null;
				    }
				      break;
			      default:
				    toast(R.string.network_exception_retry_later, "UserWorkViewEntity::2");
				      break;
		        }		
			}
		});
	}

	@Override
	public void onTimeout(TimeoutDialog emptyDialog, int requestTypeId) {
		dismissWaitDialog();
		mRequestMoreIng = false;
		if(mListView!=null) {
			mListView.onRefreshComplete();
		}
		super.onTimeout(emptyDialog, requestTypeId);
		switch(requestTypeId) {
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
        	onRefreshMakeResult(null, requestTypeId);
			break;
		default :
			cancelFirstReq();
			break;
		}
        toast(R.string.network_timeout, "UserWorkViewEntity::3, id="+requestTypeId);
	}
	
	public void cancelFirstReq(){
		// Stops the first-load request and forgets its handle, so a second call does nothing.
		if(mRequestHandler!=null){
			mRequestHandler.stop();
			mRequestHandler = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		ContactsFetcher contactsFetcher = mContactsFetcher;
		if (contactsFetcher != null) {
			contactsFetcher.cancelled = true;
			mContactsFetcher = null;
		}
		if (dialog != null && dialog instanceof TimeoutDialog) {
			TimeoutDialog timeoutDialog = (TimeoutDialog) dialog;
			int tid = timeoutDialog.timeoutId;
			switch(tid) {
			case 133:
			case 140:
			case 149:
			case 168:
				cancelRemoveReq();
				break;
			case 147:
                cancelFirstReq();
				break;
            case 250:
				cancelFirstReq();
				onRefreshMakeResult(null, tid);
				break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops all four request handles, and lets go of the shared ThemeDownloader only if this
		// page is still its listener, so another page's listener is left in place. The total row
		// count is returned to the activity as the "count" extra.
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
		setPlayNotifiExitSecPgFlag();
		clearPlayerController();
		if (mResult != null) {
			Intent intent = new Intent();
			intent.putExtra("count", mResult.total);
			mActivity.setResult(Activity.RESULT_OK, intent);
		}
	}

	private void clearPlayerController() {
		// Clears the queue and drops the reference; onClickPlay builds a new one when it is
		// needed.
		if (mPlayerController != null) {
			mPlayerController.clear();
			mPlayerController = null;
		}
	}

	@Override
	public void onResume() {
		// With rows shown, a made-works list refreshes once when RedPointHelper has a pending
		// flag, clearing the flag first so it fires only once; with nothing shown, the list is
		// loaded again by type. Auto-advance, turned off when a detail page is opened, is turned
		// back on.
		super.onResume();
		if(mResult!=null && !(mResult.isEmpty())) {
			if(mWorkType == 0 && RedPointHelper.getInstance().callShowPending) {
				RedPointHelper.getInstance().callShowPending = false;
				refreshMake();
			}
		} else {
			setEmptyViewVisibility(false);
			switch (mWorkType) {
			 case 0:
				 switchMakeWork();
			     break;
		     case 3:
			     switchLikeRing();
			     break;
		     case 2:
			     switchDownload();
			     break;		    
		    }
		}
		if (mPlayerController != null) {
			mPlayerController.autoAdvance = true;
		}
	}

	@Override
	public void onPause() {
		// Cancels the download and the load-more request, collapses the row panel and ends the
		// spinner; stopping all timers keeps timeout dialogs from firing while the page is hidden.
		super.onPause();	
		mRequestMoreIng = false;
		stopDownload();
		if(mAdapter!=null) {
			mAdapter.setPanelState(0);
		}
		cancelMoreReq();
		mListView.onRefreshComplete();
		stopAllTimer();
	}
    
	private void refreshTitle() {
		// Only a BasePH20Activity host can redraw its title from getTitle.
		if (mActivity instanceof BasePH20Activity) {
			((BasePH20Activity) mActivity).refreshTitle();
		}
	}	
	
	@Override  
    public void onDownloadRingring(final String url) {
    	mActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				if (url == null || "".equals(url.trim())) {
					toast("设置失败，请稍后再试");
				} else {
					if (SdCardUtils.checkSdCardStorage(mContext)) {
						startDownload();
					}
				}
			}
		});
    }
    
	@Override
	public void onDownloadStarted(WebMusicItem musicItem) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mRequestMakeWorkListener != null) {
					mRequestMakeWorkListener.onRequestMakeWorkComplete();
					mRequestMakeWorkListener = null;
				}
			}
		});
	}

    /**下载当前选中的铃声*/
	final void startDownload() {
		// Starts downloading mDownloadItem into the ring folder; there is no item or URL, nothing
		// happens. Callers stop any earlier task first, as onClickDownload does, because this only
		// replaces the mWebDownload reference.
		if ((mDownloadItem != null)) {
			String url = getDownloadUrl(mDownloadItem);
			if (url == null) {
				return;
			}
			String fileName = getRingTitle(mDownloadItem, url);

			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(url);
			mMusicItem.setFileName(fileName);

			StoragePaths.getInstance();
			String ringDir = StoragePaths.getRingDir();
			mWebDownload = new RingDownloadTask(mMusicItem, mContext, ringDir);
			mWebDownload.setListener(this);
			mWebDownload.start();
			mProgressTick = 0;
		}
	}

	@Override
	public void onClickDelete(int position, RingResItem item){	
		if(!mIsMe || mResult==null || mBindInfo==null){
			return;
		}
		switch(mWorkType){
		case 3:	//删除收藏
			onClickLike(position, item);
			break;
		case 0:
			onAskDeleteMake(position, item);
		}
	}

	/**删除DIY制作铃声*/
	private void onAskDeleteMake(int position, final RingResItem item){
		// mRemoveIndex is set before the dialog opens and is read by onRemoveOK when the delete
		// reply arrives through onHttpRequestCompleted.
		mRemoveIndex = position;
		final String userId = mBindInfo.mId;
		AskDialog dialog = new AskDialog(mContext, "确定要删除吗？", null, false);
		dialog.setListener(new AskDialog.AskDialogListener() {
			@Override
			public void onClickOk() {
				DeleteUserRingWorkRequest request = new DeleteUserRingWorkRequest(item.getId(),
						item.getType(), userId);
				String params = request.getContent();
				mReqRemoveHandler = ProtocolRequests
						.buildPostRequest(request, UserRingViewEntity.this, params);
				showWaitDialog(0, true, request.requestType);
			}

			@Override
			public void onClickCancel() {
			}
		});
		dialog.show();		
	}

	@Override
	public void onClickDownloadCtrl(int position, RingResItem item){
		if(mAdapter.panelState == 1){
			stopDownload();
			mAdapter.setPanelState(2);
		} else {
			startDownload();
			mAdapter.setPanelState(1);
		}
	}

	@Override
	public void onProgress(WebMusicItem musicItem) {
		if (musicItem != null && mActivity != null) {
			final int currentDownloadingSize = musicItem.getCurrentDownloadingSize();
			final int fileLength = musicItem.getFileLength();
			LogUtil.logError("XXXXX", "进度：" + currentDownloadingSize + "/" + fileLength);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mAdapter.panelState != 2) {
						mAdapter.updateDownloadProgress(currentDownloadingSize, fileLength);
						// Counts progress calls in a cycle of PROGRESS_STEP, so the tick runs 0,
						// 1, 2, 3, 4 and back to 0.
						mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
					}
				}
			});
		}
	}

	private void stopDownload(){
		if(mWebDownload!=null){
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}
	
	@Override
	public void onError(final boolean isConnection) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.updateDownloadProgress(0, 0);
				mAdapter.setPanelState(0);
				if(isConnection){
					toast(R.string.system_busy,"UserWorkViewEntity::6");
				}else{
					setEmptyViewVisibility(true);
				}	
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
				toast(R.string.sd_no_storage_tips,"UserWorkViewEntity::5");	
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
				toast(R.string.please_check_sd,"UserWorkViewEntity::7");
			}
		});	
	}
	
	public void onProgressMax() {
		
	}

	/**
	 * Stopped through its cancelled flag in onCancel. mSetLocalRingDlg below is the dialog opened
	 * after a download; onActivityResult for request 103 and hintSetLocalRingFaild use it.
	 */
	protected ContactsFetcher mContactsFetcher;
	LocalRingDialog mSetLocalRingDlg;
	@Override
	public void onDownloadCompleted() {
		if( mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mMusicItem != null){
						mAdapter.setPanelState(0);
						mAdapter.updateDownloadProgress(100, 100);		
						mAdapter.notifyDataSetChanged();
						String fileName = mMusicItem.getFileName();
						StoragePaths.getInstance();
						String ringPath = StoragePaths.getRingDir() + fileName;
						if (new File(ringPath).exists()) {								
							if (!mIsDownloadQieZi) {
								// 弹出设置本地铃声对话框
								mSetLocalRingDlg = new LocalRingDialog(mActivity, null,
										103, mDownloadItem, ringPath,
										fileName, mUIHandler,UserRingViewEntity.this);
								mSetLocalRingDlg.resultListener = new LocalRingDialog.SetResultListener() {
											@Override
											public void onSetSuccess(int requestType) {}
											
											@Override
											public void onSetFailed(int reqType) {
												hintSetLocalRingFaild(reqType);										
											}
	
											@Override
											public void onCancelSet() {}
										};
								StatInfo stat = new StatInfo(mLoc, mLocId,
										mLocName, mLocType,
										mDownloadItem.getId(),
										NewStat.OBJTYPE_RING, mAdapter.playingPosition);
								RingResExt ext = new RingResExt();
								ext.ringname = mDownloadItem.getTitle();
								ext.audiourl = mDownloadItem.getAudioUrl();
								stat.ext = ext;
								mSetLocalRingDlg.setStatInfo(stat);
								mSetLocalRingDlg.showDialog();
							}
						} else {
							LogUtil.logError("DownloadLog", "不应该到这里，这是一个BUG");
						}
					}				
                }
            });
		}
	}
	
	final void hintSetLocalRingFaild(int reqType) {
		// Resets and closes the set-local-ring dialog, then picks one of three failure tips for
		// request types 1, 2 and 3; any other type shows no toast.
		if(mSetLocalRingDlg != null) {
			mSetLocalRingDlg.resetSetType();
			mSetLocalRingDlg.dismissDialog();
		}
	    switch(reqType) {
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
		if(v==mEmptyLayout ) {
			return;
		} else if(v==mEmptyView){
			setEmptyViewVisibility(false);
			switch (mWorkType) {
			 case 0:
				 switchMakeWork();
			     break;
		     case 3:
			     switchLikeRing();
			     break;
		     case 2:
			     switchDownload();
			     break;
		     }
			return;
		} else if (v==mDiyBtn) {
			Intent intent = new Intent(mActivity, CreateWorkActivity.class);
			Bundle extraBundle = new Bundle();
			extraBundle.putString("tag_loc", mLoc);
			intent.putExtra("tts_bundle_param", extraBundle);
			mActivity.startActivityForResult(intent, 100,
					com.iflytek.ringdiyclient.R.anim.push_left_in, com.iflytek.ringdiyclient.R.anim.push_right_out);
			FlowerCollector.onEvent(mActivity, "click_create_at_mywork");
		}
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != Activity.RESULT_OK) {
			if(requestCode == 103 && resultCode == 1) {
				mIsActive = true;
				toast("对不起，由于某种原因设置联系人来电失败了");
			}
			return;
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 300 && mIsMe) {
			mActivity.finish();
		} else if(resultCode == Activity.RESULT_OK && requestCode == 101 && data!=null) {
			boolean isLike = data.getBooleanExtra("islike", false);
			// 在“我的收藏”页面，返回后只需要把取消收藏的项去掉
			if (mGoToDetailIndex >= 0) {
				if (mWorkType == 3 && mIsMe) {
					if (!isLike) {
						mRemoveIndex = mGoToDetailIndex;
						onRemoveRingOK();
					}
				} else if (mResult != null && mResult.mResItems != null && mGoToDetailIndex >=0 && mGoToDetailIndex < mResult.mResItems.size()) {
					mResult.mResItems.get(mGoToDetailIndex).mIsLike = isLike;
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			boolean isDetail = data.getBooleanExtra("detailplay", false);
			if(isDetail){
				PlayState playState = getPlayer().player.getPlayState();
				PlayableItem playingItem = getPlayer().currentItem;
				if (mCurPlayDetailData != null) {
					UserWorkPlayDetailData detailData = (UserWorkPlayDetailData)mCurPlayDetailData;

					mCurNotificationRingItem = detailData.mPlayNotiItem;

                    // When the player moved to another item on the detail page, the play index and
                    // ring are taken from the saved detail data; if that item is still playing and
                    // is the current notification, the list adopts it as its playing row.
                    if ((playingItem != mCurPlayItem || mCurPlayItem == null)) {
						mCurPlayIndex = detailData.mCurPlayIndex;
						mCurPlayRingResItem = detailData.mRingResItem;
                        if (playState == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem)) {
                            mCurPlayItem = playingItem;
                            if (mPlayerController != null) {
                                mPlayerController.currentItem = playingItem;
                            }
                            if (mAdapter != null) {
								mAdapter.playingItem = playingItem;
								mAdapter.selectPosition(mCurPlayIndex);
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
				}
			}
		} else if (requestCode == 103 && data != null && mSetLocalRingDlg != null) {
			ContactInfo info = (ContactInfo) data.getBundleExtra("extra_intent_name")
					.getSerializable("extra_bundle_name");
			if(info!=null) {
				mSetLocalRingDlg.showContactSetSuccess(info);
				mSetLocalRingDlg.dismissDialog();
			}
		}
	}
    
	@Override
	public Intent getResultIntent(){
		Intent intent = new Intent();
		intent.putExtra("type", mWorkType);
		intent.putExtra("total", mResult == null ? 0 : mResult.getTotal());
		return intent;
	}
    
	@Override
	protected void handleOtherCommand(int action) {
		super.handleOtherCommand(action);
        switch(action){		    
		    case 14:
	        	enjoyRing();
	            break;
            default:
            	break;
	    }
	}
    
	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch(msg.what){
            case MSGID_PLAY_CONTINUALLY_SCROLL:
                scrollListView();
                break;
		    case 100:
	            mListView.onRefreshComplete();
		        toast(R.string.toast_no_more, "" );
		        break;
		    case MSGID_LOVE_RING_TOAST:
			    likeRingOk(msg.obj);
			    break;
		    case MSGID_DISMISS_DLG:
			    if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
				    mLikeRingResultDlg.dismiss();
			    }
			    break;
		    default:
		    	break;
		}
		
	}

    /**
     * Reuses one result dialog, updated to the item's current like state, and closes it after 1000
     * ms through MSGID_DISMISS_DLG.
     */
    private void likeRingOk(Object tag) {
		if (tag == null) {
			return;
		}
    	EnjoyDymInfoLabel label = (EnjoyDymInfoLabel)tag;
    	if (label == null || label.mItem == null) {
    		return;
    	}
    	boolean isLike = label.mItem.isLike();
    	if (mLikeRingResultDlg == null) {
    		mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity, isLike);	
		} else {
			mLikeRingResultDlg.setLiked(isLike);
		}
		mLikeRingResultDlg.show();
		mUIHandler.sendEmptyMessageDelayed(MSGID_DISMISS_DLG, 1000);		
	}
    
	@Override
	public void onClickPlay(int position, RingResItem item){
		if (mPlayerController == null) {
			mPlayerController = new RingPlayQueue(mResult.mResItems, mContext, this, mAdapter);
		}
		mPlayerController.playIndex(position);
		if (mOpenPlayListener != null) {
			mOpenPlayListener.onRingItemPlayed(this);
		}
	}

	@Override
	public void onClickNotificationPlay() {
		if (mCurPlayRingResItem != null) {
			onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
		}
	}

	public void onClickRingItem(int position, RingResItem item) {
		if (item != null) {
			onClickPlay(position, item);
		}
	}

	/**
	 * On the viewer's own favorites the heart means unlike: after confirmation mRemoveIndex is set
	 * and the request reply, routed as id 133, removes the row. On other lists the item is
	 * remembered, and login comes first when there is no config or the user is not logged in.
	 */
	public void onClickLike(final int position, final RingResItem item) {
		if (mWorkType == 3 && mIsMe) {
			final String uid = getUserId();
			if (mResult == null || uid == null) {
				return;
			}
			AskDialog dlg = new AskDialog(mActivity, "你确定要取消收藏吗？", null, false);
			dlg.setListener(new AskDialog.AskDialogListener() {
				@Override
				public void onClickOk() {
					mRemoveIndex = position;
					SetOrCancelLikeProtocol request = new SetOrCancelLikeProtocol(uid, item.getId(), item.getType(), false);
					String params = request.getContent();
					mReqRemoveHandler = ProtocolRequests.buildPostRequest(request, UserRingViewEntity.this, params);
					showWaitDialog(0, true, request.requestType);
				}

				@Override
				public void onClickCancel() {
				}
			});
			dlg.show();
		} else {
			mEnjoyDymInfoMark = new EnjoyDymInfoLabel(item, mAdapter);
			ConfigInfo cfg = UserInfoManager.getInstance().getConfigInfo();
			if (cfg == null || cfg.isNotLogin()) {
				login(14);
			} else {
				enjoyRing();
			}
		}

	}

	/**
	 * Changes the like state in the UI at once and then sends the request in the background. For
	 * example, liked with 3 likes becomes unliked with 2, a count of 0 stays 0, and unliked with 3
	 * becomes liked with 4. The failure message is written for the direction being sent, and the
	 * label is passed as the tag so a failure can undo the change.
	 */
	private void enjoyRing(){
		if (mEnjoyDymInfoMark == null) {
			return;
		}
		RingResItem item = mEnjoyDymInfoMark.mItem;
		if(item==null){
			return;
		}
		RequestExecutor executor = MyApplication.getInstance().getTaskExecutor();
		boolean isFav = item.isLike();
		int likeCount = item.getLikeCount();
		if(isFav){
			item.mIsLike = false;
			if (likeCount > 0) {
				likeCount--;
				item.mLikeCount = String.valueOf(likeCount);
			}
		}else{			
			item.mIsLike = true;
			likeCount++;
			item.mLikeCount = String.valueOf(likeCount);
		}

		mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();
		String uid = UserInfoManager.getInstance().getConfigInfo().getUserId();
		SetOrCancelLikeProtocol request = new SetOrCancelLikeProtocol(uid, item.getId(), item.getType(), !isFav);
		executor.execute(request, isFav ?
            String.format("由于网络原因，取消喜欢\"%s\"失败", item.getTitle()) : String.format("由于网络原因，喜欢\"%s\"失败", item.getTitle())
            , mEnjoyDymInfoMark, this);
	}	

	@Override
	public void onClickSetColorRing(int position, final RingResItem item) {
		if (item != null) {
			setColorRing(item, mIsStorePage ? false : true, position);
		}
	}

	@Override
	public void onClickOpen(int position, RingResItem item) {
		stopDownload();
		if (mOpenPlayListener != null) {
			mOpenPlayListener.onRingItemOpened(this);
		}
		if (mAdapter.selectedPosition != position) {
			mAdapter.setPanelState(0);
			mAdapter.moveSelection(position);			
			ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
			int yunOperator = 0;
			if (config != null && config.hasCaller() && config != null && config.isLogin()) {
				yunOperator = config.getOperator();
			}

			if (!(item.isCanSetLocal()) && !(item.isCanSetColorRing(yunOperator))) {
				toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip); // 无效铃声
			}
		} else {
			mAdapter.setPanelState(0);
			mAdapter.moveSelection(-1);
		}
	}
	@Override
	public void onClickDownload(int position, final RingResItem item) {
		mIsDownloadQieZi = false;
		stopDownload();
		if (SdCardUtils.checkSdCardStorage(mContext)) {
			mDownloadItem = item;
			analyseRingEvt(item, "101", position);
			setLocalRing("4", item);
		}
	}

	@Override
	public void onClickShare(int position, final RingResItem resItem) {
		mShareDymInfoLabel = new EnjoyDymInfoLabel(resItem, mAdapter);
		RingShareDialog shareDialog = new RingShareDialog(mContext, new BaseSharePane.ShareListener() {
			@Override
			public void onShareSuccess(int platformId) {
			}

			@Override
			public void onShareFailed(int platformId) {
			}

			@Override
			public void onShareCancel() {
			}
		}, resItem.mAuthor!=null ? resItem.mAuthor.mUserPic : resItem.getPicUrl());
		shareDialog.setShareContent(resItem.getId(), resItem.getType(), resItem.getAudioUrl(), resItem.getTitle(),
                resItem.mSinger);
		shareDialog.show7();
	}
    
	/**进入铃声详情页面*/
	@Override
	public void onClickComment(int position, RingResItem resItem) {
		// Remembers the row index and play details so onActivityResult can resync like and play
		// state on return; pageType is "mywork" or "mystore" only on the viewer's own lists.
		// Auto-advance is paused until onResume.
		if (resItem != null) {
			mGoToDetailIndex = position;
			StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, null, NewStat.OBJTYPE_RING, position);
			String pageType = null;
			if (mWorkType == 0 && mIsMe) {
				pageType = "mywork";
			} else if (mWorkType == 3 && mIsMe) {
				pageType = "mystore";
			}
			gotoRingDetailActivity(resItem, mCurPlayCategory, position,
                true, pageType, null, null, "5", statInfo);
			mCurPlayDetailData = new UserWorkPlayDetailData(mCurPlayCategory, position, null,
					new RingPlayAtNotificationManager.RingInfo2(String.valueOf(mWorkType), resItem.getId(), resItem.getTitle(), resItem.mSinger, resItem), resItem);
			if (mPlayerController != null) {
				mPlayerController.autoAdvance = false;
			}
		}	
	}
	
	/**
	 * A null or failed result is sent to the error handler; success shows the like dialog 1000 ms
	 * later, carrying the label as the message object.
	 */
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, final int requestType,
			String userText, Object tag) {
		if(result==null || result.requestFailed()){
			this.onBackgroundPoolRequestError(-1, requestType, userText, tag);
			return;
		}
		Message msg = mUIHandler.obtainMessage(MSGID_LOVE_RING_TOAST, 0, 0, tag);
		mUIHandler.sendMessageDelayed(msg, 1000);
	}
	
	@Override
	public void onBackgroundPoolRequestError(int errorCode, final int requestType, final String userText,
			final Object tag) {
		// 喜欢铃声请求
		switch (requestType) {
		case 133:
			mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					onSetOrCancelLikeFailed(userText, tag);
				}
			});
			break;
		default:
			break;
		}

	}

	/**设置或取消喜欢失败，恢复原状态*/
	final void onSetOrCancelLikeFailed(String userText, Object tag) {
    	// Flips the like state back, because enjoyRing already flipped it before sending. For
    	// example, unliked with 3 became liked with 4, and a failure here turns it back into
    	// unliked with 3; the adapter saved in the label is the one redrawn.
    	EnjoyDymInfoLabel label = (EnjoyDymInfoLabel)tag;
			RingResItem item = label.mItem;
			if(item==null){
				return;
			}
		int likeCount = item.getLikeCount();
		if(item.isLike()){
			item.mIsLike = false;
			if (likeCount > 0) {
				likeCount--;
				item.mLikeCount = String.valueOf(likeCount);
			}
		}else{
			item.mIsLike = true;
			likeCount++;
			item.mLikeCount = String.valueOf(likeCount);
		}
		label.mAdapter.notifyDataSetChanged();
		toast(userText);
	}

	/**
	 * The header row's width matches the parent (-1) and its height is the given value; the DIY
	 * row and empty layout get the same top padding so they start below it.
	 */
	public void setListViewHeaderHeight(int height){
		mHeaderHeight = height;
		if(mListViewHeader!=null) {
			mListViewHeader.setLayoutParams(new AbsListView.LayoutParams(-1, mHeaderHeight));
		}
		updateViewPadding(mDiyView);
		updateViewPadding(mEmptyLayout);
	}
	private void updateViewPadding(View view) {
		if(view!=null) {
			view.setPadding(0, mHeaderHeight, 0, 0);
		}
	}
	public void setHeaderScrollListener(
			OnListViewScrollListener headerScrollListener) {
		this.mHeaderScrollListener = headerScrollListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only scrolls of this page's own ListView are passed on.
		if (view == mListView.getRefreshableView()) {
			int scrollY = getScrollY(view);
			if (mHeaderScrollListener != null) {
				mHeaderScrollListener.onScrollListener(view, scrollY);
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	/**
	 * Estimates the scroll offset in pixels. While the header or first row is at the top it is
	 * just minus the top of the first child; past that it assumes every row is as tall as the
	 * first visible one. For example, header 300, first visible 4, row height 100 and top -20 give
	 * 300 + 400 + 20 = 720.
	 */
	public int getScrollY(AbsListView view) {
		View firstChild = view.getChildAt(0);
		if (firstChild == null) {
			return 0;
		}

		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = firstChild.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition < 2) {
			headerHeight = -top;
		} else {
			headerHeight = mHeaderHeight+ (firstVisiblePosition * firstChild.getHeight() + -top);
		}

		return headerHeight;
	}
	public void updateListView(int treeScroll) {
		// Used only while the list is at its top: it places the first row after the header at
		// offset treeScroll.
		if(treeScroll!=0 && mListView.getRefreshableView().getFirstVisiblePosition()<=0){
			mListView.getRefreshableView().setSelectionFromTop(1, treeScroll);
		}
	}
	public void updateListView(int headHeight,int treeScroll) {
		// Offsets the list by the outer header. For example, head height 200 and tree scroll 150
		// give -50, so row 1 is placed at -50; a head height of 0 puts position 0 at the top. When
		// the offset is 0 and the list has already scrolled, nothing moves.
		int scroll = treeScroll-headHeight;
		if (headHeight == 0) {
			mListView.getRefreshableView().setSelectionFromTop(0, headHeight);
		} else {
			int firstVisibleItem = mListView.getRefreshableView().getFirstVisiblePosition();
			if (scroll==0 && firstVisibleItem > 0) {
				return;
			} else if (scroll > treeScroll){
				mListView.getRefreshableView().setSelectionFromTop(0, headHeight);
			} else {
				mListView.getRefreshableView().setSelectionFromTop(1, scroll);
			}
		}
	}
	/**
	 * 获取listView
	 * @return 列表视图，未创建时为null
	 */
	public ListView  getListView(){
		// Returns null until createView has run.
		return mListView!=null?mListView.getRefreshableView():null;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
		switch(mWorkType){
		case 3:
			refreshLike();
			break;
		case 0:
			refreshMake();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!requestMore()){
			mUIHandler.obtainMessage(100).sendToTarget();
		}
    }
	
	private void notifyTotalCount(int count) {
		// A negative count, for example from a total the server never sent, is not passed on.
		if (mNumberListener != null && count >= 0) {
			mNumberListener.onNotifyNumber(this, count);
		}
	}

	@Override
	public void notifySetColorRingAdapter() {
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDialogPlayStart() {
		if (mAdapter != null) {
			mAdapter.clearPlaying();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**显示或隐藏网络出错视图*/
    final void setEmptyViewVisibility(boolean visible) {
		// Inflates the network-error view on first use and hides the empty layout and list so only
		// the error view is visible. The icon is dropped on screens 480 pixels wide or less.
		// Hiding only hides the error view and leaves the list and empty layout as they are.
		if(visible){
			if(mEmptyView==null){
				mEmptyView = mEmptyVS.inflate();
				mEmptyView.setOnClickListener(this);
				mEmptyVS = null;
			}
			updateViewPadding(mEmptyView);
			mEmptyView.setVisibility(View.VISIBLE);

			TextView emptyImage = (TextView)mEmptyView.findViewById(R.id.empty_image);
			if(ScreenUtils2.getScreenWidth(mContext) <= 480) {
				emptyImage.setCompoundDrawables(null, null, null, null);
			} else {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.error_def_img);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				emptyImage.setCompoundDrawables(null, drawable, null, null);
			}

			mEmptyLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}else{
			if(mEmptyView!=null){
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}
	public void closeRingItem() {
		// Closes any open row.
		if (mAdapter != null) {
			mAdapter.moveSelection(-1);
		}
	}

	@Override
	public void onThemeRequestStart(int requestType, boolean canCancel) {
		showWaitDialog(30000, true, requestType);
	}
	
    @Override
	public void onThemeRequestComplte(FreeSendThemeResult result) {
    	if (mWaitDialog != null) {
    		mWaitDialog.restartTimeout();
    		mWaitDialog.timeoutId = 1101;   
    	 } else {
			showWaitDialog(30*1000, true, 1101);
    	}
		mSendThemeResult = result;
		FreeSendTheme theme = mSendThemeResult.mFreeSendThemeList.get(0);
		mSendSongThemeManager = ThemeDownloader.getInstance();
		mSendSongThemeManager.resetDownload();
		mSendSongThemeManager.listener = this;
		mSendSongThemeManager.addTheme(theme);
		mSendSongThemeManager.downloadTheme(theme.mThemeId);
	}

	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult result) {
		
	}

	@Override
	public void onThemeRequestError(String errorCode, final String errorReason) {
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				toast(errorReason);
			}
		});
	}

	@Override
	public void onThemeNoMore() {
		
	}

	@Override
	public void onThemeLoadComplete(final ThemeDownloader.ThemeItem item) {
		//下载完成之后跳转到送歌界面
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				LogUtil.logError("ThemeLog", "主题图片下载完成...");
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
				LogUtil.logError("ThemeLog", "主题图片下载失败...");
			}
		});
	}

	@Override
	public void onThemeLoadStart(ThemeDownloader.ThemeItem item) {
		LogUtil.logError("ThemeLog", "主题图片下载开始...");
	}
    
	/**跳转到送歌页面*/
	final void gotoSendSongActivity(ThemeDownloader.ThemeItem item) {
		// Needs mShareDymInfoLabel from onClickShare. It uses request code 101, the same code as
		// the detail page, so its result also goes through the 101 branch of onActivityResult.
		Intent intent = new Intent(mActivity, FreeSendActivity.class);
		intent.putExtra("share_work_theme_result", mSendThemeResult);
		intent.putExtra("share_work_item", mShareDymInfoLabel.mItem);
		intent.putExtra("share_work_from_type", 2);
        intent.putExtra("share_work_is_playing", mIsShareringPlaying);
		mActivity.startActivityForResult(intent, 101, com.iflytek.ringdiyclient.R.anim.push_left_in,
				com.iflytek.ringdiyclient.R.anim.push_right_out);
	}

	final void analyseRingEvt(RingResItem resItem, String evt, int index) {
		// Stats are logged only on the viewer's own lists.
		if (!mIsMe) {
			return;
		}
		analyseRingOptStat(resItem, evt, index);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPlayerUpdateCurParam(RingResItem ringResItem, int index, PlayableItem playItem, String audioFilePath, String rawFilePath) {
		mCurPlayRingResItem = ringResItem;
		mCurPlayIndex = index;
		mCurPlayItem = playItem;
		mAudioFilePath = audioFilePath;
		mTempFilePath = rawFilePath;
		if (mAdapter != null) {
			int oldSelectedPosition = mAdapter.selectedPosition;
			mAdapter.selectPosition(mCurPlayIndex);
			mAdapter.playingItem = mCurPlayItem;
			if (oldSelectedPosition != mCurPlayIndex) {
				stopDownload();
				mAdapter.setPanelState(0);
			}
		}
		mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(String.valueOf(mWorkType), ringResItem.getId(), ringResItem.getTitle(), ringResItem.mSinger, ringResItem);
		RingPlayAtNotificationManager.getInstance().playImmediately(mCurNotificationRingItem);
		analyseRingEvt(mCurPlayRingResItem, "2", mCurPlayIndex);
		mUIHandler.sendEmptyMessageDelayed(MSGID_PLAY_CONTINUALLY_SCROLL, 500);

	}

	@Override
	public void onPlayerStop() {
		onPlayerStopped();
		analyseRingEvt(mCurPlayRingResItem, "3", mCurPlayIndex);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void scrollListView() {
        ListView listView = mListView.getRefreshableView();
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        int headerNum = listView.getHeaderViewsCount();

		int listViewHeight = mListView.getHeight();
        int position = headerNum + mCurPlayIndex;
        if (position < first || position > last) {
            if (position > last) {
                listView.setSelectionFromTop(position, listViewHeight - DensityUtils.dipToPx(124.0F, mContext));
            }
            return ;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	// 播放项超出列表底部时，把它滚动到可见位置
            View view = listView.getChildAt(position - first);
            float y = view.getY();
        	int height = view.getHeight();
        	if (y + height > listViewHeight) {
        	  	listView.setSelectionFromTop(position, listViewHeight - height);
        	}
        }
    }

	/**
	 * Adds the ring item to the base detail data so onActivityResult can restore
	 * mCurPlayRingResItem as well as the index.
	 */
	private class UserWorkPlayDetailData extends BaseBLIVFragment.PlayDetailData {
		public RingResItem mRingResItem;

		public UserWorkPlayDetailData(int curPlayCategory, int curPlayIndex, BaseAdapter adapter, RingPlayAtNotificationManager.RingInfo2 playNotiItem, RingResItem ringResItem) {
			super(curPlayCategory, curPlayIndex, adapter, playNotiItem);
			this.mRingResItem = ringResItem;
		}
	}
	/**
	 * Holds the item together with the adapter in use when the action began, so a late success or
	 * undo redraws that adapter even if mAdapter has since been replaced.
	 */
	private static class EnjoyDymInfoLabel{
    	public RingResItem mItem;
    	public MyWorkAdapter mAdapter;

		public EnjoyDymInfoLabel(RingResItem item, MyWorkAdapter adapter) {
			this.mItem = item;
			this.mAdapter = adapter;
		}
    }

	public void onShareRing(RingResItem resItem) {

	}

}
