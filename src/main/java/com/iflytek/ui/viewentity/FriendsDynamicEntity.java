/*
 * Drives a four-tab feed of friends' ring activity: phone contacts, Sina friends, Tencent friends
 * and liked people. Each tab has its own QueryFriendDynamicResult, which the constructor loads
 * from the persistent cache and the switch methods show or fetch. Switching to a tab restyles the
 * tabs and stops requests, timers, playback and downloads. It then either shows the cached list or
 * gets a friend list, asks for authorization, and posts a dynamics query. Replies arrive through
 * onHttpRequestCompleted and onHttpRequestError, or through the separate liked-people listener,
 * and are routed by request id to first-load, pull-down refresh or load-more handlers. Row actions
 * start playback, like toggling with an optimistic update that is rolled back on failure, ring
 * downloads that end in a local-ring dialog, and navigation to detail pages.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryenjoydymlist.QueryEnjoyUserDynamicProtocol;
import com.iflytek.http.protocol.queryfrienddynamic.FriendsDymInfo2;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicProtocol;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.FriendDynamicManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.SdCardUtils;

import java.io.File;
import java.util.List;

public class FriendsDynamicEntity extends BaseBLIViewEntity 
	implements
		View.OnClickListener,
		SetRingtoneSuccessDialog.DialogPlayStartListener,
		
		RingDownloadTask.DownloadListener,
		HttpRequestListener,
		MyFriendsDynamicdapter.OnClickFriendDynamicItemListener, 
		MyFriendsListAdapter.InviteListener,
		RequestExecutor.BackgroundCallback {	

	/**
	 * What-codes handled in handleOtherUIMessage. 201 shows the like-result dialog one second
	 * after a like call succeeds. 202 closes that dialog one second after it is shown.
	 */
	private static final int MSGID_LOVE_RING_TOAST = 201;
	private static final int MSG_DISMISS_DLG = 202;
	/**
	 * Sent when a pull gesture cannot start any request, so handleOtherUIMessage still closes the
	 * pull indicator.
	 */
	public static final int MSG_REFRESH_COMPLETE = 100;
	/**好友的 动态数据类型*/
	private static final int FRIENDS_TYPE_PHONE = 0;
	/**
	 * These values are also compared as plain literals: showInviteMyFriends tests mFriendsType
	 * against 0, 2 and 1. Renumbering them would change which invite tip appears.
	 */
	private static final int FRIENDS_TYPE_TENCENT = 1;
	private static final int FRIENDS_TYPE_SINA = 2;
	private static final int FRIENDS_TYPE_LOVE_PERSON = 3;
	public static final int INVITE_WITH_WEIBO = 321;
		
	/**进度条前进基数*/
	public static final int PROGRESS_STEP = 5;
	/**
	 * Used as the load-more protocol's requestType and as its timer id. A result or error carrying
	 * this id goes to onGetMoreDymListResult instead of the first-load or refresh handlers.
	 */
	private static final int REQUEST_TYPEID_QUERY_MOREDYMLIST = -1;
	
	/**
	 * Swapped with mEmptyTv by showEmptyImage, so that only one of the two is visible at a time.
	 */
	private View mLogicLayout;
	/**内容为空时提示语*/
	private TextView mEmptyTv;
	/**手机通讯录按钮*/
	private TextView mContactsTv;
	/**新浪微博好友按钮*/
	private TextView mSinaFdsTv;
	/**腾讯微博好友按钮*/
	private TextView mTencFdsTv;
	/**我喜欢的人按钮*/
	private TextView mLovePersonFdsTv;
	/**
	 * When true, a finished download does not open the local-ring dialog. onSetPhoneRing clears it
	 * before each phone-ring download.
	 */
	boolean mIsDownloadQieZi;
	/**
	 * Dialog opened in onDownloadCompleted. It is kept so that onActivityResult with request 103
	 * can report the chosen contact and close it.
	 */
	LocalRingDialog mSetLocalRingDlg;
	/**动态列表控件*/
	PullToRefreshListView mDynamicLv;
	/**动态列表Adapter*/
	MyFriendsDynamicdapter mAdapter;
	/**邀请好友列表*/
	private ListView mInviteFriendsLv;
	/** 邀请状态视图*/
	private LinearLayout mInviteLayout;
	/**邀请好友文本提示*/
	private TextView mInviteDesc;
	/**
	 * Adapter for the invite list built in showInviteMyFriends. onInvite redraws it after marking
	 * a friend as invited.
	 */
	MyFriendsListAdapter mFriendsAdapter;
	/**授权提示布局*/
	private LinearLayout mBindLayout;
	/**授权提示文字*/
	private TextView mBindDesc;
	/**好友动态，授权按钮*/
	private Button mBindCallerBtn;
	/**好友动态类型：手机通讯录，腾讯微博好友，新浪微博好友，我喜欢的人*/
	int mFriendsType = FRIENDS_TYPE_PHONE;
	/**当前播放Item*/
	private FriendsDymInfo2 mCurPlayDymInfo;
	/**当前下载铃音的Item*/
	FriendsDymInfo2 mDownloadDymInfo;
	/**铃音下载任务*/
	private RingDownloadTask mWebDownload;
	/**
	 * Describes the ring file being downloaded. onDownloadCompleted reads its file name to find
	 * the saved file in the ring directory.
	 */
	WebMusicItem mMusicItem;
	/**
	 * Item whose detail page was opened last. onActivityResult restores playback for request 101
	 * only while this is set.
	 */
	private FriendsDymInfo2 mViewDetailInfo;
	
	/**喜欢铃音结果对话框*/
	private LikeRingSuccessDialog mLikeRingResultDlg;
	/**
	 * Last percentage pushed to the adapter. Progress updates less than PROGRESS_STEP above it are
	 * dropped, and startDownload resets it to 0.
	 */
	int mProgressTick = 0;
	/**
	 * Handle for the current first-load, load-more or liked-people query. cancelReuqest stops and
	 * clears it on tab switch, pause, destroy, dialog cancel and timeout.
	 */
	private BaseRequest mRequestHandler;
	/**
	 * Separate handle for pull-down refreshes, so a refresh can be stopped without touching a
	 * first-load or load-more request, and the other way round.
	 */
	BaseRequest mRefreshHandler;
	
	/**腾讯微博好友回调*/
	private TencentWeiboShareHelper.WbFdsListener mTencWeiboFdsListener = new TencentWeiboShareHelper.WbFdsListener() {

		// Switches to the UI thread before touching the dialog or toast. Besides the toast, it
		// saves the Tencent authorization status as false.
		@Override
		public void onGetWbFdsTokenExpired() {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissWaitDialog();
					String toastString = String.format(mContext.getString(R.string.weibo_accesstoken_expired),
							mContext.getString(R.string.tencent_weibo));
					toast(toastString);
					TencentWeiboShareHelper.saveTencentAuthorizeStatus(mContext, false);
				}
			});
		}

		@Override
		public void onGetWbFdsSuccess(WeiboFriends fds) {
			// The fetch has already cached the friends, so the tab now shows their dynamics.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissWaitDialog();
					switchTencFdsDynamic();
				}
			});
		}

		// Shows the wait dialog directly, without runOnUiThread. 60000 is the timeout argument and
		// 0 the request id handed to showWaitDialog.
		@Override
		public void onGetWbFdsStart() {
			showWaitDialog(60000, true, 0);
		}

		// A failed friend fetch leaves the tab as it was; the toast only names the Tencent source.
		@Override
		public void onGetWbFdsFailed() {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissWaitDialog();
					String toastString = String.format(mContext.getString(R.string.no_weibo_fds),
							mContext.getString(R.string.dym_title_tencent));
					toast(toastString);
				}
			});
		}

		@Override
		public void onGetWbFdsComplete(WeiboFriends fds) {
		}
	};
	/**新浪微博好友回调*/
	private TencentWeiboShareHelper.WbFdsListener mSinaWeiboFdsListener = new TencentWeiboShareHelper.WbFdsListener() {

		// For Sina this callback only closes the dialog and shows the expiry toast. No saved
		// authorization status is changed here.
		@Override
		public void onGetWbFdsTokenExpired() {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissWaitDialog();
					String toastString = String.format(mContext.getString(R.string.weibo_accesstoken_expired),
							mContext.getString(R.string.sina_weibo));
					toast(toastString);
					TencentWeiboShareHelper.doNothing();
				}
			});
		}

		@Override
		public void onGetWbFdsSuccess(WeiboFriends fds) {
			// The fetch has already cached the friends, so the tab now shows their dynamics.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissWaitDialog();
					switchSinaFdsDynamic();
				}
			});
		}

		@Override
		public void onGetWbFdsStart() {
			showWaitDialog(60000, true, 0);
		}

		// On failure the Sina tab stays as it was, and the toast names the Sina source.
		@Override
		public void onGetWbFdsFailed() {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissWaitDialog();
					String toastString = String.format(mContext.getString(R.string.no_weibo_fds),
							mContext.getString(R.string.dym_title_sina));
					toast(toastString);
				}
			});
		}

		@Override
		public void onGetWbFdsComplete(WeiboFriends fds) {
		}
	};
	private EnjoyDymInfoLabel mShareDymInfoLabel;
	/**
	 * Item and adapter of the last like tap. Stored so that handleOtherCommand can run the like
	 * after a login triggered by login(14). It is also passed as the tag that returns in the
	 * background-pool callbacks.
	 */
	private EnjoyDymInfoLabel mEnjoyDymInfoMark;
	/**
	 * Listener used only by the liked-people queries, so their replies bypass
	 * onHttpRequestCompleted. Id -171 goes to the refresh handler, and every other id, first page
	 * or later page, goes to onQueryEnjoyUserDymListResult. An error is passed on as a null
	 * result.
	 */
	private HttpRequestListener mEnjoyUserDymListener = new HttpRequestListener() {
		
		@Override
		public void onHttpRequestError(int errorCode, final int id, String errorMsg, StatItem statItem) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (id == -171) {
						onRefreshEnjoyUserDymListResult(null);
					} else {
						onQueryEnjoyUserDymListResult(null);
					}
				}
			});
		}
		
		@Override
		public void onHttpRequestCompleted(final BaseResult result, final int id, final StatItem statItem) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (id == -171) {
						onRefreshEnjoyUserDymListResult((QueryFriendDynamicResult)result);
					} else {
						onQueryEnjoyUserDymListResult((QueryFriendDynamicResult)result);
					}
				}
			});
		}
	};

	/**
	 * One result per tab; getResult and setDymList map mFriendsType onto these fields. Null means
	 * nothing is loaded or cached for that tab yet.
	 */
	QueryFriendDynamicResult mLovePersonResult;
	private QueryFriendDynamicResult mPhoneResult;
	private QueryFriendDynamicResult mSinaResult;
	private QueryFriendDynamicResult mTencResult;

	public FriendsDynamicEntity(Context context, Application app, AnimationActivity activity) {
		super(context, app, activity);
		// Phone dynamics use the fixed cache key "123". The other three tabs are keyed by the
		// user's account ids, so they are restored only when account info exists.
		mPhoneResult = CacheForEverHelper.loadFriendDynamic("dymtype_phone", "123");
		// getConfigInfo never returns null.
		ConfigInfo lastConfig = UserInfoManager.getInstance().getConfigInfo();
		AccountInfo account = lastConfig.getAccountInfo();
		// Without account info, the Sina, Tencent and liked-people results stay null until those
		// tabs load them.
		if (account != null) {
			mSinaResult = CacheForEverHelper.loadFriendDynamic("dymtype_sina", account.getSinaAccount());
			mTencResult = CacheForEverHelper.loadFriendDynamic("dymtype_tencent", account.getTencentAccount());
			mLovePersonResult = CacheForEverHelper.loadFriendDynamic("dymtype_enjoy", account.mId);
		}
	}

	@Override
	protected String formatAudioCacheFileName(Object object) {

		FriendsDymInfo2 unit = (FriendsDymInfo2)object;
		// Returns null when the dynamic or its ring item is null. Otherwise the cache name comes
		// from the ring item alone.
		String webFileName = null;
		if (unit != null && unit.mResItem != null) {
			webFileName = formatPlayCacheFileByRingItem(unit.mResItem);
		}
		return webFileName;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem src, PlayableItem dest, int srcIndex, int destIndex) {
		// Compares by reference and by list position, so the same object at a different position
		// counts as a different item.
		return src == dest && mCurPlayIndex == destIndex;
	}

	@Override
	protected PlayableItem createPlayableItem(Object object, String url) {
		return createPlayableItemByDym((FriendsDymInfo2)object, url);
	}

	@Override
	protected void onPlayerError(String msg) {
		super.onPlayerError(msg);
		// Resets the adapter's play index to -1, the same value switchTabRes gives mCurPlayIndex.
		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
		}
	}
	
	@Override
	protected void onPlayerStarted() {
		// play() is deferred by 250 ms through the UI handler. The superclass implementation of
		// this hook is not called.
		mUIHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				play();
			}
		}, 250);
	}
	
	@Override
	protected void onPlayerStopped() {
		// Only redraws the rows. The adapter's play index is left unchanged.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取通讯录好友成功
	 * @param friends 通讯录好友信息
	 */
	@Override
	public void onGetContactsSuccess(WeiboFriends friends) {
		dismissBindLayout();
		// A missing or empty friend list sends no query. Only the bind prompt is hidden.
		if (friends != null && friends.hasFdsList()) {
			requestDymList(friends);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Cleared so that a later pull-up is not blocked by the load-more request cancelled on the
		// next line.
		mRequestMoreIng = false;
		cancelReuqest(); //防止不必要的http请求更新界面
		cancelRefreshRequest();
		mDynamicLv.onRefreshComplete();
		stopAllTimer();
		stopDownload();
	}

	@Override
	public void onDestroy() {
		// Unlike onPause, this also stops playback and releases the adapter.
		// setPlayNotifiExitSecPgFlag runs last.
		super.onDestroy();
		stopPlayer();
		cancelReuqest();
		cancelRefreshRequest();
		mDynamicLv.onRefreshComplete();
		stopAllTimer();
		stopDownload();
		if (mAdapter != null) {
			mAdapter.onDestroy();
		}
		
		setPlayNotifiExitSecPgFlag();
	}

	/**
	 * 加载视图
	 */
	@Override
	protected View createView() {
		View entityView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_layout1, null);
		
		mLogicLayout = entityView.findViewById(R.id.logical_layout);
		mEmptyTv = (TextView) entityView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
		mEmptyTv.setOnClickListener(this);
		
		mContactsTv = (TextView) entityView.findViewById(R.id.phone_contacts_tv);
		mSinaFdsTv = (TextView) entityView.findViewById(R.id.sina_friends_tv);
		mTencFdsTv = (TextView) entityView.findViewById(R.id.tenc_friends_tv);
		mLovePersonFdsTv = (TextView) entityView.findViewById(R.id.my_love_person_tv);
		mDynamicLv = (PullToRefreshListView) entityView.findViewById(R.id.dynamic_list);
		// The back-to-top tap scrolls only when the visible range spans more than 3 rows. For
		// example, rows 0 to 5 visible gives 5 > 3, so it scrolls; rows 0 to 3 give 3 and it
		// stays.
		mDynamicLv.setClickBackTopListener(() -> {
			if(mDynamicLv.getRefreshableView().getLastVisiblePosition() - mDynamicLv.getRefreshableView().getFirstVisiblePosition() > 3) {				
				((ListView)mDynamicLv.getRefreshableView()).smoothScrollToPosition(0);
			}
		});
		((ListView)mDynamicLv.getRefreshableView()).setFastScrollEnabled(false);
 
		mInviteLayout = (LinearLayout) entityView.findViewById(R.id.invite_friends_layout);
		
		mInviteFriendsLv = (ListView) entityView.findViewById(R.id.invite_friends_list);
		mInviteFriendsLv.setFastScrollEnabled(false);
		
		mInviteDesc = (TextView) entityView.findViewById(R.id.invite_desc);
		
		mContactsTv.setOnClickListener(this);
		mSinaFdsTv.setOnClickListener(this);	
		mTencFdsTv.setOnClickListener(this);
		mLovePersonFdsTv.setOnClickListener(this);

		// Each pull direction picks its path by tab. The liked-people tab has its own protocol and
		// listener; the other three tabs rebuild a query from their cached friend list.
		mDynamicLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mFriendsType == FRIENDS_TYPE_LOVE_PERSON) {
					refreshEnjoyDymList();//下拉刷新
					return;
				}
				WeiboFriends friends = getFriends();
				if (friends != null && friends.hasFdsList()) {
					cancelRefreshRequest();
					QueryFriendDynamicProtocol protocol = new QueryFriendDynamicProtocol(friends);
					// Negating requestType marks the request as a refresh. The negated id is used
					// for the timer and comes back in the result callback.
					protocol.requestType = -protocol.requestType;
					mRefreshHandler = ProtocolRequests.buildPostRequest(protocol, FriendsDynamicEntity.this, protocol.getContent());
					startTimer(protocol.requestType, 0);
				} else {
					// With no friends to query, the refresh indicator is still closed through the
					// UI handler.
					mUIHandler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mFriendsType == FRIENDS_TYPE_LOVE_PERSON) {
					requestMoreLovePersonDymList();
				} else if (!requestMoreDym()) {
					mUIHandler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
				}
			}
		});
		
		mBindCallerBtn = (Button) entityView.findViewById(R.id.menu_page_bind_btn);
		mBindDesc = (TextView) entityView.findViewById(R.id.menu_page_bind_desc);
		mBindLayout = (LinearLayout) entityView.findViewById(R.id.menu_page_bind_layout);
		mBindCallerBtn.setOnClickListener(this);
		
		mDynamicLv.setVisibility(View.GONE);
		mBindLayout.setVisibility(View.GONE);
		mInviteLayout.setVisibility(View.GONE);

		// Start tab: first a tab that FriendDynamicManager marks as updated and whose cached
		// result is non-empty, checked in the order phone, Sina, Tencent, liked people. Failing
		// that, the first tab with a non-empty cache in the same order. Failing that, the phone
		// tab, which then fetches.
		if (FriendDynamicManager.getInstance().phoneUpdated && mPhoneResult != null && !mPhoneResult.isEmpty()) {
			switchPhoneFdsDynamic();
		} else if (FriendDynamicManager.getInstance().sinaUpdated && mSinaResult != null && !mSinaResult.isEmpty()) {
			switchSinaFdsDynamic();
		} else if (FriendDynamicManager.getInstance().tencentUpdated && mTencResult != null && !mTencResult.isEmpty()) {
			switchTencFdsDynamic();
		} else if (FriendDynamicManager.getInstance().enjoyUpdated && mLovePersonResult != null && !mLovePersonResult.isEmpty()) {
			switchToLovePerson();
		} else {
			if (mPhoneResult != null && !mPhoneResult.isEmpty()) {
				switchPhoneFdsDynamic();
			} else {
				if (mSinaResult != null && !mSinaResult.isEmpty()) {
					switchSinaFdsDynamic();
				}
				else if (mTencResult != null && !mTencResult.isEmpty()) {
					switchTencFdsDynamic();
				}
				else if (mLovePersonResult != null&& !mLovePersonResult.isEmpty()) {
					switchToLovePerson();
				}
				else {
					switchPhoneFdsDynamic();
				}
			}
		}
		return entityView;
	}

	@Override
	public CharSequence getTitle() {
		return null;
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == mContactsTv) {
			switchPhoneFdsDynamic();
		} else if (v == mSinaFdsTv) {
			switchSinaFdsDynamic();
		} else if (v == mTencFdsTv) {
			switchTencFdsDynamic();
		} else if (v == mLovePersonFdsTv) {
			switchToLovePerson();
		} else if (v == mBindCallerBtn) {
			// The bind button's action depends on the current tab. Phone reads contacts and Sina
			// starts authorization. Tencent returns at once, and the liked-people tab matches no
			// branch.
			if (mFriendsType == FRIENDS_TYPE_PHONE) {
				getContacts();
			} else if (mFriendsType == FRIENDS_TYPE_SINA) {
				authorizeSinaWeibo();
			} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
				return;
			}
		} else if (v == mEmptyTv) {
			// Tapping the empty or error text retries by entering the current tab again.
			switch (mFriendsType) {
			case FRIENDS_TYPE_PHONE:
				switchPhoneFdsDynamic();
				break;
			case FRIENDS_TYPE_SINA:
				switchSinaFdsDynamic();
				break;
			case FRIENDS_TYPE_TENCENT:
				switchTencFdsDynamic();
				break;
			case FRIENDS_TYPE_LOVE_PERSON:
				switchToLovePerson();
				break;
			}
		}
	}
	
	private void showAuthorizeBtn(String desc, String btnText) {
		// Hides the feed and the invite view so that only the bind prompt shows, with desc as its
		// text and btnText as the button label.
		mDynamicLv.setVisibility(View.GONE);
		mInviteLayout.setVisibility(View.GONE);
		mBindLayout.setVisibility(View.VISIBLE);
		mBindDesc.setText(desc);
		mBindCallerBtn.setText(btnText);
	}
	
	/**
	 * 隐藏授权按钮布局
	 */
	private void dismissBindLayout() {
		mBindLayout.setVisibility(View.GONE);
	}
	
	/**
	  * 显示电话通讯录好友动态列表
	  */
	private void switchPhoneFdsDynamic() {
		
		// mFriendsType must be set before switchTabRes and getResult, because both read it.
		mFriendsType = FRIENDS_TYPE_PHONE;
		switchTabRes();
		
		QueryFriendDynamicResult dymList = getResult();
		showEmptyImage(false, null);
		// A non-empty cached result is shown at once, with no network call. Otherwise a cached
		// contact list drives a query, or contacts are read first.
		if (dymList != null && !dymList.isEmpty()) {
			
			//更新列表
			initList(dymList.mDymList);
			// When the result has more pages, pull-up loads the next one. With no more pages, only
			// pull-down stays enabled.
			if (dymList.hasMore()) {
				mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mDynamicLv.l();
			}
		} else {
			WeiboFriends list = CacheManager.loadWeiboFriends("list_type_phonefds");
			if (list != null && list.getFriendsList() != null && list.getFriendsList().size() > 0) {
				requestDymList(list);
			}else
			{
				getPhoneFds();
			}
		}
		// Runs on every branch and clears the flag createView uses when choosing the start tab.
		FriendDynamicManager.getInstance().phoneUpdated = false;
		
	}
	
	/**
	 * 显示新浪微博好友动态列表
	 */
	private void switchSinaFdsDynamic() {
		
		mFriendsType = FRIENDS_TYPE_SINA;
		switchTabRes();
		showEmptyImage(false, null);
		QueryFriendDynamicResult dymList = getResult();
		// Same cached-first rule as the phone tab. Only an empty cache leads to the login and
		// authorization checks below.
		if (dymList != null && !dymList.isEmpty()) {
			
			//更新列表
			initList(dymList.mDymList);
			if (dymList.hasMore()) {
				mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mDynamicLv.l();
			}
		} else {
			String bindTip = String.format(mContext.getString(R.string.bind_weibo_dynamic_tip), 
					mContext.getString(R.string.sina_weibo));
			ConfigInfo lastConfig = UserInfoManager.getInstance().getConfigInfo();
			
			// Not being logged in, having no Sina account, or lacking saved Sina authorization all
			// lead to the authorize prompt.
			if (lastConfig == null || lastConfig.isNotLogin()) {
				showAuthorizeBtn(bindTip, "\u6388\u6743\u65b0\u6d6a\u5fae\u535a");
			} else {//是否已经绑定了 新浪微博
				AccountInfo accountInfo = lastConfig.getAccountInfo();
				if (accountInfo == null || !accountInfo.isSinaExist() 
						|| !TencentWeiboShareHelper.isSinaAuthorized(mContext)) {
					showAuthorizeBtn(bindTip, "\u6388\u6743\u65b0\u6d6a\u5fae\u535a");
				} else {
					// Logged in and authorized: a cached friend list posts the query right away.
					// Otherwise mSinaWeiboFdsListener is handed to resetFdsFetch, and its success
					// callback enters this method again.
					WeiboFriends sinaFriends = CacheManager.loadWeiboFriends("list_type_sinafds");
					if (sinaFriends != null && sinaFriends.getFriendsList() != null && sinaFriends.getFriendsList().size() > 0)
					{
						requestDymList(sinaFriends);
						// Both friend-list branches return early, so sinaUpdated stays set on
						// those paths.
						return;
					}else
					{
						TencentWeiboShareHelper.getInstance().resetFdsFetch(mSinaWeiboFdsListener);
						return;
					}
				}
			}
		}
		FriendDynamicManager.getInstance().sinaUpdated = false;
	}
	
	/**
	 * 显示腾讯微博好友动态列表
	 */
	private void switchTencFdsDynamic() {
		
		mFriendsType = FRIENDS_TYPE_TENCENT;
		switchTabRes();
		showEmptyImage(false, null);
		QueryFriendDynamicResult dymList = getResult();
		// Same cached-first rule as the other tabs.
		if (dymList != null && !dymList.isEmpty()) {
			
			//更新列表
			initList(dymList.mDymList);
			if (dymList.hasMore()) {
				mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mDynamicLv.l();
			}
		} else {
			String bindTip = String.format(mContext.getString(R.string.bind_weibo_dynamic_tip), 
					mContext.getString(R.string.tencent_weibo));
			ConfigInfo lastConfig = UserInfoManager.getInstance().getConfigInfo();
			
			// The Tencent tab needs a login, a Tencent account and saved Tencent authorization;
			// missing any one of them shows the authorize prompt.
			if (lastConfig == null || lastConfig.isNotLogin()) {
				showAuthorizeBtn(bindTip, "\u6388\u6743\u817e\u8baf\u5fae\u535a");
			} else {//是否已经绑定了 腾讯微博
				AccountInfo accountInfo = lastConfig.getAccountInfo();
				if (accountInfo == null || !accountInfo.isTencentExist() 
						|| !TencentWeiboShareHelper.isTencentAuthorized(mContext)) {
					showAuthorizeBtn(bindTip, "\u6388\u6743\u817e\u8baf\u5fae\u535a");
				} else {//已绑定且授权
					// A cached Tencent friend list posts the query. Otherwise fetchWeiboFriends
					// runs with mTencWeiboFdsListener, whose success callback enters this method
					// again.
					WeiboFriends list = CacheManager.loadWeiboFriends("list_type_tencfds");
					if (list != null && list.getFriendsList() != null && list.getFriendsList().size() > 0)
					{
						requestDymList(list);
						return;
					}else
					{
						TencentWeiboShareHelper.getInstance().fetchWeiboFriends(mContext, mTencWeiboFdsListener);
						return;
					}
				}
			}
		}
		FriendDynamicManager.getInstance().tencentUpdated = false;
	}
	/**
	 * 切换到喜欢/关注好友 tab页下
	 */
	private void switchToLovePerson() {
		ConfigInfo lastConfig = UserInfoManager.getInstance().getConfigInfo();
		// This tab needs a logged-in user. Without one, the login screen opens with request code
		// 102, and onActivityResult calls this method again on RESULT_OK.
		if (lastConfig != null && !lastConfig.isNotLogin()) {
			mFriendsType = FRIENDS_TYPE_LOVE_PERSON;
			switchTabRes();
			showEmptyImage(false, null);
			QueryFriendDynamicResult dymList = getResult();
			if (dymList != null && !dymList.isEmpty()) {
				
				//更新列表
				initList(dymList.mDymList);
				if (dymList.hasMore()) {
					mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mDynamicLv.l();
				}
			} else {
				// No friend list is involved here; the query is keyed by the user id alone.
				this.requestLovePersonDymList();
			}
			
		} else {//当前没有登录
			Intent intent = new Intent(mContext, LoginAndBindActivity.class);
			intent.putExtra("login_bind_type", 0);
			if (mActivity instanceof AnimationActivity) {
				
				mActivity.startActivityForResult(intent, 102, R.anim.push_left_in, R.anim.push_right_out);
			} else {
				mActivity.startActivityForResult(intent, 102);
			}
		}
	}

	/**
	 * 拿到手机好友「姓名、头像」
	 */
	private void getPhoneFds() {
		// If contact reading has started before, contacts are read again. Otherwise the user is
		// asked to enable it first, and the bind button then calls getContacts.
		if (ContactDataManager.getInstance().hasStartedGetContacts(mContext)) {
			getContacts();
			
		} else {
			
			showAuthorizeBtn(mContext.getString(R.string.get_contact_friends_tip), "\u7acb\u5373\u542f\u7528");
		}
	}
	
	/**
	 * 初始化好友动态listview
	 */
	private void initList(List<FriendsDymInfo2> friendsDymList) {
		// A null or empty list leaves the current adapter and views untouched, so callers that
		// need an empty state must show it themselves.
		if (friendsDymList != null && friendsDymList.size() > 0) {
			if (mAdapter != null) {
				// The previous adapter is destroyed before it is replaced.
				mAdapter.onDestroy();
			}
			mAdapter = new MyFriendsDynamicdapter(mContext, 
					friendsDymList, 
					0, this, (ListView)mDynamicLv.getRefreshableView());
			mDynamicLv.setAdapter(mAdapter);
			mDynamicLv.setVisibility(View.VISIBLE);
			dismissBindLayout();
			mInviteLayout.setVisibility(View.GONE);
			setPlayNotifiExitSecPgFlag();
		}
	}
	
	private void switchTabRes() {
		// Besides restyling the four tab labels, this stops everything tied to the previous tab:
		// both requests, all timers, playback and any download. mCurPlayIndex is set to -1 before
		// stopPlayer runs.
		mDynamicLv.setVisibility(View.GONE);
		dismissBindLayout();
		mInviteLayout.setVisibility(View.GONE);
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_phone_fds_select, 0, 0);
			mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_sina_fds_normal, 0, 0);
			mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_tx_fds_normal, 0, 0);
			mContactsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_select));
			mSinaFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mTencFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			
			mLovePersonFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_love_fds_normal, 0, 0);
			mLovePersonFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
		} else if (mFriendsType == FRIENDS_TYPE_SINA) { 
			mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_phone_fds_normal, 0, 0);
			mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_sina_fds_select, 0, 0);
			mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_tx_fds_normal, 0, 0);
			mContactsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mSinaFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_select));
			mTencFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			
			mLovePersonFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_love_fds_normal, 0, 0);
			mLovePersonFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
		} else if (mFriendsType == FRIENDS_TYPE_TENCENT) { 
			mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_phone_fds_normal, 0, 0);
			mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_sina_fds_normal, 0, 0);
			mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_tx_fds_select, 0, 0);
			
			mContactsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mSinaFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mTencFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_select));
			
			mLovePersonFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_love_fds_normal, 0, 0);
			mLovePersonFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
		
		} else if (mFriendsType == FRIENDS_TYPE_LOVE_PERSON) {
			mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_phone_fds_normal, 0, 0);
			mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_sina_fds_normal, 0, 0);
			mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_tx_fds_normal, 0, 0);
			
			mContactsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mSinaFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mTencFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			
			mLovePersonFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_love_fds_select, 0, 0);
			mLovePersonFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_select));
		}
		cancelReuqest();
		cancelRefreshRequest();
		stopAllTimer();
		mCurPlayIndex = -1;
		stopPlayer();
		stopDownload();
	}
	
	/**
	 * 获取好友的动态列表
	 */
	public void requestDymList(WeiboFriends weiboFriends) {
			
		// Sent through mRequestHandler with the protocol's own requestType. The wait dialog uses
		// timeout 0 and that id, and the reply takes the first-load path in onHttpRequestCompleted
		// unless the id is 129 or -203.
		QueryFriendDynamicProtocol protocol = new QueryFriendDynamicProtocol(weiboFriends);
		mRequestHandler = ProtocolRequests.buildPostRequest(protocol, this, protocol.getContent());
		showWaitDialog(0, true, protocol.requestType);
		
	}
	
	@Override
	public void onSetMyWork(MyFriendsDynamicdapter adapter,
			FriendsDymInfo2 item, int playIndex, int resIndex, View view) {
		
	}
	
	@Override
	public void onPlayRingAudio(MyFriendsDynamicdapter adapter, FriendsDymInfo2 item, int playIndex, int resIndex) {
		// playOrStop returning 1 is the only case that updates the adapter's play index and item
		// and the notification bar.
		int ret = playOrStop(item, resIndex);
		mCurPlayDymInfo = item;
		if (ret == 1) {
			if (mAdapter != null) {
				int oldPos = mAdapter.getOpenIndex();
				mAdapter.setPlayIndex(mCurPlayIndex);
				mAdapter.setPlayItem(mCurPlayItem);
				// Moving to a row other than the open one cancels any download and resets the
				// download state.
				if (oldPos != resIndex) {
					stopDownload();
					
					mAdapter.setDownloadState(0);
					if (item.isRingRes() && item.mResItem != null) {
						
						RingResItem ring = item.mResItem;
						ConfigInfo lastConfig = UserInfoManager.getInstance().getConfigInfo();
						// operator stays 0 unless the user is logged in and has a caller set. It
						// decides which color-ring rule isCanSetColorRing applies.
						int operator = 0;
						if (lastConfig != null && lastConfig.hasCaller() && lastConfig.isLogin()) {
							operator = lastConfig.getOperator();
						}
						// A ring that can be set neither locally nor as a color ring for this
						// operator only triggers the configured invalid-ring tip; playback
						// continues.
						if (!ring.isCanSetLocal() && !ring.isCanSetColorRing(operator)) {
							toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
						}
						
					}
				}
			}
			if (item != null && item.mResItem != null) {
				RingResItem ring = item.mResItem;
				// The notification entry uses playIndex as a string, together with the ring's id,
				// title, singer and the ring itself.
				mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(String.valueOf(playIndex), ring.getId(), 
						ring.getTitle(), ring.mSinger, ring);
				RingPlayAtNotificationManager.getInstance().playImmediately(mCurNotificationRingItem);
			}
		}
	}

	@Override
	public void onClickNotificationPlay() {
		
		// Replays the last item through onPlayRingAudio, with playIndex 0 and the stored
		// mCurPlayIndex as resIndex.
		if (mCurPlayDymInfo != null) {
			onPlayRingAudio(mAdapter, mCurPlayDymInfo, 0, mCurPlayIndex);
		}
	}

	@Override
	public void onClickItem(MyFriendsDynamicdapter adapter, FriendsDymInfo2 item, int playIndex, int resIndex) {
		if (item != null) {
			int oldOpenIndex = adapter.getOpenIndex();
			// Tapping the open row closes it (open index -1). Tapping another row opens it and
			// shows the invalid-ring tip under the same operator rule as onPlayRingAudio. In both
			// cases the download state resets to 0.
			if (oldOpenIndex != resIndex) {
				adapter.setOpenIndex(resIndex);
				if (item.isRingRes() && item.mResItem != null) {
					RingResItem ring = item.mResItem;
					ConfigInfo lastConfig = UserInfoManager.getInstance().getConfigInfo();
					int operator = 0;
					if (lastConfig != null && lastConfig.hasCaller() && lastConfig.isLogin()) {
						operator = lastConfig.getOperator();
					}
					if (!ring.isCanSetLocal() && !ring.isCanSetColorRing(operator)) {
						toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
					}
				}
				
			} else {
				adapter.setOpenIndex(-1);
			}
			adapter.setDownloadState(0);
		}
	}

	@Override
	public void onClickCommentItem(MyFriendsDynamicdapter adapter, FriendsDymInfo2 item, int playIndex, int resIndex) {
		if (item != null) {
			this.mViewDetailInfo = item;
			if (item.mResItem != null) {
				RingResItem ring = item.mResItem;
				// Opens the detail page, then stores a snapshot of category, position, adapter,
				// notification entry and item. onActivityResult uses it to rebind playback for
				// request 101.
				gotoRingDetailActivity(ring, mCurPlayCategory, resIndex,
						false, null,null,null,null,null);
				mCurPlayDetailData = new FrdDymPlayDetailData(mCurPlayCategory, resIndex, adapter, 
						new RingPlayAtNotificationManager.RingInfo2(String.valueOf(playIndex), ring.getId(), 
								ring.getTitle(), ring.mSinger, ring), item);
			}
		}
	}

	@Override
	public void onClickLikeBtn(MyFriendsDynamicdapter adapter,	FriendsDymInfo2 item, int playIndex, int resIndex) {
		
		// The target is stored before the login check. When login is needed, the command id 14
		// makes handleOtherCommand run enjoyRing on this same item afterwards.
		mEnjoyDymInfoMark = new EnjoyDymInfoLabel(item, adapter);
		ConfigInfo lastConfig = UserInfoManager.getInstance().getConfigInfo();
		if (lastConfig != null && !lastConfig.isNotLogin()) {
			enjoyRing();
		} else {
			login(14);
		}
	}

	
	private void enjoyRing() {
		if (mEnjoyDymInfoMark != null) {
			FriendsDymInfo2 item = mEnjoyDymInfoMark.mDymInfo;
			if (item != null) {
				RequestExecutor requestExecutor = MyApplication.getInstance().getTaskExecutor();
				// Optimistic update: the like flag and count change and the list redraws before
				// the request is sent. Unliking never lowers the count below 0. For example, liked
				// with count 5 shows 4 and sends like = false. onSetOrCancelLikeFailed reverses
				// the change if the request fails.
				boolean liked = item.isLikeRing();
				int likeCount = item.getEnjoyCount();
				if (liked) {
					item.mResItem.setLike(false);
					if (likeCount > 0) {
						item.mResItem.setLikeCount(String.valueOf(-- likeCount));
					}
				} else {
					item.mResItem.setLike(true);
					item.mResItem.setLikeCount(String.valueOf(++ likeCount));
				}
				mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();
				String tId = item.mResItem.getId();
				String tType = item.mResItem.getType();
				String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
				
				// One of two messages is chosen by direction, unlike or like, and filled with the
				// item title. mEnjoyDymInfoMark is the tag that comes back to the background-pool
				// callbacks.
				requestExecutor.execute(new SetOrCancelLikeProtocol(userId, tId, tType, !liked), liked ? 
						String.format("\u7531\u4e8e\u7f51\u7edc\u539f\u56e0\uff0c\u53d6\u6d88\u559c\u6b22\"%s\"\u5931\u8d25", 
								item.getTitle())
								: String.format("\u7531\u4e8e\u7f51\u7edc\u539f\u56e0\uff0c\u559c\u6b22\"%s\"\u5931\u8d25", 
										item.getTitle()), mEnjoyDymInfoMark, this);
			}
		}
	}
	@Override
	public void onClickAuthor(MyFriendsDynamicdapter adapter, FriendsDymInfo2 item, int playIndex, int resIndex) {
		if (item != null) {
			AccountInfo account = item.mAccount;
			// Accounts flagged by isDuJiaAccount open ExclusiveMainPageActivity by user id. Other
			// accounts open the user page with the whole account and isme set to false.
			if (account.isDuJiaAccount()) {
				Intent intent = new Intent(mActivity, ExclusiveMainPageActivity.class);
				intent.putExtra("userid", account.mId);
				mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			} else {
				Intent intent = new Intent(mContext, UserMainPageActivity.class);
				intent.putExtra("bindinfo", account);
				intent.putExtra("isme", false);
				mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			}
		}
	}

	@Override
	public void onClickSysNick(MyFriendsDynamicdapter adapter, FriendsDymInfo2 item, int playIndex, int resIndex) {
		onClickAuthor(adapter, item, playIndex, resIndex);
	}

	@Override
	public void onSetColorRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 item, int playIndex, int resIndex) {
		if (item != null && item.mResItem != null) {
			
			setColorRing(item.mResItem, false, resIndex);
		}
	}

	@Override
	public void onSetPhoneRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 item, int playIndex, int resIndex) {
		// Any running download is cancelled first. mDownloadDymInfo changes only when the storage
		// check passes, and startDownload and onDownloadCompleted both use it afterwards.
		mIsDownloadQieZi = false;
		stopDownload();
		if (SdCardUtils.checkSdCardStorage(mContext)) {
			mDownloadDymInfo = item;
			setLocalRing("4", mDownloadDymInfo.mResItem);
		}
	}

	@Override
	public void onShareRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 item, int playIndex, int resIndex) {
		mShareDymInfoLabel = new EnjoyDymInfoLabel(item, adapter); 
	}

	@Override
	public void onCommentRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 item, int playIndex, int resIndex) {
		if (item != null) {
			this.mViewDetailInfo = item;
			
			// Unlike onClickCommentItem, this passes playIndex where that method passes the play
			// category, and it stores no play detail snapshot.
			gotoRingDetailActivity(item.mResItem, playIndex, resIndex,
					false, null, null, null, null, null);
		}
	}

	@Override
	public void onSetDefaultRing(WebMusicItem ring) {
		
	}

	@Override
	public void onSetContactRing(WebMusicItem ring) {
		
	}

	@Override
	public void onDownLoadCtrl() {
		if (mAdapter != null) {
			// State 1 is an active download, which is stopped and marked 2. Any other state starts
			// a new download task and marks 1.
			int downloadState = mAdapter.getDownloadState();
			if (downloadState == 1) {
				stopDownload();
				mAdapter.setDownloadState(2);
			} else {
				startDownload();
				mAdapter.setDownloadState(1);
			}
		}
	}

	@Override
	public void onDownLoadCancel() {
			
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int id, final StatItem statItem) {
		mRequestMoreIng = false;
		// Phone nicknames are filled in before the UI-thread hop, on the result object itself, so
		// the list shows contact names.
		if (result != null && result.requestSuccess()) {
			if (mFriendsType == FRIENDS_TYPE_PHONE) {
				// Only results with one of these ids get contact names. Results for other tabs
				// skip this block.
				if (203 == id || -203 == id || 129 == id || REQUEST_TYPEID_QUERY_MOREDYMLIST == id) {
					initPhoneUserNames((QueryFriendDynamicResult) result);
				}
			}
		}
		// The timer is stopped here for every id. The error path below stops it too.
		stopTimer(id);
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Routing by id: REQUEST_TYPEID_QUERY_MOREDYMLIST appends a page, 129 and -203
				// replace the list as a refresh, and any other id is a first load. A result whose
				// request failed is still passed on, and each handler checks requestSuccess.
				if (id == REQUEST_TYPEID_QUERY_MOREDYMLIST) {
					onGetMoreDymListResult((QueryFriendDynamicResult)result);
				} else if (id == 129 || id == -203) {
					onRefreshDymListResult((QueryFriendDynamicResult)result);
				} else {
					onQueryDymListResult((QueryFriendDynamicResult)result);
				}
			}
		});
	}
	
	@Override
	public void onHttpRequestError(final int errorCode, final int id, final String errorMsg, final StatItem statItem) {
		mRequestMoreIng = false;
		stopTimer(id);
		// Same routing as the completed path, but with a null result, which each handler treats as
		// a network failure.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (id == REQUEST_TYPEID_QUERY_MOREDYMLIST) {
					onGetMoreDymListResult(null);
				} else if (id == 129 || id == -203) {
					onRefreshDymListResult(null);
				} else {
					onQueryDymListResult(null);
				}
			}
		});
	}
	
	final void onQueryDymListResult(QueryFriendDynamicResult result) {
		// Success stores the result for the current tab, saves it to the cache and rebuilds the
		// list. A server-side failure switches to the invite view. A null result shows the
		// network-failure text in place of the main layout.
		if (result != null) {
			if (result.requestSuccess()) {
				setDymList(result);
				saveDymList(result);
				initList(result.mDymList);
				if (result.hasMore()) {
					mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mDynamicLv.l();
				}
			} else {
				showInviteMyFriends();
			}
		} else {
			showEmptyImage(true, mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
		}
	}
	
	final void onRefreshDymListResult(QueryFriendDynamicResult result) {
		// The refresh handle is released first, so a later pull can start. On success, playback
		// stops before the list is replaced, because play positions refer to the old rows.
		cancelRefreshRequest();
		if (result != null) {
			if (result.requestSuccess()) {
				stopPlayer();
				setDymList(result);
				saveDymList(result);
				initList(result.mDymList);
			} else {
				// A refused refresh keeps the current list and only toasts the server's
				// description.
				toast(result.getReturnDesc());
			}
		} else {
			showEmptyImage(true, mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
		}
		
		mDynamicLv.onRefreshComplete();
		// Timer 129 is stopped here, whichever refresh id arrived.
		stopTimer(129);
		
		// The pull mode follows the new result. With a null result, only pull-down stays enabled.
		if (result != null && result.hasMore()) {
			mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mDynamicLv.l();
		}
	}

	final void onGetMoreDymListResult(QueryFriendDynamicResult result) {
		QueryFriendDynamicResult dymList = getResult();
		if (result != null) {
			if (result.requestSuccess()) {
				// lastIndex is the size before merging, and the list then jumps to lastIndex + 1.
				// For example, 20 stored items gives selection 21.
				int lastIndex = getResult().size();
				dymList.merge(result);
				dymList.mDymList.addAll(result.mDymList);
				((ListView)mDynamicLv.getRefreshableView()).setSelection(lastIndex + 1);
				// The adapter is not rebuilt; the appended items appear after
				// notifyDataSetChanged.
				mAdapter.notifyDataSetChanged();
			} else {
				toast(result.getReturnDesc());
			}
		} else {
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "FriendsDynamicEntity::4");
		}
		
		mDynamicLv.onRefreshComplete();
		stopTimer(REQUEST_TYPEID_QUERY_MOREDYMLIST);
		
		
		// The pull mode is taken from the tab's stored result, not from the page just received.
		if (dymList != null && dymList.hasMore()) {
			mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mDynamicLv.l();
		}
	}
	
	private void saveDymList(QueryFriendDynamicResult result) {
		// Liked-people results are not saved here. Sina and Tencent results are saved only when
		// account info exists, under the same keys the constructor loads.
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			CacheForEverHelper.saveFriendDynamic(result, "dymtype_phone", "123");
		} else if (mFriendsType == FRIENDS_TYPE_SINA) {

			ConfigInfo lastConfig = UserInfoManager.getInstance().getConfigInfo();
			AccountInfo accountInfo = lastConfig.getAccountInfo();
			if (accountInfo != null) {
				CacheForEverHelper.saveFriendDynamic(result, "dymtype_sina", 
						accountInfo.getSinaAccount());
			}
		} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			ConfigInfo lastConfig = UserInfoManager.getInstance().getConfigInfo();
			AccountInfo accountInfo = lastConfig.getAccountInfo();
			if (accountInfo != null) {
				CacheForEverHelper.saveFriendDynamic(result, "dymtype_tencent", 
						accountInfo.getTencentAccount());
			}
			
		}
	}
	
	private void setDymList(QueryFriendDynamicResult result) {
		// Replaces the current tab's result rather than merging into it.
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			mPhoneResult = result;
		} else if (mFriendsType == FRIENDS_TYPE_SINA) {
			mSinaResult = result;
		} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			mTencResult = result;
		} else if (mFriendsType == FRIENDS_TYPE_LOVE_PERSON) {
			mLovePersonResult = result;
		}
	}
	
	/**
	 * 用通讯录中的名字初始化好友昵称
	 */
	private void initPhoneUserNames(QueryFriendDynamicResult friendDynamicResult) {
		// Each dynamic's nickname becomes the name of the first contact whose account matches,
		// ignoring case, either the dynamic's account or its bound caller account. Entries with no
		// match keep the server's nickname. The contact list is read once from the cache for the
		// whole result.
		if (friendDynamicResult != null) {
			List<FriendsDymInfo2> dymInfos = friendDynamicResult.mDymList;
			if (dymInfos != null) {
				WeiboFriends phoneFriends = CacheManager.loadWeiboFriends("list_type_phonefds");
				if (phoneFriends != null) {
					for (FriendsDymInfo2 dymInfo : dymInfos) {
						if (dymInfo != null && dymInfo.mAccount != null) {
							AccountInfo actInfo = dymInfo.mAccount;
							if (actInfo != null) {
								
								for (WeiboFriends.WeiboFriend friend : phoneFriends.getFriendsList()) {
									if (friend.getAccount().equalsIgnoreCase(actInfo.mAccount)) {
										actInfo.mNickName = friend.getNickName(); 
										break;
									} else {
										BindInfo bindInfo = actInfo.getBindCallerInfo();
										if (bindInfo != null && friend.getAccount().equalsIgnoreCase(bindInfo.mAccount)) {
											actInfo.mNickName = friend.getNickName();
											break;
										}
									}
								}
							}
						}
					}
				}
			}
			
		}
	}
	
	final QueryFriendDynamicResult getResult() {
		// Returns null for an unknown type. Each tab's field is independent of the others.
		return mFriendsType == FRIENDS_TYPE_PHONE 
				? mPhoneResult : (mFriendsType == FRIENDS_TYPE_SINA 
				? mSinaResult : (mFriendsType == FRIENDS_TYPE_TENCENT 
				? mTencResult : (mFriendsType == FRIENDS_TYPE_LOVE_PERSON 
				? mLovePersonResult : null)));
	}

	final void cancelReuqest() {
		// Stopping and then clearing means a second call does nothing.
		if (mRequestHandler != null) {
			mRequestHandler.stop();
			mRequestHandler = null;
		}
	}
	
	final void cancelRefreshRequest() {
		if (mRefreshHandler != null) {
			mRefreshHandler.stop();
			mRefreshHandler = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the wait dialog stops only the main request; a running pull-down refresh
		// continues.
		super.onCancel(dialog);
		cancelReuqest();
	}

	@Override
	public void onTimeout(TimeoutDialog waitDialog, int requestId) {
		mRequestMoreIng = false;
		super.onTimeout(waitDialog, requestId);
		stopTimer(requestId);
		// Per-id cleanup comes first: refresh ids also drop the refresh handle, and pull ids close
		// the indicator. After that, the main request is cancelled for every id, and the timeout
		// toast records the id.
		if (requestId == 129) {
			mDynamicLv.onRefreshComplete();
			cancelRefreshRequest();
		} else if (requestId == REQUEST_TYPEID_QUERY_MOREDYMLIST) {
			mDynamicLv.onRefreshComplete();
		} else if (requestId == 171) {
			dismissWaitDialog();
			cancelRefreshRequest();
			mDynamicLv.onRefreshComplete();
		} else if (requestId == -203) {
			cancelRefreshRequest();
			mDynamicLv.onRefreshComplete();
		}
		cancelReuqest();
		toast(com.iflytek.phoneshow.R.string.network_timeout,"FriendsDynamicEntity::5, id=" + requestId);
	}
	
	protected boolean requestMoreDym() {

		boolean ret = false;
		// Returns true only when a load-more was sent. That requires no load-more already running,
		// a current result with more pages, and a non-empty friend list for the tab.
		if (!mRequestMoreIng) {
			QueryFriendDynamicResult dymList = getResult();
			WeiboFriends friend = null;
			if (dymList != null && dymList.hasMore() && (friend = getFriends()) != null && friend.hasFdsList()) {
				
				// Set before sending and cleared by both result callbacks, onTimeout and onPause,
				// so repeated pull-ups send nothing in the meantime.
				mRequestMoreIng = true;
				// The next page is getPageIndex() + 1 with the stored page id as key; for example,
				// page 2 follows page 1.
				int pageIndex = dymList.getPageIndex() + 1;
				
				QueryFriendDynamicProtocol protocol = new QueryFriendDynamicProtocol(friend);
				protocol.paramKey = getResult().getPageId();
				protocol.paramMode = pageIndex;
				protocol.requestType = REQUEST_TYPEID_QUERY_MOREDYMLIST;
				mRequestHandler = ProtocolRequests.buildPostRequest(protocol, this, protocol.getContent());
				startTimer(protocol.requestType, 0);
				ret = true;
			}
		}
		return ret;
	}

	final WeiboFriends getFriends() {
		// Reads the cached friend list on every call. Returns null for the liked-people tab, which
		// has no friend list.
		return mFriendsType == FRIENDS_TYPE_PHONE 
				? CacheManager.loadWeiboFriends("list_type_phonefds") : (mFriendsType == 
				FRIENDS_TYPE_TENCENT ? CacheManager.loadWeiboFriends("list_type_tencfds") : 
				(mFriendsType == FRIENDS_TYPE_SINA ? CacheManager.loadWeiboFriends("list_type_sinafds") : 
				null));
	}
	
	@Override
	public void onWbBindSuccess(String platformAndBindId) {
		// Enters the matching tab again so that it rechecks authorization and loads friends.
		if ("sina_weibo".equals(platformAndBindId)) {
			switchSinaFdsDynamic();
		}else if ("tencent_weibo".equals(platformAndBindId)) {
			switchTencFdsDynamic();
		}
	}

	@Override
	public void onWbLoginSuccess(String platformAndBindId) {
		if ("sina_weibo".equals(platformAndBindId)) {
			switchSinaFdsDynamic();
		}else if ("tencent_weibo".equals(platformAndBindId)) {
			switchTencFdsDynamic();
		}
	}

	/**
	 * 初始化tab页数据
	 */
	public void initTabData(){
		// Runs the current tab's switch again only when the feed is hidden. The liked-people tab
		// is not handled here.
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			if (mDynamicLv.getVisibility() != View.VISIBLE) {
				switchPhoneFdsDynamic();
			}
			
		}else if (mFriendsType == FRIENDS_TYPE_SINA) {
			if (mDynamicLv.getVisibility() != View.VISIBLE) {
				switchSinaFdsDynamic();
			}
		}else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			if (mDynamicLv.getVisibility() != View.VISIBLE) {
				switchTencFdsDynamic();
			}
		}
	}

	final void startDownload() {
		// Needs mDownloadDymInfo from onSetPhoneRing and a download URL; without either, nothing
		// starts. The task saves into the ring directory and reports back to this entity.
		if (mDownloadDymInfo != null) {
			String webFilePath = getDownloadUrl(mDownloadDymInfo.mResItem);
			if (webFilePath != null) {
				
				String fileName = getRingTitle(mDownloadDymInfo.mResItem, webFilePath);
				mMusicItem = new WebMusicItem();
				mMusicItem.setFileDownloadUrl(webFilePath);
				mMusicItem.setFileName(fileName);
				mWebDownload = new RingDownloadTask(mMusicItem, mContext, StoragePaths.getInstance().getRingDir());
				mWebDownload.setListener(this);
				mWebDownload.start();
				
				mProgressTick = 0;
			}
		}
	}
	
	private void stopDownload() {
		// Cancels and forgets the task; callers reset the adapter's download state themselves.
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
			
		}
	}
	
	@Override
	public void onDownloadRingring(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A null or blank URL shows the failure toast. Otherwise a download starts if the
				// storage check passes.
				if (url != null && !"".equals(url.trim())) {
					if (SdCardUtils.checkSdCardStorage(mContext))
						startDownload();
				} else {
					toast("\u8BBE\u7F6E\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u518D\u8BD5");
				}
			}
		});
	}
	
	@Override
	public void onDownloadStarted(WebMusicItem item) {
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Resets the row's progress to 0 and marks state 1 on the UI thread.
				if (mAdapter != null) {
					mAdapter.updateDownloadProgress(0, 0);
					LogUtil.logError("XXXXX", "onDownloadRingring设置为DOWNLOAD_LOADING");
					mAdapter.setDownloadState(1);
				}
			}
		});
	}
	
	@Override
	public void onProgress(WebMusicItem item) {
		if (item != null && mActivity != null) {
			if (mAdapter != null) {
				// Sizes are read on the callback thread and the percentage is computed on the UI
				// thread.
				final int progress = item.getCurrentDownloadingSize();
				final int total = item.getFileLength();
				LogUtil.logError("XXXXX", "进度：" + progress + "/" + total);
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Example: 300 of 1000 gives 30. With mProgressTick at 25, the gap of 5
						// reaches PROGRESS_STEP, so 30 is shown and stored; 28 would be skipped.
						// With a total of 0, the float division gives infinity or NaN, which the
						// int cast turns into Integer.MAX_VALUE or 0.
						int percent = (int)((float)progress / (float)total * 100);
						if (percent - mProgressTick >= FriendsDynamicEntity.PROGRESS_STEP) {
							mProgressTick = percent;
							mAdapter.setDownloadProgress(percent);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onError(final boolean isDownload) {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.setDownloadState(0);
					mAdapter.notifyDataSetChanged();
					// When isDownload is false, the row resets silently; only download failures
					// show a toast.
					if (isDownload) {
						toast(R.string.download_failure_please_retry, "FriendsDynamicEntity::6");
					}
				}
			});
		}
	}
	
	@Override
	public void onSdcardSpaceError() {
		// Puts the row back to state 0 and tells the user that storage is full.
		if (mAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.setDownloadState(0);
					mAdapter.notifyDataSetChanged();
					toast(R.string.sdcard_no_space, "FriendsDynamicEntity::7");
				}
			});
		}
	}
	
	@Override
	public void onSdcardInvalid() {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.setDownloadState(0);
					mAdapter.notifyDataSetChanged();
					toast(R.string.sdcard_invalid_tip, "FriendsDynamicEntity::8");
				}
			});
		}
	}

	public void onProgressMax() {

	}
	
	@Override
	public void onDownloadCompleted() {
		// On the UI thread, LocalRingDialog opens with request code 103, but only when the file
		// exists in the ring directory and mIsDownloadQieZi is false.
		if (mAdapter != null && mMusicItem != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.setDownloadState(0);
					mAdapter.notifyDataSetChanged();
					String resourceName = mMusicItem.getFileName();
					StoragePaths.getInstance();
					String resPath = StoragePaths.getRingDir() + resourceName;
					if (new File(resPath).exists()) {
						if (!mIsDownloadQieZi) {
							mSetLocalRingDlg = new LocalRingDialog(mActivity, null, 103, mDownloadDymInfo.mResItem, resPath, resourceName, mUIHandler, FriendsDynamicEntity.this);
							mSetLocalRingDlg.showDialog();
						}
					} else {
						LogUtil.logError("devuser", "不应该到这里，这是一个BUG");
					}
				}
			});
		}
	}
	
	@Override
	protected void handleOtherCommand(int commandId) {
		super.handleOtherCommand(commandId);
		switch (commandId) {
		// 14 is the command id passed to login in onClickLikeBtn; here it runs the stored like.
		case 14:
			this.enjoyRing();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 101 returns from a detail page. If autoplay is requested and the player has
		// moved to another item, the play position and item come from the stored snapshot. The
		// adapter is marked only while the player is playing and the notification entry is
		// current.
		if (resultCode == Activity.RESULT_OK && requestCode == 101) {
			if (mViewDetailInfo != null && data != null) {
				boolean isAutoPlay = data.getBooleanExtra("detailplay", false);
				if (isAutoPlay) {//播放
					PlayState state = getPlayer().player.getPlayState();
					PlayableItem curPlayThing = getPlayer().currentItem;
					FrdDymPlayDetailData playDetailData = (FrdDymPlayDetailData) mCurPlayDetailData;
					if (playDetailData != null) {
						mCurNotificationRingItem = playDetailData.mPlayNotiItem;
						if (curPlayThing != mCurPlayItem || mCurPlayItem == null) {
							mCurPlayIndex = playDetailData.mCurPlayIndex;
							mCurPlayDymInfo = playDetailData.mFrdDymInfo;
							if (state == PlayState.PLAYING && 
									RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem)) {
								mCurPlayItem = curPlayThing;
								if (mAdapter != null) {
									mAdapter.setPlayItem(curPlayThing);
									mAdapter.setPlayIndex(mCurPlayIndex);
									mAdapter.notifyDataSetChanged();
								}
							}
							
						}
						// The notification entry is played whether or not the list was updated.
						RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
					}  
					
				} 
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 102) {//登录成功后切换到我喜欢的人
			// A successful login from the liked-people tab goes back into that tab.
			this.switchToLovePerson();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 103 && data != null) {
			// Request 103 returns a contact in a bundle. A non-null contact is shown as set in the
			// dialog, and then the dialog closes.
			if (mSetLocalRingDlg != null) {
				Bundle retBundle = data.getBundleExtra("extra_intent_name");
				ContactInfo contact = (ContactInfo)retBundle.getSerializable("extra_bundle_name");
				if (contact != null) {
					mSetLocalRingDlg.showContactSetSuccess(contact);
					mSetLocalRingDlg.dismissDialog();
				}
			}
		} else if (requestCode == 103 && resultCode == 1) {
			// Result code 1 for request 103 marks the entity active again and shows a failure
			// toast.
			mIsActive = true;
			toast("\u5bf9\u4e0d\u8d77\uff0c\u7531\u4e8e\u67d0\u79cd\u539f\u56e0\u8bbe\u7f6e\u8054\u7cfb\u4eba\u6765\u7535\u5931\u8d25\u4e86");
		}
	}
	
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int requestId, String failMsg, Object object) {
		// Success shows the like dialog after 1000 ms through MSGID_LOVE_RING_TOAST. A failed
		// result goes to the error path with code -1.
		if (result != null && !result.requestFailed()) {
			mUIHandler.sendMessageDelayed(mUIHandler.obtainMessage(MSGID_LOVE_RING_TOAST, 0, 0, object), 1000);
		} else {
			onBackgroundPoolRequestError(-1, requestId, failMsg, object);
		}
	}
	
	@Override
	public void onBackgroundPoolRequestError(int errorCode, int requestId, String failMsg, Object object) {
		// Only request id 133 is rolled back; other ids are ignored. The rollback is posted to the
		// UI handler because it redraws the list.
		switch (requestId) {
		case 133:
			mUIHandler.post(new Runnable() {
				
				@Override
				public void run() {
					onSetOrCancelLikeFailed(failMsg, object);
				}
			});
			break;
		default:
			break;
		}
	}
	
	final void onSetOrCancelLikeFailed(String failMsg, Object object) {
		// Reverses the optimistic change by flipping the item's current state back, with the same
		// floor at 0. For example, a like that showed 6 returns to 5 and not liked. Items without
		// a ring item are left unchanged and no toast appears.
		EnjoyDymInfoLabel label = (EnjoyDymInfoLabel) object;
		FriendsDymInfo2 item = label.mDymInfo;
		if (item != null) {
			int likeCount = item.getEnjoyCount();
			if (item.isLikeRing()) {
				if (item.mResItem == null) {
					return;
				}
				item.mResItem.setLike(false);
				if (likeCount > 0) {
					item.mResItem.setLikeCount(String.valueOf(--likeCount));
				}
			} else {
				if (item.mResItem == null) {
					return;
				}
				item.mResItem.setLike(true);
				item.mResItem.setLikeCount(String.valueOf(++likeCount));
			}
			label.mAdapter.notifyDataSetChanged();
			toast(failMsg);
		}
	}
	
	/**
	 * 邀请好友
	 */
	private void showInviteMyFriends() {
		mBindLayout.setVisibility(View.GONE);
		mDynamicLv.setVisibility(View.GONE);
		mInviteLayout.setVisibility(View.VISIBLE);
		// The tip stays empty for the liked-people tab, where getFriends also gives the adapter
		// null.
		String tip = "";
		if (mFriendsType == 0) {
			tip = String.format(mContext.getString(R.string.invite_myfriends), mContext.getString(R.string.dym_title_phone));
		} else if (mFriendsType == 2) {
			tip = String.format(mContext.getString(R.string.invite_myfriends), mContext.getString(R.string.dym_title_sina));
		} else if (mFriendsType == 1) {
			tip = String.format(mContext.getString(R.string.invite_myfriends), mContext.getString(R.string.dym_title_tencent));
		}
		mFriendsAdapter = new MyFriendsListAdapter(mContext, getFriends(), FriendsDynamicEntity.this);
		
		mInviteDesc.setText(tip);
		mFriendsAdapter.setInviteMode(true);
		mInviteFriendsLv.setAdapter(mFriendsAdapter);
	}
	
	/**
	 * 邀请好友
	 */
	@Override
	public void onInvite(final String type, final WeiboFriends.WeiboFriend friend) {
		// Friends with status 3 are skipped. After an SMS invite, both the matching cached contact
		// and the friend passed in get status 3, so the row redraws as invited.
		if (friend != null && friend.getStatus() != 3) {
			if (type != null && "1".equals(type.trim())) {
				String nickName = friend.getNickName();
				String smsContent = String.format(mContext.getString(R.string.share_smscontent_invite),
						 mContext.getString(com.iflytek.share.R.string.app_name), mContext.getString(R.string.apk_download_url));
				String phoneNum = friend.getAccount();
				TencentWeiboShareHelper.getInstance();
				TencentWeiboShareHelper.sendSms(mContext, phoneNum, smsContent);
				WeiboFriends phoneFds = CacheManager.loadWeiboFriends("list_type_phonefds");
				if (phoneFds != null) {
					List<WeiboFriends.WeiboFriend> fdsList = phoneFds.getFriendsList();
					for (WeiboFriends.WeiboFriend informedFds : fdsList) {
						// Cached accounts are trimmed before the case-insensitive comparison; the
						// friend's account is not.
						if (informedFds.getAccount().trim().equalsIgnoreCase(friend.getAccount())) {
							informedFds.setStatus(3);
							break;
						}
					}
					friend.setStatus(3);
					if (mFriendsAdapter != null) {
						mFriendsAdapter.notifyDataSetChanged();
					}
				}
				
				
			} else {//微博 好友
				// Other types build a weibo invite. Type 2 posts to Tencent with a result
				// listener; type 3 formats the Sina text and prepares the helper's task pool.
				String name = friend.getName();
				String inviteContent = String.format(mContext.getString(R.string.share_wbcontent_invite), name,
						mContext.getString(com.iflytek.share.R.string.app_name), mContext.getString(R.string.apk_download_url));
				
				FriendsDynamicEntity$16 listener = new FriendsDynamicEntity$16(this, type, friend);
				if (type != null && "2".equals(type.trim())) {
					inviteContent = String.format(mContext.getString(R.string.share_wbcontent_addtencaccount), inviteContent);
					TencentWeiboShareHelper.getInstance().shareToTencentWeibo(mContext, inviteContent, listener);
				} else if (type != null && "3".equals(type.trim())) {
					inviteContent = String.format(mContext.getString(R.string.share_wbcontent_addsinaaccount), inviteContent);
					TencentWeiboShareHelper.getInstance().prepareTaskPool(mContext);
				}
			}
		}
	}
	
	@Override
	public void onClickFriendItem(String action, int position,
			MyFriendsListAdapter adapter, WeiboFriends.WeiboFriend data) {
		
	}

	/**
	 * 获取我喜欢的人的动态
	 */
	private void requestLovePersonDymList() {
		// Uses mRequestHandler with mEnjoyUserDymListener, so cancelReuqest and cancelling the
		// dialog stop it too.
		String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
		QueryEnjoyUserDynamicProtocol protocol = new QueryEnjoyUserDynamicProtocol(userId);
		String content = protocol.getContent();
		mRequestHandler = ProtocolRequests.buildPostRequest(protocol, mEnjoyUserDymListener, content);
		showWaitDialog(0, true, protocol.requestType);
	}

	/**
	 * 加载更多
	 */
	final void requestMoreLovePersonDymList() {
		// Does nothing until a first page exists. The next page is getPageIndex() + 1 keyed by
		// getPageId, sent through the same listener and handle as the first load.
		if (mLovePersonResult != null) {
			String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
			QueryEnjoyUserDynamicProtocol protocol = new QueryEnjoyUserDynamicProtocol(userId);
			String dymId = mLovePersonResult.getPageId();
			int pageIndex = mLovePersonResult.getPageIndex() + 1;
			protocol.extraData = dymId;
			protocol.extraFlag = pageIndex;
			String content = protocol.getContent();
			mRequestHandler = ProtocolRequests.buildPostRequest(protocol, mEnjoyUserDymListener, content);
			startTimer(protocol.requestType, 0);
		}
	}
	
	final void onQueryEnjoyUserDymListResult(QueryFriendDynamicResult result) {
		// Handles the first page and later pages alike, so it closes the dialog, the timer and the
		// pull indicator.
		dismissWaitDialog();
		stopTimer(171);
		mDynamicLv.onRefreshComplete();
		if (result == null) {
			// With nothing stored, a network failure replaces the layout with the tip text. With
			// stored items, the list stays and a toast explains.
			if (mLovePersonResult == null || mLovePersonResult.isEmpty()) {
				showEmptyImage(true, mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
			} else {
				showEmptyImage(false, mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
				toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "FriendsDynamicEntity::9");
			}
		} else if (result.requestSuccess()) {
			showEmptyImage(false, mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
			// With no stored result, the page becomes the result. Otherwise it is merged and
			// appended, and the adapter is built only if none exists yet.
			if (mLovePersonResult == null) {
				mLovePersonResult = result;
				initList(result.mDymList);
			} else {
				this.mLovePersonResult.merge(result);
				mLovePersonResult.mDymList.addAll(result.mDymList);
				if (mAdapter == null) {
					initList(mLovePersonResult.mDymList);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
			
			if (mLovePersonResult != null && mLovePersonResult.hasMore()) {
				mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mDynamicLv.l();
			}
		} else {
			if (mLovePersonResult == null || mLovePersonResult.isEmpty()) {
				// Return code "8810" picks a different empty tip from other server failures. The
				// full-screen tip appears only when nothing is stored.
				int empytTipId = "8810"
						.equalsIgnoreCase(result.getReturnCode()) ? R.string.youhavenotlikeanyone : R.string.no_friend_dym;
				showEmptyImage(true, mContext.getString(empytTipId));
			} else {
				showEmptyImage(false, mContext.getString(R.string.no_friend_dym));
				toast(result.getReturnDesc());
			}
		}
	}

	final void refreshEnjoyDymList() {
		String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
		QueryEnjoyUserDynamicProtocol protocol = new QueryEnjoyUserDynamicProtocol(userId);
		// The negated requestType routes the reply through mEnjoyUserDymListener to the refresh
		// handler, and that id is used for the timer.
		protocol.requestType = -protocol.requestType;
		String content = protocol.getContent();
		mRefreshHandler = ProtocolRequests.buildPostRequest(protocol, mEnjoyUserDymListener, content);
		startTimer(protocol.requestType, 0);
	}

	final void onRefreshEnjoyUserDymListResult(QueryFriendDynamicResult result) {
		stopTimer(-171);
		if (result == null) {
			if (mLovePersonResult == null || mLovePersonResult.isEmpty()) {
				showEmptyImage(true, mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
			} else {
				showEmptyImage(false, mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip));
				toast(com.iflytek.phoneshow.R.string.network_exception_retry_later, "FriendsDynamicEntity::10");
			}
		} else if (result.requestSuccess()) {
			// A successful refresh replaces the stored result entirely, then stops playback
			// because the rows have changed.
			mLovePersonResult = result;
			initList(result.mDymList);
			
			formatRefreshTime();
			stopPlayer();
		} else {
			// A refused refresh clears both the result and the list adapter, so load-more does
			// nothing until a new first page arrives.
			mLovePersonResult = null;
			mDynamicLv.setAdapter(null);
			int empytTipId = "8810"
					.equalsIgnoreCase(result.getReturnCode()) ? R.string.youhavenotlikeanyone : R.string.no_friend_dym;
			showEmptyImage(true, mContext.getString(empytTipId));
		}
		
		mDynamicLv.onRefreshComplete();
		if (mLovePersonResult != null && mLovePersonResult.hasMore()) {
			mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mDynamicLv.l();
		}
	}

	@Override
	public void onClickDuJia(MyFriendsDynamicdapter adapter, FriendsDymInfo2 item, int playIndex, int resIndex) {
		// Dispatches on mResType. Types 2 and 3 open KuRingDetailActivity with the suit or album
		// in a bundle under key_item. Type 4 opens KuRingCordovaActivity with the link and share
		// fields. Type 5 opens the seek-ring detail, and type 6 the exclusive page. Each type
		// needs its matching object to be non-null.
		String type = item.mResType;
		if ("1".equals(type)) {
			if (item.mResItem != null) {
			}
		} else if ("2".equals(type)) {
			if (item.mSuit != null) {
				Intent intent = new Intent(mContext,KuRingDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("kuring_suit", item.mSuit);
				bundle.putString("tag_loc", "\u6211\u7684|\u6211\u7684|\u597d\u53cb\u52a8\u6001");
				intent.putExtra("key_item", bundle);
				mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			}
		} else if ("3".equals(type)) {
			if (item.mAlbum != null) {
				Intent intent = new Intent(mContext, KuRingDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("kuring_album", item.mAlbum);
				bundle.putString("tag_loc", "\u6211\u7684|\u6211\u7684|\u597d\u53cb\u52a8\u6001");
				intent.putExtra("key_item", bundle);
				mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			}
		} else if ("4".equals(type)) {
			if (item.mActInfo != null) {
				Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
				intent.putExtra("title", item.mActInfo.mActName);
				intent.putExtra("link_url", item.mActInfo.mLinkUrl);
				intent.putExtra("actid", item.mActInfo.mActNo);
				intent.putExtra("sub_title", item.mActInfo.mIntro);
				intent.putExtra("share_img_url", item.mActInfo.mImgUrl);
				mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			}
		} else if ("5".equals(type)) {
			if (item.mAskRingItem != null) {
				Intent intent = new Intent(mContext, SeekRingDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("askring_item", item.mAskRingItem);
				bundle.putSerializable("answer_info", item.mAskRingItem.mAnswerInfo);
				bundle.putString("tag_loc", "\u6211\u7684|\u6211\u7684|\u597d\u53cb\u52a8\u6001");
				intent.putExtra("come_from_seekringtab",bundle);
				mContext.startActivity(intent);
			}
		} else if ("6".equals(type)) {
			if (item.mExcInfo != null) {
				Intent intent = new Intent(mContext,ExclusiveMainPageActivity.class);
				intent.putExtra("excid", item.mExcInfo.mId);
				intent.putExtra("tag_loc", "\u6211\u7684|\u6211\u7684|\u597d\u53cb\u52a8\u6001");
				mContext.startActivity(intent);
			}
		}
	}
	
	@Override
	protected void handleOtherUIMessage(Message msg) {
		switch (msg.what) {

		// Closes the pull indicator for pulls that could not start a request.
		case MSG_REFRESH_COMPLETE:
			mDynamicLv.onRefreshComplete();
			break;
		case MSGID_LOVE_RING_TOAST:
			likeRingOk(msg.obj);
			break;
		case MSG_DISMISS_DLG:
			if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
				mLikeRingResultDlg.dismiss();
			}
			break;
		default:
			break;
		}
	}

	private void likeRingOk(Object object) {
		if (object != null) {
			EnjoyDymInfoLabel info = (EnjoyDymInfoLabel) object;
			// One dialog instance is reused. It shows the item's current like state and is closed
			// 1000 ms later by MSG_DISMISS_DLG.
			boolean like = false;
			if (info != null && info.mDymInfo != null) {
				like = info.mDymInfo.isLikeRing();
			}
			if (mLikeRingResultDlg == null) {
				mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity, like);
			} else {
				mLikeRingResultDlg.setLiked(like);
			}
			mLikeRingResultDlg.show();
			mUIHandler.sendEmptyMessageDelayed(MSG_DISMISS_DLG, 1000);
		}
	}
	
	final void showEmptyImage(boolean show, String tip) {
		// When show is false, the tip argument is ignored and the main layout returns.
		if (show) {
			mLogicLayout.setVisibility(View.GONE);
			mEmptyTv.setVisibility(View.VISIBLE);
			mEmptyTv.setText(tip);
		} else {
			mLogicLayout.setVisibility(View.VISIBLE);
			mEmptyTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void notifySetColorRingAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDialogPlayStart() {
		// Called when a dialog starts its own playback. The adapter's stop index goes to -1 and
		// the rows redraw.
		if (mAdapter != null) {
			mAdapter.setStopPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onShareRing(RingResItem mShareRing) {
		
	}

	/**
	 * 播放声音数据跳转到铃音详情页面，带的数据类型
	 */
	private class FrdDymPlayDetailData extends BaseBLIVFragment.PlayDetailData {

		/**好友动态中所带的audioItem（铃音信息）*/
		public FriendsDymInfo2 mFrdDymInfo;
		
		/**
		 * Adds the dynamic item to the base snapshot, so onActivityResult can restore
		 * mCurPlayDymInfo after the detail page.
		 */
		public FrdDymPlayDetailData(int lastPlayCategory, int lastPlayIndex,
				BaseAdapter lastAdapter, RingPlayAtNotificationManager.RingInfo2 playNotiItem, FriendsDymInfo2 frdInfo) {
			super(lastPlayCategory, lastPlayIndex, lastAdapter, playNotiItem);
			mFrdDymInfo = frdInfo;
		}
		
	}
	
	/**
	 * Pairs a dynamic with the adapter that shows it, so a like, its rollback or its result dialog
	 * can redraw the right list later.
	 */
	private static class EnjoyDymInfoLabel {
		
		public FriendsDymInfo2 mDymInfo;
		public MyFriendsDynamicdapter mAdapter;

		public EnjoyDymInfoLabel(FriendsDymInfo2 info, BaseAdapter adapter) {
			mDymInfo = info;
			// The cast means any adapter other than a MyFriendsDynamicdapter throws
			// ClassCastException here.
			mAdapter = (MyFriendsDynamicdapter) adapter;
		}
		
	}
}
