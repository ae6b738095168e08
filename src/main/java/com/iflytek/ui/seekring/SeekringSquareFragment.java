/*
 * Shows the public ask-ring list in a pull-to-refresh list whose header opens the user's about-me
 * screen, and lets rows play, set and download answer rings. createView posts SquareCacheLoader,
 * which fills mResult from the cache and sends message 100001; handleMessage then builds a
 * RingAnswerAdapter over mResult.mAskRingItems. Pull-down sends a fresh list request to mListener.
 * Pull-up requests the next page through mMoreListener, with mLoadingMore blocking repeats. Timer
 * 190 cancels both. Helper classes share the package-private fields. Download callbacks reach the
 * adapter only through runOnUiThread tasks.
 */
package com.iflytek.ui.seekring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.addoneask.AddOneAskResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.askringres.QueryAskRingProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.adapter.RingAnswerAdapter;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtil;

import java.util.ArrayList;

public class SeekringSquareFragment extends BaseBLIVFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, SetRingtoneSuccessDialog.DialogPlayStartListener, RingDownloadTask.DownloadListener {

	PullToRefreshListView listView;
	/**
	 * Replaced by a new instance on every list rebuild, so helpers read it through the fragment;
	 * download callbacks skip their work while it is null.
	 */
	RingAnswerAdapter listAdapter;
	private View headerView;
	private View tabLayoutView;
	private TextView aboutMeText;
	private View aboutMeNewMsgView;
	private TextView emptyText;
	private ViewStub viewStub;
	/**
	 * Current list data, set from the cache by SquareCacheLoader; onActivityResult inserts newly
	 * published asks into its item list.
	 */
	QueryAskRingListResult mResult;
	private BaseRequest mRequest;

	private BaseRequest mLoadMoreRequest;
	QueryAskRingListResult.AskRingItem mCurAskItem;
	/**
	 * Posted to CacheForEverHelper once per created view to load the cached list.
	 */
	private Runnable mLoadRunnable = new SquareCacheLoader(this);
	/**
	 * mListener receives full-list responses and mMoreListener next-page responses.
	 */
	private HttpRequestListener mListener = new SquareHttpCallback(this);
	private HttpRequestListener mMoreListener = new SquareMoreHttpCallback(this);

	/**
	 * True while a next-page request is pending; onPullUpToRefresh checks it to avoid sending a
	 * second one, and resetLoadingMore clears it.
	 */
	boolean mLoadingMore = false;
	int downloadState = 0;
	RingDownloadTask downloadTask;
	WebMusicItem downloadItem;
	/**
	 * The ask item whose answer ring startDownload fetches.
	 */
	QueryAskRingListResult.AskRingItem mItem;
	int selectedIndex;
	LocalRingDialog mRingDialog;
	int playDetailIndex = 0;
	/**
	 * Row callbacks passed to every RingAnswerAdapter this class builds.
	 */
	RingAnswerAdapter.RingAnswerCallback itemListener = new SquareItemClickListener(this);

	/**
	 * The answer is bundled only when it exists and mIsTaked is true; tag_loc carries this
	 * fragment's mLoc to the detail screen.
	 */
	static void openAskRingDetail(SeekringSquareFragment fragment, QueryAskRingListResult.AskRingItem item) {
		Intent intent = new Intent(fragment.mActivity, SeekRingDetailActivity.class);
		QueryAskRingListResult.AnswerInfo answerInfo = item.mAnswerInfo;
		Bundle bundle = new Bundle();
		bundle.putSerializable("askring_item", item);
		if (answerInfo != null && answerInfo.mIsTaked) {
			bundle.putSerializable("answer_info", answerInfo);
		}
		bundle.putString("tag_loc", fragment.mLoc);
		intent.putExtra("come_from_seekringtab", bundle);
		fragment.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}

	static void setItemColorRing(SeekringSquareFragment fragment, RingResItem item, int index) {
		fragment.setColorRing(item, false, index);
	}

	static void gotoRingDetail(SeekringSquareFragment fragment, RingResItem item, int index, int category,
			String loc, String locName, String locType, StatInfo statInfo) {
		fragment.gotoRingDetailActivity(item, index, category, true, loc, locName, locType, null, statInfo);
	}

	static void shareRing(SeekringSquareFragment fragment, RingResItem item, StatInfo statInfo) {
		fragment.shareRingItem(item, statInfo, null);
	}

