/*
 * Drives a friends screen with four tabs: phone contacts, Sina Weibo friends, Tencent Weibo
 * friends and liked users. Switching tabs sets mFriendsType and restyles the tabs. It then shows
 * the list already loaded for that tab, or loads the raw list from CacheManager or the Weibo
 * helper and sends it to the server through QueryFriendUseClientProtocol to get each friend's
 * status, or asks for login or authorization. Responses come back on the UI thread, are merged by
 * initResult, copied into the tab's display list and shown through an adapter. mFriendsType is
 * shared state read by every callback, so a response always updates whichever tab is selected when
 * it arrives.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheManager;
import com.iflytek.control.ScrollLoadListener;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.QrCodeDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.http.protocol.queryenjoyuser.QueryEnjoyUserProtocol;
import com.iflytek.http.protocol.queryenjoyuser.QueryEnjoyUserResult;
import com.iflytek.http.protocol.queryfrienduseclient.QueryFriendUseClientProtocol;
import com.iflytek.http.protocol.queryfrienduseclient.QueryFriendUseClientResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareTask;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.data.BindInfoStore;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper.WbFdsListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener, HTTP listener for the friend-status query and adapter callback
 * for invites and item clicks; the liked-users query reports to the separate mLoveListener, so its
 * responses never reach onHttpRequestCompleted.
 */
