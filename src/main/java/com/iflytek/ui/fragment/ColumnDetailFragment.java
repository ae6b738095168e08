/*
 * Shows the rings of one column in a pull-to-refresh list and handles each row's actions.
 * createView reads the column from the fragment arguments, loads any cached result off the UI
 * thread and then, through the handler, builds the list and starts a refresh. A pull-down asks for
 * page 0 under tag 243 and a pull-up asks for the next page under tag -1. onVolleyResponse sends
 * each reply to a replace or merge path, which also sets the pull mode. Row callbacks from
 * WorkListAdapter cover play, like, share and download. A like flips the row at once and is
 * flipped back if the request fails. A finished download opens the set-local-ring dialog, which
 * first loads a free-send theme and may then open FreeSendActivity. The download steps share state
 * through mDownloadItem, mWebDownload, mSetLocalRingDlg and the adapter's download state.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestID;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResProtocol;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeLoader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.RingStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.viewentity.adapter.WorkListAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.SdCardUtils;

/**
 * Acts as the listener for the list, the download task, the theme loader and downloader, the HTTP
 * response handler, the background request pool and the adapter's row callbacks, so each of those
 * calls back into this one object.
 */
public class ColumnDetailFragment extends BaseBLIVFragment implements View.OnClickListener,
		OnRefreshListener2<ListView>, SetRingtoneSuccessDialog.DialogPlayStartListener,
		RingDownloadTask.DownloadListener, FreeSendThemeLoader.ThemeListener,
		ResponseHandler.ResponseListener, ThemeDownloader.ThemeListener, WorkListAdapter.Callback,
		RequestExecutor.BackgroundCallback {
	
	private ViewStub mFailedViewStub;
	private View mFailedLayout;
	private View mLvLayout;
	private ImageView mBackView;
	private PullToRefreshListView mListView;
	private RingDownloadTask mWebDownload;
	LocalRingDialog mSetLocalRingDlg;
	View mTitleLayout;
    private TextView mTitleView;
    
    public static final int PROGRESS_STEP = 5;
    /**
     * Handler message ids: NO_MORE ends a pull-up that found no further page, and
     * LOAD_DATA_COMPLETE is sent once the cache read has finished.
     */
    private static final int MSGID_NO_MORE = 100001;
    private static final int MSGID_LOAD_DATA_COMPLETE = 100002;
    private LikeRingSuccessDialog mLikeRingResultDlg;
    private EnjoyDymInfoLabel mEnjoyDymInfoMark;
    /**
     * Scroll distance in pixels over which shadowTitleLayout fades the title background from alpha
     * 0 to 255.
     */
    private int mScrollHeaderHeight;  //滚动偏移量
    /**
     * Together with mTextLayoutHeight, this sets the threshold: once the list has scrolled half of
     * (mHeaderHeight - mTextLayoutHeight), the title switches from white to dark icons and text.
     */
    private int mHeaderHeight;
    private int mTextLayoutHeight;
    private EnjoyDymInfoLabel mShareDymInfoLabel;
	private View mTitleContentLayout;
	private View mTitleBottomLine;
	
	/**
	 * Restyles the title bar on every onScroll call, so its look follows the list position
	 * continuously rather than only when scrolling stops.
	 */
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener(){
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        	shadowTitleLayout();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        
    };
    
	/**
	 * Data the list currently shows. It is null until either the cache or the network fills it,
	 * and onFailedLayout shows the failure screen only while it is still null.
	 */
	QueryColumnResResult mRingResult = null;

	WorkListAdapter mAdapter;
	/**
	 * Reset to 0 whenever a download starts, completes or fails.
	 */
	int mProgressTick = 0;
	WebMusicItem mMusicItem;
	/**
	 * Set by the two download buttons. onDownloadCompleted reads it to choose between only
	 * toasting and opening the set-ring dialog.
	 */
	boolean mOnlyDown;// 设置铃声|仅下载
	Column mColumn;

	/**
	 * Holds the like state as it was before the toggle in enjoyRing. likeRingOk reads it later to
	 * pick the dialog text and the red point state.
	 */
	private boolean mIsRingEnjoy = false;
	private FreeSendThemeLoader mThemeRequestHelper;
	/**
	 * Sent to FreeSendActivity as share_work_is_playing.
	 */
	private boolean mIsShareRingPlaying = false;//是否为播放操作
	private FreeSendThemeResult mSendThemeResult;
	private ThemeDownloader mSendSongThemeManager;
	/**
	 * Ring whose file is being downloaded. has() checks it against the current list before each
	 * download step acts.
	 */
	RingResItem mDownloadItem;

	private int mDetImgHeight = 0;

	/**
	 * Default source id. When arguments exist it is replaced by their from_pid, and the result is
	 * passed on to the ring detail page.
	 */
	private String mFromPid = "23";

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments carry the Column under "category" plus "from_pid" and "tag_loc". mLoc must be
		// read before analyseColumn, because that method appends the column name to it.
		Bundle args = getArguments();
		mColumn = null;
		if (args != null) {
			mColumn = (Column) args.getSerializable("category");
			mFromPid = args.getString("from_pid");
			mLoc = args.getString("tag_loc");
		}
		analyseColumn();
		mLvLayout = inflater.inflate(R.layout.ranktop_detail, null);
		
		mFailedViewStub = (ViewStub) mLvLayout
				.findViewById(R.id.query_failed_veiw_stub);
		mTitleLayout = mLvLayout.findViewById(com.iflytek.phoneshow.R.id.title_layout);
		mBackView = (ImageView) mLvLayout.findViewById(com.iflytek.phoneshow.R.id.go_back);
		mBackView.setOnClickListener(this);
		mTitleContentLayout = mLvLayout.findViewById(com.iflytek.phoneshow.R.id.title_content_layout);
		mTitleContentLayout.setOnClickListener(this);
		mTitleView = (TextView) mLvLayout.findViewById(com.iflytek.phoneshow.R.id.title);
		mTitleBottomLine = mLvLayout.findViewById(R.id.title_bottom_line);
		mTitleLayout.setOnClickListener(this);
		
		mListView = (PullToRefreshListView) mLvLayout.findViewById(R.id.list_view);
		// The back-to-top click stamps the current date and time as the last-updated label, then
		// starts a drop refresh.
		mListView.setClickBackTopListener(() -> {
			String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            mListView.setRefreshingDrop();
		});
		// Header default size of 50dp, converted to pixels for this screen.
		mListView.setHeaderDefaultSize(DensityUtils.dipToPx(50f, mActivity));
		ListView list = mListView.getRefreshableView();
		list.setFastScrollEnabled(false);
		mListView.setOnRefreshListener(this);
		// The cache is read on CacheForEverHelper's side, so the view is returned first. The list
		// is filled later, when MSGID_LOAD_DATA_COMPLETE reaches handleMessage.
		CacheForEverHelper.post(mLoadCacheRunnable);
		return mLvLayout;
	}
	
	// 读取本栏目的缓存数据，再通知界面刷新
    private Runnable mLoadCacheRunnable = new Runnable() {
        
        @Override
        public void run() {
            // If there is no cache entry, or it is not a QueryColumnResResult, mRingResult stays
            // null. The message is still sent, so a network refresh starts anyway.
            if (mColumn != null) {
                Object cachedData = CacheForEverHelper.load(mColumn.id);
                if (cachedData instanceof QueryColumnResResult) {
                    mRingResult = (QueryColumnResResult) cachedData;
                }
            }
            if (mHandler != null) {
                mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE).sendToTarget();
            }
        }
    };

	@Override
	public void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}
	
	 @Override
	 public void onPause() {
	    super.onPause();
	    flowerCollectorPageEnd();
	 }
	 
	/**
	 * Logs the leave statistic ("15"), cancels both query tags and any ring download, and clears
	 * the ThemeDownloader singleton's listener only if it still points here, so another screen's
	 * listener is left alone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		analyseUserOptStat(mLoc, mLocId, "铃声栏目", "15", 0, null);
		cancelAllRequest();
		stopDownload();
		if (mSendSongThemeManager != null && mSendSongThemeManager.listener == this) {
			mSendSongThemeManager.listener = null;
		}
		uninitNotiPlayer();
	}

	private void uninitNotiPlayer() {
	    setPlayNotifiExitSecPgFlag();
	}

	/**
	 * 用当前数据重建列表并开始刷新
	 */
	private void doAsync(String errorMsg) {
		setAdapter();
		if(mRingResult!=null && mRingResult.size() > 0) {
			if(mRingResult.hasMore()) {
				mListView.setMode(Mode.BOTH);
			} else {
				mListView.setMode(Mode.PULL_FROM_START);
				mListView.l();
			}
		} 
		mListView.setRefreshing(true);
	}
	
	/**
	 * Builds a new adapter each time, with null items when there is no result. Callers that
	 * replace mRingResult must call this so the rows match the new data.
	 */
	private void setAdapter() {
	    if(mRingResult != null && mRingResult.wks != null) {
	        mAdapter = new WorkListAdapter(mActivity, mRingResult.wks,
	                mListView.getRefreshableView(), false, this);
        } else {
            mAdapter = new WorkListAdapter(mActivity, null,
        			mListView.getRefreshableView(), false, this);
        }
	    mAdapter.showLocalActions = MyApplication.getInstance().shouldShowOnlyDownload(mActivity);
        mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Example: with row 1 first on screen, its top at -60px and mScrollHeaderHeight at 120, the
	 * scale is 0.5 and the alpha is 127. With mHeaderHeight 300 and mTextLayoutHeight 100, the
	 * dark icons appear once 100px have been scrolled. Row 0 first on screen means fully
	 * transparent, and anything past row 1 means fully opaque.
	 */
	final void shadowTitleLayout() {
        ListView lv = mListView.getRefreshableView();
        int firstVisibleItem = lv.getFirstVisiblePosition();
        if(firstVisibleItem == 1) {
	        View c = lv.getChildAt(0);
	        // A positive top, with the row pulled below the list edge, is clamped to 0 so the
	        // scale never goes negative.
	        int top = c.getTop();
	        if (top > 0) {
	        	top = 0;
	        }
	        // 计算偏移量的比例
	        top = -top;
	        float scale = (float) top / (float) mScrollHeaderHeight;
	        // Clamped because a scroll offset larger than mScrollHeaderHeight would push the alpha
	        // past 255.
	        int alpha = (int) (255 * scale);
	        if (alpha < 0) {
	        	alpha = 0;
	        } else if (alpha > 255) {
	        	alpha = 255;
	        }
	        mTitleLayout.getBackground().setAlpha(alpha);
	        if(top >= (mHeaderHeight - mTextLayoutHeight)/2) {
	        	mBackView.setImageResource(R.drawable.btn_back);
	        	mTitleView.setTextColor(mActivity.getResources().getColor(R.color.title));
	        	mTitleBottomLine.setVisibility(View.VISIBLE);
			} else {
				mTitleView.setTextColor(mActivity.getResources().getColor(R.color.white));
	        	mBackView.setImageResource(R.drawable.btn_white_back);
	        	mTitleBottomLine.setVisibility(View.GONE);
	        }
        } else if(firstVisibleItem == 0) {
        	mTitleLayout.getBackground().setAlpha(0);
        	mTitleView.setTextColor(mActivity.getResources().getColor(R.color.white));
        	mBackView.setImageResource(R.drawable.btn_white_back);
        	mTitleBottomLine.setVisibility(View.GONE);
        } else if (firstVisibleItem > 1) {
        	mTitleLayout.getBackground().setAlpha(255);
        	mBackView.setImageResource(R.drawable.btn_back);
        	mTitleView.setTextColor(mActivity.getResources().getColor(R.color.title));
        	mTitleBottomLine.setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	public void onClick(View v) {
		// Back leaves the notification player state and finishes the host activity. A tap on the
		// failure view hides it and refreshes again. A tap on the title content opens search.
		if (v == mBackView) {
			uninitNotiPlayer();
			mActivity.finish();
		} else if (mFailedLayout != null && v == mFailedLayout) {
			showFailedLayout(false);
			mListView.setRefreshing(true);
		} else if(v == mTitleContentLayout) {
			onClickSearchBtn();
		} 
	}
	
	/**
	 * Tag -1 is a load-more that ran out of time and only stops the spinner. Tag 243 is a refresh
	 * that ran out of time and goes through onQueryRingResult with ticked set, so it is handled as
	 * a failed refresh.
	 */
	@Override
	public void onTickTimeout(int taskId) {
		switch(taskId) {
		case -1: {
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			mListView.onRefreshComplete();
			break;
		}
		case 243: {
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			this.onQueryRingResult(null, true);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onTimeout(TimeoutDialog dlg,int taskId) {
		// The refresh timeout from the wait dialog follows the same path as the tick timeout for
		// tag 243.
		super.onTimeout(dlg, taskId);
		switch(taskId) {
		case 243: {
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			this.onQueryRingResult(null, true);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelAllRequest();
	}
	
	/**
	 * Opens text search with source "3", both in the statistic and in the "key_psrc" extra.
	 */
	private void onClickSearchBtn() {
		StatEventManager.getInstance().logSearchEntry("3"); 
		Intent intent = new Intent(mActivity, TextSearchActivity.class);
		Bundle data = new Bundle();
	    data.putString("key_psrc", "3");
	    intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, data);
		startActivity(intent, com.iflytek.phoneshow.R.anim.push_down_in, com.iflytek.phoneshow.R.anim.push_up_out);
	}
	
	/**
	 * Request 101 comes back from the ring detail page or the free-send page. Request 102 is the
	 * contact picker opened from LocalRingDialog. On 102, RESULT_FIRST_USER means setting the
	 * contact's ringtone failed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == 102 && resultCode == Activity.RESULT_FIRST_USER) {
				toast("对不起，由于某种原因设置联系人来电失败了");
			}
		} else if (requestCode == 101 && data != null) {
			// When "detailplay" is true, the list's play state is synced with the player. If the
			// player still holds this list's item, only the rows are redrawn. Otherwise the index
			// and ring are taken from the stored detail data, and the row is marked playing only
			// if the player is playing that same notification item.
			boolean doplay = data.getBooleanExtra("detailplay", false);
			if (doplay) {
			    PlayState state = getPlayer().player.getPlayState();
			    PlayableItem curPlayItem = getPlayer().currentItem;
			    if(mCurPlayDetailData != null) {
			        ExclPagePlayDetailData playdata = (ExclPagePlayDetailData)mCurPlayDetailData;
	                mCurNotificationRingItem = playdata.mPlayNotiItem;
	                if (curPlayItem == mCurPlayItem&&mCurPlayItem != null) {
	                    if(mAdapter != null) {
	                        mAdapter.notifyDataSetChanged();
	                    }
	                } else {
	                    mCurPlayIndex = playdata.mCurPlayIndex;
	                    mCurPlayRingResItem = playdata.mRingItem;
	                    if (state == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem)) {
	                        mCurPlayItem = curPlayItem;
	                        if(mAdapter != null) {
	                            mAdapter.playingItem = mCurPlayItem;
	                            mAdapter.setPlayPosition(mCurPlayIndex);
	                            mAdapter.notifyDataSetChanged();
	                        }
	                    }
	                }   
	                // The notification is pointed at the detail page's ring even when the list
	                // itself was not updated.
	                RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
			    }
			}
		} else if (requestCode == 102 && data != null) {
			// Without a live set-local-ring dialog there is nothing to report the contact result
			// to.
			if (mSetLocalRingDlg == null) {
				return;
			}
			Bundle outBundle = data.getBundleExtra("extra_intent_name");
			ContactInfo contact = (ContactInfo) outBundle.getSerializable("extra_bundle_name");
			if (contact != null) {
				mSetLocalRingDlg.showContactSetSuccess(contact);
				mSetLocalRingDlg.dismissDialog();
			}
		}
	}
	
	@Override
	protected void handleOtherCommand(int what) {
		super.handleOtherCommand(what);
		switch(what){
			// Command 14 is the login request sent from onClickLike. Once login succeeds, the
			// pending like is carried out with the label stored before login.
			case 14:{
				enjoyRing();
				break;
			}
			default:{
				break;
			}
		}
	}
	
	/**
	 * Flips the like at once, before the request returns. Example: not liked with a count of 5
	 * becomes liked with 6, and liked with 0 becomes not liked with 0, since the count never drops
	 * below zero. The request asks for the new state (!mIsRingEnjoy), and the failure text is
	 * chosen up front to match the direction.
	 */
	private void enjoyRing() {
		if (mEnjoyDymInfoMark != null) {
			RingResItem ringItem = mEnjoyDymInfoMark.mRingResItem;
			if (ringItem != null) {
				RequestExecutor executor = MyApplication.getInstance().getTaskExecutor();
								
				mIsRingEnjoy = ringItem.isLike();
				int oldEnjoyCnt = ringItem.getLikeCount();
				if (mIsRingEnjoy) {
					ringItem.setLike(false);
					if (oldEnjoyCnt > 0) {
						oldEnjoyCnt--;
						ringItem.setLikeCount(String.valueOf(oldEnjoyCnt));
					}
				} else {
					ringItem.setLike(true);
					oldEnjoyCnt++;
					ringItem.setLikeCount(String.valueOf(oldEnjoyCnt));
				}
				mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();
				
				String uid = UserInfoManager.getInstance().getConfigInfo().getUserId();
				SetOrCancelLikeProtocol taskProtocol = new SetOrCancelLikeProtocol(uid,
						ringItem.getId(), ringItem.getType(), !mIsRingEnjoy);
				executor.execute(taskProtocol, (mIsRingEnjoy ? String.format("由于网络原因，取消喜欢\"%s\"失败",
						ringItem.getTitle()) : String.format("由于网络原因，喜欢\"%s\"失败",
						ringItem.getTitle())), mEnjoyDymInfoMark, this);
			}
		}
	}
	
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int taskId,
			String requestString, Object inputParam) {
		// A successful like reply shows the result dialog one second later through message 100010.
		// Any failed or null result goes down the error path.
		if(result != null && !result.requestFailed()) {
			switch(taskId) {
			case HttpRequestID.HTTP_SETORCANCELLIKE_REQUEST: {
				Message msg = mHandler.obtainMessage(100010, 0, 0, inputParam);
				mHandler.sendMessageDelayed(msg, 1000);
				break;
			}
			default:
				break;
			}
			
		} else {
			onBackgroundPoolRequestError(-1, taskId, requestString, inputParam);
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int httpErrorCode, int taskId,
			String requestString, Object inputParam) {
		switch(taskId) {
		case HttpRequestID.HTTP_SETORCANCELLIKE_REQUEST: {
			// Posted to the handler so the revert and the toast run on the UI thread. The
			// requestString given here is what gets toasted.
			mHandler.postEvent(new Runnable() {
                
                @Override
                public void run() {
                    onSetOrCancelLikeRingFailed(requestString, inputParam);
                }
            });
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Undoes the optimistic toggle with the same arithmetic in reverse. Example: liked with 6 goes
	 * back to not liked with 5.
	 */
	final void onSetOrCancelLikeRingFailed(String errorMsg, Object inputParam) {
		EnjoyDymInfoLabel mark = (EnjoyDymInfoLabel)inputParam;
		RingResItem ringItem = mark.mRingResItem;
		if (ringItem != null) {
			int oldEnjoyCnt = ringItem.getLikeCount();
			if (ringItem.isLike()) {
				ringItem.setLike(false);
				if (oldEnjoyCnt > 0) {
					oldEnjoyCnt--;
					ringItem.setLikeCount(String.valueOf(oldEnjoyCnt));
				}
			} else {
				ringItem.setLike(true);
				oldEnjoyCnt++;
				ringItem.setLikeCount(String.valueOf(oldEnjoyCnt));
			}
			mark.mAdapter.notifyDataSetChanged();
				
			toast(errorMsg);
		}
	}
	
	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		VolleyRequests.cancelAllByTag(-1);
		VolleyRequests.cancelAllByTag(243);
	}
	
	@Override
	public void onClickPlay(int position, RingResItem item) {
		int playOrStopValue = playOrStop(item, position);
		
		mCurPlayRingResItem = item;
		if (playOrStopValue == 1) {
			if (mAdapter != null) {
				int oldPlayPos = mAdapter.playPosition;
				mAdapter.setPlayPosition(mCurPlayIndex);
				if(oldPlayPos != mCurPlayIndex) {
					stopDownload();
					mAdapter.setDownloadState(0);
				} 
				mAdapter.playingItem = mCurPlayItem;
			}
			
			// The notification item carries the column id, so the notification can tell which
			// column the ring came from.
			mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(mColumn.id, item.getId(), item.getTitle(),
                    item.mSinger,item);
			RingPlayAtNotificationManager.getInstance(mActivity).playImmediately(mCurNotificationRingItem);
			
			analyseRingOptStat(item, "2", position);
		} else if (playOrStopValue == 0) {
		    analyseRingOptStat(item, "3",position);
		}
	}
	
	@Override
	public void onClickNotificationPlay() {
		if(mCurPlayRingResItem != null) {
			onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
		}
	}
	
	@Override
	protected void onDownloadRingring(String fileName) {
		Runnable r = new DownloadRingringRunnable(fileName);
		mHandler.postEvent(r);
	}
	
	@Override
	public void onDownloadStarted(WebMusicItem mItem) {
		Runnable r = new Runnable() {
            @Override
            public void run() {
                int index = has(mDownloadItem);
                if (index != -1) {
                    mAdapter.setDownloadState(1);
                } else {
                    stopDownload();
                }
            }
        };
        mHandler.postEvent(r);
	}
	
	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}
	
	/**
	 * 铃声在当前列表中的位置，不在列表中时返回 -1
	 */
	private int has(RingResItem item) {
		return mAdapter.items == null ? -1 : mAdapter.items.indexOf(item);
	}

	/**
	 * Does nothing when the ring has no download URL. The file is saved in the ring directory
	 * under the ring title, and onDownloadCompleted rebuilds the same path from that name.
	 */
	final void startDownload() {
		String url = getDownloadUrl(mDownloadItem);
		if (url != null) {
			String title = getRingTitle(mDownloadItem, url);
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(url);
			mMusicItem.setFileName(title);
			mWebDownload = new RingDownloadTask(mMusicItem, mActivity, StoragePaths.getInstance().getRingDir());
			mWebDownload.setListener(this);
			mWebDownload.start();
			mProgressTick = 0;
		}
	}
	
	public void onClickRingItem(int position, RingResItem item) {
		onClickPlay(position, item);
	}
	
	/**
	 * The label is stored before the login check, so the retry after login (command 14) still
	 * knows which row and adapter to update.
	 */
	public void onClickLike(int position, RingResItem item) {
		mEnjoyDymInfoMark = new EnjoyDymInfoLabel(position, item, mAdapter);
		ConfigInfo ci = UserInfoManager.getInstance().getConfigInfo();
		if(ci == null || ci.isNotLogin()){
			login(14);
		}else{
			enjoyRing();
		}
	}
	
	@Override
	public void onClickSetColorRing(int position, RingResItem item) {
		if (item != null) {
			setColorRing(item, false, position);
		}
	}
	
	/**
	 * Tapping the open row collapses it, and tapping another row expands that one. The operator
	 * stays 0 unless the user is logged in with a caller number. The invalid-ring tip shows when
	 * the ring can be set neither as a local ring nor as a color ring.
	 */
	@Override
	public void onClickOpen(int position, RingResItem item) {
		stopDownload();
		if(mAdapter.selectedPosition != position) {
			mAdapter.setDownloadState(0);
			mAdapter.setSelectedPosition(position);
			//判断铃声是否有效,无效则提示
			int operator = 0;
			ConfigInfo ci = UserInfoManager.getInstance().getConfigInfo();
			if(ci != null && ci.hasCaller() && ci.isLogin()){
				operator = ci.getOperator();
			}	
			if(!(item.isCanSetLocal())
					&& !(item.isCanSetColorRing(operator))){
				toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
			}
		} else {
			mAdapter.setDownloadState(0);
			mAdapter.setSelectedPosition(-1);
		}
	}
	
	/**
	 * Same flow as onClickOnlyDownload with mOnlyDown false, so the set-ring dialog opens once the
	 * file is downloaded. Nothing starts if the SD card check fails.
	 */
	@Override
	public void onClickDownload(int position, RingResItem item) {
	    mOnlyDown = false;
	    analyseRingOptStat(mCurPlayRingResItem, RingStat.OPT_CLICK_SET,position);
		stopDownload();
		if(SdCardUtils.checkSdCardStorage(mActivity)) {
			mDownloadItem = item;
			setLocalRing("4", item, position);
		}
	}
	
	@Override
	public void onClickOnlyDownload(int position, RingResItem item) {
	    mOnlyDown = true;
	    analyseRingOptStat(mCurPlayRingResItem, RingStat.OPT_CLICK_DOWNLOAD, position);
		stopDownload();		
		if(SdCardUtils.checkSdCardStorage(mActivity)) {
			mDownloadItem = item;
			setLocalRing("4", item, position);
		}
	}
	
	@Override
	public void onClickShare(int position, RingResItem item) {
        if (item != null) {
            // Kept so that gotoSendSongActivity can attach the shared ring to the free-send page.
            mShareDymInfoLabel = new EnjoyDymInfoLabel(position, item, mAdapter);
            StatInfo stat = new StatInfo(mLoc, mLocId, mLocName, mLocType, item.getId(), NewStat.OBJTYPE_RING, position);
            RingResExt ext = new RingResExt();
            ext.ringname = item.getTitle();
            ext.audiourl = item.getAudioUrl();
            stat.ext = ext;
            shareRingItem(item, stat,null);
        }
	}
	
	@Override
    public void onClickComment(int position, RingResItem item) {
        if (item != null) {
            StatInfo stat = new StatInfo(mLoc, mLocId, mLocName, mLocType, item.getId(), NewStat.OBJTYPE_RING, position);
            gotoRingDetailActivity(item, mCurPlayCategory,position,true,"column",mColumn.id,mColumn.name,mFromPid,stat);
            RingPlayAtNotificationManager.RingInfo2 playData = new RingPlayAtNotificationManager.RingInfo2(mColumn.id,item.getId(),item.getTitle(),
                    item.mSinger,item);
            mCurPlayDetailData = new ExclPagePlayDetailData(mCurPlayCategory,position,null,playData,item);
        }
    }
	
	@Override
	public void onClickDownloadCtrl(int position, RingResItem item) {
		if(mAdapter.downloadState == 1) {
			stopDownload();
			mAdapter.setDownloadState(2);
		} else {
			startDownload();
			mAdapter.setDownloadState(1);
		}
	}
	
	@Override
	public void onClickDelete(int position, RingResItem item) {
		
	}
	
	@Override
	protected String formatAudioCacheFileName(Object obj) {
		return formatPlayCacheFileByRingItem((RingResItem) obj);
	}
	
	@Override
	protected PlayableItem createPlayableItem(Object obj, String id) {
	    if (obj == null) {
            return null;
        }
		return createPlayableItemByRingItem((RingResItem) obj, id);
	}
	
	/**
	 * Counts as the same only when it is the identical object at the index now playing.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem oldItem,
			PlayableItem newItem, int oldIndex, int newIndex) {
		return oldItem == newItem && newIndex == mCurPlayIndex;
	}
	
	/**
	 * Carries the file name reported by onDownloadRingring. A null name, or a ring that has left
	 * the list, starts nothing.
	 */
	class DownloadRingringRunnable implements Runnable {
		private String fileName = null;
		
		DownloadRingringRunnable(String fileName) {
			this.fileName = fileName;
		}
		
		@Override
		public void run() {
			if (this.fileName != null) {
				int index = has(mDownloadItem);
				if (index != -1) {
					startDownload();
				}
			}
		}
		
	}

	@Override
	public void onProgress(WebMusicItem item) {
		if (item != null) {
			int totalSize = item.getCurrentDownloadingSize();
			int fileLen   = item.getFileLength();
			this.runOnUiThread(new Runnable() {
				
				public void run() {
					if (mWebDownload != null && mWebDownload.downloading) {
						mAdapter.setDownloadProgress(totalSize, fileLen);
					}
				}
			});
			
		}
	}

	public void onProgressMax() {
	}

	@Override
	public void onDownloadCompleted() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (mDownloadItem != null) {
					int index = has(mDownloadItem);
					if(index == -1) {
						mDownloadItem = null;
					}
				}
				mAdapter.setDownloadState(WorkListAdapter.DOWNLOAD_OK);
				mProgressTick = 0;
				if(mOnlyDown){
					toast("铃声下载完成");
					mAdapter.setDownloadState(0);
					mAdapter.setSelectedPosition(-1);
				}else if (mDownloadItem!=null && null != mMusicItem) {
					// The set-ring dialog opens on the downloaded file, as in the other ring lists;
					// request code 102 brings a chosen contact back to onActivityResult.
					String fileName = mMusicItem.getFileName();
					String ringPath = StoragePaths.getInstance().getRingDir() + fileName;
					mSetLocalRingDlg = new LocalRingDialog(mActivity, ColumnDetailFragment.this, 102, mDownloadItem,
							ringPath, fileName, mHandler, ColumnDetailFragment.this);
					// Only failures need handling here; hintSetLocalRingFaild turns the set type
					// into a message.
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
					StatInfo stat = new StatInfo(mLoc, mLocId, mLocName, mLocType, mDownloadItem.getId(),
							NewStat.OBJTYPE_RING, mAdapter.selectedPosition);
					RingResExt ext = new RingResExt();
					ext.ringname = mDownloadItem.getTitle();
					ext.audiourl = mDownloadItem.getAudioUrl();
					stat.ext = ext;
					mSetLocalRingDlg.setStatInfo(stat);
					mSetLocalRingDlg.showDialog();
					//先看看免费赠送是否有新铃声
					mSetLocalRingDlg.showProgress(true, "正在检测免费赠送\n广告彩铃主题，请稍等...");
					mSetLocalRingDlg.taskId = (int)System.currentTimeMillis();
					mThemeRequestHelper = new FreeSendThemeLoader(mActivity, ColumnDetailFragment.this);
					mThemeRequestHelper.loadThemes(true);
				} else {
					if (mSetLocalRingDlg != null) {
						mSetLocalRingDlg.dismissDialog();
					}
					if (MyApplication.getInstance().getNewUIConfig().mIsNeedHintSettingFinished) {
						toast("呀,您的彩铃设置完成啦");
					}
					mAdapter.setDownloadState(0);
					mAdapter.setSelectedPosition(-1);
				}
			}
		});
		

	}

	@Override
	public void onError(boolean isNetWorkError) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (mDownloadItem != null) {
					int index = has(mDownloadItem);
					if (index != -1) {
						mAdapter.setDownloadState(WorkListAdapter.DOWNLOAD_ERROR);
					}
					mDownloadItem = null;
				}
				mAdapter.setDownloadState(WorkListAdapter.DOWNLOAD_ERROR);
				mProgressTick = 0;
				if (mSetLocalRingDlg != null) {
					mSetLocalRingDlg.dismissDialog();
				}
				
				// The taskId is changed to -1 only if it was still 0.
				if(mSetLocalRingDlg != null && mSetLocalRingDlg.taskId == 0){
					mSetLocalRingDlg.taskId = -1;
				}
			}
		});
		
	}

	@Override
	public void onSdcardSpaceError() {
		runOnUiThread(new Runnable() {
			public void run() {
				toast(R.string.down_space_not_enough);
				mAdapter.setDownloadState(WorkListAdapter.DOWNLOAD_ERROR);
				if (mSetLocalRingDlg != null) {
					mSetLocalRingDlg.dismissDialog();
				}
			}
		});
		
	}
	
	@Override
	public void onSdcardInvalid() {
		runOnUiThread(new Runnable() {
			public void run() {
				toast(R.string.error_sdcard_unexists);
				mAdapter.setDownloadState(WorkListAdapter.DOWNLOAD_ERROR);
				if (mSetLocalRingDlg != null) {
					mSetLocalRingDlg.dismissDialog();
				}
			}
		});
		
	}

	/**
	 * Set type 1 is the ringtone, 2 the alarm and 3 the SMS tone. Other values only close the
	 * dialog.
	 */
	final void hintSetLocalRingFaild(int setType) {
		if(mSetLocalRingDlg != null) {
			mSetLocalRingDlg.resetSetType();
			mSetLocalRingDlg.dismissDialog();
		}
		switch (setType) {
			case 1: {
				toast(R.string.set_local_ring_failed_tip);
				break;
			}
			case 2: {
				toast(R.string.set_local_alarm_failed_tip);
				break;
			}
			case 3: {
				toast(R.string.set_local_sms_failed_tip);
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears the playing row so no row shows as playing after the error.
	 */
	@Override
	protected void onPlayerError(String error) {
		super.onPlayerError(error);
		if(mAdapter != null) {
			mAdapter.setPlayPosition(-1);
		}
	}

	/**
	 * Appends the column name to mLoc, fills the location fields used by later statistics, and
	 * logs the entry event ("1").
	 */
	private void analyseColumn() {
		if (mColumn != null) {
			mLoc += ("|" + this.mColumn.name);
			mLocType = NewStat.LOCTYPE_COLUMN;
			this.mLocName = this.mColumn.name;
			this.mLocId = this.mColumn.id;
			analyseUserOptStat(mLoc, mLocId, "铃声栏目", "1", 0, null);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshRes();
	}

	/**
	 * A fresh query asks for page "0" with no page id. Timer 243 matches the tag that
	 * onVolleyResponse and cancelAllRequest use.
	 */
	private void refreshRes() {
		PagedProtocol taskProtocol = new QueryColumnResProtocol(mColumn.id);

		taskProtocol.setPage("0");
		taskProtocol.setPageId(null);
		ResponseHandler.execute(taskProtocol, this).start();
		startTimer(243);
	}
	
	/**
	 * An empty ring list is treated as a failure just like an error. On success the data is
	 * replaced, the adapter rebuilt and the player stopped, since play indexes point into the old
	 * list, and the result is cached for the next visit.
	 */
	private void onQueryRingResult(QueryColumnResResult result, boolean ticked) {
		mListView.onRefreshComplete();
		if (result == null || !result.requestSuccess() || result.wks == null || result.wks.isEmpty()) {
			int resId = ticked ? com.iflytek.phoneshow.R.string.network_timeout : com.iflytek.phoneshow.R.string.network_exception_retry_later;
			onFailedLayout(resId);
		} else {
			this.mRingResult = result;
			this.setAdapter();
			stopPlayer();
			//添加缓存
            CacheForEverHelper.saveColumnRes(mColumn.id, this.mRingResult);
            setPlayNotifiExitSecPgFlag();
			 
			if(this.mRingResult.hasMore()) {
				mListView.setMode(Mode.BOTH);
			} else {
				mListView.setMode(Mode.PULL_FROM_START);
				mListView.l();
			}
		}
	}

	/**
	 * On success the page info is merged and the rows appended to the same list the adapter holds.
	 * On failure the rows already shown stay. The pull mode is set again in both cases.
	 */
	private void onQueryMoreRingResult(QueryColumnResResult result) {
		if (result == null || !result.requestSuccess()) {
			if(result !=null) {
				this.toast(result.getReturnDesc());
			} else {
				toast(com.iflytek.phoneshow.R.string.network_exception_retry_later,"onQueryMoreRingResult");
			}
		} else {
			this.mRingResult.merge(result);
			this.mRingResult.wks.addAll(result.wks);
			this.mAdapter.notifyDataSetChanged();
		}
		mListView.onRefreshComplete();
		if(this.mRingResult.hasMore()) {
			mListView.setMode(Mode.BOTH);
		} else {
			mListView.setMode(Mode.PULL_FROM_START);
			mListView.l();
		}
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When there is no next page, the spinner is stopped through a handler message rather than
		// inside this callback.
		if(!this.requestMoreRing()) {
			mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
		}
	}
	
	@Override
	protected void handleMessage(Message msg) {
		switch(msg.what) {
		case MSGID_NO_MORE: {
			mListView.onRefreshComplete();
			break;
		}
		case MSGID_LOAD_DATA_COMPLETE: {
		    String errorMsg = null;
	        if (msg.obj != null) {
	            errorMsg = (String) msg.obj;
	        }
	        doAsync(errorMsg);
	        break;
		}
		// 100010 comes from a successful like reply, and 100015 closes the like dialog one second
		// after it was shown.
		case 100010: {
			likeRingOk(msg.obj);
			break;
		}
		case 100015: {
			if (mLikeRingResultDlg != null) {
				if (mLikeRingResultDlg.isShowing()) {
					mLikeRingResultDlg.dismiss();
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * The red point is shown when the ring has just been liked (mIsRingEnjoy false before the
	 * toggle). The dialog is reused if one exists.
	 */
	private void likeRingOk(Object inputParam) {
		if (inputParam != null) {
			RedPointHelper.getInstance().setRedPointVisible(!mIsRingEnjoy);
			if (mLikeRingResultDlg == null) {
				mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity, (mIsRingEnjoy ? false : true));
			} else {
				mLikeRingResultDlg.setLiked((mIsRingEnjoy ? false : true));
			}
			mLikeRingResultDlg.show();
			mHandler.sendEmptyMessageDelayed(100015, 1000);
		}
	}
	
	/**
	 * Example: after page index 2 it asks for page "3" with the stored page id. Type -1 is both
	 * the Volley tag and the timer id. Returns false when there is no result or no further page.
	 */
	private boolean requestMoreRing() {
		boolean res = false;
		if(mRingResult != null && mRingResult.hasMore()) {
			int page = mRingResult.getPageIndex() + 1;
			String pageId = mRingResult.getPageId();
			QueryColumnResProtocol taskProtocol = new QueryColumnResProtocol(mColumn.id);
			
			taskProtocol.setPage(String.valueOf(page));
			taskProtocol.setPageId(pageId);
			taskProtocol.requestType = -1;
			ResponseHandler.execute(taskProtocol, this).start();
			startTimer(taskProtocol.requestType, 0);
			res = true;
		}
		return res;
	}
	
	@Override
	public void onVolleyResponse(BaseResult result, int taskId, boolean ticked, StatItem statisticItem) {
		stopTimer(taskId);
		
		switch(taskId) {
		case -1:
			if (result == null || ticked) {
				onQueryMoreRingResult(null);
			} else {
				onQueryMoreRingResult((QueryColumnResResult)result);
			}
			break;
		case 243: {
			this.dismissWaitDialog();
			if (result == null || ticked) {
				onQueryRingResult(null, false);
			} else {
				onQueryRingResult((QueryColumnResResult)result, false);
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * The failure view appears only when nothing has been loaded, so cached or earlier rows stay
	 * visible after a failed refresh.
	 */
	private void onFailedLayout(int resId) {
		if (mRingResult == null) {
			showFailedLayout(true);
		}
	}

	/**
	 * A ViewStub can inflate only once, so the view is kept and the stub reference dropped.
	 */
	private void initFailedLayout() {
		if (mFailedLayout == null) {
			mFailedLayout = mFailedViewStub.inflate();
			mFailedLayout.setOnClickListener(this);
			mFailedViewStub = null;
		}
	}
	
	private void showFailedLayout(boolean shown) {
		if (shown) {
			initFailedLayout();
			mListView.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			if (mFailedLayout != null) {
				mFailedLayout.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void onDialogPlayStart() {
		if (mAdapter != null) {
			mAdapter.clearPlayPosition();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaves the notification player state on back, then lets the base class handle the key.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            uninitNotiPlayer();
        }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 处理免费赠送主题请求
	 */
	private void onClickFreeSend() {
		FlowerCollector.onEvent(mActivity, "click_send_on_ring_list");
		mThemeRequestHelper = new FreeSendThemeLoader(mActivity, this);
		mThemeRequestHelper.loadThemes(true);
	}

	@Override
	public void onThemeRequestStart(int requestType, boolean moreResult) {
		this.showWaitDialog(true, 30000, requestType);
	}

	@Override
	public void onThemeRequestComplte(FreeSendThemeResult result) {
		if(mWaitDialog != null) {
			mWaitDialog.restartTimeout();
			mWaitDialog.timeoutId = 1101;
		} else {
			this.showWaitDialog(true, 30000, 1101);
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
	public void onThemeRequestError(String errorCode, String errorMsg) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mSetLocalRingDlg.dismissDialog();
				toast(errorMsg);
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
	public void onThemeLoadComplete(ThemeDownloader.ThemeItem item) {
		runOnUiThread(new Runnable() {
			public void run() {
				if(mAdapter.downloadState == 0) {
					mSetLocalRingDlg.dismissDialog();
					return;
				}
				gotoSendSongActivity(item);
				mSetLocalRingDlg.dismissDialog();
			}
		});
	}

	@Override
	public void onThemeLoadError(ThemeDownloader.ThemeItem item) {
		runOnUiThread(new Runnable() {
			public void run() {
				mSetLocalRingDlg.dismissDialog();
				toast(R.string.download_freetheme_error);
			}
		});
		
	}

	@Override
	public void onThemeLoadStart(ThemeDownloader.ThemeItem item) {
		
	}
	/**
	 * 跳转到免费赠送页面
	 * @param item 
	 */
	final void gotoSendSongActivity(ThemeDownloader.ThemeItem item) {
		Intent intent = new Intent(mActivity, FreeSendActivity.class);
		intent.putExtra("share_work_theme_result", mSendThemeResult);
		if (mShareDymInfoLabel != null) {
			intent.putExtra("share_work_item", mShareDymInfoLabel.mRingResItem);
		}
		intent.putExtra("share_work_from_type", 1);
		intent.putExtra("share_work_is_playing", mIsShareRingPlaying);
		intent.putExtra("from_type", "from_column");
		if (mColumn != null) {
			intent.putExtra("from_oid", mColumn.id);
			intent.putExtra("from_onm", mColumn.name);
		}
		startActivityForResult(intent, 101, R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public void notifySetColorRingAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void onShareRing(RingResItem ringItem) {
	}
	
	/**
	 * Adds the ring itself, so onActivityResult can restore mCurPlayRingResItem as well as the
	 * index.
	 */
	private class ExclPagePlayDetailData extends PlayDetailData {
        public RingResItem mRingItem;
        public ExclPagePlayDetailData(int curPlayCategory, int curPlayIndex,
                BaseAdapter playAdapter,RingPlayAtNotificationManager.RingInfo2 item,RingResItem ringItem) {
            super(curPlayCategory, curPlayIndex, playAdapter, item);
            mRingItem = ringItem;
        }
    }
	
	/**
	 * Binds a ring to the adapter that was current when it was clicked, so a later like result or
	 * revert redraws that adapter. The position is accepted but not stored.
	 */
	private static class EnjoyDymInfoLabel {
		public RingResItem mRingResItem;
		public WorkListAdapter mAdapter;
		
		public EnjoyDymInfoLabel(int position, RingResItem ringResItem, WorkListAdapter adapter) {
			mRingResItem = ringResItem;
			mAdapter = adapter;
		}
	}
	
}