	static void showEmptyState(SeekringSquareFragment fragment, boolean hasError) {
		fragment.setEmptyViewState(true, hasError);
	}

	// 判断给定用户ID是否为当前登录用户
	static boolean isCurrentUser(String userId) {
		// An empty argument or an empty login id yields false; otherwise the result is plain
		// string equality, so "123" against a login id of "123" gives true.
		boolean isCurrent = false;
		if (!StringUtil.isEmpty((CharSequence) userId)) {
			String loginUserId = UserInfoManager.getInstance().getConfigInfo().getUserId();
			if (!StringUtil.isEmpty((CharSequence) loginUserId)) {
				isCurrent = loginUserId.equals(userId);
			}
		}
		return isCurrent;
	}

	/**
	 * Resets and closes the set-ring dialog if one is open, then toasts by type: 1 ringtone, 2
	 * alarm, 3 SMS; any other type only closes the dialog.
	 */
	static void onSetLocalRingFailed(SeekringSquareFragment fragment, int type) {
		if (fragment.mRingDialog != null) {
			fragment.mRingDialog.resetSetType();
			fragment.mRingDialog.dismissDialog();
		}
		switch (type) {
		case 1:
			fragment.toast(R.string.set_local_ring_failed_tip);
			break;
		case 2:
			fragment.toast(R.string.set_local_alarm_failed_tip);
			break;
		case 3:
			fragment.toast(R.string.set_local_sms_failed_tip);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the load-more guard and always returns false.
	 */
	static boolean resetLoadingMore(SeekringSquareFragment fragment) {
		fragment.mLoadingMore = false;
		return false;
	}

	/**
	 * Nulling the task after cancel lets later null checks treat the download as gone.
	 */
	static void cancelDownload(SeekringSquareFragment fragment) {
		if (fragment.downloadTask != null) {
			fragment.downloadTask.cancel();
			fragment.downloadTask = null;
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cache load is posted before the views are built; its result comes back later as
		// message 100001 through mHandler.
		CacheForEverHelper.post(mLoadRunnable);

		View rootView = inflater.inflate(R.layout.seekring_refresh_listview, null);
		viewStub = (ViewStub) rootView.findViewById(com.iflytek.phoneshow.R.id.view_stub);
		headerView = LayoutInflater.from(mActivity).inflate(R.layout.seekring_square_header, null);
		tabLayoutView = headerView.findViewById(R.id.seek_ring_tab_layout);
		aboutMeText = (TextView) headerView.findViewById(R.id.seek_ring_aboutme_tv);
		aboutMeNewMsgView = headerView.findViewById(R.id.aboutme_newmsg);
		tabLayoutView.setOnClickListener(this);

		listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
		listView.setClickBackTopListener(new SquareBackTopListener(this));
		ListView lv = listView.getRefreshableView();
		lv.setFastScrollEnabled(false);
		// The header height is 50 dp converted to pixels for this device.
		listView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
		listView.setOnRefreshListener(this);
		// Added as a ListView header, so it scrolls with the rows and counts as position 0 in the
		// ListView's own positions.
		listView.getRefreshableView().addHeaderView(headerView);

		// mLoc is also passed as tag_loc to the detail screen; the "1" event is recorded once per
		// created view.
		mLoc = "发现|求铃";
		mLocName = "求铃";
		mLocType = NewStat.LOCTYPE_SEEKRING;
		analyseUserOptStat(mLoc, "", "", "1", 0, null);
		return rootView;
	}

	@Override
	protected String formatAudioCacheFileName(Object obj) {
		// The cast means any object that is not a RingResItem throws ClassCastException; null
		// gives null.
		RingResItem item = (RingResItem) obj;
		if (item == null) {
			return null;
		}
		return formatPlayCacheFileByRingItem(item);
	}

	@Override
	protected PlayableItem createPlayableItem(Object obj,
			String audioCacheFileName) {
		RingResItem item = (RingResItem) obj;
		if (item == null) {
			return null;
		}
		return createPlayableItemByRingItem(item, audioCacheFileName);
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1,PlayableItem item2, int index1, int index2) {
		// Items match only by identity and only when index2 equals the current play index; index1
		// is not consulted.
		return item1 == item2 && index2 == mCurPlayIndex;
	}

	@Override
	public void notifySetColorRingAdapter() {
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onHandleInitLogic() {
		// Only the list's refreshing state is set here; the network request itself is made by
		// requestAskRingList.
		listView.setRefreshing(true);
	}

	@Override
	protected void handleOtherCommand(int what) {
		// Command 24 is the code openAboutMe passes to login, so here it reopens about-me; every
		// command still reaches the base class.
		switch (what) {
		case 24:
			openAboutMe();
			break;
		default:
			break;
		}
		super.handleOtherCommand(what);
	}

	@Override
	public void onResume() {
		// The red dot follows RedPointHelper.callShowEnabled, and the header label switches
		// between logged-in and logged-out wording on each resume.
		setAboutMeVisible(RedPointHelper.getInstance().callShowEnabled);
		if (isLoggedIn()) {
			aboutMeText.setText(R.string.askring_about_me);
		} else {
			aboutMeText.setText(R.string.askring_about_me_unlogin);
		}
		super.onResume();
	}

	private static boolean isLoggedIn() {
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		return info.isLogin();
	}

	private void setAboutMeVisible(boolean visible) {
		if (visible) {
			aboutMeNewMsgView.setVisibility(View.VISIBLE);
		} else {
			aboutMeNewMsgView.setVisibility(View.GONE);
		}

	}

	private boolean requestAskRingList() {
		QueryAskRingProtocol protocol = new QueryAskRingProtocol();
		// The response goes to mListener; startTimer arms the timeout for this request, and the
		// method always returns true.
		mRequest = ProtocolRequests.buildPostRequest(protocol, mListener, protocol.getContent());
		startTimer(protocol.requestType, 0);
		return true;
	}

	private void updateListView(boolean hasError) {
		if (mResult != null) {
			// Each update builds a new adapter over the current item list, so state kept in the
			// old adapter, such as playingItem, starts fresh.
			listAdapter = new RingAnswerAdapter(mActivity, this.itemListener, mResult.mAskRingItems, this.listView.getRefreshableView());
			listView.setAdapter(listAdapter);
			setEmptyViewState(false, true);
			// With more pages, both pull directions work; on the last page only pull-down refresh
			// is left.
			if (mResult.hasMore()) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}

		} else {
			// With no data, the empty view shows a network-error text when hasError is true and a
			// no-resource text otherwise.
			setEmptyViewState(true, hasError);
		}
	}

	final void setEmptyViewState(boolean emptyState, boolean hasError) {
		if (emptyState) {
			// The ViewStub is inflated once and then nulled, because Android removes a stub from
			// its parent on inflate and a second inflate would throw.
			if (emptyText == null) {
				emptyText = (TextView) viewStub.inflate();
				viewStub = null;
				// Tapping the empty text retries the load through onClick.
				emptyText.setOnClickListener(this);
			}
			emptyText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			if (hasError)
				emptyText.setText(getString(com.iflytek.phoneshow.R.string.net_fail_tip));
			else
				emptyText.setText(getString(R.string.no_resource_try_click_again));
		} else {
			// If the empty view was never inflated, the list is still visible and nothing changes;
			// hasError is ignored in this branch.
			if (emptyText != null) {
				listView.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Message 100001 comes from SquareCacheLoader; a null cache leaves the list as it is, and
		// message 1 is sent in both cases.
		switch (msg.what) {
		case 100001:
			if (mResult != null) {
				updateListView(false);
			}
			mHandler.sendEmptyMessage(1);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onTickTimeout(int id) {
		super.onTickTimeout(id);
		dismissWaitDialog();
		switch (id) {
		// Timer 190 aborts both list requests, clears the load-more guard, stops the spinner, and
		// falls back to the cached list or to the network-error empty view; every timeout shows
		// the timeout toast.
		case 190:

			cancelAllRequest();
			resetLoadingMore(this);
			listView.onRefreshComplete();
			updateListView(true);
			break;
		default:
			break;
		}
		toast(getString(com.iflytek.phoneshow.R.string.network_timeout));

	}

	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		// Both the next-page and the full-list request are stopped and forgotten after the base
		// implementation runs.
		if (mLoadMoreRequest != null) {
			mLoadMoreRequest.stop();
			mLoadMoreRequest = null;
		}
		if (mRequest != null) {
			mRequest.stop();
			mRequest = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == emptyText) {
			// The empty view is hidden before the request, so the list is shown again while the
			// request is pending.
			setEmptyViewState(false, true);
			requestAskRingList();
		} else if (v == tabLayoutView) {
			openAboutMe();
		}
	}

	private void openAboutMe() {
		// Logged-out users are sent to login with code 24, which handleOtherCommand maps back to
		// this method.
		if (isLoggedIn()) {
			Intent intent = new Intent(mActivity, SeekRingAboutMeActivity.class);
			startActivityForResult(intent, 1002, R.anim.push_left_in, R.anim.push_right_out);
		} else {
			login(24);
		}
	}

	@Override
	public void onDownloadRingring(String filename) {
		// Each download callback hands its work to a runOnUiThread task, which touches the adapter
		// and dialog on the UI thread.
		mActivity.runOnUiThread(new SquareSetRingTask(this, filename));
	}

	@Override
	public void onDownloadStarted(WebMusicItem item) {
		mActivity.runOnUiThread(new SquareAdapterResetTask(this));
	}

	@Override
	public void onProgress(WebMusicItem item) {
		// Progress is dropped when the item or the activity is gone; both sizes are read once, so
		// the task gets one consistent pair, e.g. 2048 of 8192.
		if (item == null || mActivity == null) {
			return;
		}

		int current = item.getCurrentDownloadingSize();
		int total = item.getFileLength();
		LogUtil.logError("jdoe", "进度：" + current + "/" + total);
		if (listAdapter != null) {
			mActivity.runOnUiThread(new SquareProgressTask(this, current, total));
		}

	}

	@Override
	public void onError(boolean error) {
		if (listAdapter != null) {
			mActivity.runOnUiThread(new SquareSetErrorTask(this, error));
		}
	}

	@Override
	public void onSdcardSpaceError() {
		if (listAdapter != null) {
			mActivity.runOnUiThread(new SdcardSpaceErrorTask(this));
		}
	}

	@Override
	public void onSdcardInvalid() {
		if (listAdapter != null) {
			mActivity.runOnUiThread(new SdcardInvalidTask(this));
		}
	}

	@Override
	public void onDownloadCompleted() {
		// Completion is acted on only when there is an adapter, a download item from startDownload
		// and an attached activity.
		if (listAdapter != null && downloadItem != null && mActivity != null) {
			mActivity.runOnUiThread(new SquareRingSetTask(this));
		}
	}

	@Override
	public void onDialogPlayStart() {
		if (listAdapter != null) {
			// Clearing playingItem stops the list from marking a row as playing once the dialog
			// starts its own playback.
			listAdapter.playingItem = null;
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerError(String error) {
		super.onPlayerError(error);
		if (listAdapter != null) {
			// selectPosition(-1) clears the selected row after a player error.
			listAdapter.selectPosition(-1);
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestAskRingList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		boolean requested = false;
		// An in-flight load-more counts as requested. listView.onRefreshComplete() is called only when no request
		// is pending or sent.
		if (mResult != null) {
			if (mLoadingMore) {
				requested = true;
			} else {
				if (!mResult.hasMore()) {
					// On the last page a toast is shown; requested stays false, so the spinner is
					// closed below.
					toast(com.iflytek.phoneshow.R.string.toast_no_more);
				} else {
					mLoadingMore = true;
					QueryAskRingProtocol protocol = new QueryAskRingProtocol();
					protocol.setPageId(mResult.getPageId());
					// The next page keeps the server's page id and adds one to the index, e.g.
					// index 2 requests index 3.
					protocol.setPageIndex(mResult.getPageIndex() + 1);
					mLoadMoreRequest = ProtocolRequests.buildPostRequest(protocol, mMoreListener, protocol.getContent());
					startTimer(protocol.requestType, 0);
					requested = true;
				}
			}
		}

		if (!requested) {
			listView.onRefreshComplete();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 发布求铃成功
			if (1001 == requestCode) {
				if (data != null) {
					AddOneAskResult res = (AddOneAskResult) data.getSerializableExtra("result");
					if (res != null) {
						QueryAskRingListResult.AskRingItem item = res.mAskRingItem;
						// A published ask is inserted at the top of the loaded list and the
						// adapter is rebuilt; if no list is loaded yet, the ask is not shown here.
						if (item != null && mResult != null) {
							ArrayList<QueryAskRingListResult.AskRingItem> items = mResult.mAskRingItems;
							if (items != null) {
								items.add(0, item);
								listAdapter = new RingAnswerAdapter(mActivity, itemListener, mResult.mAskRingItems, listView.getRefreshableView());
								listView.setAdapter(listAdapter);
							}
						}
					}

				}
			} else if (101 == requestCode) {
				// On return from the detail screen with detailplay set, the saved SquarePlayDetail
				// restores index, category and detail index unless the player's item is already
				// mCurPlayItem.
				boolean needPlay = data.getBooleanExtra("detailplay", false);
				if (needPlay) {
					PlayState state = this.getPlayer().player.getPlayState();
					PlayableItem playingItem = this.getPlayer().currentItem;
					if(mCurPlayDetailData != null){
						SquarePlayDetail detailData = (SquarePlayDetail)mCurPlayDetailData;
						mCurNotificationRingItem = detailData.mPlayNotiItem;
						if (playingItem != mCurPlayItem || mCurPlayItem == null) {
							mCurPlayIndex = detailData.mCurPlayIndex;
							mCurPlayCategory = detailData.mCurPlayCat;
							playDetailIndex = detailData.detailIndex;
							// The row is marked as playing only when playback is running and the
							// notification manager reports the saved ring as current.
							if (state == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem)) {
								mCurPlayItem = playingItem;
								RingAnswerAdapter adapter = (RingAnswerAdapter) detailData.mCurPlayAdatper;
								if (adapter != null) {
									adapter.playingItem = playingItem;
									adapter.selectPosition(mCurPlayIndex);
									adapter.notifyDataSetChanged();
								}
							}
						}
						// This play call runs whenever saved detail data exists, whether or not
						// the state above was restored.
						RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
					}
				}
			} else if (requestCode == 102) {
				// After a contact ringtone succeeds, the dialog shows the contact from the
				// returned bundle and then closes.
				if (data != null && mRingDialog != null) {
					Bundle bundle = data.getBundleExtra("extra_intent_name");
					ContactInfo contactInfo = (ContactInfo) bundle.getSerializable("extra_bundle_name");
					if (contactInfo != null) {
						mRingDialog.showContactSetSuccess(contactInfo);
						mRingDialog.dismissDialog();
					}
				}
			}
		} else if (requestCode == 102 && resultCode == 1) {
			toast("对不起，由于某种原因设置联系人来电失败了");
		} else if (requestCode == 1002) {
			RedPointHelper.getInstance().callShowEnabled = false;
			setAboutMeVisible(false);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	public void onDestroy() {

		// Teardown runs before super.onDestroy: requests and the download are cancelled, the "15"
		// event is recorded, and playback stops.
		cancelAllRequest();
		cancelDownload(this);
		analyseUserOptStat(mLoc, "", "", "15", 0, null);
		stopPlayer();
		setPlayNotifiExitSecPgFlag();

		super.onDestroy();
	}

	static void startDownload(SeekringSquareFragment fragment) {
		// Nothing starts unless the selected item has an answer ring that yields a download URL.
		if (fragment.mItem != null && fragment.mItem.mAnswerInfo != null && fragment.mItem.mAnswerInfo.mRingItem != null) {
			String downloadUrl = fragment.getDownloadUrl(fragment.mItem.mAnswerInfo.mRingItem);
			if (downloadUrl != null) {
				String ringTitle = fragment.getRingTitle(fragment.mItem.mAnswerInfo.mRingItem, downloadUrl);
				fragment.downloadItem = new WebMusicItem();
				fragment.downloadItem.setFileDownloadUrl(downloadUrl);
				fragment.downloadItem.setFileName(ringTitle);
				WebMusicItem item = fragment.downloadItem;
				Activity activity = fragment.mActivity;
				StoragePaths.getInstance();
				String saveDir = StoragePaths.getRingDir();
				fragment.downloadTask = new RingDownloadTask(item, activity, saveDir);
				// The fragment is registered before start, so the task's callbacks come back to
				// the listener methods above.
				fragment.downloadTask.setListener(fragment);
				fragment.downloadTask.start();
				// downloadState is reset to 0 once the task has been started.
				fragment.downloadState = 0;
			}
		}
	}
	
	/**
	 * Adds the detail-screen index to the play data; it is copied into playDetailIndex when
	 * request 101 returns.
	 */
	final class SquarePlayDetail extends PlayDetailData {
		
		private int detailIndex;

		public SquarePlayDetail(int currentPlayIndex, int mCurPlayCat, BaseAdapter adapter,
				RingPlayAtNotificationManager.RingInfo2 playingRingItem, int detailIndex) {
			super(currentPlayIndex, mCurPlayCat, adapter, playingRingItem);
			this.detailIndex = detailIndex;
		}
		
	}
	
}
