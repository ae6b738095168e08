/*
 * Shows one exclusive page: a header with name, description, avatar, background and a follow
 * button, above a pull-to-refresh list of ring works that can be played, liked, shared, commented
 * on and downloaded as a local ring. On creation it reads the exclusive id or owner user id from
 * the arguments and posts mLoadCacheRunnable to the cache helper. That runnable finds a detail in
 * the application's in-memory exclusiveDetails list and a ring list in the persistent cache, then
 * hands off to the handler. doAsync then shows the cached data, requests a fresh detail and starts
 * the list refresh. Network replies come in through onHttpRequestCompleted and onHttpRequestError
 * and are routed by request type, on the UI thread, to onQueryExcInfoResult, onQueryRingResult and
 * onQueryMoreRingResult. A failure layout is inflated lazily and mirrors the header, so every
 * header update is repeated on mFailedViews once it exists.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestID;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryexclusive.QueryExclusiveTabResult;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailResult;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveInfoByUserIdProtocol;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveInfoProtocol;
import com.iflytek.http.protocol.queryexcwork.ExcWorkResQuery;
import com.iflytek.http.protocol.queryexcwork.ExcWorkRingListResult;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeLoader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserProtocol;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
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
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.ui.viewentity.adapter.WorkListAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ExclusiveMainPageFragment extends BaseBLIVFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, SetRingtoneSuccessDialog.DialogPlayStartListener,
		RingDownloadTask.DownloadListener, HttpRequestListener, FreeSendThemeLoader.ThemeListener,
		ThemeDownloader.ThemeListener, WorkListAdapter.Callback, RequestExecutor.BackgroundCallback
{
	
    /**
	 * 已经到最后一页了
	 */
	private static final int MSGID_NO_MORE = 100001;
	/**
	 * Request code given to login() when following the author needs sign-in; handleOtherCommand
	 * maps it back to onClickEnjoy so the follow is retried.
	 */
	private static final int REQUEST_CODE_LOGIN_LIKEUSER = 212;
	/**
	 * Detail currently shown. It is first filled from the in-memory cache in mLoadCacheRunnable
	 * and then replaced by each successful detail reply; it stays null until one of these
	 * succeeds, which several handlers check.
	 */
	QueryExclusiveDetailResult mExcInfoResult;
	private RingDownloadTask mWebDownload;
	WebMusicItem mMusicItem;
	/**
	 * First page plus any appended later pages; the adapter is built over its mResItems list, so
	 * adding to that list and notifying the adapter is how more rows appear.
	 */
	ExcWorkRingListResult mRingResult = null;
	/**
	 * Cleared once inflated in initFailedLayout, because a ViewStub can be inflated only once.
	 */
	private ViewStub mFailedViewStub;
	private TextView mTitleView;

	private PullToRefreshListView mListView;
    private View mLvLayout;
	private View mLvHeader;
	private View mFailedLayout;
	private View mImgLayout;
	/**
	 * Sent with QueryExclusiveInfoProtocol together with the from-message flag.
	 */
	private String mRequestForMsgUrl;
	
	private ImageView mLikeBtn;
	private ImageView mShareBtn;
	
	private SimpleDraweeView mExcIcon;
	private TextView mExcName;
	private TextView mDesc;
	private TextView mTotalRingTV;
	
	/**
	 * Either id may identify the page; requests prefer mExcId, and when only mUserId is known
	 * mExcId is filled in from the first successful detail reply.
	 */
	String mExcId;
	String mUserId;
	
	/**
	 * Same tab object as mExcTab; onClickEnjoy falls back to it when no detail has loaded yet.
	 */
	private QueryExclusiveTabResult.ExclusiveTab mExclusiveTab;
    
    /**
     * Ring and adapter of the latest ring-like click, kept so that enjoyRing can run again after a
     * login round trip.
     */
    private EnjoyDymInfoLabel mEnjoyDymInfoMark;
    private EnjoyDymInfoLabel mShareDymInfoLabel;
    /**
     * Ring chosen for download; startDownload and onDownloadCompleted both read it, so it must be
     * set before either runs.
     */
    RingResItem mDownloadItem; 
    private int mDownloadPos;
    WorkListAdapter mAdapter;
    LocalRingDialog mSetLocalRingDlg;
    
	private static final int MSGID_LOAD_DATA_COMPLETE = 100002;
	private LikeRingSuccessDialog mLikeRingResultDlg;
	/**
	 * In-flight ring list request, either first page or next page; onTimeout stops it.
	 */
	private BaseRequest mRingHandler = null;
	
	/**
	 * Keeps the page-view statistic in analyseEvtExcPage to a single send, although createView and
	 * every successful detail reply call it.
	 */
	private boolean mHasAnalyse = false;
	/**
	 * Replaced by the "from_type" argument, which may be null; comparisons are written as
	 * constant.equals(mFromType), so null only fails the match.
	 */
	private String mFromType = "default";
	
	/**
	 * Like state of the ring before the latest toggle in enjoyRing; likeRingOk shows the opposite
	 * value, which is the new state.
	 */
	private boolean mIsRingEnjoy = false;
	
	private View mBackView;
	private QueryExclusiveTabResult.ExclusiveTab mExcTab;
	
	public static final int PROGRESS_STEP = 5;
	int mProgressTick = 0;
	
	/**
	 * Detail request; stopped on timeout, on dialog cancel and in cancelAllRequest.
	 */
	private BaseRequest mRequestHandler;
	
	/**
	 * Twin views inside the failure layout, found by ids ending in "1"; filled once in
	 * initFailedLayout.
	 */
	private static class ViewHolder
	{
		private View mImgLayout;
		private ImageView mExcIcon;
		private TextView mExcName;
		private TextView mDesc;
		private ImageView mLikeBtn;
		private ImageView mShareBtn;
		private TextView mTotalRingTV;
		private View mFailedLayout;
	}
	
	/**
	 * Null until the failure layout is first shown, which is why every header update checks it
	 * first.
	 */
	private ViewHolder mFailedViews;
	
	/**
	 * Shared ThemeDownloader instance while this fragment listens to it; onDestroy detaches the
	 * listener only if it still points here.
	 */
	private ThemeDownloader mSendSongThemeManager;
	private FreeSendThemeLoader mThemeRequestHelper;
	/**
	 * Theme list from the last successful theme request, passed on to the send screen.
	 */
	private FreeSendThemeResult mSendThemeResult;

	/**
	 * Runs through CacheForEverHelper.post and does not touch views itself; its results reach the
	 * UI only through MSGID_LOAD_DATA_COMPLETE.
	 */
	private Runnable mLoadCacheRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// Stays null when there is no id or no cached string; doAsync passes it on to
			// setRefreshing.
			String timesKey = null;
			if (mExcId != null)
			{
				MyApplication application = MyApplication.getInstance();
				QueryExclusiveDetailResult cachedInfo = null;
				// Id match ignores case and the first match wins; the list holds at most four
				// entries.
				if (application.exclusiveDetails != null && !application.exclusiveDetails.isEmpty())
				{
					Iterator<QueryExclusiveDetailResult> iterator = application.exclusiveDetails.iterator();
					while (iterator.hasNext())
					{
						QueryExclusiveDetailResult item = iterator.next();
						if (mExcId.equalsIgnoreCase(item.mExclusiveInfo.mId))
						{
							cachedInfo = item;
							break;
						}
					}
				}
				// Assigned even when nothing matched, so a stale value is cleared.
				mExcInfoResult = cachedInfo;
				
				// Same key that onQueryRingResult writes, so for id "42" both sides use
				// "key_ring_result_42".
				Object result = CacheForEverHelper.load(String.format("key_ring_result_%s", mExcId));
				ExcWorkRingListResult ringresult = null;
				// The instanceof test also rejects null and any object of another type stored
				// under the key.
				if (result != null && result instanceof ExcWorkRingListResult)
				{
					ringresult = (ExcWorkRingListResult) result;
				}
				mRingResult = ringresult;
				
				if (mExcId != null)
				{
					Object times = CacheForEverHelper.load(String.format("key_ring_result_time_%s", mExcId));
					if (times != null && times instanceof String)
					{
						timesKey = (String) times;
					}
				}
				
			}
			else
			{
				LogUtil.logError("", "");
			}
			
			// Fallback lookup by owner user id, used when there is no exclusive id or the id
			// lookup found nothing.
			if (mExcInfoResult == null && mUserId != null)
			{
				MyApplication application = MyApplication.getInstance();
				QueryExclusiveDetailResult cachedInfo = null;
				if (application.exclusiveDetails != null && application.exclusiveDetails.size() > 0)
				{
					Iterator<QueryExclusiveDetailResult> iterator = application.exclusiveDetails.iterator();
					while (iterator.hasNext())
					{
						QueryExclusiveDetailResult item = iterator.next();
						if (mUserId.equalsIgnoreCase(item.mExclusiveInfo.mUserId))
						{
							cachedInfo = item;
							break;
						}
					}
				}
				mExcInfoResult = cachedInfo;
			}
			// The cached results are applied on the handler's thread via doAsync, 10 ms after
			// posting.
			Message msg = mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE, 0, 0, timesKey);
			mHandler.sendMessageDelayed(msg, 10);
		}
		
	};
	
	/**
	 * 分享录音是否正在播放
	 */
	private boolean mIsShareRingPlaying = false;
	
	/**
	 * Takes both ids from a serialized "excinfo" tab when present, otherwise from "excid" and
	 * "userid". It builds the list header and page, shows any tab values at once, and ends by
	 * posting the cache lookup, so cached and network data appear later.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle arguments = getArguments();
		
		mExcTab = null;
        if (arguments != null) {
        	mExcTab = (QueryExclusiveTabResult.ExclusiveTab)arguments.getSerializable("excinfo");
        	mExclusiveTab = mExcTab;
        	if (mExcTab != null)
            {
        		mExcId = mExcTab.getExclusiveId();
        		mUserId = mExcTab.mExclusiveUserId;
            }
        	else
        	{
        		mExcId = arguments.getString("excid");
                mUserId = arguments.getString("userid");
        	}
        	mFromType = arguments.getString("from_type");
        	mRequestForMsgUrl = arguments.getString("formsg_requesturl");
		} 
		
        // Inflated without a parent because addHeaderView attaches it to the list.
        mLvHeader = inflater.inflate(R.layout.exclusive_detail_header, null);
        mLvHeader.setOnClickListener(this);
        mImgLayout = mLvHeader.findViewById(R.id.img_area);
        mExcIcon = (SimpleDraweeView) mLvHeader.findViewById(R.id.user_icon);
        mLikeBtn = (ImageView) mLvHeader.findViewById(R.id.excl_like);
        mShareBtn = (ImageView) mLvHeader.findViewById(R.id.excl_share);
        mShareBtn.setOnClickListener(this);
        mLikeBtn.setOnClickListener(this);
        mTotalRingTV = (TextView) mLvHeader.findViewById(R.id.excl_total_rings);
        mExcName = (TextView) mLvHeader.findViewById(R.id.exclusive_name);
        mDesc = (TextView) mLvHeader.findViewById(R.id.esclusive_desc);
		
		mLvLayout = inflater.inflate(R.layout.exclusive_detail, null);

		// Stays uninflated until a first-page load fails with nothing to show.
		mFailedViewStub = (ViewStub) mLvLayout.findViewById(R.id.query_failed_veiw_stub);
		
		mBackView = mLvLayout.findViewById(com.iflytek.phoneshow.R.id.go_back);
		mBackView.setOnClickListener(this);
        mTitleView = (TextView)mLvLayout.findViewById(com.iflytek.phoneshow.R.id.title);
        if (mExcTab != null)
        {
        	mTitleView.setText(mExcTab.mExclusiveName);
        }
        
		mListView = (PullToRefreshListView) mLvLayout.findViewById(R.id.list_view);
		mListView.setClickBackTopListener(new PullToRefreshListView.c() {
			
			@Override
			public void onClickBackTop() {
				FlowerCollector.onEvent(mActivity, "back_top");
			}
		});
		// Added here, before setAdapter runs in doAsync; older ListView versions require headers
		// to be added before the adapter.
		mListView.getRefreshableView().addHeaderView(mLvHeader);
		// Pull header height is 50 dip, converted to pixels for this screen.
		mListView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
		mListView.setOnRefreshListener(this);
		
		// Tab values fill the header right away; onQueryExcInfoResult overwrites them when a
		// detail arrives.
		if (mExcTab != null)
		{
			String name = mExcTab.getExclusiveName();
			mExcName.setText(name);
			mTitleView.setText(name);
			mDesc.setText(mExcTab.getExclusiveDesc());
			if (mFailedViews != null)
			{
				mFailedViews.mExcName.setText(mExcTab.getExclusiveName());
				mFailedViews.mDesc.setText(mExcTab.getExclusiveDesc());
			}
		}
		
        // The cache lookup runs off the UI thread; everything that depends on cached data waits
        // for MSGID_LOAD_DATA_COMPLETE.
        CacheForEverHelper.post(mLoadCacheRunnable);
        
        mLoc = arguments.getString("tag_loc");
		// Sends the page statistic only if a detail is already held; otherwise the call after a
		// successful detail reply sends it.
		analyseEvtExcPage();
		return mLvLayout;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();    
		flowerCollectorPageStart();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		flowerCollectorPageEnd();
	}
	
	/**
	 * Cancels any download, detaches from the ThemeDownloader singleton so it stops calling into
	 * this fragment, and tears down the notification player.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		stopDownload();
		// The listener is cleared only if it is still this fragment, since another screen may have
		// registered itself on the shared downloader.
		if (mSendSongThemeManager != null && mSendSongThemeManager.listener == this)
		{
			mSendSongThemeManager.listener = null;
		}
		uninitNotiPlayer();
	}
	
	/**
	 * When the page was opened from a message and the home tab activity is not in the foreground,
	 * the play notification is removed; in every case the second-page exit flag is set. It runs on
	 * destroy, on the back view and on the back key, so it can run more than once.
	 */
	private void uninitNotiPlayer()
	{
		if ("fromtype_msg".equals(mFromType))
		{
			if (HomeTabFragmentActivity.sForeground == false)
			{
				uninitPlayNotification();
			}
		}
		
		setPlayNotifiExitSecPgFlag();
	}
	
	/**
	 * Runs on the UI thread with whatever the cache lookup found. Cached detail is shown first, a
	 * fresh detail is requested, the cached list is shown, and then the refresh starts, so the
	 * user sees old data while new data loads.
	 */
	private void doAsync(String timeStr)
	{
		// A cached detail goes through the same path as a live reply, with the timeout flag false.
		if (mExcInfoResult != null)
		{
			onQueryExcInfoResult(mExcInfoResult, false);
		}
		else
		{
			mImgLayout.setBackgroundResource(R.drawable.exclusive_bg);
			if (mFailedViews != null)
				mFailedViews.mImgLayout.setBackgroundResource(R.drawable.exclusive_bg);
		}

		requestExcInfo();
		
		if (mRingResult != null)
		{
			// Only a positive total changes the label; for example a total of 12 fills
			// exc_check_all_work with "12".
			int total = mRingResult.getTotal();
			if (total > 0)
			{
				String totalRings = String.format(getString(R.string.exc_check_all_work), 
						String.valueOf(total));
				mTotalRingTV.setText(totalRings);
				if (mFailedViews != null)
					mFailedViews.mTotalRingTV.setText(totalRings);
			}
			// Requires mRingResult, which this branch checks.
			setAdapter();
		}
		
		// 按用户编号打开时，专属编号要等详情返回后才知道，那时再刷新列表
		if (!StringUtils.isBlank(mExcId))
			mListView.setRefreshing(timeStr);
		// Pull-up paging is enabled only when the cached list reports another page.
		if (mRingResult != null && mRingResult.hasMore())
		{
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		else
		{
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	/**
	 * Builds a fresh adapter over mRingResult.mResItems, so play and selection state held by an
	 * older adapter is dropped. listMyRing is true only for a logged-in user whose id equals
	 * mUserId, for example user "u1" viewing the page owned by "u1".
	 */
	private void setAdapter()
	{
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		boolean listMyRing = (configInfo == null || !configInfo.isLogin()) ? false : configInfo.getUserId().equals(mUserId);
		mAdapter = new WorkListAdapter(mActivity, mRingResult.mResItems, mListView.getRefreshableView(),
		listMyRing, this);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Prefers the exclusive id and uses the owner id only when the exclusive id is blank. The
	 * reply arrives in onHttpRequestCompleted, and startTimer arms the timeout that onTimeout
	 * handles.
	 */
	private void requestExcInfo()
	{
		Protocol protocol = null;
		if (!StringUtils.isBlank(mExcId))
		{
			protocol = new QueryExclusiveInfoProtocol(mExcId, "fromtype_msg".equals(mFromType), mRequestForMsgUrl);
		}
		else if (!StringUtils.isBlank(mUserId))
		{
			protocol = new QueryExclusiveInfoByUserIdProtocol(mUserId);
		}

		mRequestHandler = ProtocolRequests.buildPostRequest(protocol, this, protocol.getContent());
		startTimer(protocol.requestType);
	}
	
	/**
	 * Runs once per fragment. It appends the page name to mLoc (for example "home" and "Spring"
	 * give "home|Spring") and sets the location fields that later StatInfo objects in share,
	 * comment and download use.
	 */
	final void analyseEvtExcPage()
	{
		if (mExcInfoResult != null && mExcInfoResult.mExclusiveInfo != null && !mHasAnalyse)
		{
			mHasAnalyse = true;
			mLoc = mLoc + "|" + mExcInfoResult.mExclusiveInfo.mName;
			mLocId = mExcInfoResult.mExclusiveInfo.mId;
			mLocName = mExcInfoResult.mExclusiveInfo.mName;
			mLocType = NewStat.LOCTYPE_EXC_MAINPAGE;
			
			analyseUserOptStat(mLoc, mExcInfoResult.mExclusiveInfo.mId, NewStat.OBJTYPE_EXC_MAINPAGE, "1", 0, null);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Header buttons and their failure-layout twins lead to the same handlers.
		if (v == mLikeBtn || (mFailedViews != null && v == mFailedViews.mLikeBtn))
		{
			onClickEnjoy();
		}
		else if (v == mShareBtn || (mFailedViews != null && v == mFailedViews.mShareBtn))
		{
			onClickShare();
		}
		else if (v == mBackView)
		{
			uninitNotiPlayer();
			mActivity.finish();
		}
		
		// Checked separately from the chain above. Tapping the failure layout hides it and
		// restarts the list load, and the detail is requested again only if none is held.
		if (mFailedViews != null && v == mFailedViews.mFailedLayout)
		{
			showFailedLayout(false);
			mListView.setRefreshing(true);
			if (mExcInfoResult == null)
				requestExcInfo();
		}
	}

	/**
	 * Handles three outcomes. On success it updates the header and its twins, stores the result,
	 * learns the exclusive id and loads images. A null result shows a network toast whose tag
	 * depends on isTimeOut. A failed reply shows the server's return description.
	 */
	final void onQueryExcInfoResult(QueryExclusiveDetailResult result, boolean isTimeOut)
	{  
		if (result != null && result.requestSuccess())
		{
			String name = result.mExclusiveInfo.mName;
			mExcName.setText(name);
			mTitleView.setText(name);
			if (mFailedViews != null)
			{
				mFailedViews.mExcName.setText(name);
			}
			String desc = result.mExclusiveInfo.mDesc;
			// A blank description keeps whatever text the tab or an earlier detail set.
			if (StringUtils.isNotBlank(desc))
			{
				mDesc.setText(desc);
				if (mFailedViews != null)
				{
					mFailedViews.mDesc.setText(desc);
				}
			}
			
			mExcInfoResult = result;
			if (StringUtils.isNotBlank(result.mExclusiveInfo.mId))
			{
				// When the page was opened by user id only, doAsync skipped the list refresh;
				// learning the id here starts that first load.
				boolean idWasUnknown = StringUtils.isBlank(mExcId);
				mExcId = result.mExclusiveInfo.mId;
				if (idWasUnknown)
					mListView.setRefreshing(true);
			}
			MyApplication application = MyApplication.getInstance();
			String excUserId = result.mExclusiveInfo.mUserId;
			// Follow state is taken from the application's liked-author set rather than from the
			// reply, so follows made elsewhere in the app show here.
			result.mExclusiveInfo.mIsEnjoyed = application.isLikedAuthor(excUserId);
			if (mExcInfoResult.mExclusiveInfo.mIsEnjoyed)
			{
				mLikeBtn.setImageResource(R.drawable.excl_like_select);
				if (mFailedViews != null)
					mFailedViews.mLikeBtn.setImageResource(R.drawable.excl_like_select);
			}
			else
			{
				mLikeBtn.setImageResource(R.drawable.excl_like);
				if (mFailedViews != null)
					mFailedViews.mLikeBtn.setImageResource(R.drawable.excl_like);
			}
			
			loadUserIcon(mExcIcon, mExcInfoResult.mExclusiveInfo.mHeadImgUrl);
			loadViewBg(mImgLayout, mExcInfoResult.mExclusiveInfo.mExcbgurl,R.drawable.exclusive_bg);
		}
		else if (result == null)
		{
			int resId = com.iflytek.phoneshow.R.string.network_exception_retry_later;
			if (isTimeOut)
				toast(resId, "ExclusiveMainPageFragment::2");
			else
				toast(resId, "ExclusiveMainPageFragment::294");
		}
		else
		{
			toast(result.getReturnDesc());
		}
	}
	
	/**
	 * A null bitmap or a failed load falls back to defaultId; the drawable is built with
	 * application resources, so it does not depend on the activity.
	 */
	private void loadViewBg(final View view, String url, final int defaultId)
	{
		ImageLoader.loadBitmap(url, mActivity, new BaseBitmapDataSubscriber() {
			
			@Override
			protected void onNewResultImpl(Bitmap bitmap) {
				if (bitmap != null)
					ViewCompat.setBackground(view, new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap));
				else
					view.setBackgroundResource(defaultId);
			}
			
			@Override
			protected void onFailureImpl(
					DataSource<CloseableReference<CloseableImage>> dataSource) {
				view.setBackgroundResource(defaultId);
			}

		});
	}
	
	private void loadUserIcon(final SimpleDraweeView iconView, String url)
	{
		ImageLoader.loadImage(iconView, url);
	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId, final StatItem statItem)
	{
		// All handling is moved to the UI thread, and the timer is stopped first so the timeout
		// path does not also fire for an answered request.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				stopTimer(requestTypeId);

				switch (requestTypeId)
				{
				// -1 is the request type requestMoreRing assigns to next-page queries.
				case -1:
					onQueryMoreRingResult((ExcWorkRingListResult) result);
					break;
				case 175:
					// Type 175 replies are cast to the detail result and also update the in-memory
					// detail cache below.
					QueryExclusiveDetailResult excResult = (QueryExclusiveDetailResult) result;
					onQueryExcInfoResult(excResult, false);
					if (excResult != null && excResult.requestSuccess())
					{
						MyApplication application = MyApplication.getInstance();
						if (excResult.mExclusiveInfo != null && excResult.mExclusiveInfo.mId != null)
						{
							// Keeps up to four details; an entry with the same id moves to the end
							if (application.exclusiveDetails != null)
							{
								ArrayList<QueryExclusiveDetailResult> cache = application.exclusiveDetails;
								int size = cache.size();
								boolean replaced = false;
								for (int i = 0; i < size; i++)
								{
									QueryExclusiveDetailResult cached = cache.get(i);
									if (excResult.mExclusiveInfo.mId.equalsIgnoreCase(cached.mExclusiveInfo.mId))
									{
										cache.remove(i);
										cache.add(excResult);
										replaced = true;
										break;
									}
								}
								if (!replaced)
								{
									// With four entries and a new id the oldest is dropped:
									// [A,B,C,D] plus E gives [B,C,D,E], while a new reply for B
									// gives [A,C,D,B].
									if (size == 4)
									{
										cache.remove(0);
									}
									cache.add(excResult);
								}
							}
							else
							{
								// The first cached detail creates the list with room for four.
								application.exclusiveDetails = new ArrayList<QueryExclusiveDetailResult>(4);
								application.exclusiveDetails.add(excResult);
							}
						}
						// Sent after the cache update; mHasAnalyse keeps the statistic to one
						// send.
						analyseEvtExcPage();
					}
					break;
				// 193 is the type onPullDownToRefresh passes to startTimer for first-page queries.
				case 193:
					onQueryRingResult((ExcWorkRingListResult) result, false);
					break;
				default:
					break;
				}
			}
		});
		
	}

	@Override
	public void onHttpRequestError(final int errorType, final int requestTypeId,
			final String errorMessage, final StatItem statItem)
	{
		// Each request type is routed to its result handler with null, which takes the failure
		// path there; no toast is shown here.
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				stopTimer(requestTypeId);
				switch (requestTypeId)
				{
				case 175:
					onQueryExcInfoResult(null, false);
					break;
				case 193:
					onQueryRingResult(null, false);
					break;
				case -1:
					onQueryMoreRingResult(null);
					break;
				}
			}

		});

		
	}

	/**
	 * For the detail, the request is stopped and reported as a timed-out null result. For the
	 * first page exactly one message appears: with no cached list the toast here is followed by
	 * the failure layout, and with a cached list onFailedLayout shows the timeout toast instead.
	 */
	@Override
	public void onTimeout(TimeoutDialog dlg, int requestTypeId)
	{
		super.onTimeout(dlg, requestTypeId);
		switch(requestTypeId)
		{
		case 175:
			if (mRequestHandler != null)
			{
				mRequestHandler.stop();
				mRequestHandler = null;
			}
			onQueryExcInfoResult(null, true);
			break;
		case 193:
			if (mRingResult == null)
				toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			if (mRingHandler != null)
			{
				mRingHandler.stop();
				mRingHandler = null;
			}
			onQueryRingResult(null, true);
			break;
		// A next-page timeout only shows a toast and stops the request.
		case -1:
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			if (mRingHandler != null)
			{
				mRingHandler.stop();
				mRingHandler = null;
			}
			break;
		}
	}
	
	/**
	 * Cancelling the dialog stops only the detail request.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mRequestHandler != null)
        {
        	mRequestHandler.stop();
        	mRequestHandler = null;
        }
	}

	/**
	 * A blank name or description is filled from mExcTab; with no tab a blank value ends the
	 * method early.
	 */
	private void onClickShare()
	{
		
		if (mExcInfoResult != null 
				&& mExcInfoResult.mExclusiveInfo != null)
		{
			String excName = mExcInfoResult.mExclusiveInfo.mName;
			String excDesc = mExcInfoResult.mExclusiveInfo.mDesc;
			if (StringUtils.isBlank(excName))
			{
				if (mExcTab != null)
				{
					excName = mExcTab.mExclusiveName;
				}
				else
				{
					return;
				}
			}
			if (StringUtils.isBlank(excDesc))
			{
				if (mExcTab != null)
				{
					excDesc = mExcTab.getExclusiveDesc();
				}
				else
				{
					return;
				}
			}
			if (StringUtils.isBlank(excName))
			{
				;
			}
		}

	}

	/**
	 * Uses the loaded detail's info or builds one from the tab. Without login it asks for login
	 * with REQUEST_CODE_LOGIN_LIKEUSER, and the owner cannot follow their own page. Otherwise the
	 * state is flipped at once in the application's sets and on the icons, then sent on the task
	 * executor with the info as tag so a failure can flip it back.
	 */
	private void onClickEnjoy()
	{
		final QueryExclusiveDetailResult.ExclusiveInfo exclusiveInfo;
		if (mExcInfoResult == null)
		{
			if (mExclusiveTab != null)
			{
				// Built from the tab and never stored in mExcInfoResult, so the toggle persists
				// only through the application's hidden and liked sets.
				exclusiveInfo = new QueryExclusiveDetailResult.ExclusiveInfo();
				exclusiveInfo.mName = mExclusiveTab.mExclusiveName;
				exclusiveInfo.mUserId = mExclusiveTab.mExclusiveUserId;
				exclusiveInfo.mIsEnjoyed = mExclusiveTab.mIsMeEnjoyEd;

			}
			else
			{
				exclusiveInfo = null;
			}
		}
		else
		{
			exclusiveInfo = mExcInfoResult.mExclusiveInfo;
		}
		
		if (exclusiveInfo != null)
		{
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			if (configInfo == null || !configInfo.isLogin())
			{
				login(REQUEST_CODE_LOGIN_LIKEUSER);
			}
			else
			{
				String mUserIdTemp = configInfo.getUserId();
				if (mUserIdTemp != null && mUserIdTemp.equals(exclusiveInfo.mUserId))
				{
					// the logged-in user owns this page
				}
				else
				{
					// Flipped before the request is sent; onSetOrCancelLikeFailed flips the same
					// object again if the request fails.
					exclusiveInfo.mIsEnjoyed = !exclusiveInfo.mIsEnjoyed;
					if (exclusiveInfo.mIsEnjoyed)
					{
						MyApplication.getInstance().addHiddenId(exclusiveInfo.mUserId);
						MyApplication.getInstance().addLikedAuthor(exclusiveInfo.mUserId);
					}
					else
					{
						MyApplication.getInstance().removeHiddenId(exclusiveInfo.mUserId);
						MyApplication.getInstance().removeLikedAuthor(exclusiveInfo.mUserId);
					}
					if (exclusiveInfo.mIsEnjoyed)
					{
						mLikeBtn.setImageResource(R.drawable.excl_like_select);
						if (mFailedViews != null)
							mFailedViews.mLikeBtn.setImageResource(R.drawable.excl_like_select);
					}
					else
					{
						mLikeBtn.setImageResource(R.drawable.excl_like);
						if (mFailedViews != null)
							mFailedViews.mLikeBtn.setImageResource(R.drawable.excl_like);
					}
					// The protocol carries the new state, so true asks to follow and false to
					// unfollow.
					SetOrCancelEnjoyUserProtocol protocol = new SetOrCancelEnjoyUserProtocol(configInfo.getUserId(), 
							exclusiveInfo.mUserId,	exclusiveInfo.mIsEnjoyed);
					// The tip names the page and is shown by onSetOrCancelLikeFailed only if the
					// request fails.
					String failedTip;
					if (exclusiveInfo.mIsEnjoyed)
					{
						failedTip = String.format(getString(R.string.exc_focus_failed), exclusiveInfo.mName);
					}
					else
					{
						failedTip = String.format(getString(R.string.exc_disfocus_failed), exclusiveInfo.mName);
					}
					MyApplication.getInstance().getTaskExecutor().execute(protocol, failedTip,	exclusiveInfo, this);
				}
			}
		}
	}
	
	/**
	 * A non-OK result stops here, and only request 102 with result code 1 shows a failure toast.
	 * Request 101 with "detailplay" restores notification playback from the stored play detail.
	 * Request 102, the code given to LocalRingDialog, reports the chosen contact back to that
	 * dialog.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode != Activity.RESULT_OK)
		{
			if (requestCode == 102
					&& resultCode == 1)
			{
				toast("对不起，由于某种原因设置联系人来电失败了");
			}
			return;
		}
		
		if (requestCode == 101 && data != null)
		{
			if (data.getBooleanExtra("detailplay", false))
			{
				PlayState playState = getPlayer().player.getPlayState();
				PlayableItem notificationCurItem = getPlayer().currentItem;

				if (mCurPlayDetailData != null)
				{
					ExclPagePlayDetailData playDetailData = (ExclPagePlayDetailData) mCurPlayDetailData;

					mCurNotificationRingItem = playDetailData.mPlayNotiItem;

					// When the notification's current item differs from this list's, or none is
					// tracked, the index and ring are taken from the detail data stored in
					// onClickComment.
					if (notificationCurItem != mCurPlayItem || mCurPlayItem == null)
					{
						mCurPlayIndex = playDetailData.mCurPlayIndex;
						mCurPlayRingResItem = playDetailData.mRingItem;
						
						if (playState == PlayState.PLAYING)
						{
					        // The row is marked playing only if the notification is still on that
					        // same ring.
					        if (RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem))
					        { 
								mCurPlayItem = notificationCurItem;
								if (mAdapter != null)
								{
									mAdapter.playingItem = notificationCurItem;
									mAdapter.setPlayPosition(mCurPlayIndex);
									mAdapter.notifyDataSetChanged();
								}
					        }	
						}
					}

					// The notification player gets the ring whenever stored play detail data
					// exists.
					RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
				}
			}
		}
		else if (requestCode == 102 && data != null)
		{
			if (mSetLocalRingDlg != null)
			{
				Bundle bdatas = data.getBundleExtra("extra_intent_name");
				// The contact arrives inside a bundle nested in the intent extras.
				ContactInfo info = (ContactInfo) bdatas.getSerializable("extra_bundle_name");
				if (info != null)
				{
					mSetLocalRingDlg.showContactSetSuccess(info);
					mSetLocalRingDlg.dismissDialog();
				}
			}
		}
	}

	/**
	 * Matches the request codes passed to login(): 14 resumes a ring like and
	 * REQUEST_CODE_LOGIN_LIKEUSER resumes following the author.
	 */
	@Override
	protected void handleOtherCommand(int requestCode)
	{
		super.handleOtherCommand(requestCode);
		switch (requestCode)
		{
		case 14:
			enjoyRing();
			break;
		case REQUEST_CODE_LOGIN_LIKEUSER:
			onClickEnjoy();
			break;
		}
	}
	
	/**
	 * Flips the like and adjusts the count before the server answers: a liked ring with 3 becomes
	 * unliked with 2, an unliked ring with 3 becomes liked with 4, and a liked ring with 0 stays
	 * at 0. The request sends !mIsRingEnjoy, which is the new state.
	 */
	private void enjoyRing()
	{
		if(mEnjoyDymInfoMark != null)
		{
			RingResItem ringResItem = mEnjoyDymInfoMark.mRingResItem;
			if (ringResItem != null)
			{
				RequestExecutor executor = MyApplication.getInstance().getTaskExecutor();
				mIsRingEnjoy = ringResItem.isLike();
				int likeCnt = ringResItem.getLikeCount();

				if (mIsRingEnjoy)
				{
					ringResItem.setLike(false);
					if (likeCnt > 0)
					{
						--likeCnt;
						ringResItem.setLikeCount(String.valueOf(likeCnt));
					}
				}
				else
				{
					ringResItem.setLike(true);
					++likeCnt;
					ringResItem.setLikeCount(String.valueOf(likeCnt));
				}
				// Refreshes the adapter stored at click time, which may be older than mAdapter if
				// the list was reloaded since.
				mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();
				SetOrCancelLikeProtocol op = new SetOrCancelLikeProtocol(UserInfoManager.getInstance().getConfigInfo().getUserId(),
						ringResItem.getId(), ringResItem.getType(), !mIsRingEnjoy);
				String failedTip;
				if (mIsRingEnjoy)
				{
					failedTip = String.format("由于网络原因，取消喜欢\"%s\"失败",ringResItem.getTitle());
				}
				else
				{
					failedTip = String.format("由于网络原因，喜欢\"%s\"失败", ringResItem.getTitle());
				}
				// The label is the tag, so the success and error callbacks work on the same ring
				// and adapter.
				executor.execute(op,	failedTip,	mEnjoyDymInfoMark, this);
			}
		}
	}

	/**
	 * A null or failed result goes to the error path with error type -1. A ring like success posts
	 * 100010 with a one-second delay to show the result dialog. A follow change records stat
	 * action "6" after following and "7" after unfollowing.
	 */
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result,
			int requestTypeId, String insig, Object object)
	{
		if (result == null || result.requestFailed())
		{
			onBackgroundPoolRequestError(-1,
					requestTypeId, insig, object);
			return;
		}
		switch (requestTypeId)
		{
		case HttpRequestID.HTTP_SETORCANCELLIKE_REQUEST:
		{
			Message msg = mHandler.obtainMessage(100010, 0, 0, object);   
			mHandler.sendMessageDelayed(msg, 1000);
	
			break;
		}
		case HttpRequestID.HTTP_SETENJOYUSER_REQUEST:
		{
			if (mExcInfoResult.mExclusiveInfo != null)
			{
				if (mExcInfoResult.mExclusiveInfo.mIsEnjoyed)
				{
					analyseUserOptStat(mLoc, 
							mExcInfoResult.mExclusiveInfo.mId, 
							NewStat.OBJTYPE_EXC_MAINPAGE, 
							"6", 
							0, 
							null);
				}
				else
				{
					analyseUserOptStat(mLoc, 
							mExcInfoResult.mExclusiveInfo.mId, 
							NewStat.OBJTYPE_EXC_MAINPAGE, 
							"7", 
							0, 
							null);
				}
			}
			 
			break;
		}
		}
	}

	/**
	 * Both branches post their work to the UI side instead of touching views directly, and each
	 * reverts the optimistic change made for its request.
	 */
	@Override
	public void onBackgroundPoolRequestError(int errorType, int requestTypeId,
			final String insig, final Object object)
	{
		switch (requestTypeId)	
		{
		case HttpRequestID.HTTP_SETORCANCELLIKE_REQUEST:
			mHandler.postEvent(new Runnable()
			{
				@Override
				public void run()
				{
					onSetOrCancelLikeRingFailed(insig, object); 
				}
			});
			
			break;
		case HttpRequestID.HTTP_SETENJOYUSER_REQUEST:
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					onSetOrCancelLikeFailed(insig, object);
					
				}
			});
			break;
		}
	}

	/**
	 * Reverts a follow toggle by flipping the same ExclusiveInfo again and restoring the
	 * application's sets and the icons, then shows the failure tip.
	 */
	final void onSetOrCancelLikeFailed(String insig, Object object)
	{
		QueryExclusiveDetailResult.ExclusiveInfo info = (QueryExclusiveDetailResult.ExclusiveInfo) object;
		if (info != null)
		{
			info.mIsEnjoyed = !info.mIsEnjoyed;
			if (info.mIsEnjoyed)
			{
				MyApplication.getInstance().addHiddenId(info.mUserId);
				MyApplication.getInstance().addLikedAuthor(info.mUserId);
			}
			else
			{
				MyApplication.getInstance().removeHiddenId(info.mUserId);
				MyApplication.getInstance().removeLikedAuthor(info.mUserId);
			}
			if (info.mIsEnjoyed)
			{
				mLikeBtn.setImageResource(R.drawable.excl_like_select);
				if (mFailedViews != null)
					mFailedViews.mLikeBtn.setImageResource(R.drawable.excl_like_select);
			}
			else
			{
				mLikeBtn.setImageResource(R.drawable.excl_like);
				if (mFailedViews != null)
					mFailedViews.mLikeBtn.setImageResource(R.drawable.excl_like);
			}
		}
		toast(insig);
	}

	/**
	 * Reverts a ring like with the same count rule as enjoyRing: a ring set to liked with 4
	 * returns to unliked with 3. The tip is shown only when the label still holds a ring.
	 */
	final void onSetOrCancelLikeRingFailed(String insig, Object object)
	{
		EnjoyDymInfoLabel mark = (EnjoyDymInfoLabel) object;
		RingResItem ringResItem = mark.mRingResItem;
		if (ringResItem != null)
		{
			int likeCnt = ringResItem.getLikeCount();

			if (ringResItem.isLike())
			{
				ringResItem.setLike(false);
				if (likeCnt > 0)
				{
					--likeCnt;
					ringResItem.setLikeCount(String.valueOf(likeCnt));
				}
			}
			else
			{
				ringResItem.setLike(true);
				++likeCnt;
				ringResItem.setLikeCount(String.valueOf(likeCnt));
			}

			mark.mAdapter.notifyDataSetChanged();
			toast(insig);
		}
	}

	/**
	 * Pairs a ring with the adapter current at click time, so later callbacks refresh the right
	 * list.
	 */
	private static class EnjoyDymInfoLabel
	{
		public RingResItem mRingResItem;
		public WorkListAdapter mAdapter;

		public EnjoyDymInfoLabel(int position, RingResItem ringResItem, WorkListAdapter adapter)
		{
			mRingResItem = ringResItem;
			mAdapter = adapter;
		}
	}
	
	/**
	 * Adds the ring item to the base play detail; onClickComment creates it and onActivityResult
	 * reads it back for request 101.
	 */
	private class ExclPagePlayDetailData extends PlayDetailData
	{
		public RingResItem mRingItem;
		public ExclPagePlayDetailData(int plyCgType, int position, BaseAdapter adapter, RingPlayAtNotificationManager.RingInfo2 playNotiItem, RingResItem ringItem)
		{
			super(plyCgType, position, adapter, playNotiItem);
			mRingItem = ringItem;
		}
	}
	
	/**
	 * Adds stopping the detail request to the base cancellation.
	 */
	@Override
	protected void cancelAllRequest()
	{
		super.cancelAllRequest();
		if (mRequestHandler != null)
		{
			mRequestHandler.stop();
			mRequestHandler = null;
		}
	}
	
	/**
	 * When playOrStop returns 1, the row is marked playing, any download from a different row is
	 * stopped, and notification playback starts keyed by mExcId, or by mUserId when the id is
	 * blank. It records stat "2" for mode 1 and "3" for mode 0.
	 */
	@Override
	public void onClickPlay(int position, RingResItem ringResItem) 
	{
		int playingMode = playOrStop(ringResItem, position);
		mCurPlayRingResItem = ringResItem;
		if (playingMode == 1)
		{
			if (mAdapter != null)
			{
				final int tmp = mAdapter.playPosition;
				mAdapter.setPlayPosition(mCurPlayIndex);
				// A download belongs to the previously playing row, so switching rows cancels it
				// and resets the download state to 0.
				if (tmp != mCurPlayIndex)
				{					
					stopDownload();
					mAdapter.setDownloadState(0);
				}
				mAdapter.playingItem = mCurPlayItem;
			}
			if (!StringUtils.isBlank(mExcId))
			{
				mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(mExcId, 
						ringResItem.getId(), ringResItem.getTitle(), 
						ringResItem.mSinger, 
						ringResItem);
			}
			else if (!StringUtils.isBlank(mUserId))
			{
				mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(mUserId, 
						ringResItem.getId(), ringResItem.getTitle(), 
						ringResItem.mSinger, 
						ringResItem);
			}
			// If both ids are blank, the previous notification item is played again.
			RingPlayAtNotificationManager.getInstance(mActivity).playImmediately(mCurNotificationRingItem);
			analyseRingOptStat(ringResItem,
					"2", position);
		}
		else if(playingMode == 0)
		{
			analyseRingOptStat(ringResItem,
					"3", position);
		}
	}
	
	/**
	 * Repeats onClickPlay with the last ring and index, so the tap follows the same play or stop
	 * path.
	 */
	@Override
	public void onClickNotificationPlay() 
	{
		if (mCurPlayRingResItem != null)
		{
			onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
		}
	}

	/**
	 * Posted to the handler. A blank url gives a failure toast; otherwise, if storage checks pass,
	 * the download of mDownloadItem starts (startDownload reads the item, not this url).
	 */
	@Override
	protected void onDownloadRingring(final String url)
	{
		Runnable dialogRunnable = new Runnable()
		{
			
			@Override
			public void run()
			{
				if (url == null || "".equals(url.trim()))
				{
					toast("设置失败，请稍后再试");
				}
				else
				{
					if(SdCardUtils.checkSdCardStorage(mActivity)){
			    		startDownload();
					}
				}
			}
		};
		mHandler.postEvent(dialogRunnable);		
	}

	@Override
	public void onDownloadStarted(WebMusicItem item)
	{
		Runnable dialogRunnable = new Runnable()
		{

			@Override
			public void run()
			{
			}
		};
		mHandler.postEvent(dialogRunnable);
	}

	/**
	 * Does nothing when no task exists, so callers invoke it freely before starting something new.
	 */
	private void stopDownload()
	{
		if (mWebDownload != null)
		{
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}
	
	/**
	 * A null url from getDownloadUrl starts nothing. The file goes into the ring directory under
	 * getRingTitle's name, and onDownloadCompleted looks for that same name there.
	 */
	final void startDownload()
	{
		String url = getDownloadUrl(mDownloadItem);
		if (url != null)
		{
			String downloadFileName = getRingTitle(mDownloadItem, url);
			
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(url);
			mMusicItem.setFileName(downloadFileName);
			
			mWebDownload = new RingDownloadTask(mMusicItem, this.mActivity, StoragePaths.getInstance().getRingDir());
			mWebDownload.setListener(this);					
			mWebDownload.start();	
			
			mProgressTick = 0;
		}
	}
	
	public void onClickRingItem(int position, RingResItem ringResItem)
	{
		onClickPlay(position, ringResItem);
	}
	
	public void onClickLike(int position, RingResItem ringResItem)
	{
		// Stored before the login check so enjoyRing can use it when code 14 returns after login.
		mEnjoyDymInfoMark = new EnjoyDymInfoLabel(position, ringResItem, mAdapter);
		
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo == null || configInfo.isNotLogin())
		{
			login(14);
		}
		else
		{
			enjoyRing();
		}
	}
	
	@Override
	public void onClickSetColorRing(int position, RingResItem ringResItem)
	{
		if (ringResItem != null)
		{
			setColorRing(ringResItem, false, position);
		}
	}
	
	/**
	 * Any running download is cancelled first. Tapping a new row selects it and resets the
	 * download state; tapping the selected row collapses it with -1. The operator stays 0 unless a
	 * logged-in user with a caller is set, and a ring usable neither locally nor as a color ring
	 * for that operator shows the configured invalid-ring tip.
	 */
	@Override
	public void onClickOpen(int position, RingResItem ringResItem)
	{
		stopDownload();
        if (mAdapter.selectedPosition != position)
        {
        	mAdapter.setDownloadState(0);
        	mAdapter.setSelectedPosition(position);
        	
        	int operator = 0;
        	
        	ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            if (configInfo != null && configInfo.hasCaller() && configInfo.isLogin())
            {
            	operator = configInfo.getOperator();
            }
            
            if (ringResItem.isCanSetLocal()
					|| ringResItem
							.isCanSetColorRing(operator))
			{
				; 
            }
            else
            {
            	MyApplication myApplication = MyApplication.getInstance();
            	toast(myApplication.getQueryConfigs().mInvalidRingTip);
            }
        }
        else
        {
        	mAdapter.setDownloadState(0);
        	mAdapter.setSelectedPosition(-1);
        }
	}
	
	/**
	 * Checks storage first, then records the ring and position before setLocalRing with "4";
	 * startDownload later reads mDownloadItem.
	 */
	@Override
	public void onClickDownload(int position, RingResItem ringResItem)
	{
		stopDownload();
		if(SdCardUtils.checkSdCardStorage(mActivity) == false){
			return;
		}
		mDownloadItem =ringResItem;
		mDownloadPos = position;
		setLocalRing("4", ringResItem, position);
	}
	
	@Override
	public void onClickOnlyDownload(int position, RingResItem ringResItem)
	{
		
	}
	
	@Override
	public void onClickShare(int position, RingResItem ringResItem) 
	{
		// Stored for gotoSendSongActivity, which reads the ring from this label.
		mShareDymInfoLabel = new EnjoyDymInfoLabel(position, ringResItem, mAdapter);
		StatInfo info = new StatInfo(mLoc, mLocId, mLocName, mLocType, ringResItem.getId(), NewStat.OBJTYPE_RING, position);
		RingResExt ext = new RingResExt();
		ext.ringname = ringResItem.getTitle();
		ext.audiourl = ringResItem.getAudioUrl();
		info.ext = ext;
		this.shareRingItem(ringResItem, info, null);
	}
	
	@Override
	public void onClickComment(int position, RingResItem ringResItem)
	{
	
		// Opens the ring detail with the exclusive id and name when a detail is loaded, then
		// stores play detail data so onActivityResult can resume notification playback on return.
		if (ringResItem != null)
		{
			String id = null;
			String title = null;
			if (mExcInfoResult != null && mExcInfoResult.mExclusiveInfo != null)
			{		
				id = mExcInfoResult.mExclusiveInfo.mId;
				title = mExcInfoResult.mExclusiveInfo.mName;
			}
			
			gotoRingDetailActivity(ringResItem, mCurPlayCategory, position,
					true, "exclusive", id, title, null,
					new StatInfo(mLoc, mLocId, mLocName, mLocType, null, NewStat.OBJTYPE_RING, position)); 
			
			RingPlayAtNotificationManager.RingInfo2 playNotiItem = null;
			if (!StringUtils.isBlank(mExcId))
			{
				playNotiItem = new RingPlayAtNotificationManager.RingInfo2(mExcId, 
						ringResItem.getId(), ringResItem.getTitle(), 
						ringResItem.mSinger, 
						ringResItem);
			}
			else if (!StringUtils.isBlank(mUserId))
			{
				playNotiItem = new RingPlayAtNotificationManager.RingInfo2(mUserId, 
						ringResItem.getId(), ringResItem.getTitle(), 
						ringResItem.mSinger, 
						ringResItem);
			}
			mCurPlayDetailData = new ExclPagePlayDetailData(mCurPlayCategory, position, null, playNotiItem, ringResItem);
		}
	}
	
	/**
	 * While state 1 is active the download stops and the state becomes 2; in any other state
	 * startDownload begins a new transfer and the state becomes 1.
	 */
	@Override
	public void onClickDownloadCtrl(int position, RingResItem ringResItem)
	{
		if (mAdapter.downloadState == 1)
		{
			stopDownload();
			mAdapter.setDownloadState(2);
		}
		else
		{
			startDownload();
			mAdapter.setDownloadState(1);
		}
	}
	
	@Override
	public void onClickDelete(int position, RingResItem ringResItem)
	{		
		
	}

	@Override
	protected String formatAudioCacheFileName(Object object)
	{
		// The object must be a RingResItem; other types fail the cast.
		RingResItem ringItem = (RingResItem) object;
		return formatPlayCacheFileByRingItem(ringItem);
	}

	@Override
	protected PlayableItem createPlayableItem(Object object, String filePath)
	{
		if (object == null)
		{
			return null;
		}
		
		RingResItem ringItem = (RingResItem) object;
		return createPlayableItemByRingItem(ringItem, filePath);
	}

	/**
	 * Needs both the same instance and the current index, so the same ring at two positions counts
	 * as different.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem playItem, int position, int index)
	{
		return playItem == item && index == mCurPlayIndex;
	}

	@Override
	public void notifySetColorRingAdapter()
	{
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The refresh indicator always completes first. Success replaces the list, rebuilds the
	 * adapter, stops the player, saves the page to the persistent cache and updates the total and
	 * paging mode. Failure chooses the timeout or network message and passes it to onFailedLayout.
	 */
	final void onQueryRingResult(ExcWorkRingListResult result, boolean isTimeOut)
	{
		mListView.onRefreshComplete();
		if (result != null && result.requestSuccess())
		{
			mRingResult = result;
			setAdapter();
			// The new adapter has no play position, so the player is stopped to match.
			stopPlayer();
			
			String excId = mExcId;
			// Saved only when the exclusive id is known, under the key that mLoadCacheRunnable
			// reads.
			if (excId != null && result != null)
            {
                CacheForEverHelper.saveAsync(String.format("key_ring_result_%s", excId), result, -1, false);
            }
			
			int total = mRingResult.getTotal();
			if (total > 0)
			{
				String totalRings = String.format(getString(R.string.exc_check_all_work), 
						String.valueOf(total));
				mTotalRingTV.setText(totalRings);
				if (mFailedViews != null)
					mFailedViews.mTotalRingTV.setText(totalRings);
			}
			
			setPlayNotifiExitSecPgFlag();
			
			if (mRingResult.hasMore())
			{
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			else
			{
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
		else
		{
			int resId = isTimeOut ? com.iflytek.phoneshow.R.string.network_timeout
					: com.iflytek.phoneshow.R.string.network_exception_retry_later;
			onFailedLayout(resId);
		}
	}

	/**
	 * Success merges the page data into mRingResult and appends the new items to the list the
	 * adapter shows. Failure shows the server's description, or a network toast when there is no
	 * result; the paging mode is then recomputed either way.
	 */
	final void onQueryMoreRingResult(ExcWorkRingListResult result)
	{
		if (result != null && result.requestSuccess())
		{
			mRingResult.merge(result);
			
			mRingResult.mResItems.addAll(result.mResItems);
			mAdapter.notifyDataSetChanged();
			
			int total = mRingResult.getTotal();
			if (total > 0)
			{
				String totalRings = String.format(getString(R.string.exc_check_all_work), 
						String.valueOf(total));
				mTotalRingTV.setText(totalRings);
				if (mFailedViews != null)
					mFailedViews.mTotalRingTV.setText(totalRings);
			}
		}
		else if (result != null)
		{
			toast(result.getReturnDesc());
		}
		else
		{
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "onQueryMoreRingResult");
		}
		mListView.onRefreshComplete();
		
		if (mRingResult.hasMore())
		{
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		else
		{
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	/**
	 * Page "0" with no page id restarts from the first page; the timer uses 193, the type the
	 * completion and error handlers treat as a first-page reply.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		ExcWorkResQuery excWorkRingQuery = new ExcWorkResQuery(mExcId);
		excWorkRingQuery.setPage("0");
		excWorkRingQuery.setPageId(null);
		mRingHandler = ProtocolRequests.buildPostRequest(excWorkRingQuery, this, excWorkRingQuery.getContent());
		startTimer(193);
	}
    
    /**
     * With a list already shown only a toast appears; with nothing loaded the failure layout
     * replaces the list.
     */
    private void onFailedLayout(int resId)
    {
        if (mRingResult != null)
        {
            toast(resId, "onFailedLayout");
        }
        else
        {
            showFailedLayout(true);
        }
    }
	
	/**
	 * When no next page exists, MSGID_NO_MORE is posted so onRefreshComplete runs through the
	 * handler after this callback returns.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		boolean hasMore = requestMoreRing();
		if (!hasMore)
		{
			Message m = mHandler.obtainMessage(MSGID_NO_MORE);
			m.sendToTarget();	  
		}
	}
	
	/**
	 * 100010 shows the like-result dialog and 100015 hides it again.
	 */
	@Override
	protected void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSGID_NO_MORE:
			mListView.onRefreshComplete();
			break;
		case MSGID_LOAD_DATA_COMPLETE:
			doAsync((String)msg.obj);
			break;
		case 100015:
			if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing())
			{
				mLikeRingResultDlg.dismiss();
			}
			break;
		case 100010:
			likeRingOk(msg.obj);
			break;	
		}
	}
	
	/**
	 * Reuses one dialog and sets it to the new like state. A like also shows the red point. The
	 * dialog appears one second after success and hides one second later through 100015.
	 */
	private void likeRingOk(Object obj )
	{
		if (obj != null)
		{
			RedPointHelper.getInstance().setRedPointVisible(!mIsRingEnjoy);
			
			if (mLikeRingResultDlg == null)
			{
				mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity, !mIsRingEnjoy);
			}
			else
			{
				mLikeRingResultDlg.setLiked(!mIsRingEnjoy);
			}
			mLikeRingResultDlg.show();
			
			mHandler.sendEmptyMessageDelayed(100015, 1000);
		}
	}
	
	/**
	 * Requests the page after the current one, for example index 2 asks for "3", with the page id
	 * the server returned. Request type -1 routes the reply to onQueryMoreRingResult.
	 */
	private boolean requestMoreRing()
	{
		boolean hasMore = false;
		if (mRingResult != null && mRingResult.hasMore())
		{
            int index = mRingResult.getPageIndex() + 1;
            String pageId = mRingResult.getPageId();
            ExcWorkResQuery queryWorkList = new ExcWorkResQuery(mExcId);
            queryWorkList.setPage(String.valueOf(index));
            queryWorkList.setPageId(pageId);
            queryWorkList.requestType = -1;
            mRingHandler = ProtocolRequests.buildPostRequest(queryWorkList, this, queryWorkList.getContent());
            startTimer(queryWorkList.requestType, 0);
            hasMore = true;
		}
		
		return hasMore;
	}
	
	@Override
	protected void onPlayerStarted()
	{
		super.onPlayerStarted();
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerStopped()
	{
		super.onPlayerStopped();
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the row's playing mark with -1 after a player error.
	 */
	@Override
	protected void onPlayerError(String erro)
	{
		super.onPlayerError(erro);
		if (mAdapter != null)
		{
			mAdapter.setPlayPosition(-1);
		}
	}

	/**
	 * Sizes are read on the calling thread and applied to the adapter on the UI thread, for
	 * example 51200 of 204800 bytes.
	 */
	@Override
	public void onProgress(WebMusicItem musicItem)
	{
		if (musicItem != null && mActivity != null)
		{
			final int progress = musicItem.getCurrentDownloadingSize();
			final int max = musicItem.getFileLength();
			LogUtil.logError("XXXXX", "进度：" + progress + "/" + max);
			
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (mAdapter != null)
					{
						mAdapter.setDownloadProgress(progress, max);
					}
				}
			});
		}
	}
	
	/**
	 * Resets progress and download state, then shows a busy message when the network is available
	 * and a network message when it is not.
	 */
	@Override
	public void onError(boolean hasNetwork)
	{
		final boolean t = hasNetwork;
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mAdapter != null)
				{
					mAdapter.setDownloadProgress(0, 0);
					mAdapter.setDownloadState(0);
					if (t)
					{
						toast(com.iflytek.phoneshow.R.string.system_busy, "ExclusiveMainPageFragment::7");
					}
					else
					{
						toast(com.iflytek.phoneshow.R.string.network_disable_please_check_it, "ExclusiveMainPageFragment::9");
					}
				}
			}
		});
	}
	
	/**
	 * Resets the download row and reports insufficient storage.
	 */
	@Override
	public void onSdcardSpaceError()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAdapter.setDownloadProgress(0, 0);
				mAdapter.setDownloadState(0);
				toast(com.iflytek.phoneshow.R.string.sd_no_storage_tips, "ExclusiveMainPageFragment::6");
			}
		});		
	}
	
	/**
	 * Resets the download row and asks the user to check the SD card.
	 */
	@Override
	public void onSdcardInvalid()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAdapter.setDownloadProgress(0, 0);
				mAdapter.setDownloadState(0);
				toast(com.iflytek.phoneshow.R.string.please_check_sd, "ExclusiveMainPageFragment::8");
			}
		});		
	}

	public void onProgressMax()
	{		
		
	}
	
	/**
	 * The downloaded file is looked up by ring directory plus file name. When it exists, a local
	 * ring dialog opens with request code 102 for contact picking and a StatInfo built at the
	 * selected position.
	 */
	@Override
	public void onDownloadCompleted()
	{
		if (mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(mMusicItem!=null){
						mAdapter.setDownloadState(0);
						mAdapter.notifyDataSetChanged();
						
						final String fileName = mMusicItem.getFileName();
						String downloadPath = StoragePaths.getInstance().getRingDir()+fileName;
						
				        File file = new File(downloadPath);
				        if (file.exists())
						{
							mSetLocalRingDlg = new LocalRingDialog(mActivity, ExclusiveMainPageFragment.this, 
									102, mDownloadItem, downloadPath, fileName,  
									mHandler, ExclusiveMainPageFragment.this);
							mSetLocalRingDlg.resultListener = new LocalRingDialog.SetResultListener() {
								
								@Override
								public void onSetSuccess(int setType) {
									
								}
								
								@Override
								public void onSetFailed(int setType) {
									hintSetLocalRingFaild(setType);
								}
								
								@Override
								public void onCancelSet() {
									
								}
							};
							StatInfo info = new StatInfo(mLoc, mLocId, mLocName, mLocType,
									mDownloadItem.getId(), NewStat.OBJTYPE_RING, mAdapter.selectedPosition);
							RingResExt ext = new RingResExt();
							ext.ringname = mDownloadItem.getTitle();
							ext.audiourl = mDownloadItem.getAudioUrl();
							info.ext = ext;
							mSetLocalRingDlg.setStatInfo(info);
							mSetLocalRingDlg.showDialog();
						}
						else
						{
							LogUtil.logError("ringdev", "不应该到这里，这是一个BUG");
						}
					}
				}
			});
		}
	}
	/**
	 * Resets and closes the local ring dialog, then maps set type 1, 2 and 3 to the ring, alarm
	 * and SMS failure strings; other types show no toast.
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
		}
		
	}
	
	
	public void onShareRing(RingResItem ringResItem) {
	}
	
	/**
	 * Inflates the failure layout once and copies the header's current background, icon, name,
	 * description, like icon and total into the twins, so both show the same state; later updates
	 * write to both.
	 */
	private void initFailedLayout()
	{
		if (mFailedLayout == null)
        {
			mFailedLayout = mFailedViewStub.inflate();
			mFailedViewStub = null;
			mFailedViews = new ViewHolder();
	        mFailedViews.mImgLayout = mFailedLayout.findViewById(R.id.img_area1);
	        mFailedViews.mExcIcon = (ImageView) mFailedLayout.findViewById(R.id.user_icon1);
	        mFailedViews.mExcName = (TextView) mFailedLayout.findViewById(R.id.exclusive_name1);
	        mFailedViews.mDesc = (TextView) mFailedLayout.findViewById(R.id.esclusive_desc1);
	        mFailedViews.mLikeBtn = (ImageView) mFailedLayout.findViewById(R.id.excl_like1);
	        mFailedViews.mShareBtn = (ImageView) mFailedLayout.findViewById(R.id.excl_share1);
	        mFailedViews.mTotalRingTV = (TextView) mFailedLayout.findViewById(R.id.excl_total_rings1);
	        mFailedViews.mFailedLayout = mFailedLayout.findViewById(com.iflytek.phoneshow.R.id.empty_layout);
	        
	        mFailedViews.mShareBtn.setOnClickListener(this);
	        mFailedViews.mLikeBtn.setOnClickListener(this);
	        mFailedViews.mFailedLayout.setOnClickListener(this);
	        
	        View imgView = mFailedViews.mImgLayout;
	        Drawable d = mImgLayout.getBackground();
	        
	        // setBackground exists from API 16; older versions use setBackgroundDrawable.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	        {
	        	imgView.setBackground(d);
	        }
	        else
	        {
	        	imgView.setBackgroundDrawable(d);
	        }
	        mFailedViews.mExcIcon.setImageDrawable(mExcIcon.getDrawable());
	        mFailedViews.mExcName.setText(mExcName.getText());
	        mFailedViews.mDesc.setText(mDesc.getText());
	        mFailedViews.mLikeBtn.setImageDrawable(mLikeBtn.getDrawable());
	        mFailedViews.mTotalRingTV.setText(mTotalRingTV.getText());
        }
	}
	
	/**
	 * Showing hides the list and inflates on first use; hiding shows the list and touches the
	 * failure layout only if it exists.
	 */
	private void showFailedLayout(boolean isShow)
	{
		if (isShow)
		{
			initFailedLayout();
			
			mListView.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mListView.setVisibility(View.VISIBLE);
			if (mFailedLayout != null)
			mFailedLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the list's playing mark when a dialog starts its own playback.
	 */
	@Override
	public void onDialogPlayStart()
	{
		if (mAdapter != null)
		{
			mAdapter.clearPlayPosition();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Back key down tears down the notification player, and the base result is returned so back
	 * handling continues.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				uninitNotiPlayer();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Starts the theme chain: the loader shows a wait dialog, onThemeRequestComplte downloads the
	 * first theme, and onThemeLoadComplete opens the send screen.
	 */
	private void onClickFreeSend()
	{
		FlowerCollector.onEvent(mActivity, "click_send_on_ring_list");
		mThemeRequestHelper = new FreeSendThemeLoader(mActivity, this);
		mThemeRequestHelper.loadThemes(true);
	}

	@Override
	public void onThemeRequestStart(int currentPage, boolean isLoadMore) {
		showWaitDialog(true, 30000, currentPage);
	}

	/**
	 * The wait dialog is reused for the download phase under timeout id 1101, or created if none
	 * is open. Only the first theme is used, and the shared downloader is reset before this
	 * fragment registers as its listener.
	 */
	@Override
	public void onThemeRequestComplte(FreeSendThemeResult result) {
		if (mWaitDialog != null)
		{
			mWaitDialog.restartTimeout();
			mWaitDialog.timeoutId = 1101;
		}
		else
		{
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

	/**
	 * Drops the downloader reference, closes the wait dialog, and shows the server tip or a
	 * generic network message.
	 */
	@Override
	public void onThemeRequestError(final String errorCode, final String insig) {
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mSendSongThemeManager = null;
				dismissWaitDialog();
				if(StringUtils.isBlank(insig)==false)
				{
					toast(insig);
				}
				else
				{
					toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "ExclusiveMainPageFragment::12");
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

	/**
	 * Closes the wait dialog and opens the send screen on the UI thread.
	 */
	@Override
	public void onThemeLoadComplete(final ThemeDownloader.ThemeItem item) {
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				dismissWaitDialog();
				LogUtil.logError("themedev", "主题图片下载完成...");
				gotoSendSongActivity(item);
			}
		});
		
	}

	@Override
	public void onThemeLoadError(final ThemeDownloader.ThemeItem item) {
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				dismissWaitDialog();
				toast(R.string.downlload_send_theme_error);
			}
		});
		LogUtil.logError("themedev", "主题图片下载失败...");
	}

	@Override
	public void onThemeLoadStart(ThemeDownloader.ThemeItem item) {
		LogUtil.logError("themedev", "主题图片下载开始...");
	}
	
	/**
	 * Needs mShareDymInfoLabel from onClickShare and mSendThemeResult from the theme request; the
	 * screen returns through onActivityResult with request code 101.
	 */
	final void gotoSendSongActivity(ThemeDownloader.ThemeItem item)
	{
		Intent intent = new Intent(mActivity, FreeSendActivity.class);
		intent.putExtra("share_work_theme_result",mSendThemeResult);
		intent.putExtra("share_work_item", mShareDymInfoLabel.mRingResItem);
		intent.putExtra("share_work_from_type",1);
		intent.putExtra("share_work_is_playing", mIsShareRingPlaying);
		
		this.startActivityForResult(intent, 101, R.anim.push_left_in,
        		R.anim.push_right_out);
	}
	
}
