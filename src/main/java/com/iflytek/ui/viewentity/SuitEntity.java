/*
 * Shows a pull-to-refresh expandable list of suits, one group per suit and one child row per ring,
 * and lets the user play, share, download and set those rings. The list comes from a copy held by
 * the application or from a server request; later pages are merged in when the user pulls up.
 * Request results go to this object, or to mMoreListener for page requests, and either rebuild or
 * extend the shared mSuitResult and mSuitAdapter2. Adapter callbacks record the suit they act on
 * in mSuitItem before anything else runs. A one-step suit set goes through the color ring first,
 * then ringtone, alarm and notification in that order. Files that are missing are downloaded, and
 * the download callbacks re-enter applyVoiceSkin.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.getmoresuit.GetMoreSuitProtocol;
import com.iflytek.http.protocol.getmoresuit.GetMoreSuitResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.sethisandcheckring.SetHistoryCheckProtocol;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.adapter.SuitRingAdapter;
import com.iflytek.ui.helper.MusicDownloadTask;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactRingtoneSetter;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.SdCardUtils;

import java.io.File;

/**
 * Fields such as mUIHandler, mCurPlayIndex, mCurPlayCategory, mCurPlayItem and mWaitDialog are not
 * declared here, so they come from BaseBLIViewEntity. That base class also supplies playback,
 * color-ring setting, timers, stats and toasts.
 */
