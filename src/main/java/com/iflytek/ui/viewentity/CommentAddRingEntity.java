/*
 * Drives a two-page screen for picking a ring, with the user's own works on page 0 and favorites
 * on page 1. Each page is a pull-to-refresh list backed by a RingWorksResult and a
 * CommentAddRingAdapter. requestMake and requestLike send a request only when the user is logged
 * in. The two HttpRequestListener fields post the response to the UI thread, replace or merge the
 * stored result, and redraw the page through showMake or showLike. When the adapter reports a row,
 * it is played through the base class player and remembered in mSelInfo and mSelRes.
 * confirmSelected or onSetItem then hands id, title and url back to the host activity as its
 * result, while mPlayType and mSelPageIndex together decide which adapter marks the playing row.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.RingDownloadPopup;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.queryringworks.RingWorksProtocol;
import com.iflytek.http.protocol.queryuserlikeringworks.FavoriteWorksRequest;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.CommentAddRingActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.LocalAudioScanner;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentAddRingEntity extends BaseBLIViewEntity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		CommentAddRingAdapter.OnPlayItemListener, LocalAudioScanner.LoadCallback {

	/**
	 * Request type ids for first-page (refresh) requests. ID_MAKE_REFRESH and ID_LIKE_REFRESH also
	 * key the wait dialog and timer, so onCancel and onTimeout can tell which list to stop.
	 * Next-page requests keep the request's own type.
	 */
	public static final int ID_MAKE_REFRESH = -200;
	public static final int ID_LIKE_REFRESH = -300;
	public static final int ID_DOWNLOAD_REFRESH = -400;
	public static final int ID_COLORRING_REFRESH = -500;

	public static final int RESULT_CODE_MAKE = 10010;
	public static final int RESULT_CODE_LIKE = 10020;

	/**
	 * Sent through mUIHandler so that handleOtherUIMessage ends the pull-to-refresh animation of
	 * the matching list on the UI thread.
	 */
	private static final int MSG_REFRESH_COMPLETE_MAKE = 100002;
	private static final int MSG_REFRESH_COMPLETE_LIKE = 100003;

	/**
	 * Modes for the empty-state helpers. Network failure shows the tip inflated from the ViewStub,
	 * no works shows the empty text only, and login shows the text plus a login label.
	 */
	private static final int TYPE_NETWORK_FAIL = 1;
	private static final int TYPE_NO_USERWORK_TIP = 2;
	private static final int TYPE_SHOW_LOGIN = 3;

	/**
	 * Set on the UI thread by onLoadLocalAudioComplete, holding the sorted list it received.
	 */
	ArrayList<AudioInfo> mAudioInfos;

	private View mMakeLayout;
	private TextView mMakeTv;
	private View mMakeIV;
	private View mLikeLayout;
	private TextView mLikeTv;
	private View mLikeIV;
	private View mDownloadLayout;
	private View mLocalLayout;
	private View mColorringLayout;

	private ViewPager mViewPager;
	/**
	 * Visible pager page: 0 is own works, 1 is favorites. getCurIndex maps it to resource type 0
	 * or 2 for play-state checks.
	 */
	private int mSelPageIndex = 0;
	private LocalAudioScanner mLocalSearchEngine = null;
	View mView;

	/**
	 * Last item handed to onPlayItem and its resource type: 0 for own works, 2 for favorites, -1
	 * before any choice. confirmSelected reads both.
	 */
	private RingResItem mSelInfo;
	private int mSelRes = -1;

	PullToRefreshListView mMakeListView;
	private TextView mMakeEmptyImageIV;
	private ViewStub mMakeStub;
	private View mMakeEmptyLayout;
	private TextView mMakeEmptyTV;
	private TextView mMakeCreateTV;

	PullToRefreshListView mLikeListView;
	private TextView mLikeEmptyImageTV;
	private ViewStub mLikeStub;
	private View mLikeEmptyLayout;
	private TextView mLikeEmptyTV;
	private TextView mLikeCreateTV;

	/**
	 * Resource type of the playing item: 0 own works, 2 favorites, -1 none. The value 3 is tested
	 * by isTheSamePlayableItem and onPlayerError.
	 */
	private int mPlayType = -1;
	private int mBliType2;

	/**
	 * Accumulated pages of own works. It stays null until the first result arrives, and the
	 * timeout handler uses that to choose between the failure tip and a toast.
	 */
	RingWorksResult mMakeResult;
	CommentAddRingAdapter mMakeAdapter;
	private BaseRequest mMakeReqHandler = null;

	/**
	 * Listener for own-works requests. Each callback returns early if the activity is finishing;
	 * otherwise it moves its work onto the UI thread through mUIHandler, because it touches views.
	 */
	private HttpRequestListener mMakeHttpListener = new HttpRequestListener() {
		public void onTimeout(final int requestTypeId) {
			if (mActivity.isFinishing()) {
				return;
			}
			mUIHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					// On a timeout the timer is stopped, the request is cancelled, and
					// MSG_REFRESH_COMPLETE_MAKE is sent, so neither the wait dialog nor the pull
					// header stays up.
					stopTimer(requestTypeId);
					cancelMake();
					mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE_MAKE).sendToTarget();
					dismissWaitDialog();
					// With nothing loaded yet, the list is hidden behind the network-failure tip.
					// With an earlier result, the list stays as it is and only a toast appears.
					if (mMakeResult == null) {
						setMakeEmptyImageVisibility(true, TYPE_NETWORK_FAIL);
						mMakeListView.setVisibility(View.GONE);
					} else {
						// 已加载过列表,列表显示内容
						toast(R.string.network_timeout, "CommentAddRingEntity::1" + ",requestTypeID="
								+ requestTypeId);
					}
				}
			});

		}

		@Override
		public void onHttpRequestCompleted(BaseResult response, final int requestTypeId, StatItem statItem) {

			// A result that is not a RingWorksResult is ignored, leaving the earlier result and the list as
			// they were.
			final RingWorksResult result = response instanceof RingWorksResult ? (RingWorksResult) response : null;
			if (mActivity.isFinishing()) {
				return;
			}
			mUIHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					stopTimer(requestTypeId);
					dismissWaitDialog();
					mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE_MAKE).sendToTarget();
					if (result == null) {
						return;
					}
					// A refresh replaces the whole result, and so does the first result of any
					// kind. A next-page result is merged into the stored one only when it reports
					// success. Example: pages 1 and 2 are loaded and page 3 fails, so mMakeResult
					// keeps pages 1 and 2 and showMake redraws them.
					if (requestTypeId == ID_MAKE_REFRESH || mMakeResult == null) {
						mMakeResult = result;
					} else if (result.requestSuccess()) {
						mMakeResult.mergeInfo(result);
					}
					showMake();
				}
			});

		}

		@Override
		public void onHttpRequestError(int ret, final int requestTypeId, String errStr, StatItem statItem) {
			if (mActivity.isFinishing()) {
				return;
			}

			mUIHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					stopTimer(requestTypeId);
					mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE_MAKE).sendToTarget();
					dismissWaitDialog();
					// Unlike a timeout, an error leaves the list and the stored result untouched
					// and only shows a toast.
					toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
				}
			});

		}

	};

	RingWorksResult mLikeResult;
	CommentAddRingAdapter mLikeAdapter;
	private BaseRequest mLikeReqHandler = null;

	/**
	 * Same flow as mMakeHttpListener, but for favorites; it ends the refresh of mLikeListView
	 * instead.
	 */
	private HttpRequestListener mLikeHttpListener = new HttpRequestListener() {
		public void onTimeout(final int requestTypeId) {
			if (mActivity.isFinishing()) {
				return;
			}
			mUIHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					stopTimer(requestTypeId);
					// cancelLike stops and drops the request, but unlike cancelMake it does not
					// remove the loading layout.
					cancelLike();
					dismissWaitDialog();
					mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE_LIKE).sendToTarget();
					if (mLikeResult == null) {
						setLikeEmptyImageVisibility(true, TYPE_NETWORK_FAIL);
						mLikeListView.setVisibility(View.GONE);
					} else {
						// 已加载过列表,列表显示内容
						toast(R.string.network_timeout, "CommentAddRingEntity::2" + ",requestTypeID="
								+ requestTypeId);
					}
				}
			});

		}

		@Override
		public void onHttpRequestCompleted(BaseResult response, final int requestTypeId, StatItem statItem) {
			// A result that is not a RingWorksResult keeps the earlier favorites result.
			final RingWorksResult result = response instanceof RingWorksResult ? (RingWorksResult) response : null;
			if (mActivity.isFinishing()) {
				return;
			}
			mUIHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					stopTimer(requestTypeId);
					dismissWaitDialog();
					mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE_LIKE).sendToTarget();
					if (result == null) {
						return;
					}
					// Same replace-or-merge rule as for own works: a refresh or the first result
					// replaces mLikeResult, and a successful next page is merged into it.
					if (requestTypeId == ID_LIKE_REFRESH || mLikeResult == null) {
						mLikeResult = result;
					} else if (result.requestSuccess()) {
						mLikeResult.mergeInfo(result);
					}
					showLike();
				}
			});

		}

		@Override
		public void onHttpRequestError(int ret, final int requestTypeId, String errStr, StatItem statItem) {
			if (mActivity.isFinishing()) {
				return;
			}

			mUIHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					stopTimer(requestTypeId);
					mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE_LIKE).sendToTarget();
					dismissWaitDialog();
					toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
				}
			});

		}

	};

	/**
	 * bliType2 picks the starting page (0 own works, 1 favorites) and which list onAsyncAction
	 * requests first.
	 */
	public CommentAddRingEntity(Context context, Application app, AnimationActivity activity,
			int bliType2) {
		super(context, app, activity);
		mBliType2 = bliType2;
	}

	@Override
	protected void handleOtherCommand(int cmd) {
		switch (cmd) {
			case 23:
				requestMake(false, true);
				break;
			case 24:
				requestLike(false, true);
				break;
			default:
				break;
		}
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		if (msg.what == MSG_REFRESH_COMPLETE_MAKE) {
			mMakeListView.onRefreshComplete();
		} else if (msg.what == MSG_REFRESH_COMPLETE_LIKE) {
			mLikeListView.onRefreshComplete();
		}
	}

	@Override
	protected View createView() {
		View v = LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.choose_and_set_ring_layout, null);
		mMakeLayout = v.findViewById(com.iflytek.ringdiyclient.R.id.make_layout);
		mMakeTv = (TextView) v.findViewById(com.iflytek.ringdiyclient.R.id.make_list_tv);
		mMakeIV = v.findViewById(com.iflytek.ringdiyclient.R.id.make_list_iv);
		mLikeLayout = v.findViewById(com.iflytek.ringdiyclient.R.id.like_layout);
		mLikeTv = (TextView) v.findViewById(com.iflytek.ringdiyclient.R.id.like_list_tv);
		mLikeIV = v.findViewById(com.iflytek.ringdiyclient.R.id.like_list_iv);

		mDownloadLayout = v.findViewById(R.id.download_layout);
		// The download, local and colorring tabs of the shared layout are hidden, so only the
		// own-works and favorites tabs remain.
		mDownloadLayout.setVisibility(View.GONE);
		mLocalLayout = v.findViewById(R.id.local_layout);
		mLocalLayout.setVisibility(View.GONE);
		mColorringLayout = v.findViewById(com.iflytek.ringdiyclient.R.id.colorring_layout);
		mColorringLayout.setVisibility(View.GONE);

		mViewPager = (ViewPager) v.findViewById(R.id.list_pager);

		// Each page is a separately inflated refresh_listview holding the list, the stub for the
		// failure tip and the empty-state layout. Both lists register this entity as refresh
		// listener, so the pull handlers tell them apart by comparing the view.
		View listView = LayoutInflater.from(MyApplication.getInstance()).inflate(
				com.iflytek.ringdiyclient.R.layout.refresh_listview, null);
		mMakeListView = (PullToRefreshListView) listView.findViewById(com.iflytek.ringdiyclient.R.id.list_view);
		mMakeListView.setClickBackTopListener(new PullToRefreshListView.c() {

			@Override
			public void onClickBackTop() {
				FlowerCollector.onEvent(mActivity, "back_top");
			}
		});
		mMakeStub = (ViewStub) listView.findViewById(R.id.view_stub);
		mMakeEmptyLayout = listView.findViewById(com.iflytek.ringdiyclient.R.id.empty_work_layout);
		mMakeEmptyTV = (TextView) listView.findViewById(R.id.empty_tip_text);
		mMakeCreateTV = (TextView) listView.findViewById(R.id.create_work_textview);
		mMakeEmptyLayout.setOnClickListener(this);
		mMakeListView.getRefreshableView().setFastScrollEnabled(false);
		mMakeListView.setOnRefreshListener(this);

		View likeListView = LayoutInflater.from(MyApplication.getInstance()).inflate(
				com.iflytek.ringdiyclient.R.layout.refresh_listview, null);
		mLikeEmptyLayout = likeListView.findViewById(com.iflytek.ringdiyclient.R.id.empty_work_layout);
		mLikeEmptyTV = (TextView) likeListView.findViewById(R.id.empty_tip_text);
		mLikeCreateTV = (TextView) likeListView.findViewById(R.id.create_work_textview);
		mLikeEmptyLayout.setOnClickListener(this);
		mLikeListView = (PullToRefreshListView) likeListView.findViewById(com.iflytek.ringdiyclient.R.id.list_view);
		mLikeListView.setClickBackTopListener(new PullToRefreshListView.c() {

			@Override
			public void onClickBackTop() {
				FlowerCollector.onEvent(mActivity, "back_top");
			}
		});
		mLikeStub = (ViewStub) likeListView.findViewById(R.id.view_stub);
		mLikeListView.getRefreshableView().setFastScrollEnabled(false);
		mLikeListView.setOnRefreshListener(this);

		// The order in which pages are added fixes the index mapping used throughout: 0 is own
		// works, 1 is favorites.
		List<View> list = new ArrayList<View>();
		list.add(listView);
		list.add(likeListView);
		MyPagerAdapter pagerAdapter = new MyPagerAdapter(list);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(mBliType2);
		mSelPageIndex = mBliType2;

		mMakeLayout.setOnClickListener(this);
		mMakeTv.setOnClickListener(this);
		mLikeLayout.setOnClickListener(this);
		mLikeTv.setOnClickListener(this);

		// Highlights the starting tab. A bliType2 other than 0 or 1 leaves both tabs as they are.
		if (mBliType2 == 0) {
			setTabState(0);
			mSelPageIndex = 0;
		}
		if (mBliType2 == 1) {
			setTabState(1);
			mSelPageIndex = 1;
		}

		return v;
	}

	@Override
	protected void onAsyncAction() {
		// Only the starting page is requested here, with the wait dialog. The other page is loaded
		// later, when onPageSelected shows it.
		super.onAsyncAction();
		switch (mBliType2) {
			case 0:
				requestMake(true, true);
				break;

			case 1:
				requestLike(true, true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPause() {
		// Stops playback and clears both play markers before the base pause, so no row still shows
		// as playing when the screen returns.
		stopPlayerForce();
		if (mLikeAdapter != null) {
			mLikeAdapter.setPlayIndex(-1);
		}
		if (mMakeAdapter != null) {
			mMakeAdapter.setPlayIndex(-1);
		}
		super.onPause();
	}

	final void showMake() {
		// A null, empty or failed result all show the no-works tip in place of the list. The null
		// checks on the list guard calls made before createView has run.
		if (mMakeResult == null || mMakeResult.isEmpty() || mMakeResult.requestFailed()) {
			setMakeEmptyImageVisibility(true, TYPE_NO_USERWORK_TIP);
			if (mMakeListView != null) {
				mMakeListView.setVisibility(View.GONE);
			}
		} else {
			setMakeEmptyImageVisibility(false, TYPE_NO_USERWORK_TIP);
			if (mMakeListView == null) {
				return;
			}
			mMakeListView.setVisibility(View.VISIBLE);
			// The adapter is created once, on the first non-empty result; later results reach it
			// through replaceInfo.
			if (mMakeAdapter == null) {
				mMakeAdapter = new CommentAddRingAdapter(mContext, mMakeResult.mResItems, this, CommentAddRingAdapter.MAKE_RES);
				mMakeListView.setAdapter(mMakeAdapter);
			} else {
				mMakeAdapter.replaceInfo(mMakeResult.mResItems);
			}
		}
	}

	final void showLike() {
		if (mLikeResult == null || mLikeResult.isEmpty() || mLikeResult.requestFailed()) {
			setLikeEmptyImageVisibility(true, TYPE_NO_USERWORK_TIP);
			if (mLikeListView != null) {
				mLikeListView.setVisibility(View.GONE);
			}
		} else {
			setLikeEmptyImageVisibility(false, TYPE_NO_USERWORK_TIP);
			if (mLikeListView == null) {
				return;
			}
			mLikeListView.setVisibility(View.VISIBLE);
			if (mLikeAdapter == null) {
				mLikeAdapter = new CommentAddRingAdapter(mContext, mLikeResult.mResItems, this, CommentAddRingAdapter.LIKE_RES);
				mLikeListView.setAdapter(mLikeAdapter);
			} else {
				mLikeAdapter.replaceInfo(mLikeResult.mResItems);
			}
		}
	}

	/**
	 * Gives the chosen tab the line color and selected text color and resets the other tab.
	 * Indices other than 0 or 1 change nothing.
	 */
	private void setTabState(int index) {
		switch (index) {
			case 0:
				mMakeIV.setBackgroundColor(mContext.getResources().getColor(
						R.color.seek_ring_tab_line));
				mLikeIV.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				mMakeTv.setTextColor(mContext.getResources().getColor(R.color.seekringtab_sel));
				mLikeTv.setTextColor(mContext.getResources().getColor(R.color.seekringtab_nor));
				break;
			case 1:
				mMakeIV.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				mLikeIV.setBackgroundColor(mContext.getResources().getColor(
						R.color.seek_ring_tab_line));
				mMakeTv.setTextColor(mContext.getResources().getColor(R.color.seekringtab_nor));
				mLikeTv.setTextColor(mContext.getResources().getColor(R.color.seekringtab_sel));
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only move the pager; onPageSelected then loads or shows the page and updates
		// the tabs.
		switch (v.getId()) {

			case com.iflytek.ringdiyclient.R.id.make_layout:
			case com.iflytek.ringdiyclient.R.id.make_list_tv:
				mViewPager.setCurrentItem(0);
				break;
			case com.iflytek.ringdiyclient.R.id.like_layout:
			case com.iflytek.ringdiyclient.R.id.like_list_tv:
				mViewPager.setCurrentItem(1);
				break;
			default:
				break;
		}
		// A click on the failure tip or empty layout behaves as follows. A logged-out user is sent
		// to login with 20 for own works or 21 for favorites, the same values onActivityResult
		// checks in mBLIType to reload a list. A logged-in user with no result yet gets a fresh
		// request; otherwise the click does nothing.
		if (v == mMakeEmptyImageIV || v == mMakeEmptyLayout) {
			ConfigInfo cfg = UserInfoManager.getInstance().getConfigInfo();
			if (cfg == null || cfg.isNotLogin()) {
				login(20);
			} else if (mMakeResult == null) {
				requestMake(true, true);
			}
		} else if (v == mLikeEmptyImageTV || v == mLikeEmptyLayout) {
			ConfigInfo cfg = UserInfoManager.getInstance().getConfigInfo();
			if (cfg == null || cfg.isNotLogin()) {
				login(21);
			} else if (mLikeResult == null) {
				requestLike(true, true);
			}
		}
	}

	/**
	 * 请求我创作的铃声
	 */
	private boolean requestMake(boolean isRefresh, boolean showDialog) {
		// Returns true only when a request was sent. A logged-out user gets the login tip and a
		// hidden list. A next-page call with no stored result or no more pages toasts and returns
		// false, which onPullUpToRefresh relies on to end its animation.
		LogUtil.logError("toast", "requestMake");
		boolean requested = false;
		ConfigInfo cfg = UserInfoManager.getInstance().getConfigInfo();
		if (cfg != null && !cfg.isNotLogin()) {
			setMakeEmptyImageVisibility(false, TYPE_SHOW_LOGIN);
			String ut = cfg.getUserId();
			RingWorksProtocol request = new RingWorksProtocol(ut);
			// A next page asks for the stored page index plus one and passes back the stored page
			// id; example: stored index 2 sends page "3". A refresh sets no paging and is tagged
			// ID_MAKE_REFRESH so the listener replaces the result instead of merging it.
			if (!isRefresh) {
				if (mMakeResult == null || !mMakeResult.hasMore()) {
					toast(R.string.toast_no_more, "commentaddringviewentity::585");
					return requested;
				}
				request.setPage(String.valueOf(mMakeResult.getPageIndex() + 1));
				request.setPageId(mMakeResult.getPageId());
			} else {
				request.requestType = ID_MAKE_REFRESH;
			}
			String loadXml = request.getContent();
			// The handler is kept so that cancelMake can stop this request.
			mMakeReqHandler = ProtocolRequests.buildPostRequest(request, mMakeHttpListener, loadXml);

			// Pull-to-refresh passes showDialog false, so only a timer keyed by the request type
			// runs, and the list's own header shows the progress.
			if (showDialog) {
				showWaitDialog(0, true, request.requestType);
			} else {
				startTimer(request.requestType, 0);
			}
			requested = true;
		} else {
			setMakeEmptyImageVisibility(true, TYPE_SHOW_LOGIN);
			if (mMakeListView != null) {
				mMakeListView.setVisibility(View.GONE);
			}
		}
		return requested;
	}

	/**
	 * Stops and forgets any pending own-works request. The loading layout is removed even when no
	 * request was pending.
	 */
	final void cancelMake() {
		if (mMakeReqHandler != null) {
			mMakeReqHandler.stop();
			mMakeReqHandler = null;
		}
		removeLoadingLayout();

	}

	/**
	 * 请求我收藏 的彩铃
	 */
	private boolean requestLike(boolean isRefresh, boolean showDialog) {
		LogUtil.logError("toast", "requestLike");
		boolean requested = false;
		ConfigInfo cfg = UserInfoManager.getInstance().getConfigInfo();
		if (cfg != null && !cfg.isNotLogin()) {
			setLikeEmptyImageVisibility(false, TYPE_NO_USERWORK_TIP);
			String ut = cfg.getUserId();
			FavoriteWorksRequest request = new FavoriteWorksRequest(ut);
			// Same paging rule as requestMake: a next page asks for the stored index plus one with
			// the stored page id, and a refresh is tagged ID_LIKE_REFRESH.
			if (!isRefresh) {
				if (mLikeResult == null || !mLikeResult.hasMore()) {
					toast(R.string.toast_no_more, "commentaddringviewentity::630");
					return requested;
				}
				request.setPage(String.valueOf(mLikeResult.getPageIndex() + 1));
				request.setPageId(mLikeResult.getPageId());
			} else {
				request.requestType = ID_LIKE_REFRESH;
			}
			String loadXml = request.getContent();
			mLikeReqHandler = ProtocolRequests.buildPostRequest(request, mLikeHttpListener, loadXml);

			if (showDialog) {
				showWaitDialog(0, true, request.requestType);
			} else {
				startTimer(request.requestType, 0);
			}
			requested = true;
		} else {
			setLikeEmptyImageVisibility(true, TYPE_SHOW_LOGIN);
			if (mLikeListView != null) {
				mLikeListView.setVisibility(View.GONE);
			}
		}
		return requested;
	}

	final void cancelLike() {
		if (mLikeReqHandler != null) {
			mLikeReqHandler.stop();
			mLikeReqHandler = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		TimeoutDialog timeoutDialog = (TimeoutDialog) dialog;
		switch (timeoutDialog.timeoutId) {
			case 250:
			case ID_MAKE_REFRESH:
				cancelMake();
				break;
			case 251:
			case ID_LIKE_REFRESH:
				cancelLike();
				break;
			case -1000:
				if (mLocalSearchEngine != null) {
					mLocalSearchEngine.cancelled = true;
					mLocalSearchEngine = null;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onTimeout(TimeoutDialog timeoutDialog, int requestTypeID) {
		super.onTimeout(timeoutDialog, requestTypeID);
		switch (requestTypeID) {
			case 250:
			case ID_MAKE_REFRESH:
				cancelMake();
				if (requestTypeID == ID_MAKE_REFRESH) {
					toast(R.string.network_timeout);
				} else {
					toast(R.string.network_timeout, "CommentAddRingEntity::3");
				}
				break;
			case 251:
			case ID_LIKE_REFRESH:
				cancelLike();
				if (requestTypeID == ID_LIKE_REFRESH) {
					toast(R.string.network_timeout);
				} else {
					toast(R.string.network_timeout, "CommentAddRingEntity::3");
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected String formatAudioCacheFileName(Object playItem) {
		String filePath = null;
		if (playItem instanceof PlayItemHelper) {
			PlayItemHelper item = (PlayItemHelper) playItem;
			if (item.mDymInfo != null) {
				filePath = formatPlayCacheFileByRingItem(item.mDymInfo);
			}
		} else if (playItem instanceof AudioInfo) {
			AudioInfo item = (AudioInfo) playItem;
			filePath = item.mPath;
		}
		return filePath;
	}

	@Override
	protected PlayableItem createPlayableItem(Object obj, String bindData) {
		PlayItemHelper helper = (PlayItemHelper) obj;
		PlayableItem playItem = null;
		switch (helper.mResType) {
			case 0:
			case 2:
				RingResItem ringResItem = helper.mDymInfo;
				if (ringResItem != null) {
					playItem = createPlayableItemByRingItem(ringResItem, bindData);
					if (playItem != null) {
						playItem.tag = helper.mResType;
					}
					mPlayType = helper.mResType;
				}
				break;
			default:
				AudioInfo audioInfo = helper.mAudioInfo;
				if (audioInfo != null && audioInfo.mPath != null) {
					playItem = new LocalMusicItem(audioInfo.mPath);
					playItem.tag = helper.mResType;
					mPlayType = helper.mResType;
				}
				break;
		}
		return playItem;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem curItem, PlayableItem newItem,
			int category, int index) {
		// An item counts as the same only when it is the same object, at mCurPlayIndex, and its
		// type matches the visible page's type. Example: on the favorites page (type 2), an item
		// tagged 0 is never the same. Type 3 is compared with 3 directly, and a null tag means
		// different.
		boolean same = true;
		if (newItem == null) {
			same = false;
		} else {
			Object newObj = newItem.tag;
			if (mPlayType == 3) {
				same = curItem == newItem && index == mCurPlayIndex && isCurIndex(3);
			} else if (newObj == null) {
				same = false;
			} else {
				same = isCurIndex((Integer) newObj) && curItem == newItem && index == mCurPlayIndex;
			}
		}
		return same;
	}

	/**
	 * 启动播放状态
	 */
	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		startPlayStartStatues();
	}

	/**
	 * 启动播放状态 通知具体播放列表或其他界面显示播放中状态
	 */
	private void startPlayStartStatues() {
		// Only the adapter matching mPlayType marks mCurPlayIndex as playing, and the other is
		// reset to -1. Any other type clears both.
		switch (mPlayType) {
			case 0:
				if (mMakeAdapter != null) {
					mMakeAdapter.setPlayIndex(mCurPlayIndex);
				}
				if (mLikeAdapter != null) {
					mLikeAdapter.setPlayIndex(-1);
				}
				break;
			case 2:
				if (mMakeAdapter != null) {
					mMakeAdapter.setPlayIndex(-1);
				}
				if (mLikeAdapter != null) {
					mLikeAdapter.setPlayIndex(mCurPlayIndex);
				}
				break;
			default:
				if (mMakeAdapter != null) {
					mMakeAdapter.setPlayIndex(-1);
				}
				if (mLikeAdapter != null) {
					mLikeAdapter.setPlayIndex(-1);
				}
				break;
		}
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		// Resetting to -1 keeps startPlayStartStatues from marking a row until a new item is
		// chosen.
		mPlayType = -1;
		if (mMakeAdapter != null) {
			mMakeAdapter.setPlayIndex(-1);
		}
		if (mLikeAdapter != null) {
			mLikeAdapter.setPlayIndex(-1);
		}
	}

	@Override
	protected void onPlayerError(String message) {
		// Type 3 only shows a toast and keeps its state. Other types go to the base handler and
		// clear both play markers.
		if (mPlayType == 3) {
			toast("歌曲无法播放，格式不支持或者文件不存在");
		} else {
			super.onPlayerError(message);
			mPlayType = -1;
			if (mMakeAdapter != null) {
				mMakeAdapter.setPlayIndex(-1);
			}
			if (mLikeAdapter != null) {
				mLikeAdapter.setPlayIndex(-1);
			}
		}
	}

	protected void refreshDymList() {
	}

	protected boolean requestMoreDym() {
		return false;
	}

	@Override
	public CharSequence getTitle() {
		String title = null;
		// The title follows the current pager page; any other page gives null.
		switch (mViewPager.getCurrentItem()) {
			case 0:
				title = "来自我的作品";
				break;
			case 1:
				title = "来自我的收藏";
				break;
			default:
				break;
		}

		return title;
	}

	/**
	 * Runs after each page change. It asks the host to redraw its title only when the host is a
	 * BasePH20Activity.
	 */
	private void refreshTitle() {
		if (mActivity != null) {
			if (mActivity instanceof BasePH20Activity) {
				((BasePH20Activity) mActivity).refreshTitle();
			}
		}
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void onLoadLocalAudioComplete(final ArrayList<AudioInfo> list) {
		// The list is sorted on the calling thread. The assignment is posted to the UI thread and
		// skipped if the activity is finishing by then.
		if (list != null && list.size() > 0) {
			Collections.sort(list);
		}
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				if (mActivity.isFinishing()) {
					return;
				}
				mAudioInfos = list;
			}
		});
	}

	@Override
	public void onPlayItem(int pos, int resIndex) {
		((CommentAddRingActivity) mActivity).onItemSelected();
		if (mMakeAdapter != null) {
			mMakeAdapter.setPlayIndex(-1);
		}
		if (mLikeAdapter != null) {
			mLikeAdapter.setPlayIndex(-1);
		}
		switch (resIndex) {
			case 0:
				RingResItem mResItem = mMakeResult.mResItems.get(pos);
				playOrStop(new PlayItemHelper(null, mResItem, 0), pos);
				mPlayType = 0;

				mSelInfo = mResItem;
				mSelRes = 0;

				if (mLikeAdapter != null) {
					mLikeAdapter.setSelection(-1);
				}
				break;

			case 2:
				mResItem = mLikeResult.mResItems.get(pos);
				mSelInfo = mResItem;
				mSelRes = 2;

				playOrStop(new PlayItemHelper(null, mResItem, 2), pos);
				mPlayType = 2;
				if (mMakeAdapter != null) {
					mMakeAdapter.setSelection(-1);
				}
				break;
		}
		startPlayStartStatues();
	}

	@Override
	public void onSetItem(int pos, int resIndex, View parent) {
		// Returns the item at once instead of waiting for confirmSelected: own works (0) give
		// addRingItemType 0 and favorites (2) give 1. It always sends the audio url, and parent is
		// kept in mView for positioning the download popup.
		mView = parent;
		if (resIndex == 0) {
			RingResItem mResItem = mMakeResult.mResItems.get(pos);
			Intent data = new Intent();
			data.putExtra("ring_id", mResItem.getId());
			data.putExtra("ring_name", mResItem.getTitle());
			data.putExtra("ring_url", mResItem.getAudioUrl());
			data.putExtra("addRingItemType", 0);
			mActivity.setResult(Activity.RESULT_OK, data);
			mActivity.finish();
		} else if (resIndex == 2) {
			RingResItem mResItem = mLikeResult.mResItems.get(pos);
			Intent data = new Intent();
			data.putExtra("ring_id", mResItem.getId());
			data.putExtra("ring_name", mResItem.getTitle());
			data.putExtra("ring_url", mResItem.getAudioUrl());
			data.putExtra("addRingItemType", 1);
			mActivity.setResult(Activity.RESULT_OK, data);
			mActivity.finish();
		}
	}

	@Override
	public void onClickItem(int pos, int resIndex) {
		onPlayItem(pos, resIndex);
		((CommentAddRingActivity) mActivity).onItemSelected();
	}

	@Override
	public void onDownloadRingring(final String downloadUrl) {
		mUIHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				if (downloadUrl == null || "".equals(downloadUrl.trim())) {
					toast("设置失败，请稍后再试");
				} else {
					boolean hasSpaceStorage = SdCardUtils.checkSdCardStorage(mContext);
					if (hasSpaceStorage) {
						if (mDownloadHelper == null) {
							createDownloadHelper(false);
						} else {
							mDownloadHelper.cancelable = false;
						}
						// 状态栏高度，用于计算提示框位置
						Rect rect = new Rect();
						mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
						int statusBarHeight = rect.top;

						int[] locations = new int[2];
						mView.getLocationOnScreen(locations);
						Rect hitRect = new Rect();
						mView.getHitRect(hitRect);

						// x is half the row width. y is the row's screen top minus its hit-rect
						// bottom minus the status bar height; example: top 600, hit bottom 400,
						// status bar 50 gives y = 150.
						final int x = mView.getWidth() / 2;
						final int y = locations[1] - hitRect.bottom - statusBarHeight;

						// 在选中的条目处显示下载提示框
						RingDownloadPopup popup = mSetMyWorkWindow;
						View anchor = mView;
						// The popup's views are built on the first use only.
						if (popup.popupWindow == null) {
							popup.initViews(R.layout.setmywork_popupwindow_layout);
						}
						// x and y are offsets from the window's top-left corner.
						popup.popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
						popup.downloadLayout.setVisibility(View.VISIBLE);
						popup.selectLayout.setVisibility(View.GONE);
						popup.downloadCompleteLayout.setVisibility(View.GONE);

						String suffix = mContext.getString(com.iflytek.share.R.string.app_name);
						// The file name joins the local name, the app name and the encoded url
						// with underscores.
						String fileName = mSetLocalInfo.mName + "_" + suffix + "_"
								+ UrlUtils2.encodeUrl(downloadUrl);
						WebMusicItem resource = new WebMusicItem();
						resource.setFileDownloadUrl(downloadUrl);
						resource.setFileName(fileName);
						mDownloadHelper.startDownload(resource);
					}
				}
			}
		});
	}

	@Override
	public void execute(WebMusicItem webMusicItem) {
		// Looks for the downloaded file under the ring directory. An existing file returns without
		// feedback, and a missing one shows a toast.
		if (webMusicItem == null) {
			return;
		}
		String fileName = webMusicItem.getFileName();
		String filePath = new StringBuilder().append(StoragePaths.getInstance().getRingDir())
				.append(fileName).toString();

		File file = new File(filePath);

		if (file.exists()) {
			String name = fileName;
			int indexof = fileName.lastIndexOf('.');
			if (indexof > 0) {
				name = name.substring(0, indexof);
			}

			return;
		}
		toast("设置失败：文件已被删除");
	}

	private boolean isCurIndex(int index) {
		return index == getCurIndex();
	}

	/**
	 * Maps the page index to the resource type used in tags and mPlayType: page 0 gives 0, page 1
	 * gives 2, and anything else gives -1.
	 */
	private int getCurIndex() {
		int index = -1;
		switch (mSelPageIndex) {
			case 0:
				index = 0;
				break;
			case 1:
				index = 2;
				break;
			default:
				break;
		}
		return index;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// A page whose result is missing or empty is requested afresh; otherwise it is only
		// redrawn. Tab state, mSelPageIndex and the title follow in either case.
		if (index == 0) {
			if (mMakeResult == null || mMakeResult.isEmpty()) {
				requestMake(true, true);
			} else {
				showMake();
			}

		} else if (index == 1) {
			if (mLikeResult == null || mLikeResult.isEmpty()) {
				requestLike(true, true);
			} else {
				showLike();
			}

		}
		setTabState(index);
		mSelPageIndex = index;
		refreshTitle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops playback outright after the base teardown.
		PlayerService player = getPlayer();
		if (player != null) {
			player.stopPlayback();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results matter. Request code 1 reloads own works when mBLIType is 20 and
		// favorites when it is 21; request code 300 always reloads own works.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				switch (mBLIType) {
					case 20:
						requestMake(true, true);
						break;
					case 21:
						requestLike(true, true);
						break;
					default:
						break;
				}
			} else if (requestCode == 300) {
				requestMake(true, true);
			}
		}
	}

	public void confirmSelected() {
		// Without a selection it only shows a toast. Otherwise it sends the AAC url when it is not
		// blank and falls back to the audio url. mSelRes 0 gives addRingItemType 0, and any other
		// value gives 1.
		if (mSelInfo == null) {
			toast("你还没有选择铃声呢");
		} else {
			Intent data = new Intent();
			data.putExtra("ring_id", mSelInfo.getId());
			data.putExtra("ring_name", mSelInfo.getTitle());
			String aacUrl = mSelInfo.getAACUrl();
			aacUrl = StringUtils.isBlank(aacUrl) ? mSelInfo.getAudioUrl() : aacUrl;
			data.putExtra("ring_url", aacUrl);
			if (mSelRes == 0) {
				data.putExtra("addRingItemType", 0);
			} else {
				data.putExtra("addRingItemType", 1);
			}

			mActivity.setResult(Activity.RESULT_OK, data);
			mActivity.finish();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down reloads the first page of that list without the wait dialog.
		if (refreshView == mLikeListView) {
			requestLike(true, false);
		} else {
			requestMake(true, false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When no request went out (logged out, nothing stored, or no more pages), the
		// refresh-complete message is sent here so the pull footer does not stay visible.
		if (refreshView == mLikeListView) {
			if (!requestLike(false, false)) {
				mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE_LIKE).sendToTarget();
			}
		} else {
			if (!requestMake(false, false)) {
				mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE_MAKE).sendToTarget();
			}
		}
	}

	/**
	 * Carries one item into the player base: a local AudioInfo or a RingResItem, plus the resource
	 * type that createPlayableItem switches on.
	 */
	private static class PlayItemHelper {
		AudioInfo mAudioInfo;
		RingResItem mDymInfo;
		int mResType;

		public PlayItemHelper(AudioInfo audioInfo, RingResItem dymInfo, int resType) {
			mAudioInfo = audioInfo;
			mDymInfo = dymInfo;
			mResType = resType;
		}
	}

	@Override
	public void notifySetColorRingAdapter() {
		if (mMakeAdapter != null) {
			mMakeAdapter.notifyDataSetChanged();
		}
		if (mLikeAdapter != null) {
			mLikeAdapter.notifyDataSetChanged();
		}
	}

	final void setMakeEmptyImageVisibility(boolean visible, int cmd) {
		// With visible false, both the failure tip and the empty layout are hidden whatever cmd
		// is.
		if (visible) {
			switch (cmd) {
				case TYPE_NO_USERWORK_TIP:// 无来自我的录制
					hideMakeNetWorkFailIcon();
					mMakeEmptyTV.setText("你还没有创作过铃声呢…");
					mMakeCreateTV.setText("创作");
					mMakeEmptyLayout.setVisibility(View.VISIBLE);
					mMakeEmptyTV.setVisibility(View.VISIBLE);
					// The no-works state hides the action label, while the login state shows it.
					mMakeCreateTV.setVisibility(View.GONE);
					break;
				case TYPE_SHOW_LOGIN:
					hideMakeNetWorkFailIcon();
					mMakeEmptyTV.setText("查看需要先登录哦");
					mMakeCreateTV.setText("登录");
					mMakeEmptyLayout.setVisibility(View.VISIBLE);
					mMakeEmptyTV.setVisibility(View.VISIBLE);
					mMakeCreateTV.setVisibility(View.VISIBLE);
					break;
				case TYPE_NETWORK_FAIL:
					if (mMakeEmptyImageIV == null) {
						// A ViewStub can be inflated only once, so the stub reference is dropped
						// and the inflated tip is reused on later calls.
						mMakeEmptyImageIV = (TextView) mMakeStub.inflate();
						mMakeStub = null;
						mMakeEmptyImageIV.setOnClickListener(this);
					}
					mMakeEmptyImageIV.setVisibility(View.VISIBLE);
					mMakeEmptyLayout.setVisibility(View.GONE);
					break;
				default:
					if (mMakeEmptyImageIV == null) {
						mMakeEmptyImageIV = (TextView) mMakeStub.inflate();
						mMakeStub = null;
						mMakeEmptyImageIV.setOnClickListener(this);
					}
					mMakeEmptyImageIV.setVisibility(View.VISIBLE);
					mMakeEmptyLayout.setVisibility(View.GONE);
					break;
			}
		} else {
			hideMakeNetWorkFailIcon();
			if (mMakeEmptyLayout != null) {
				mMakeEmptyLayout.setVisibility(View.GONE);
			}
		}
	}

	private void hideMakeNetWorkFailIcon() {
		if (mMakeEmptyImageIV != null) {
			mMakeEmptyImageIV.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like setMakeEmptyImageVisibility with its own views. In the no-works case the label
	 * text is left unchanged and only hidden.
	 */
	final void setLikeEmptyImageVisibility(boolean visible, int cmd) {
		if (visible) {
			switch (cmd) {
				case TYPE_NO_USERWORK_TIP:// 无来自我的录制
					hideLikeNetWorkFailIcon();
					mLikeEmptyTV.setText("你收藏的铃声会在这里");
					mLikeEmptyLayout.setVisibility(View.VISIBLE);
					mLikeEmptyTV.setVisibility(View.VISIBLE);
					mLikeCreateTV.setVisibility(View.GONE);
					break;
				case TYPE_SHOW_LOGIN:
					hideLikeNetWorkFailIcon();
					mLikeEmptyLayout.setVisibility(View.VISIBLE);
					mLikeEmptyTV.setText("查看需要先登录哦");
					mLikeCreateTV.setText("登录");
					mLikeEmptyTV.setVisibility(View.VISIBLE);
					mLikeCreateTV.setVisibility(View.VISIBLE);
					break;
				case TYPE_NETWORK_FAIL:
					if (mLikeEmptyImageTV == null) {
						mLikeEmptyImageTV = (TextView) mLikeStub.inflate();
						mLikeStub = null;
						mLikeEmptyImageTV.setOnClickListener(this);
					}
					mLikeEmptyImageTV.setVisibility(View.VISIBLE);
					mLikeEmptyLayout.setVisibility(View.GONE);
					break;
				default:
					if (mLikeEmptyImageTV == null) {
						mLikeEmptyImageTV = (TextView) mLikeStub.inflate();
						mLikeStub = null;
						mLikeEmptyImageTV.setOnClickListener(this);
					}
					mLikeEmptyImageTV.setVisibility(View.VISIBLE);
					mLikeEmptyLayout.setVisibility(View.GONE);
					break;
			}
		} else {
			hideLikeNetWorkFailIcon();
			if (mLikeEmptyLayout != null) {
				mLikeEmptyLayout.setVisibility(View.GONE);
			}
		}
	}

	private void hideLikeNetWorkFailIcon() {
		if (mLikeEmptyImageTV != null) {
			mLikeEmptyImageTV.setVisibility(View.GONE);
		}
	}

}