public class FriendsListEntity extends BaseBLIViewEntity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, HttpRequestListener,
		EnjoyUserAdapter.ClickUserListener, MyFriendsListAdapter.InviteListener {
	public static final int INVITE_WITH_WEIBO = 321;
	/**
	 * Request types for the paging status queries; onHttpRequestCompleted sees them and reorders
	 * the existing list instead of rebuilding the adapter.
	 */
	private static final int GET_MORE_TENCENTFDS = 1234;
	private static final int GET_MORE_SINAFDS = 1243;
	/**
	 * Tab codes stored in mFriendsType; onClick, the paging callback, getFriends, initList and the
	 * response handler all branch on them.
	 */
	private static final int FRIENDS_TYPE_PHONE = 0;
	private static final int FRIENDS_TYPE_TENCENT = 1;
	private static final int FRIENDS_TYPE_SINA = 2;
	private static final int FRIENDS_TYPE_LOVE = 3;
	private TextView mContactsTv;
	private TextView mSinaFdsTv;
	private TextView mTencFdsTv;
	private TextView mLoveFdsTv;
	private ListView mFriendsLv;
	private Button mBindCallerBtn;
	private TextView mBindDesc;
	private LinearLayout mBindLayout;
	private TextView mEmptyImageView;

	MyFriendsListAdapter mFriendsAdapter;

	/**
	 * Latest friend-status request, kept so onCancel and onTimeout can stop it;
	 * requestFriendsStatus overwrites it without stopping a request still in flight.
	 */
	private BaseRequest mReqHandler = null;
	/**
	 * Liked-users request for both the first page and later pages, stopped by cancelQueryLove.
	 */
	private BaseRequest mReqLoveHandler = null;

	/**
	 * Accumulates liked-user pages through merge; null means nothing is loaded, and
	 * switchToLoveFdsList then queries from the first page.
	 */
	QueryEnjoyUserResult mMyEnjoyUserResult;
	private EnjoyUserAdapter mEnjoyUserAdapter;

	/**
	 * Display lists for the three friend tabs, tagged with the same source codes initResult uses;
	 * an empty list means the tab is not loaded yet and the switch methods fetch again.
	 */
	WeiboFriends mPhoneFriends = new WeiboFriends("1");
	WeiboFriends mTencentFriends = new WeiboFriends("2");
	WeiboFriends mSinaFriends = new WeiboFriends("3");

	/**
	 * Scratch lists sent to the server for the Weibo tabs, holding either the whole cached list or
	 * one paging chunk; the response handler appends them to the display lists.
	 */
	WeiboFriends mRequestTencFriends = new WeiboFriends("2");
	WeiboFriends mRequestSinaFriends = new WeiboFriends("3");

	int mFriendsType = FRIENDS_TYPE_PHONE;
	/**
	 * Blocks a second paging request; set when a Weibo page request starts and cleared by
	 * completion, error, cancel and the timeout for id 158.
	 */
	boolean mGetMoreIng = false;
	private View mQrcodeBtn;
	private View mLogicLayout;

	public FriendsListEntity(Context context, Application app,
			AnimationActivity activity) {
		super(context, app, activity);
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Tab labels switch tabs; the bind button's action depends on the current tab; tapping the
	 * empty view reruns the current tab's switch method, which retries its load.
	 */
	@Override
	public void onClick(View v) {
		if (v == mContactsTv) {
			switchPhoneFdsList();
		} else if (v == mSinaFdsTv) {
			switchSinaFdsList();
		} else if (v == mTencFdsTv) {
			switchTencFdsList();
		} else if (v == mLoveFdsTv) {
			switchToLoveFdsList();
		} else if (v == mBindCallerBtn) {
			// The bind button is the one showAuthorizeBtn labels for the tab now shown, so
			// mFriendsType tells which permission it stands for.
			if (mFriendsType == FRIENDS_TYPE_PHONE) {
				getContacts();
			} else if (mFriendsType == FRIENDS_TYPE_SINA) {
				authorizeSinaWeibo();
			} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			}
		} else if (v == mQrcodeBtn) {
			QrCodeDialog qrDialog = new QrCodeDialog(mContext);
			qrDialog.show();
		} else if (v == mEmptyImageView) {
			switch (mFriendsType) {
			case FRIENDS_TYPE_PHONE:
				switchPhoneFdsList();
				break;
			case FRIENDS_TYPE_SINA:
				switchSinaFdsList();
				break;
			case FRIENDS_TYPE_TENCENT:
				switchTencFdsList();
				break;
			case FRIENDS_TYPE_LOVE:
				switchToLoveFdsList();
				break;
			}

		}
	}

	/**
	 * Called by ScrollLoadListener when the list is scrolled to its end. Weibo tabs page through
	 * the cached full list 100 at a time; for example with 100 shown and 250 cached the request
	 * covers indexes 100 to 199, the next covers 200 to 249 because to is capped at 250. The liked
	 * tab uses server paging instead.
	 */
	protected ScrollLoadListener.LoadMoreCallback mAutoLoadListener = new ScrollLoadListener.LoadMoreCallback() {

		@Override
		public void execute(boolean isLandscape) {
			if (!mGetMoreIng) {

				if (mFriendsType == FRIENDS_TYPE_SINA) {

					// Paging starts only after the first load filled the display list; before that
					// the switch methods do the loading.
					if (mSinaFriends.getListSize() > 0) {
						WeiboFriends sfds = CacheManager
								.loadWeiboFriends("list_type_sinafds");
						// Only when the cache holds more friends than are shown; when they are
						// equal, scrolling does nothing.
						if (sfds.getListSize() > mSinaFriends.getListSize()) {
							mGetMoreIng = true;
							// Cleared first because addFriends appends, and only the new chunk
							// must be sent.
							mRequestSinaFriends.getFriendsList().clear();

							// request the next page of at most 100 friends
							int to = mSinaFriends.getListSize() + 100;
							if (to > sfds.getListSize()) {
								to = sfds.getListSize();
							}
							for (int i = mSinaFriends.getListSize(); i < to; i++) {
								WeiboFriend cachedFriend = sfds.getFriendsList().get(i);
								WeiboFriend requestFriend = new WeiboFriend(cachedFriend);
								mRequestSinaFriends.addFriends(requestFriend);
							}
							// The response reaches onHttpRequestCompleted with GET_MORE_SINAFDS,
							// which appends the chunk to mSinaFriends and reorders it.
							requestFriendsStatus(mRequestSinaFriends,
									GET_MORE_SINAFDS);
						}
					}
				} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
					// Same chunking as the Sina branch, against the Tencent cache and lists.
					if (mTencentFriends.getListSize() > 0) {
						WeiboFriends tfds = CacheManager
								.loadWeiboFriends("list_type_tencfds");
						if (tfds.getListSize() > mTencentFriends.getListSize()) {
							mGetMoreIng = true;
							mRequestTencFriends.getFriendsList().clear();
							int to = mTencentFriends.getListSize() + 100;
							if (to > tfds.getListSize()) {
								to = tfds.getListSize();
							}
							for (int i = mTencentFriends.getListSize(); i < to; i++) {
								WeiboFriend cachedFriend = tfds.getFriendsList().get(i);
								WeiboFriend requestFriend = new WeiboFriend(cachedFriend);
								mRequestTencFriends.addFriends(requestFriend);
							}
							requestFriendsStatus(mRequestTencFriends,
									GET_MORE_TENCENTFDS);
						}
					}
				} else if (mFriendsType == FRIENDS_TYPE_LOVE) {
					// Nothing happens until the first liked page has loaded; when the server
					// reports no more pages only a toast is shown.
					if (mMyEnjoyUserResult != null) {
						if (!mMyEnjoyUserResult.hasMore()) {
							toast(com.iflytek.phoneshow.R.string.toast_no_more, "");
							return;
						}
						queryMoreEnjoyUser();
					}
				}
			}
		}

	};

	@Override
	protected String formatAudioCacheFileName(Object data) {
		return null;
	}

	@Override
	protected PlayableItem createPlayableItem(Object data, String audioFileName) {
		return null;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem originalItem,
			PlayableItem itemInAdapter, int originalPos, int posInAdapter) {
		return false;
	}

	/**
	 * Receives the result of fetching Tencent friends when no cached Tencent list exists; most
	 * callbacks post their work through runOnUiThread, while onGetWbFdsStart calls showWaitDialog
	 * directly.
	 */
	private WbFdsListener mTencWeiboFdsListener = new WbFdsListener() {

		@Override
		public void onGetWbFdsTokenExpired() {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					dismissWaitDialog();
					String weiboname = mContext.getString(R.string.tencent_weibo);
					String msg = String.format(
							mContext.getString(R.string.weibo_accesstoken_expired),
							weiboname);
					toast(msg);
					// Records Tencent as not authorized after the token expired.
					TencentWeiboShareHelper
							.saveTencentAuthorizeStatus(mContext, false);
				}
			});

		}

		@Override
		public void onGetWbFdsSuccess(final WeiboFriends fds) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					dismissWaitDialog();
					// getFriends reads the cache of the tab selected now, so this merges with the
					// Tencent cache only while the Tencent tab is still selected; passing true
					// keeps initResult from saving the bind-info file.
					List<WeiboFriend> phonefds = getFriends()
							.getFriendsList();
					initResult(fds.getFriendsList(), phonefds, "2", true);
					copyFriends(phonefds, mTencentFriends);
					// Puts friends with status 2 and 1 on top before the adapter is built.
					orderWbFds(mTencentFriends);
					setFriendsAdapter(mTencentFriends);
				}
			});
		}

		@Override
		public void onGetWbFdsStart() {
			// Wait dialog with a 60 second timeout and id 0.
			showWaitDialog(60 * 1000, true, 0);
		}

		@Override
		public void onGetWbFdsFailed() {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					dismissWaitDialog();
					String shareWbtype = mContext
							.getString(R.string.dym_title_tencent);
					String msg = String.format(
							mContext.getString(R.string.no_weibo_fds), shareWbtype);
					toast(msg);
				}
			});
		}

		@Override
		public void onGetWbFdsComplete(WeiboFriends fds) {

		}

	};
	/**
	 * Mirrors the Tencent listener for Sina; on token expiry it calls doNothing instead of saving
	 * an authorization status.
	 */
	private WbFdsListener mSinaWeiboFdsListener = new WbFdsListener() {

		@Override
		public void onGetWbFdsTokenExpired() {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					dismissWaitDialog();
					String weiboname = mContext.getString(R.string.sina_weibo);
					String msg = String.format(
							mContext.getString(R.string.weibo_accesstoken_expired),
							weiboname);
					toast(msg);
					TencentWeiboShareHelper.doNothing();
				}
			});

		}

		@Override
		public void onGetWbFdsSuccess(final WeiboFriends fds) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					dismissWaitDialog();
					List<WeiboFriend> phonefds = getFriends()
							.getFriendsList();
					initResult(fds.getFriendsList(), phonefds, "3", true);
					copyFriends(phonefds, mSinaFriends);
					orderWbFds(mSinaFriends);
					setFriendsAdapter(mSinaFriends);
				}
			});
		}

		@Override
		public void onGetWbFdsStart() {
			showWaitDialog(60 * 1000, true, 0);
		}

		@Override
		public void onGetWbFdsFailed() {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					dismissWaitDialog();
					String shareWbtype = mContext
							.getString(R.string.dym_title_sina);
					String msg = String.format(
							mContext.getString(R.string.no_weibo_fds), shareWbtype);
					toast(msg);
				}
			});
		}

		@Override
		public void onGetWbFdsComplete(WeiboFriends fds) {

		}

	};

	/**
	 * Inflates the layout and wires listeners; the list and bind prompt start hidden and the phone
	 * tab is selected, but nothing is loaded until initTabData or a tab click runs a switch
	 * method.
	 */
	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.friends_layout, null);
		mContactsTv = (TextView) view.findViewById(R.id.phone_contacts_tv);
		mSinaFdsTv = (TextView) view.findViewById(R.id.sina_friends_tv);
		mTencFdsTv = (TextView) view.findViewById(R.id.tenc_friends_tv);
		mLoveFdsTv = (TextView) view.findViewById(R.id.love_friends_tv);
		mFriendsLv = (ListView) view.findViewById(R.id.friends_list);
		// Attaches the auto-load footer so reaching the list's end calls mAutoLoadListener.
		initLoadingLayout(mFriendsLv, mAutoLoadListener);
		mFriendsLv.setFooterDividersEnabled(false);
		mContactsTv.setOnClickListener(this);
		mSinaFdsTv.setOnClickListener(this);
		mTencFdsTv.setOnClickListener(this);
		mLoveFdsTv.setOnClickListener(this);
		mFriendsLv.setFastScrollEnabled(false);
		mBindCallerBtn = (Button) view.findViewById(R.id.menu_page_bind_btn);
		mBindDesc = (TextView) view.findViewById(R.id.menu_page_bind_desc);
		mBindLayout = (LinearLayout) view
				.findViewById(R.id.menu_page_bind_layout);
		mBindCallerBtn.setOnClickListener(this);
		mFriendsLv.setVisibility(View.GONE);
		mBindLayout.setVisibility(View.GONE);
		mLogicLayout = view.findViewById(R.id.logical_layout);
		// The empty view comes from the phoneshow resources and also serves as the retry button.
		mEmptyImageView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.empty_image);
		mEmptyImageView.setOnClickListener(this);

		mFriendsType = FRIENDS_TYPE_PHONE;
		return view;
	}

	@Override
	public CharSequence getTitle() {
		return null;
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	/**
	 * Reached once contacts have been read: hides the prompt and sends the contacts for a status
	 * query; -1 keeps the protocol's own request type.
	 */
	@Override
	public void onGetContactsSuccess(WeiboFriends fds) {
		/**
		 * 成功获取通讯录
		 */
		dismissBindLayout();
		requestFriendsStatus(fds, -1);
	}

	/**
	 * Shows the loaded contact list if any; otherwise sends the cached contacts for status, or,
	 * with no cache, reads contacts or asks for permission.
	 */
	private void switchPhoneFdsList() {
		mFriendsType = FRIENDS_TYPE_PHONE;
		switchTabRes();
		showEmptyImage(false, 0);
		if (mPhoneFriends == null || (mPhoneFriends.getListSize() <= 0)) {
			WeiboFriends phonefds = CacheManager.loadWeiboFriends("list_type_phonefds");
			if (phonefds != null && phonefds.getListSize() > 0) {
				requestFriendsStatus(phonefds, -1);
			} else {
				getPhoneFds();
			}
		} else {
			initList();
		}
	}

	/**
	 * When Sina is not loaded, a missing login, missing Sina binding or missing authorization each
	 * show the authorize prompt; otherwise the cached Sina list is sent for status, or, without
	 * one, fetched through the helper.
	 */
	private void switchSinaFdsList() {
		mFriendsType = FRIENDS_TYPE_SINA;
		switchTabRes();
		showEmptyImage(false, 0);
		if (mSinaFriends == null || (mSinaFriends.getListSize() <= 0)) {
			String weiboname = mContext.getString(R.string.sina_weibo);
			String tip = String
					.format(mContext.getString(R.string.bind_weibo_fdslist_tip),
							weiboname);
			// A local variable despite the m prefix; it is read fresh on every switch.
			ConfigInfo mConfigInfo = UserInfoManager.getInstance()
					.getConfigInfo();
			if (mConfigInfo == null || mConfigInfo.isNotLogin()) {
				showAuthorizeBtn(tip, "授权新浪微博");
			} else {
				AccountInfo bindinfo = mConfigInfo.getAccountInfo();
				if (bindinfo == null || !bindinfo.isSinaExist()
						|| !TencentWeiboShareHelper.isSinaAuthorized(mContext)) {
					showAuthorizeBtn(tip, "授权新浪微博");
				} else {
					WeiboFriends sinafds = getFriends();
					if (mRequestSinaFriends != null && sinafds != null
							&& (sinafds.getListSize() > 0)) {
						// Cleared before copying because copyFriends appends to the target.
						mRequestSinaFriends.clearFdsList();
						copyFriends(sinafds.getFriendsList(), mRequestSinaFriends);
						requestFriendsStatus(mRequestSinaFriends, -1);
					} else {
						// The fetched list arrives at mSinaWeiboFdsListener, which merges and
						// shows it without a status query.
						TencentWeiboShareHelper.getInstance().resetFdsFetch(
								mSinaWeiboFdsListener);
					}
				}
			}
		} else {
			initList();
		}
	}

	/**
	 * Same checks as the Sina tab, against the Tencent binding and authorization, fetching through
	 * fetchWeiboFriends with mTencWeiboFdsListener.
	 */
	private void switchTencFdsList() {
		mFriendsType = FRIENDS_TYPE_TENCENT;
		switchTabRes();
		showEmptyImage(false, 0);
		if (mTencentFriends == null || (mTencentFriends.getListSize() <= 0)) {
			String weiboname = mContext.getString(R.string.tencent_weibo);
			String tip = String
					.format(mContext.getString(R.string.bind_weibo_fdslist_tip),
							weiboname);
			ConfigInfo mConfigInfo = UserInfoManager.getInstance()
					.getConfigInfo();
			if (mConfigInfo == null || mConfigInfo.isNotLogin()) {
				showAuthorizeBtn(tip, "授权腾讯微博");
			} else {
				AccountInfo bindinfo = mConfigInfo.getAccountInfo();
				if (bindinfo == null || !bindinfo.isTencentExist()
						|| !TencentWeiboShareHelper.isTencentAuthorized(mContext)) {
					showAuthorizeBtn(tip, "授权腾讯微博");
				} else {
					WeiboFriends tencentfds = getFriends();
					if (tencentfds != null && (tencentfds.getListSize() > 0)) {
						mRequestTencFriends.clearFdsList();
						copyFriends(tencentfds.getFriendsList(),
								mRequestTencFriends);
						requestFriendsStatus(mRequestTencFriends, -1);
					} else {
						TencentWeiboShareHelper.getInstance()
								.fetchWeiboFriends(mContext,
										mTencWeiboFdsListener);
					}
				}
			}
		} else {
			initList();
		}
	}

	/**
	 * Without login this opens LoginAndBindActivity for request code 102 and leaves the tab
	 * unchanged; onActivityResult calls back here once the login succeeded.
	 */
	private void switchToLoveFdsList() {
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		if (info == null || info.isNotLogin()) {
			Intent intent = new Intent(mContext, LoginAndBindActivity.class);
			intent.putExtra("login_bind_type", 0);
			if (mActivity instanceof AnimationActivity) {
				mActivity
						.startActivityForResult(intent, 102, R.anim.push_left_in, R.anim.push_right_out);
			} else {
				mActivity.startActivityForResult(intent, 102);
			}
		} else {
			mFriendsType = FRIENDS_TYPE_LOVE;
			switchTabRes();
			showEmptyImage(false, 0);
			// An empty result is treated like none and reset to null, so onQueryLoveResult
			// installs a new adapter rather than merging into the old result.
			if (mMyEnjoyUserResult == null || mMyEnjoyUserResult.isEmpty()) {
				mMyEnjoyUserResult = null;
				queryLove(info);
			} else {
				initList();
			}
		}
	}

	/**
	 * Returns the cached raw list for the current tab, and null for the liked tab; callers that
	 * chain getFriendsList() rely on a friend tab being selected and the cache returning a list.
	 */
	final WeiboFriends getFriends() {
		WeiboFriends friends = null;
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			friends = CacheManager.loadWeiboFriends("list_type_phonefds");
		} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			friends = CacheManager.loadWeiboFriends("list_type_tencfds");
		} else if (mFriendsType == FRIENDS_TYPE_SINA) {
			friends = CacheManager.loadWeiboFriends("list_type_sinafds");
		}
		return friends;
	}

	/**
	 * The getInstance() result is discarded; if contact reading was started before it runs again
	 * now, otherwise the prompt's button later calls getContacts through onClick.
	 */
	private void getPhoneFds() {
		// 获取通讯录权限
		ContactDataManager.getInstance();
		if (ContactDataManager.hasStartedGetContacts(mContext)) {
			getContacts();
		} else {
			showAuthorizeBtn(mContext.getString(R.string.get_contact_friends_tip),
					"立即启用");
		}
	}

	/**
	 * Hides the list and shows the prompt; what the button then does is decided in onClick by
	 * mFriendsType.
	 */
	private void showAuthorizeBtn(String tip, String btnName) {
		mFriendsLv.setVisibility(View.GONE);
		mBindLayout.setVisibility(View.VISIBLE);
		mBindDesc.setText(tip);
		mBindCallerBtn.setText(btnName);
	}

	private void dismissBindLayout() {
		mBindLayout.setVisibility(View.GONE);
	}

	/**
	 * The wait dialog gets the protocol's request type as its id, which lets onCancel and
	 * onTimeout tell which request the dialog belongs to.
	 */
	final void requestFriendsStatus(WeiboFriends fds, int requestType) {
		QueryFriendUseClientProtocol protocol = new QueryFriendUseClientProtocol(
				fds);
		if (requestType != -1) {
			protocol.requestType = requestType;
		}
		mReqHandler = ProtocolRequests.buildPostRequest(protocol, this,
				protocol.getContent());
		showWaitDialog(0, true, protocol.requestType);
	}

	/**
	 * Runs on the UI thread and clears mGetMoreIng first, so paging can start again even after a
	 * failure. With statuses returned, the request list is merged and copied; with none, it is
	 * copied unchanged. The target lists follow mFriendsType at the time of the response.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestType,
			StatItem stat) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				dismissWaitDialog();
				mGetMoreIng = false;

				if (result != null) {
					showEmptyImage(false, 0);
					if (result.requestSuccess()) {
						QueryFriendUseClientResult clientResult = (QueryFriendUseClientResult) result;
						if (clientResult.mFriends != null
								&& clientResult.mFriends.getFriendsList().size() > 0) {
							if (mFriendsType == FRIENDS_TYPE_PHONE) {
								// For the phone tab the merge target is the cached contact list
								// from getFriends, not the list that was sent.
								List<WeiboFriend> phonefds = getFriends()
										.getFriendsList();
								initResult(clientResult.mFriends.getFriendsList(), phonefds,
										"1", false);
								// copyFriends appends, so a paging response adds its chunk after
								// the rows already shown.
								copyFriends(phonefds, mPhoneFriends);
							} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
								List<WeiboFriend> rtfds = mRequestTencFriends
										.getFriendsList();
								initResult(clientResult.mFriends.getFriendsList(), rtfds,
										"2", false);
								copyFriends(rtfds, mTencentFriends);
							} else if (mFriendsType == FRIENDS_TYPE_SINA) {
								List<WeiboFriend> rfds = mRequestSinaFriends
										.getFriendsList();
								initResult(clientResult.mFriends.getFriendsList(), rfds,
										"3", false);
								copyFriends(rfds, mSinaFriends);
							}
						} else {
							if (mFriendsType == FRIENDS_TYPE_PHONE) {
								List<WeiboFriend> phonefds = getFriends()
										.getFriendsList();
								copyFriends(phonefds, mPhoneFriends);
							} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
								copyFriends(mRequestTencFriends.getFriendsList(),
										mTencentFriends);
							} else if (mFriendsType == FRIENDS_TYPE_SINA) {
								copyFriends(mRequestSinaFriends.getFriendsList(),
										mSinaFriends);
							}
						}
						// Id 158 rebuilds the adapter through initList; the paging ids reorder the
						// grown list and refresh the existing adapter.
						if (requestType == 158) {
							initList();
						} else {
							if (requestType == GET_MORE_TENCENTFDS) {
								orderWbFds(mTencentFriends);
							} else if (requestType == GET_MORE_SINAFDS) {
								orderWbFds(mSinaFriends);
							}
							if (mFriendsAdapter != null) {
								mFriendsAdapter.notifyDataSetChanged();
							}
						}
					} else {
						toast(result.getReturnDesc());
					}
				} else {
					// A null result shows the network failure text in the empty view, which the
					// user can tap to retry.
					showEmptyImage(true, com.iflytek.phoneshow.R.string.net_fail_tip);
				}
			}
		});
	}

	/**
	 * Hides the prompt and installs the adapter for the current tab's display list.
	 */
	final void initList() {
		dismissBindLayout();
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			setFriendsAdapter(mPhoneFriends);
		} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			setFriendsAdapter(mTencentFriends);
		} else if (mFriendsType == FRIENDS_TYPE_SINA) {
			setFriendsAdapter(mSinaFriends);
		} else if (mFriendsType == FRIENDS_TYPE_LOVE) {
			setEnjoyUserAdapter();
		}
	}

	/**
	 * A new adapter is built on every call; invites and item clicks come back to this entity
	 * through the listener argument.
	 */
	private void setFriendsAdapter(WeiboFriends fds) {
		mFriendsAdapter = new MyFriendsListAdapter(mContext, fds, this);
		mFriendsLv.setAdapter(mFriendsAdapter);
		mFriendsLv.setVisibility(View.VISIBLE);
	}

	/**
	 * The previous adapter is destroyed before it is replaced; mMyEnjoyUserResult must be non-null
	 * here.
	 */
	private void setEnjoyUserAdapter() {
		if (mEnjoyUserAdapter != null) {
			mEnjoyUserAdapter.onDestroy();
		}
		mEnjoyUserAdapter = new EnjoyUserAdapter(mContext,
				mMyEnjoyUserResult.getAccountList(), true, this);
		mFriendsLv.setAdapter(mEnjoyUserAdapter);
		mFriendsLv.setVisibility(View.VISIBLE);
	}

	@Override
	public void notifySetColorRingAdapter() {
	}

	/**
	 * Releases the liked-users adapter before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		if (mEnjoyUserAdapter != null) {
			mEnjoyUserAdapter.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Hides list and prompt until the tab's data arrives, then gives the selected tab its select
	 * drawable and color and resets the other three to normal.
	 */
	private void switchTabRes() {
		mFriendsLv.setVisibility(View.GONE);
		dismissBindLayout();
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_phone_fds_select, 0, 0);
			mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_sina_fds_normal, 0, 0);
			mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_tx_fds_normal, 0, 0);
			mContactsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_select));
			mSinaFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mTencFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mLoveFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_love_fds_normal, 0, 0);
			mLoveFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
		} else if (mFriendsType == FRIENDS_TYPE_SINA) {
			mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_phone_fds_normal, 0, 0);
			mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_sina_fds_select, 0, 0);
			mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_tx_fds_normal, 0, 0);
			mContactsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mSinaFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_select));
			mTencFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mLoveFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_love_fds_normal, 0, 0);
			mLoveFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
		} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_phone_fds_normal, 0, 0);
			mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_sina_fds_normal, 0, 0);
			mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_tx_fds_select, 0, 0);
			mContactsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mSinaFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mTencFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_select));
			mLoveFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_love_fds_normal, 0, 0);
			mLoveFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
		} else if (mFriendsType == FRIENDS_TYPE_LOVE) {
			mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_phone_fds_normal, 0, 0);
			mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_sina_fds_normal, 0, 0);
			mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_tx_fds_normal, 0, 0);
			mContactsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mSinaFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mTencFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_normal));
			mLoveFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_love_fds_select, 0, 0);
			mLoveFdsTv.setTextColor(mContext.getResources().getColor(com.iflytek.phoneshow.R.color.friends_tab_text_select));
		}
	}

	/**
	 * Marks each returned friend status 1 if its account is in the stored bind-info list for the
	 * source, otherwise status 2 and adds it there; a returned friend already carrying status 1
	 * but absent from that list lands in neither group. With no stored list all get 1. With an
	 * empty localdata nothing is done.
	 */
	final void initResult(List<WeiboFriend> result, List<WeiboFriend> localdata,
			String acountsource, boolean isWeiboFds) {
		List<WeiboFriend> friends = new ArrayList<WeiboFriend>();
		List<WeiboFriend> unfriends = new ArrayList<WeiboFriend>();
		String loc = null;
		// Picks the stored file per source; any source other than "1" or "2" uses the Sina file.
		if ("1".equalsIgnoreCase(acountsource)) {
			loc = "has_register_phonefriends_list.xml";
		} else if ("2".equalsIgnoreCase(acountsource)) {
			loc = "has_register_tencentfriends_list.xml";
		} else {
			loc = "has_register_sinafriends_list.xml";
		}
		if (localdata != null && localdata.size() > 0) {
			List<WeiboFriend> contain = BindInfoStore.loadBindInfo(mContext, loc);
			if (contain != null && contain.size() > 0) {
				for (WeiboFriend wf : result) {
					for (WeiboFriend wf2 : contain) {
						if (wf2.getAccount() != null
								&& wf2.getAccount().equalsIgnoreCase(
										wf.getAccount())) {
							wf.setStatus(1);
							friends.add(wf);
							break;
						}
					}
					if (wf.getStatus() != 1) {
						wf.setStatus(2);
						unfriends.add(wf);
						// The stored list grows so the saved file includes newly seen accounts.
						contain.add(wf);
					}
				}
			} else {
				contain = new ArrayList<WeiboFriend>();
				for (WeiboFriend wf : result) {
					wf.setStatus(1);
					friends.add(wf);
					contain.add(wf);
				}
			}

			// Each marked friend replaces its local match, keeps the local nickname and moves to
			// the front; for example local [A,B,C] with B marked 1 and C marked 2 becomes [B,A,C],
			// then [C,B,A].
			for (WeiboFriend fs : friends) {
				for (int i = 0; i < localdata.size(); i++) {
					WeiboFriend localFriend = localdata.get(i);
					if (localFriend.getAccount().equalsIgnoreCase(fs.getAccount())) {
						fs.setNickName(localFriend.getNickName());
						// The break right after the move stops the index loop from going on over
						// the list it has just changed.
						localdata.remove(localFriend);
						localdata.add(0, fs);
						break;
					}
				}
			}

			for (WeiboFriend fs : unfriends) {
				for (int i = 0; i < localdata.size(); i++) {
					WeiboFriend localFriend = localdata.get(i);
					if (localFriend.getAccount().equalsIgnoreCase(fs.getAccount())) {
						fs.setNickName(localFriend.getNickName());
						localdata.remove(localFriend);
						localdata.add(0, fs);
						break;
					}
				}
			}
			// Only status-query responses update the stored file; Weibo fetch results are merged
			// without saving.
			if (!isWeiboFds) {
				try {
					BindInfoStore.saveBindInfo(contain, mContext, loc);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Appends a new WeiboFriend built from each source entry and keeps what dst already holds, so
	 * callers clear dst when they want a fresh list.
	 */
	final void copyFriends(List<WeiboFriend> src, WeiboFriends dst) {
		int size = src.size();
		if (src != null && size > 0) {
			for (int i = 0; i < size; i++) {
				WeiboFriend wf = src.get(i);
				WeiboFriend friendCopy = new WeiboFriend(wf);
				dst.addFriends(friendCopy);
			}
		}
	}

	/**
	 * Moves status 1 and 2 entries to the top, each group in reverse order, status 2 first; for
	 * example [x0,a1,b2,c1,d2] becomes [d,b,c,a,x], and entries with other statuses keep their
	 * order below.
	 */
	final void orderWbFds(WeiboFriends friends) {
		if (friends != null && friends.getListSize() > 0) {
			List<WeiboFriend> onlineTencentRegistFds = new ArrayList<WeiboFriend>();
			List<WeiboFriend> offlineTencentRegistFds = new ArrayList<WeiboFriend>();
			for (WeiboFriend wf : friends.getFriendsList()) {
				if (wf.getStatus() == 2) {
					offlineTencentRegistFds.add(wf);
				} else if (wf.getStatus() == 1) {
					onlineTencentRegistFds.add(wf);
				}
			}
			friends.getFriendsList().removeAll(offlineTencentRegistFds);
			friends.getFriendsList().removeAll(onlineTencentRegistFds);
			for (WeiboFriend wf : onlineTencentRegistFds) {
				friends.getFriendsList().add(0, wf);
			}
			for (WeiboFriend wf : offlineTencentRegistFds) {
				friends.getFriendsList().add(0, wf);
			}
		}
	}

	/**
	 * Only the friend-status query reports here; it clears the paging flag and shows the retry
	 * view.
	 */
	@Override
	public void onHttpRequestError(final int errorType, final int ty,
			final String msg, StatItem stat) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				mGetMoreIng = false;
				dismissWaitDialog();
				showEmptyImage(true, com.iflytek.phoneshow.R.string.net_fail_tip);
			}
		});
	}

	/**
	 * Acts only on friends with status 0. Source "1" sends an SMS invite with the app name and
	 * download link and marks the friend status 3 at once; Weibo sources build a post instead and
	 * mark status 3 only when the share reports success.
	 */
	@Override
	public void onInvite(final String accountSrc, final WeiboFriend wf) {
		if (wf.getStatus() == 0) {
			if (accountSrc != null && "1".equals(accountSrc.trim())) {
				wf.getNickName();
				String smscontent = String.format(mContext.getString(R.string.share_smscontent_invite),
						mContext.getString(com.iflytek.share.R.string.app_name),
						mContext.getString(R.string.apk_download_url));
				TencentWeiboShareHelper.getInstance();
				TencentWeiboShareHelper.sendSms(mContext,
						wf.getAccount(), smscontent);

				// Status 3 is written to the cached contact entry, the displayed entry and wf
				// itself so the adapter refresh shows the invite.
				WeiboFriends localFds = CacheManager.loadWeiboFriends("list_type_phonefds");
				if (localFds != null) {
					for (WeiboFriend ld : localFds.getFriendsList()) {
						if (ld.getAccount().trim()
								.equalsIgnoreCase(wf.getAccount())) {
							ld.setStatus(3);
							break;
						}
					}
				}
				// Matches the trimmed local account against the untrimmed invited account,
				// ignoring case; only the first match changes.
				WeiboFriends phoneFriends = mPhoneFriends;
				for (WeiboFriend ld : phoneFriends.getFriendsList()) {
					if (ld.getAccount().trim()
							.equalsIgnoreCase(wf.getAccount())) {
						ld.setStatus(3);
						break;
					}
				}
				wf.setStatus(3);
				if (mFriendsAdapter != null) {
					mFriendsAdapter.notifyDataSetChanged();
				}
			} else {
				String username = wf.getName();
				String wbcontent = String.format(
						mContext.getString(R.string.share_wbcontent_invite), username,
						mContext.getString(com.iflytek.share.R.string.app_name),
						mContext.getString(R.string.apk_download_url));
				// Callbacks post to the UI thread; on success the source's display list and cached
				// list get status 3 for the invited account.
				ShareTask.ShareContentListener mListener = new ShareTask.ShareContentListener() {
					public void onShareContentSuccess(String type) {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								dismissWaitDialog();
								toast("微博邀请成功");
								List<WeiboFriend> tencentFds = null;
								if (accountSrc != null && "3".equals(accountSrc.trim())) {
									WeiboFriends localFds = CacheManager.loadWeiboFriends("list_type_sinafds");
									if (localFds != null) {
										tencentFds = localFds.getFriendsList();
									}
									WeiboFriends phoneFriends = mSinaFriends;
									for (WeiboFriend ld : phoneFriends.getFriendsList()) {
										if (ld.getAccount().trim().equalsIgnoreCase(wf.getAccount())) {
											ld.setStatus(3);
											break;
										}
									}
									wf.setStatus(3);
									if (mFriendsAdapter != null) {
										mFriendsAdapter.notifyDataSetChanged();
									}
								} else if (accountSrc != null && "2".equals(accountSrc.trim())) {
									WeiboFriends localFds = CacheManager
											.loadWeiboFriends("list_type_tencfds");
									if (localFds != null) {
										tencentFds = localFds.getFriendsList();
									}
									WeiboFriends phoneFriends = mTencentFriends;
									for (WeiboFriend ld : phoneFriends
											.getFriendsList()) {
										if (ld.getAccount()
												.trim()
												.equalsIgnoreCase(
														wf.getAccount())) {
											ld.setStatus(3);
											break;
										}
									}
									wf.setStatus(3);
									if (mFriendsAdapter != null) {
										mFriendsAdapter.notifyDataSetChanged();
									}
								}
								// The cache update runs after either branch, against whichever
								// cached list the branch loaded.
								if (tencentFds != null) {
									for (WeiboFriend tw : tencentFds) {
										if (tw.getAccount().trim()
												.equalsIgnoreCase(wf.getAccount())) {
											tw.setStatus(3);
											break;
										}
									}
								}
							}
						});
					}

					public void onShareContentStart(String wbtype) {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								showWaitDialog(60 * 1000, true, 0);
							}
						});
					}

					public void onShareContentFailed(String errorMsg) {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								dismissWaitDialog();
								toast("微博邀请失败");
							}
						});
					}

					// On token expiry the Tencent source also clears its saved authorization; the
					// toast names the Weibo service of the source.
					public void onShareAccessTokenExpired(String type) {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								dismissWaitDialog();
								String weiboname = "";
								if (accountSrc != null && "2".equals(accountSrc.trim())) {
									weiboname = mContext.getString(R.string.tencent_weibo);
									TencentWeiboShareHelper.saveTencentAuthorizeStatus(mContext, false);
								} else if (accountSrc != null && "3".equals(accountSrc.trim())) {
									weiboname = mContext.getString(R.string.sina_weibo);
									TencentWeiboShareHelper.doNothing();
								}
								String msg = String.format(mContext.getString(R.string.weibo_accesstoken_expired), weiboname);
								toast(msg);
							}
						});
					}
				};
				// For Tencent the text is wrapped in the add-Tencent-account template and shared,
				// with progress reported to mListener.
				if (accountSrc != null && "2".equals(accountSrc.trim())) {
					wbcontent = String.format(mContext.getString(R.string.share_wbcontent_addtencaccount), wbcontent);
					TencentWeiboShareHelper.getInstance().shareToTencentWeibo(mContext, wbcontent, mListener);
				} else if (accountSrc != null && "3".equals(accountSrc.trim())) {
					wbcontent = String.format(mContext.getString(R.string.share_wbcontent_addsinaaccount), wbcontent);
					TencentWeiboShareHelper.getInstance().prepareTaskPool(mContext);
				}
			}
		}
	}

	/**
	 * Opens a profile only for registered friends with a user id, passing id, nickname and isme
	 * false.
	 */
	@Override
	public void onClickFriendItem(String accountSrc, int pos,
			MyFriendsListAdapter adapter, WeiboFriend wf) {
		if (wf != null) {
			if (wf.hasRegister()) {
				String userid = wf.getUserId();
				if (userid != null) {
					AccountInfo bindinfo = new AccountInfo();
					bindinfo.mId = userid;
					bindinfo.mNickName = wf.getNickName();
					Intent intent = new Intent(mContext, UserMainPageActivity.class);
					intent.putExtra("bindinfo", bindinfo);
					if (accountSrc == "1") {
						String nickName = wf.getNickName();
						// a nickname that is only a mobile number is not passed on
						boolean isPhoneNumber = nickName != null && nickName.length() != 0
								&& nickName.matches("^[1][3-8]\\d{9}$|^((\\+86)|(86))[1][3-8]\\d{9}$");
						if (!isPhoneNumber) {
							intent.putExtra("nickname", wf.getNickName());
						}
					}
					intent.putExtra("isme", false);
					mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		}
	}

	/**
	 * Stops the friend-status request on any cancel, then uses the dialog's timeout id: 148 stops
	 * the liked query, any other id only clears the paging flag; the cast expects every cancelled
	 * dialog here to be a TimeoutDialog.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
		int reqId = ((TimeoutDialog) dialog).timeoutId;
		switch (reqId) {
		case 148:
			cancelQueryLove();
			break;
		default:
			mGetMoreIng = false;
			break;
		}
	}

	/**
	 * Id 158 stops the status request and clears the paging flag, 148 stops the liked query; any
	 * other id, such as the paging ids, gets only the base handling.
	 */
	@Override
	public void onTimeout(TimeoutDialog dialog, int requestId) {
		super.onTimeout(dialog, requestId);
		if (requestId == 158) {
			if (mReqHandler != null) {
				mReqHandler.stop();
				mReqHandler = null;
			}
			toast(com.iflytek.phoneshow.R.string.network_timeout, "FriendsListEntity::3");
			mGetMoreIng = false;
		} else if (requestId == 148) {
			cancelQueryLove();
			toast(com.iflytek.phoneshow.R.string.network_timeout, "FriendsListEntity::4");
		}
	}

	/**
	 * Reloads the Weibo tab that was just bound, which now passes the binding checks in its switch
	 * method.
	 */
	@Override
	public void onWbBindSuccess(String bindtype) {
		if (bindtype == "sina_weibo") {
			switchSinaFdsList();
		} else if (bindtype == "tencent_weibo") {
			switchTencFdsList();
		}
	}

	@Override
	public void onWbLoginSuccess(String bindtype) {
		if (bindtype == "sina_weibo") {
			switchSinaFdsList();
		} else if (bindtype == "tencent_weibo") {
			switchTencFdsList();
		}
	}

	/**
	 * Reruns the current friend tab's switch method whenever the list is not visible, whether
	 * never loaded or hidden by a prompt or error; the liked tab is not handled here.
	 */
	public void initTabData() {
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			int firstVis = mFriendsLv.getVisibility();
			if (firstVis != View.VISIBLE) {
				switchPhoneFdsList();
			}
		} else if (mFriendsType == FRIENDS_TYPE_SINA) {
			int firstVis = mFriendsLv.getVisibility();
			if (firstVis != View.VISIBLE) {
				switchSinaFdsList();
			}
		} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			int firstVis = mFriendsLv.getVisibility();
			if (firstVis != View.VISIBLE) {
				switchTencFdsList();
			}
		}

	}

	/**
	 * Code 102 is the login started by switchToLoveFdsList; code 1000 is the profile opened by
	 * onClickUser, and needupdate true removes that user from the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 102) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
				if(info!=null&&info.isLogin()){
					switchToLoveFdsList();
				}
			}
		}
		if (resultCode == android.app.Activity.RESULT_OK && data != null) {
			if (requestCode == 1000 && data.getBooleanExtra("needupdate", false)) {
				onRemoveUserOK();
			}
		}
	}

	/**
	 * Loads the first liked-users page; a null info is read again from UserInfoManager, and the
	 * response goes to mLoveListener.
	 */
	private void queryLove(ConfigInfo info) {
		if (info == null) {
			info = UserInfoManager.getInstance().getConfigInfo();
		}
		QueryEnjoyUserProtocol protocol = new QueryEnjoyUserProtocol(
				info.getUserId(), "1");
		String url = protocol.getContent();
		mReqLoveHandler = ProtocolRequests.buildPostRequest(protocol,
				mLoveListener, url);
		showWaitDialog(0, true, protocol.requestType);
	}

	/**
	 * Stops the liked query and removes the loading footer that queryMoreEnjoyUser added.
	 */
	private void cancelQueryLove() {
		if (mReqLoveHandler != null) {
			mReqLoveHandler.stop();
			mReqLoveHandler = null;
		}
		removeLoadingLayout();
	}

	/**
	 * Moves both outcomes to the UI thread; an error is reported as a null result.
	 */
	private HttpRequestListener mLoveListener = new HttpRequestListener() {

		@Override
		public void onHttpRequestError(int errorType, int ty, final String msg,
				StatItem stat) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onQueryLoveResult(null);
				}
			});
		}

		@Override
		public void onHttpRequestCompleted(final BaseResult result, int ty,
				StatItem stat) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onQueryLoveResult((QueryEnjoyUserResult) result);
				}
			});
		}

	};

	/**
	 * Null shows the network failure view; success sets the first page or merges later pages;
	 * return code 1202 shows R.string.youhavenotlikeanyone in the empty view; any other failure
	 * toasts the server text.
	 */
	final void onQueryLoveResult(QueryEnjoyUserResult result) {
		dismissWaitDialog();
		removeLoadingLayout();
		if (result == null) {
			showEmptyImage(true, com.iflytek.phoneshow.R.string.net_fail_tip);
		} else if (result.requestSuccess()) {
			showEmptyImage(false, 0);
			if (mMyEnjoyUserResult == null) {
				mMyEnjoyUserResult = result;
				setEnjoyUserAdapter();
			} else {
				mMyEnjoyUserResult.merge(result);
				mEnjoyUserAdapter.notifyDataSetChanged();
			}
		} else {
			if ("1202".equalsIgnoreCase(result.getReturnCode())) {
				showEmptyImage(true, R.string.youhavenotlikeanyone);
			} else {
				showEmptyImage(false, 0);
				toast(result.getReturnDesc());
			}
		}
	}

	/**
	 * Position of the last clicked liked user, read by onRemoveUserOK after the profile returns;
	 * -1 until a user is clicked.
	 */
	private int mRemoveIndex = -1;

	/**
	 * Accounts where isDuJiaAccount is true open ExclusiveMainPageActivity without a result, so
	 * they are never removed here; others open the profile for request code 1000.
	 */
	@Override
	public void onClickUser(int pos) {
		AccountInfo account = mMyEnjoyUserResult.getAccount(pos);
		if (account != null) {
			mRemoveIndex = pos;
			if (account.isDuJiaAccount()) {
				Intent intent = new Intent(mActivity,
						ExclusiveMainPageActivity.class);
				intent.putExtra("userid", account.mId);
				mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			} else {
				Intent intent = new Intent(mContext, UserMainPageActivity.class);
				intent.putExtra("bindinfo", account);
				intent.putExtra("isme", false);
				mActivity.startActivityForResult(intent, 1000);
			}
		}
	}

	/**
	 * Removes the user at the remembered position; once the list is empty the result is reset and
	 * the first page is queried again.
	 */
	private void onRemoveUserOK() {
		dismissWaitDialog();
		mMyEnjoyUserResult.getAccountList().remove(mRemoveIndex);
		mEnjoyUserAdapter.notifyDataSetChanged();
		if (mMyEnjoyUserResult.isEmpty()) {
			mMyEnjoyUserResult = null;
			queryLove(null);
		}
	}

	/**
	 * Requests the page after the last merged one with its page id, showing the loading footer
	 * instead of a wait dialog.
	 */
	final void queryMoreEnjoyUser() {
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		QueryEnjoyUserProtocol protocol = new QueryEnjoyUserProtocol(
				info.getUserId(), "1");
		protocol.setPageIndex(mMyEnjoyUserResult.getPageIndex() + 1);
		protocol.setPageId(mMyEnjoyUserResult.getPageId());
		String url = protocol.getContent();
		mReqLoveHandler = ProtocolRequests.buildPostRequest(protocol,
				mLoveListener, url);
		addLoadingLayout();
	}

	/**
	 * Swaps the content layout and the empty view; msgId is read only when the empty view is
	 * shown.
	 */
	final void showEmptyImage(boolean visible, int msgId) {
		if (visible) {
			mLogicLayout.setVisibility(View.GONE);
			mEmptyImageView.setVisibility(View.VISIBLE);
			mEmptyImageView.setText(msgId);
		} else {
			mLogicLayout.setVisibility(View.VISIBLE);
			mEmptyImageView.setVisibility(View.GONE);
		}
	}
}