public class SuitEntity extends BaseBLIViewEntity implements View.OnClickListener,ExpandableListView.OnGroupClickListener,
PullToRefreshBase.OnRefreshListener2<ExpandableListView>,SuitRingAdapter.SuitActionListener,RingDownloadTask.DownloadListener,SetRingtoneSuccessDialog.DialogPlayStartListener,
HttpRequestListener{
	
	/**
	 * Wraps the real ExpandableListView, which the code reaches through getRefreshableView and
	 * then casts.
	 */
	PullToRefreshExpandableListView mSuitLv;
	/**
	 * onProgress passes only every fifth download progress callback on to the adapter. Ticks 1 to
	 * 4 are dropped; on tick 5 the adapter is updated and the counter goes back to 0.
	 */
	public static final int PROGRESS_STEP = 5;
	/**
	 * Both codes are handled only by handleOtherUIMessage, which runs on mUIHandler.
	 */
	private final static int MSG_LOAD_SUIT_FINISH = 1520;
	private final static int REFRESH_COMPLETE = 1521;

	/**
	 * Replaces the list when the first load fails and there is nothing to show; tapping it starts
	 * the load again.
	 */
	private TextView mEmptyImage;
    /**
     * Set by onClickSetLocalRing. startDownload reads it to build the download, and
     * onDownloadCompleted reads it to fill the local-ring dialog.
     */
    SuitItem.SuitRing mDownloadingSuitRing;
    /**
     * Set by onClickSetCR to the suit of the group that was tapped.
     */
    private SuitItem mCurColorringSuitItem;
    
    /**
     * The suit the current action applies to; most adapter callbacks set it from the group
     * position. The color-ring callbacks, bindCallerSuccess and onPhoneLoginSuccess continue into
     * the suit flow only while it is non-null. getSetColorringHandleRetOut also reports whether it
     * is set.
     */
    SuitItem mSuitItem;
    /**
     * The ring last started from a play button, which onClickNotificationPlay plays again.
     */
    private SuitItem.SuitRing mCurPlaySuitRing;
    
    /**
     * Adds the tapped ring and its suit to the base play detail data. onActivityResult can then
     * restore the playing row after the ring detail screen returns.
     */
    public class SuitFragmentPlayDetailData extends BaseBLIVFragment.PlayDetailData {
    	
    	public SuitItem.SuitRing mSuitRing;
    	public SuitItem mSuitItem;

		/**
		 * curPlayCategory holds the group position and curPlayIndex the child position, as used in
		 * onClickShowMore.
		 */
		public SuitFragmentPlayDetailData(int curPlayCategory, int curPlayIndex, BaseAdapter listAdapter,RingPlayAtNotificationManager.RingInfo2 notiInfo,SuitItem.SuitRing suitRing,SuitItem suitItem) {
			super(curPlayCategory, curPlayIndex, listAdapter, notiInfo);
			mSuitItem = suitItem;
			mSuitRing = suitRing;
		}
    }
     /**
      * Created again each time a whole list is loaded. A page append keeps the same instance and
      * only swaps its suitItems.
      */
     SuitRingAdapter mSuitAdapter2;
    /**
     * Filled from the application's moreSuit in loadData or from a successful first-page response,
     * and extended by each page response.
     */
    GetMoreSuitResult mSuitResult;
    /**
     * Holds the most recent request, whether first page or later page. Timeouts and onDestroy stop
     * it.
     */
    private BaseRequest mSuitHandler;
    /**
     * The single local-ring download task; stopDownload cancels it before another starts.
     */
    private RingDownloadTask mWebDownload;
    /**
     * onDownloadCompleted reads this item's file name to find the saved file in the ring folder.
     */
    WebMusicItem mMusicItem;
    LocalRingDialog mSetLocalRingDlg;
    /**
     * Handles only page requests sent by requestMoreSuit, so their results are merged instead of
     * replacing the list as onQuerySuitOK does.
     */
    private HttpRequestListener mMoreListener = new HttpRequestListener() {
		
		@Override
		public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId,final StatItem serverInfo) {
			// Posting to mUIHandler makes the view and adapter updates below run on that handler's
			// thread, not on the thread that delivered the response.
			mUIHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Stops the 30-second timer started in requestMoreSuit, so onTimeout does not
					// also fire for this request.
					stopTimer(requestTypeId);
					mSuitLv.onRefreshComplete();
					if(result.requestSuccess()){
						GetMoreSuitResult moreResult = (GetMoreSuitResult) result;
						// merge runs on the held result before the new page's suits are appended.
						// The adapter is then pointed at the combined list and redrawn.
						mSuitResult.merge(moreResult);
						mSuitResult.mSuitList.addAll(moreResult.mSuitList);
						mSuitAdapter2.suitItems = mSuitResult.mSuitList;
						mSuitAdapter2.notifyDataSetChanged();
						// On the last page only pull-down stays enabled, so pulling up no longer
						// asks for more.
						if (!moreResult.hasMore()) {
							mSuitLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else{
							mSuitLv.setMode(PullToRefreshBase.Mode.BOTH);
						}
						analyseServerStat("推荐|套装", "", "", "20", "1", "成功", null, serverInfo, 0, null);
					}else{
						// On failure the server's description is shown and the list already held
						// is left unchanged.
						toast(result.getReturnDesc());
						analyseServerStat("推荐|套装", "", "", "20", "0", result.getReturnDesc(), result.getReturnCode(), serverInfo, 0, null);
					}
				}
			});
		}
		
		@Override
		public void onHttpRequestError(final int errorCode, final int requestTypeid, String errorMessage,StatItem serverInfo) {
			mUIHandler.post(new Runnable() {
				
				@Override
				public void run() {
					stopTimer(requestTypeid);
					toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
					mSuitLv.onRefreshComplete();
				}
			});
		}
	};
    /**
     * Only onSetColorringSuccess sets this, and only while mSuitItem is set. Once true it stays
     * true for the life of this object; isCRChanged reads it.
     */
    private boolean mCRHasChanged = false;
    /**
     * Group position of the last local-ring download started by onClickSetLocalRing.
     */
    private int mCurDownloadGroupPos = -1;
    
    public SuitEntity(Context context, Application application,AnimationActivity activity) {
        super(context, application,activity);
    }
    
    public boolean isCRChanged(){
    	return mCRHasChanged;
    }
    
	/**
	 * MSG_LOAD_SUIT_FINISH comes from loadData when the application already holds a result. The
	 * handler builds the adapter from it, expands the groups, picks the pull mode and puts the
	 * list into its refreshing state.
	 */
	@Override
	protected void handleOtherUIMessage(Message msg) {
		switch(msg.what){
		case MSG_LOAD_SUIT_FINISH:{
			// A held result with an empty or null list gets no adapter, but the mode and
			// refreshing state are still set below.
			if (mSuitResult != null && mSuitResult.mSuitList != null && !mSuitResult.mSuitList.isEmpty()) {
					mSuitAdapter2 = new SuitRingAdapter(mSuitResult.mSuitList, mActivity, this,
							(ExpandableListView) mSuitLv.getRefreshableView());
					mSuitLv.setAdapter(mSuitAdapter2);
					// The loop expands each group by index, from 0 up to the list view's current
					// item count.
					int count = ((ExpandableListView) mSuitLv.getRefreshableView()).getCount();
					
					for (int i = 0; i < count; ++i) {
						((ExpandableListView) mSuitLv.getRefreshableView()).expandGroup(i);
					}
				}
			// A null result falls through to BOTH, the same as a result that has more pages.
			if(mSuitResult != null && !mSuitResult.hasMore()){
				mSuitLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				mSuitLv.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mSuitLv.setRefreshing(true);
			
		}
		break;
		
		// Posted by onPullUpToRefresh when no page request was sent, so the pull-up indicator
		// still closes.
		case REFRESH_COMPLETE:{
			mSuitLv.onRefreshComplete();
		}
		default:
			break;
		}
	}

	@Override
	protected String formatAudioCacheFileName(Object ring) {
		return formatPlayCacheFileBySuitRing((SuitItem.SuitRing) ring);
	}

	@Override
	protected PlayableItem createPlayableItem(Object ring, String start) {
		return createPlayableItemBySuitRing((SuitItem.SuitRing)ring, start);
	}
	
    /**
     * Counts as the same item only when it is the identical object and the positions match the
     * current group (a) and the current child (b).
     */
    @Override
	protected boolean isTheSamePlayableItem(PlayableItem curItem, 
			PlayableItem loopItem, int a, int b) {
    	return curItem == loopItem && b == mCurPlayIndex && a == mCurPlayCategory;
	}

	@Override
	public void notifySetColorRingAdapter() {
		if (mSuitAdapter2 != null) {
			mSuitAdapter2.notifyDataSetChanged();
		}
	}

	/**
	 * Inflates the layout, wires the refresh, click and group-click listeners, and sets the stat
	 * location fields.
	 */
	@Override
	protected View createView() {
		View suitView = LayoutInflater.from(MyApplication.getInstance())
				.inflate(R.layout.suit_layout, null, false);
		mSuitLv = (PullToRefreshExpandableListView) suitView.findViewById(R.id.suit_list);
		mSuitLv.setBackgroundResource(R.drawable.activity_bg);
		// Sets the pull header to 50 dp, converted to pixels for this activity's density.
		mSuitLv.setHeaderDefaultSize(DensityUtils.dipToPx(50f, mActivity));
		mSuitLv.setOnRefreshListener(this);
		mEmptyImage = (TextView) suitView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
		mEmptyImage.setOnClickListener(SuitEntity.this);
		((ExpandableListView) mSuitLv.getRefreshableView()).setFastScrollEnabled(false);
		((ExpandableListView) mSuitLv.getRefreshableView()).setOnGroupClickListener(this);
		
		// These location fields go into the StatInfo built for the share and local-ring dialogs,
		// and into user-action stats.
		mLoc = "推荐|套装";
		mLocName = "套装";
		mLocType = NewStat.LOCTYPE_SUIT;
		return suitView;
	}
	/**
	 * Wraps requestSuit in a Runnable so loadData can hand it to CacheForEverHelper.post.
	 */
	private class LoadSuitResHelper implements Runnable{
		@Override
		public void run(){
			requestSuit();
		}
	}
	private Runnable mLoadingRingsTask = new LoadSuitResHelper();
	/**
	 * Uses the application's copy first. Without one it posts the request, and if post returns
	 * false the request runs at once on the calling thread.
	 */
	public void loadData() {
		mSuitResult = MyApplication.getInstance().moreSuit;
		if(mSuitResult != null){
			mUIHandler.obtainMessage(MSG_LOAD_SUIT_FINISH).sendToTarget();
		}else{
			if(!CacheForEverHelper.post(mLoadingRingsTask)){
				mLoadingRingsTask.run();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mSuitResult == null || mSuitResult.size() <= 0){
			showEmptyImage(false);
			loadData();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Stops any running request, cancels any local-ring download, then sets the base notification
	 * flag.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSuitHandler != null) {
			mSuitHandler.stop();
			mSuitHandler = null;
		}
		stopDownload();
		setPlayNotifiExitSecPgFlag();
	}
	
	@Override
	public void onClick(View v) {
		if (v == mEmptyImage) {
			showEmptyImage(false);
			mSuitLv.setRefreshing(true);
		}
	}
	
	/**
	 * Exactly one of the empty view and the list is visible after each call.
	 */
	final void showEmptyImage(boolean show) {
		if (show) {
			mEmptyImage.setVisibility(View.VISIBLE);
			mSuitLv.setVisibility(View.GONE);
		} else {
			mEmptyImage.setVisibility(View.GONE);
			mSuitLv.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onTimeout(TimeoutDialog dialog, int requestTypeId) {
		super.onTimeout(dialog, requestTypeId);
		
		if (requestTypeId == 197) {

			// 关闭下拉更新提示
			mSuitLv.onRefreshComplete();

			if (mSuitHandler != null)
				mSuitHandler.stop();
			if(mSuitResult != null && mSuitResult.mSuitList != null && !mSuitResult.mSuitList.isEmpty()){
				toast(com.iflytek.phoneshow.R.string.network_timeout, "suitFragment" + requestTypeId);
			}else{
				showEmptyImage(true);
			}
		} else {
			if (requestTypeId == 10000) {

				if (mSuitHandler != null) {
					mSuitHandler.stop();
				}

				// 关闭下拉更新提示
				mSuitLv.onRefreshComplete();
			}
			toast(com.iflytek.phoneshow.R.string.network_timeout, "suitFragment" + requestTypeId);
		}
	}
	/**
	 * Stops playback, then asks for the list again without page settings; the response replaces
	 * the whole list.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		stopPlayer2();
		requestSuit();
	}
	
	/**
	 * The completion is sent as a message, so the indicator closes after this callback has
	 * returned.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		if (!requestMoreSuit()) {
			// 无需加载更多
			mUIHandler.obtainMessage(REFRESH_COMPLETE).sendToTarget();
		}
	}
	/**
	 * The result comes back to this object's onHttpRequestCompleted. The 30-second timer uses the
	 * protocol's own request type, and onTimeout matches on that type.
	 */
	private void requestSuit(){
		GetMoreSuitProtocol protocol = new GetMoreSuitProtocol();
		mSuitHandler = ProtocolRequests.buildPostRequest(protocol, this,protocol.getContent());
		startTimer(protocol.requestType, 30 * 1000);
	}
	/**
	 * Returns true only when a page request was actually sent. With no result or an empty list it
	 * returns false silently. When there are no more pages it shows a toast and returns false.
	 * Otherwise it keeps the page id and asks for the next index, so index 2 leads to a request
	 * for 3.
	 */
	private boolean requestMoreSuit() {
		boolean loading = false;
		if (mSuitResult != null && !mSuitResult.mSuitList.isEmpty()) {

			if (!mSuitResult.hasMore()) {
				toastNoMore();
			} else {
				GetMoreSuitProtocol protocol = new GetMoreSuitProtocol();
				GetMoreSuitResult mSuitResult2= mSuitResult;
				protocol.setPageId(mSuitResult2.getPageId());
	    		protocol.setPageIndex(mSuitResult2.getPageIndex() + 1);
	    		// Type 10000 lets onTimeout tell a page request apart, and the result goes to
	    		// mMoreListener instead of this object.
	    		protocol.requestType = 10000;
				mSuitHandler = ProtocolRequests.buildPostRequest(protocol, mMoreListener, protocol.getContent());
	    		startTimer(protocol.requestType, 30 * 1000);
	    		mSuitLv.setRefreshing(true);
	    		loading = true;
			}
		}

		return loading;
	}

	/**
	 * A null result is handled as an error with code -1. Of the completed responses, only type 197
	 * is acted on; others only stop their timer.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId,final StatItem serverInfo) {
		if(result == null){
			onHttpRequestError(-1, requestTypeId, null, null);
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopTimer(requestTypeId);
				if (requestTypeId == 197) {
					onQuerySuitOK((GetMoreSuitResult)result,serverInfo);
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(final int errorCode,final int requestTypeId, String errorMessage,StatItem serverInfo) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopTimer(requestTypeId);
				if (requestTypeId == 197) {
					mSuitLv.onRefreshComplete();
					if(mSuitResult != null && mSuitResult.size() > 0){
						toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
					}else{
						showEmptyImage(true);
					}
				}
			}
		});
	}

	
	
	/**
	 * On success the new result replaces the held one completely. It is saved under key_more_suit,
	 * the adapter is rebuilt, every group is expanded and the pull mode follows hasMore. On
	 * failure the list is kept and only a stat and a toast follow.
	 */
	final void onQuerySuitOK(GetMoreSuitResult result,StatItem serverInfo) {
		mSuitLv.onRefreshComplete();

		if (result.requestSuccess()) {
			analyseServerStat("推荐|套装", "", "", "19", "1", "成功", null, serverInfo, 0, null);
			showEmptyImage(false);
			mSuitResult = result;
			if(mSuitResult != null){
				CacheForEverHelper.saveAsync("key_more_suit", mSuitResult, -1, false);
			}
			mSuitAdapter2 = new SuitRingAdapter(mSuitResult.mSuitList, mActivity, this,
					(ExpandableListView) mSuitLv.getRefreshableView());
			mSuitLv.setAdapter(mSuitAdapter2);
			int count = ((ExpandableListView) mSuitLv.getRefreshableView()).getCount();	
			for (int i = 0; i < count; ++i) {	
				((ExpandableListView) mSuitLv.getRefreshableView()).expandGroup(i);
			}
			if(!mSuitResult.hasMore()){
				mSuitLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				mSuitLv.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else {
			analyseServerStat("推荐|套装", "", "", "19", "0", result.getReturnDesc(), result.getReturnCode(), serverInfo, 0, null);
			toast(result.getReturnDesc());
		}
	}
	
	@Override
	public void onClickSetCR(int groupPos, int childPos, SuitItem.SuitRing suitRing) {
		if(suitRing != null){
			mSuitItem = null;
			mSetCROneStep = false;
			mCurColorringSuitItem = mSuitResult.mSuitList.get(groupPos);
			setColorRing(suitRing, null, suitRing.isUnCheck(), true, groupPos);
		}
	}
	
	@Override
	public void onClickSetOneStep(int groupPos, int childPos, SuitItem.SuitRing ring) {
		FlowerCollector.onEvent(mActivity,"click_setsuit_atcurring");
		if(!listIsEmpty()){
			mCurSetSuitPos = groupPos;
			mSuitItem = mSuitResult.mSuitList.get(mCurSetSuitPos);
			mSetCROneStep = true;
			// resetSetSuitStatus also nulls mSuitItem, so the suit is read from the list again
			// after the reset.
			resetSetSuitStatus();
			// stopPlayer is called only while mCurPlayCategory is negative.
			if(mCurPlayCategory < 0){
				stopPlayer();
			}
			MyApplication.getInstance().statSource = "suit";
			mSuitItem = mSuitResult.mSuitList.get(mCurSetSuitPos);
			analyseUserOptStat(mLoc, mSuitItem.mSuitNo, NewStat.OBJTYPE_SUIT, "30", mCurSetSuitPos, null);
			// A suit with a color ring goes through setColorRing first; its success and failure
			// callbacks then call applyVoiceSkin. A suit without one goes straight to the local
			// rings.
			SuitItem.SuitRing suitRing = mSuitItem.getColorring();
			if(suitRing != null){
				setColorRing(suitRing, mSuitItem.mSuitName, suitRing.isUnCheck(), false, mCurSetSuitPos);
			}else{
				applyVoiceSkin();
			}
		}
	}
	
	/**
	 * Only moves the adapter's focus to the tapped row; nothing is played.
	 */
	public void onClickRingItem(int groupPos, int childPos, SuitItem.SuitRing ring) {
		mSuitAdapter2.setFocusGroup(groupPos);
		mSuitAdapter2.setFocusChild(childPos);
	}

	/**
	 * The suit and the play position fields are recorded after playRing has run, for later use by
	 * onClickNotificationPlay and onActivityResult.
	 */
	@Override
	public void onClickPlayBtn(int groupPos, int childPos, SuitItem.SuitRing suitRing,boolean one) {	
		mSuitItem = mSuitResult.mSuitList.get(groupPos);
		playRing(groupPos, childPos, suitRing,one);
		mCurPlaySuitRing = suitRing;
		mCurPlayCategory = groupPos;
		mCurPlayIndex = childPos;
	}
	/**
	 * Rings without a play URL are ignored. A playOrStop result of 1 marks the row as playing,
	 * starts the notification entry and records stat 2. A result of 0 only records stat 3, and any
	 * other value does nothing.
	 */
	private void playRing(final int groupPos, final int childPos,SuitItem.SuitRing ring,boolean one){
		if (ring != null && ring.hasPlayUrl()) {
			int playOrStopRet = playOrStop(ring,groupPos,childPos);
		
			if (playOrStopRet == 1) {
				mSuitAdapter2.setPlayingPosition(groupPos, childPos);
				mSuitAdapter2.playingItem = mCurPlayItem;
				
				// Only when one is true does the row also take focus.
				if(one){
					mSuitAdapter2.setFocusGroup(groupPos);
					mSuitAdapter2.setFocusChild(childPos);
				}
				mSuitAdapter2.notifyDataSetChanged();
				SuitItem suit = mSuitResult.mSuitList.get(groupPos);
				// The notification entry combines the suit number with the ring's id, name and
				// singer.
				mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(suit.mSuitNo,ring.mWorkId, ring.mResName, 
						ring.mSingerName,ring);
				RingPlayAtNotificationManager.getInstance().playImmediately(mCurNotificationRingItem);
				analyseRingOptStat(ring, "2", groupPos);
			} else if (playOrStopRet == 0) {
				analyseRingOptStat(ring, "3", groupPos);
			}
		}
	}
	@Override
	public void onClickSetLocalRing(int groupPos, int childPos, SuitItem.SuitRing suitRing) {
		analyseRingOptStat(suitRing, "101", groupPos);
		stopDownload();
		if (SdCardUtils.checkSdCardStorage(mActivity) && suitRing != null) {
			mCurDownloadGroupPos = groupPos;
			mSuitItem = mSuitResult.mSuitList.get(mCurDownloadGroupPos);
			mDownloadingSuitRing = suitRing;
			setLocalRing("4", mDownloadingSuitRing);
		}
	}
	/**
	 * Can be called when no download is running.
	 */
	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}
	
	@Override
	public void onClickShareRing(int groupPos, int childPos, SuitItem.SuitRing suitRing) {
		mSuitItem = mSuitResult.mSuitList.get(groupPos);
		StatInfo data = new StatInfo(mLoc, mLocId, mLocName, mLocType, suitRing.mWorkId, NewStat.OBJTYPE_RING, groupPos);
		RingResExt ext = new RingResExt();
		ext.ringname = suitRing.mResName;
		ext.audiourl = suitRing.getAudioUrl();
		data.ext = ext;
		RingShareDialog ringShareDialog = new RingShareDialog(mContext, null, null);
		ringShareDialog.hideNote();
		ringShareDialog.setStatInfo(data);
		ringShareDialog.setShareContent(suitRing.mWorkId,
				suitRing.mWorkType, suitRing.getAudioUrl(),suitRing.mResName,
				suitRing.mSingerName);
		ringShareDialog.show7();
	}

	@Override
	public void onClickShowMore(int groupPos, int childPos, SuitItem.SuitRing suitRing) {
		mSuitItem = mSuitResult.mSuitList.get(groupPos);
		mCurPlayDetailData = new SuitFragmentPlayDetailData( groupPos, childPos, null, 
				new RingPlayAtNotificationManager.RingInfo2(mSuitItem.mSuitNo,suitRing.mWorkId, suitRing.mResName, 
				suitRing.mSingerName,suitRing),suitRing,mSuitItem);
		gotoRingDetailActivity(suitRing.mWorkId, null, true,"suit",mSuitItem.mSuitNo,
				mSuitItem.mSuitName, null,groupPos,childPos,null);
	}
	
	@Override
	public void onClickDownloadCtrl(int groupPos, int childPos, SuitItem.SuitRing ring) {
		mSuitItem = mSuitResult.mSuitList.get(groupPos);
		if (mSuitAdapter2 != null) {
			if (mSuitAdapter2.downloadState == 1) {
				stopDownload();
				mSuitAdapter2.setDownloadState(2);
			} else {
				startDownload();
				mSuitAdapter2.setDownloadState(1);
			}
		}
	}
	
	@Override
	public void onClickOpenMenu(int groupPos, int childPos, SuitItem.SuitRing suitRing) {
		mSuitItem = mSuitResult.mSuitList.get(groupPos);
		stopDownload();
		if (mSuitAdapter2.focusGroup ==  groupPos && mSuitAdapter2.focusChild == childPos) {
			mSuitAdapter2.setDownloadState(0);
			mSuitAdapter2.setFocusGroup(-1);
			mSuitAdapter2.setFocusChild(-1);
		} else {
			mSuitAdapter2.setDownloadState(0);
			mSuitAdapter2.setFocusGroup(groupPos);
			mSuitAdapter2.setFocusChild(childPos);
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			// The operator stays 0 unless the user is logged in and has a caller.
			int operator =0;
			if(configInfo != null && configInfo.isLogin()){
				 operator = configInfo.hasCaller() ? configInfo.getOperator() : 0;
			}
			
			if(!suitRing.isCanSetLocal() && !suitRing.isCanSetColorRing(operator)){
				toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
			}
		}
	}
	
	@Override
	public void onDownloadStarted(WebMusicItem item) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mSuitAdapter2 != null) {
					mSuitAdapter2.setDownloadProgress(0, 0);
				}
			}
		});
	}
	
	@Override
	public void onProgress(final WebMusicItem item) {
		if (item != null && mActivity != null) {
			final int progress = item.getCurrentDownloadingSize();
			final int max = item.getFileLength();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mSuitAdapter2 != null) {
						mProgressTick++;
						if (mProgressTick >= PROGRESS_STEP) {
							mProgressTick = 0;
							mSuitAdapter2.setDownloadProgress(progress, max);
						}
					}
				}
			});
		}
	}
	
	@Override
	public void onError(final boolean isConnection) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mSuitAdapter2 != null) {
					mSuitAdapter2.setDownloadProgress(0, 0);
					mSuitAdapter2.setDownloadState(0);
					if (isConnection) {
						toast(com.iflytek.phoneshow.R.string.system_busy, "KuRingTabFragment::4");
					} else {
						toast(com.iflytek.phoneshow.R.string.network_disable_please_check_it, "KuRingTabFragment::8");
					}
				}
			}
		});
	}

	@Override
	public void onSdcardSpaceError() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mSuitAdapter2 != null) {
					mSuitAdapter2.setDownloadProgress(0, 0);
					mSuitAdapter2.setDownloadState(0);
					toast(com.iflytek.phoneshow.R.string.sd_no_storage_tips, "suitFragment::3");
				}
			}
		});
	}

	@Override
	public void onSdcardInvalid() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mSuitAdapter2 != null) {
					mSuitAdapter2.setDownloadProgress(0, 0);
					mSuitAdapter2.setDownloadState(0);
					toast (com.iflytek.phoneshow.R.string.please_check_sd, "suitFragment::5");
				}
			}
		});
	}

	public void onProgressMax() {
	}
	
	@Override
	public void onDownloadRingring(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (url == null || "".equals(url.trim())) {
					toast(R.string.set_failed);
				} else {
					if(SdCardUtils.checkSdCardStorage(mActivity)){						
						startDownload();
					}					
				}
			}
		});
	}
	
	/**
	 * Does nothing without a downloading ring or a URL from getDownloadUrl, and in that case no
	 * listener callback follows. The file goes into the ring folder under the title from
	 * getRingTitle. The progress tick is reset so the throttle starts again for each download.
	 */
	final void startDownload() {
		String ringUrl = null, ringTitle = null;
		if (mDownloadingSuitRing != null) {
			ringUrl = getDownloadUrl(mDownloadingSuitRing);
		}
		if (ringUrl != null) {
			if (mDownloadingSuitRing != null) {
				ringTitle = getRingTitle(mDownloadingSuitRing, ringUrl);
			}

			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(ringUrl);
			mMusicItem.setFileName(ringTitle);
			mWebDownload = new RingDownloadTask(mMusicItem, mActivity,StoragePaths.getInstance().getRingDir());
			mWebDownload.setListener(SuitEntity.this);
			mWebDownload.start();
			mProgressTick = 0;
		}	
	}
	
	int mProgressTick = 0;
	@Override
	public void onDownloadCompleted() {
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mSuitAdapter2 != null && mMusicItem != null) {
					mSuitAdapter2.setDownloadState(0);
					mSuitAdapter2.setDownloadProgress(100, 100);
					mSuitAdapter2.notifyDataSetChanged();
					String localFileName = mMusicItem.getFileName();
					String fullPath = StoragePaths.getInstance().getRingDir() + localFileName;
					File file = new File(fullPath);
					if (file.exists()) {
						String workId = null;
						String workType = null;
						if (mDownloadingSuitRing != null) {
							workId = mDownloadingSuitRing.mWorkId;
							workType = mDownloadingSuitRing.mWorkType;
						}
						
						mSetLocalRingDlg = new LocalRingDialog(mActivity, null, 103, workId, workType, 
		        				fullPath, localFileName,mDownloadingSuitRing.getAudioUrl(), mUIHandler, SuitEntity.this);
						// Only a failed set acts: it closes the dialog and shows the message for
						// that kind of ring.
						mSetLocalRingDlg.resultListener = new LocalRingDialog.SetResultListener() {

							@Override
							public void onSetSuccess(int setCount) {
							}

							@Override
							public void onCancelSet() {

							}

							@Override
							public void onSetFailed(int setStatus) {
								hintSetLocalRingFaild(setStatus);
							}
						};
						// The stat position is taken from the adapter's focused group.
						StatInfo data = new StatInfo(mLoc, mLocId, mLocName, mLocType, mDownloadingSuitRing.mWorkId, NewStat.OBJTYPE_RING, mSuitAdapter2.focusGroup);
						RingResExt ext = new RingResExt();
						ext.ringname = mDownloadingSuitRing.mResName;
						ext.audiourl = mDownloadingSuitRing.getAudioUrl();
						data.ext = ext;
						mSetLocalRingDlg.setStatInfo(data);
						mSetLocalRingDlg.showDialog();
					} else {
						//不应该到这里，这是一个BUG
						LogUtil.logError("asmith", "不应该到这里，这是一个BUG");
					}
				}
			}
		});		
	}
	
	@Override
	public void onDialogPlayStart() {
		if (mSuitAdapter2 != null) {
			mSuitAdapter2.playingItem = null;
			mSuitAdapter2.notifyDataSetChanged();
		}
	}
	/**
	 * Resets and closes the dialog, then shows a toast by status: 1 ringtone, 2 alarm, 3 SMS.
	 * Other values show no toast.
	 */
	final void hintSetLocalRingFaild(int setStatus) {
		
		if (mSetLocalRingDlg != null) {
			mSetLocalRingDlg.resetSetType();
			mSetLocalRingDlg.dismissDialog();
		}
		
        switch (setStatus) {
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
	
	@Override
	public CharSequence getTitle() {
		return null;
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
		return true;
	}
	
	private boolean listIsEmpty(){
		return mSuitResult == null  || mSuitResult.mSuitList == null
				|| mSuitResult.mSuitList.isEmpty();
	}
	
	@Override
	protected boolean getSetColorringHandleRetOut() {
		return mSuitItem != null;
	}
	
	@Override
	public void onSetColorringFailed(S_task_syncResult result, StatItem stat, String bizType) {
		if (mSuitItem != null) {
			mSuitItem.getColorring().mSetStatus = 2;
			mSuitAdapter2.notifyDataSetChanged();
			applyVoiceSkin();
		}
	}
	
	@Override
	public void onSetColorringSuccess(S_task_syncResult result, StatItem stat, String bizType) {
		super.onSetColorringSuccess(result, stat, bizType);
		if (mSuitItem != null) {
			mCRHasChanged = true;
			mSuitItem.getColorring().mSetStatus = 1;
			mSuitAdapter2.notifyDataSetChanged();
			mSetColorringSuccess = true;
			applyVoiceSkin();
		}
	}
	
	@Override
	public void onSetOptColorringNotSupport() {
		if (mSuitItem != null) {
			mSuitItem.getColorring().mSetStatus = 2;
			mSuitAdapter2.notifyDataSetChanged();
			applyVoiceSkin();
		}
	}
	
	@Override
	public void onSetColorringOkBtn(String bizType) {

		if (mSuitAdapter2 != null) {
			mSuitAdapter2.statusGroup = mCurSetSuitPos;
		}
	}
	
	/**
	 * The mHasSet flags record that a step has finished, whether it worked or not. The
	 * mSet...Success flags record the outcome. The suit-level stat needs all four successes.
	 */
	boolean mHasSetRing;
	boolean mHasSetAlarm;
	boolean mHasSetNoti;
	private boolean mSetColorringSuccess;
	boolean mSetRingSuccess;
	boolean mSetAlarmSuccess;
	boolean mSetNotiSuccess;
	private int mCurSetSuitPos;
	private boolean  mSetCROneStep = false;
	
	/**
	 * Also nulls mSuitItem, so the caller must assign the suit again afterwards.
	 */
	private void resetSetSuitStatus(){
		mHasSetRing = false;
		mHasSetAlarm = false;
		mHasSetNoti = false;
		mSuitItem = null;
		mSetColorringSuccess = false;
		mSetRingSuccess = false;
		mSetAlarmSuccess = false;
		mSetNotiSuccess = false;
	}
	
	// Sets ringtone, alarm and notification one after another; a missing file is
	// downloaded first and the download callbacks call back in here.
	final void applyVoiceSkin(){
		// Each pass works on the first unfinished step among ringtone, alarm and notification. If
		// its file exists, the step is set, marked finished and the loop continues. If the file is
		// missing, a download starts and the method returns, and the download callbacks re-enter
		// later. With all three files present, for example, pass 1 sets the ringtone, pass 2 the
		// alarm, and pass 3 the notification, closes the wait dialog and returns.
		while(!mHasSetAlarm || !mHasSetNoti || !mHasSetRing){
			SuitItem.SuitRing ring = mSuitItem.getPhoneRing();
			SuitItem.SuitRing alarm = mSuitItem.getAlarm();
			SuitItem.SuitRing noti = mSuitItem.getSms();
			
			String ringFileName = null;
			String alarmFileName = null;
			String notiFileName = null;
			if(ring != null){
				// The name is suit name, label, ring name and app name joined by underscores, plus
				// the suffix string. Suit A, label L and ring R with app name N give A_L_R_N
				// followed by the suffix.
				ringFileName = formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.ringtone), ring.mResName);
			}
			if(alarm != null){
				alarmFileName = formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.alarmaudio), alarm.mResName);
			}
			if(noti != null){
				notiFileName = formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.notification), noti.mResName);
			}
			String ringDir = StoragePaths.getInstance().getRingFile(ringFileName);
			String alarmFile = StoragePaths.getInstance().getRingFile(alarmFileName);
			String notiFile = StoragePaths.getInstance().getRingFile(notiFileName);
			
			if(ring != null && !mHasSetRing){
				if(checkFile(ringFileName)){
					// Whether a certain app package is installed is passed to the setter as a
					// flag.
					mSetRingSuccess = ContactRingtoneSetter.setRingtone(mActivity, ringDir, ringFileName, 
       					 	AppUtils.isAppInstalled(mActivity,"com.ali.money.shield"));
					mHasSetRing = true;
					if(mSetRingSuccess){
						// Set-history types are 1 for ringtone, 3 for alarm and 2 for
						// notification. Only the ringtone is also saved as the checked-up phone
						// ring.
						requestSetHis(ring.mWorkId,"1");
						ring.mSetStatus = 1;
						RingCheckupDialog.saveSetPhoneRing(mActivity, ringFileName,ring.mWorkId,ring.getAudioUrl(),true);
						analyseRingOptStat(ring,"103", mCurSetSuitPos);
					}else{
						ring.mSetStatus = 2;
					}
					mSuitAdapter2.notifyDataSetChanged();
					continue;
				}else{
					downloadRing();
				}
			}else if(alarm != null && !mHasSetAlarm){
				if(checkFile(alarmFileName)){
					mSetAlarmSuccess = ContactRingtoneSetter.setAlarm(mActivity, alarmFile, alarmFileName, 
      					AppUtils.isAppInstalled(mActivity,"com.ali.money.shield"));
					mHasSetAlarm = true;
					if(mSetAlarmSuccess){
						requestSetHis(alarm.mWorkId,"3");
						alarm.mSetStatus = 1;
						analyseRingOptStat(alarm,"105", mCurSetSuitPos);
					}else{
						alarm.mSetStatus = 2;
					}
					mSuitAdapter2.notifyDataSetChanged();
					continue;
				}else{
					downloadAlarm();
				}
			}else if(noti != null && !mHasSetNoti){
				if(checkFile(notiFileName)){
					mSetNotiSuccess = ContactRingtoneSetter.setNotification(mActivity, notiFile,notiFileName, 
	       					AppUtils.isAppInstalled(mActivity,"com.ali.money.shield"));
					mHasSetNoti = true;
					if(mSetNotiSuccess){
						requestSetHis(noti.mWorkId,"2");
						noti.mSetStatus = 1;
						analyseRingOptStat(noti,"107", mCurSetSuitPos);
					}else{
						noti.mSetStatus = 2;
					}	
					mSuitAdapter2.notifyDataSetChanged();
					// The flow ends only here, after the notification step, and only once all
					// three steps have finished.
					if(mHasSetAlarm && mHasSetNoti && mHasSetRing){
						dismissWaitDialog();
						// The suit-level stat needs the color ring and all three local rings to
						// have succeeded.
						if(mSetColorringSuccess && mSetRingSuccess && mSetAlarmSuccess && mSetNotiSuccess){
							analyseUserOptStat(mLoc, mSuitItem.mSuitNo, NewStat.OBJTYPE_SUIT, "9", mCurSetSuitPos,null);
						}
					}
				}else{
					downloadNotifiaction();
				}
			}
			return;
		}
		// Reached only when the method is entered with all three steps already finished.
		dismissWaitDialog();
	}

	/**
	 * Sends the history record with no listener and ignores the result; nothing is sent when there
	 * is no executor.
	 */
	private void requestSetHis(String ringId,String set_type){
		SetHistoryCheckProtocol setHistoryCheckReq = new SetHistoryCheckProtocol(set_type, false, ringId, null, null);
		RequestExecutor req = MyApplication.getInstance().getTaskExecutor();
        if( req != null ) {
        	req.execute(setHistoryCheckReq, null, null,null);
        }
	}
	/**
	 * Java concatenation turns a null part into the text null instead of failing.
	 */
	private String formatFileName(String suitName,String suitRingName,String ringName){
		String fileName = "";
		fileName = suitName + "_" + suitRingName + "_" + ringName + "_" + mActivity.getString(com.iflytek.share.R.string.app_name)+ mActivity.getString(R.string.mp3sufix);
		return fileName;
	}
	/**
	 * Looks for the name in the ring folder, so it finds exactly the files the download methods
	 * save there.
	 */
	private boolean checkFile(String fileName){
		String savaDir = StoragePaths.getInstance().getRingFile(fileName);
		if(!new File(savaDir).exists()){
			return false;
		}
		return true; 
	}
	/**
	 * Saves the ringtone under the name that applyVoiceSkin checks for. If the file is still
	 * missing after the callback, the wait dialog closes with a toast and the flow stops. The
	 * error listener is not posted to the UI thread. It marks the step as finished and failed,
	 * then re-enters so the alarm and notification still follow.
	 */
	private void downloadRing(){
		String ringSavePath = StoragePaths.getInstance().getRingDir();
		MusicDownloadTask task = new MusicDownloadTask(mActivity, ringSavePath);
		WebMusicItem musicItem = new WebMusicItem();
		musicItem.setFileDownloadUrl(getDownloadUrl(mSuitItem.getPhoneRing()));
		musicItem.setFileName(formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.ringtone), mSuitItem.getPhoneRing().mResName));
		task.callback = new MusicDownloadTask.ItemCallback(){
			@Override
			public void execute(final WebMusicItem item) {
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(item != null && !TextUtils.isEmpty(item.getFileDownloadUrl())){			
							if(!checkFile(item.getFileName())){
								if(mWaitDialog != null && mWaitDialog.isShowing()){
									mWaitDialog.dismiss();
								}
								toast(R.string.receiver_fault);
							}else{
								applyVoiceSkin();
							}
						}
					}
				});
			}
		};
		task.errorListener = new MusicDownloadTask.ErrorListener(){
			@Override
			public void onDownloadError(int errorCode) {
				mHasSetRing = true;
				mSetRingSuccess = false;
				mSuitItem.getPhoneRing().mSetStatus = 2;
				mSuitAdapter2.notifyDataSetChanged();
				applyVoiceSkin();
			}		
		};
		// Consecutive downloads in one flow share one wait dialog, because a new one is shown only
		// when none is showing.
		if(mWaitDialog == null || !mWaitDialog.isShowing()){
			showWaitDialog(-1, true, -10000);
		}
		task.start(musicItem,mWaitDialog);
	}
	/**
	 * Same as downloadRing for the alarm file; a failed download marks the alarm step finished and
	 * failed, and the flow continues.
	 */
	private void downloadAlarm(){
		String ringSavePath = StoragePaths.getInstance().getRingDir();
		MusicDownloadTask task = new MusicDownloadTask(mActivity,ringSavePath);
		WebMusicItem musicItem = new WebMusicItem();
		musicItem.setFileDownloadUrl(getDownloadUrl(mSuitItem.getAlarm()));
		musicItem.setFileName(formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.alarmaudio), mSuitItem.getAlarm().mResName));
		task.callback = new MusicDownloadTask.ItemCallback(){
			@Override
			public void execute(final WebMusicItem item) {
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(item != null && !TextUtils.isEmpty(item.getFileDownloadUrl())){			
							if(!checkFile(item.getFileName())){
								if(mWaitDialog != null && mWaitDialog.isShowing()){
									mWaitDialog.dismiss();
								}
								toast(R.string.receiver_fault);
							}else{
								applyVoiceSkin();
							}
						}
					}
				});
			}
		};
		task.errorListener = new MusicDownloadTask.ErrorListener(){
			@Override
			public void onDownloadError(int errorCode) {
				mHasSetAlarm = true;
				mSetAlarmSuccess = false;
				mSuitItem.getAlarm().mSetStatus = 2;
				mSuitAdapter2.notifyDataSetChanged();
				applyVoiceSkin();
			}		
		};
		if(mWaitDialog == null || !mWaitDialog.isShowing()){
			showWaitDialog(-1, true, -10000);
		}	
		task.start(musicItem,mWaitDialog);
	}
	/**
	 * Same as downloadRing for the notification file; a failed download marks the notification
	 * step finished and failed before re-entering.
	 */
	private void downloadNotifiaction(){
		String ringSavePath = StoragePaths.getInstance().getRingDir();
		MusicDownloadTask task = new MusicDownloadTask(mActivity, ringSavePath);
		WebMusicItem musicItem = new WebMusicItem();
		musicItem.setFileDownloadUrl(getDownloadUrl(mSuitItem.getSms()));
		musicItem.setFileName(formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.notification), mSuitItem.getSms().mResName));
		task.callback = new MusicDownloadTask.ItemCallback(){
			@Override
			public void execute(final WebMusicItem item) {
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(item != null && !TextUtils.isEmpty(item.getFileDownloadUrl())){					
							if(!checkFile(item.getFileName())){
								if(mWaitDialog != null && mWaitDialog.isShowing()){
									mWaitDialog.dismiss();
								}
								toast(R.string.receiver_fault);
							}else{
								applyVoiceSkin();
							}
						}
					}
				});
			}
		};
		task.errorListener = new MusicDownloadTask.ErrorListener(){
			@Override
			public void onDownloadError(int errorCode) {
				mHasSetNoti = true;
				mSetNotiSuccess = false;
				mSuitItem.getSms().mSetStatus = 2;
				mSuitAdapter2.notifyDataSetChanged();
				applyVoiceSkin();
			}		
		};
		if(mWaitDialog == null || !mWaitDialog.isShowing()){
			showWaitDialog(-1, true, -10000);
		}
		task.start(musicItem,mWaitDialog);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.logError("jdoe", "act result");
		
        if (resultCode == Activity.RESULT_OK || requestCode == 103) {
        	switch( requestCode ) {
			case 101:
				// Back from the ring detail screen with detailplay set, the play position is
				// restored from the stored detail data if the player now holds a different item or
				// none was recorded. The adapter's focus moves to the playing row only while the
				// player is playing and the notification entry is current.
				if(data.getBooleanExtra("detailplay", false)){
					PlayState state = getPlayer().player.getState();
					PlayableItem item = getPlayer().currentItem;
					if(mCurPlayDetailData != null){
						SuitFragmentPlayDetailData detailData = (SuitFragmentPlayDetailData) mCurPlayDetailData;
						mCurNotificationRingItem = detailData.mPlayNotiItem;
						if(item != mCurPlayItem || mCurPlayItem == null){
							mCurPlayIndex = detailData.mCurPlayIndex;
							mCurPlayCategory = detailData.mCurPlayCat;
							mCurPlaySuitRing = detailData.mSuitRing;
							if (state == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem)) {
								mCurPlayItem = item;
								if (mSuitAdapter2 != null) {
									mSuitAdapter2.playingItem = item;
									mSuitAdapter2.playGroup = mCurPlayCategory;
									mSuitAdapter2.prevFocusGroup = mSuitAdapter2.focusGroup;
									mSuitAdapter2.focusGroup = mSuitAdapter2.playGroup;
									mSuitAdapter2.playChild = mCurPlayIndex;
									// The download state is reset only when the focused child
									// actually changes.
									if(mSuitAdapter2.focusChild != mCurPlayIndex){
										mSuitAdapter2.prevFocusChild = mSuitAdapter2.focusChild;
										mSuitAdapter2.focusChild = mCurPlayIndex;
										mSuitAdapter2.downloadState = 0;
									}
									
									mSuitAdapter2.notifyDataSetChanged();
									mSuitAdapter2.notifyDataSetChanged();
								}
								
							}
						}							
						RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
					}
				}
				break;
				case 103:
		        	if (data != null) {
		            	if (resultCode == Activity.RESULT_OK) { // 设置成功
		            		if (mSetLocalRingDlg != null) {
		            			// The contact comes from a serializable inside the named bundle
		            			// extra; only a non-null contact shows the success dialog.
		            			ContactInfo contactInfo = (ContactInfo) data.getBundleExtra("extra_intent_name").getSerializable("extra_bundle_name");
		            			if(contactInfo != null) {
			            			mSetLocalRingDlg.showContactSetSuccess(contactInfo);
			            			mSetLocalRingDlg.dismissDialog();
		            			}
		                    }
		            	} else if (resultCode == 1) { // 设置失败
		            		toast("对不起，由于某种原因设置联系人来电失败了");
		            	} 
		            }
        		break;
        	}
        }
    
	}
	@Override
	public void onClickNotificationPlay() {
		if(mCurPlaySuitRing != null){
			playRing(mCurPlayCategory, mCurPlayIndex, mCurPlaySuitRing, true);
		}
		
	}
	public void onShareRing(RingResItem ring) {
		
	}
	@Override
	protected void bindCallerSuccess() {
		if (mSuitItem != null && !checkSetColorringEnble()) {
			Toast.makeText(mActivity, R.string.not_support_set_ring, Toast.LENGTH_LONG).show();
			mSuitItem.getColorring().mSetStatus = 2;
			mSuitAdapter2.notifyDataSetChanged();
			applyVoiceSkin();
		}else{
			super.bindCallerSuccess();
		}
		
	}
	/**
	 * The operator stays 0 unless the user is logged in; unlike onClickOpenMenu, caller status is
	 * not checked here. A cool-ring resource is also refused when the config says ringtones cannot
	 * be set.
	 */
	private boolean checkSetColorringEnble(){
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		int operator = 0;
		if(configInfo != null && configInfo.isLogin()){
			operator = configInfo.getOperator();
		}
		
		boolean canSetColor = mSuitItem.getColorring().isCanSetColorRing(operator);
		boolean isCoolRing = false;
		if(mSuitItem.getColorring().isCoolRingRes()){
			isCoolRing = !configInfo.isRingtoneSetable();
		}
		return canSetColor && !isCoolRing;
	}
	@Override
	protected void onPhoneLoginSuccess() {
		if (mSuitItem != null && !checkSetColorringEnble()) {
			Toast.makeText(mActivity, R.string.not_support_set_ring, Toast.LENGTH_LONG).show();
			mSuitItem.getColorring().mSetStatus = 2;
			mSuitAdapter2.notifyDataSetChanged();
			applyVoiceSkin();
		}else{
			super.onPhoneLoginSuccess();
		}
	}
	@Override
	protected void onPlayerError(String json) {
		super.onPlayerError(json);
		if(mCurPlayCategory >= 0){
			mSuitAdapter2.setPlayingPosition(-1, -1);
			mSuitAdapter2.notifyDataSetChanged();
		}	
	}
	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		if(mCurPlayCategory >= 0){
			mUIHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					changeActionBarAnim(true, true);
				}
			},250L);
		}
	}
	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		if (mCurPlayCategory >= 0) {
			mUIHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					changeActionBarAnim(false, true);
				}
			}, 250L);
		}
	}
}
