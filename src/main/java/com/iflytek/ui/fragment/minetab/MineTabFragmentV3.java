/*
 * Drives the "mine" tab: a header with avatar, name, coin balance, VIP and color-ring badges and a
 * daily check-in animation sits above a RecyclerView of menu rows drawn by MineTabAdapter.
 * Lifecycle hooks (requestOrLoadData, onViewVisibleChanged, onResume) lead into onPageStart and
 * refreshUserInfo. These read the shared ConfigInfo from UserInfoManager, post background tasks
 * and fire network queries. Results return through onHttpRequestCompleted, onVolleyResponse and
 * handleMessage and are written into adapter rows looked up by item type. Header clicks arrive in
 * onClick and row clicks in onItemAction, which open other screens or start a preview tracked by
 * currentPlayCategory, playingCategory and the base class's mCurPlay fields.
 */
package com.iflytek.ui.fragment.minetab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.control.dialog.OpenDiyRingDialog;
import com.iflytek.control.dialog.OpenDiyRingDialogHelper;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.control.dialog.VipRingFailDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querycurcolorring.DefColorRingResult;
import com.iflytek.http.protocol.querycurcolorring.QueryCurColorRingProtocol;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.querymainpage.QueryMainPageProtocol;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryusermoney.QueryUserMoneyProtocol;
import com.iflytek.http.protocol.queryusermoney.QueryUserMoneyResult;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.phoneshow.activity.HomeActivity;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.DayRegisterActivity;
import com.iflytek.ui.ExchangeVipActivity;
import com.iflytek.ui.FeedbackActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MessageActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyRingShowActivity;
import com.iflytek.ui.NoDisturbSettingsActivity;
import com.iflytek.ui.SettingsActivity;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.UserStoreActivity;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.GoldCoinActivity;
import com.iflytek.ui.bussness.OpenDiyByCodeHelper;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.DayRegisterHelper;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.RingScanner;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;

/**
 * This one instance is the click listener, the open-result listener, the HTTP listener on both
 * request paths and the adapter row listener, so every callback below shares the fields declared
 * here.
 */
public class MineTabFragmentV3 extends BaseBLIVFragment implements
		View.OnClickListener, OpenDiyRingDialog.OpenResultListener,
		HttpRequestListener, ResponseHandler.ResponseListener, MineTabAdapter.ItemActionListener {

	/**
	 * Request codes for startActivityForResult. onActivityResult reads a "count" extra back under
	 * each: TAB_STORE_REQUEST feeds likeCount and WORK_REQUEST feeds makeCount.
	 */
	private static final int TAB_STORE_REQUEST = 501;
	private static final int WORK_REQUEST = 500;
	private ImageView dayRegisterIcon;
	private View dayRegisterLayout;
	/**
	 * Frame animation taken from the check-in icon's background. While idle it rests on its last
	 * frame, both after createView and after stopDayRegAnim.
	 */
	private AnimationDrawable dayRegisterAnim;
	private View dayRegRedTip;
	private RingCheckupDialog ringCheckupDialog;

	/**
	 * Registered in createView and unregistered in onDestroy. The two calls must stay paired,
	 * because unregisterReceiver throws for a receiver that is not registered.
	 */
	private BroadcastReceiver refreshReceiver = new MineTabRefreshReceiver(this);

	private RecyclerView.LayoutManager layoutManager;
	/**
	 * Package-private rather than private. Rows are reached by item type through indexOfItemType,
	 * never by a fixed position.
	 */
	MineTabAdapter adapter;
	private XRecyclerView mineRecyclerView;

	/**
	 * Last color ring fetched for the bound caller, or null when none is known.
	 * handleColorRingResult keeps the old value when a fetch fails, and refreshColorRing reads it
	 * to decide whether to fetch again.
	 */
	private RingResItem colorRingItem = null;
	/**
	 * Phone, SMS and alarm ringtones shown in the rows of item types 4, 5 and 6. onPageStart nulls
	 * all three, and handleMessage draws whatever has been filled in by the time it runs.
	 */
	AudioInfo phoneRingInfo;
	AudioInfo smsRingInfo;
	AudioInfo alarmRingInfo;
	/**
	 * Main page request in flight. requestMainPage stores it, and onTickTimeout stops and clears
	 * it when the timer expires.
	 */
	private BaseRequest pendingRequest;

	/**
	 * currentPlayCategory is set when a play button is tapped: 0 for the color ring row, 1 phone,
	 * 2 SMS, 3 alarm. onPlayerStarted copies it into playingCategory, so the two differ between
	 * the tap and the actual start.
	 */
	private int playingCategory = -1;
	private int currentPlayCategory = -1;

	/**
	 * Main page result read by message 100002. While it is null, onPageStart posts
	 * loadMainPageTask instead of requesting the page directly.
	 */
	QueryMainPageResult mainPageResult;

	/**
	 * Type handed to SelectRingActivity: 0 from the color ring row, 1 phone, 2 alarm, 3 SMS, 4
	 * from the notification entry. onActivityResult acts on request 1000 only when this is 0, so
	 * it must be set before openSelectRing.
	 */
	private int ringTypeToSet;

	private View imgLayout;
	private SimpleDraweeView userIcon;
	private TextView userNameText;
	private View userDiyInfoLayout;
	private TextView checkVipText;
	private ImageView diyTagIcon;
	private View checkVipLayout;

	/**
	 * Caller the color ring was last requested for. refreshColorRing compares the current caller
	 * with it to detect a first load or a changed number, and clears it when no caller is bound.
	 */
	private String lastCaller;
	private View msgView;
	private TextView msgCountText;
	private ImageView crIcon;
	private View moneyIcon;
	private TextView moneyCountText;
	private TextView userCrInfoText;

	/**
	 * Refreshes the user info and then shows a notice dialog.
	 */
	static void refreshUserInfoAndShowDialog(MineTabFragmentV3 fragment) {
		// Rebuilds the header views before the dialog appears, so it needs the views created in
		// createView.
		fragment.refreshUserInfo();
		new TipDialog(fragment.mActivity, null, null, null).show();
	}

	/**
	 * Picks the cache file name by mCurPlayCategory. At -1, which every play button in
	 * onItemAction sets first, a NetMusicItem maps to the audio cache file for its URL and a
	 * LocalMusicItem uses its own path unchanged. Any other category casts the item to
	 * SuitItem.SuitRing. At -1, an item of neither music type returns null.
	 */
	@Override
	protected String formatAudioCacheFileName(Object baseItem) {
		String audioFile = null;
		if (mCurPlayCategory == -1) {
			if (baseItem instanceof NetMusicItem) {
				String url3 = ((NetMusicItem)baseItem).url;
				audioFile = StoragePaths.getInstance().getAudioCacheFile(url3, "");
			} else if (baseItem instanceof LocalMusicItem) {
				String resId = ((LocalMusicItem)baseItem).getUrl();
				audioFile = resId;
			}
		} else {
			audioFile = formatPlayCacheFileBySuitRing((SuitItem.SuitRing)baseItem);
		}
		return audioFile;
	}

	/**
	 * Same category split as formatAudioCacheFileName. At -1 the object already is the
	 * PlayableItem built in onItemAction; otherwise a PlayableItem is built from the SuitRing and
	 * the given audio file.
	 */
	@Override
	protected PlayableItem createPlayableItem(
			Object baseItem, String audioFile) {
		PlayableItem item = null;
		if (mCurPlayCategory == -1) {
			item = (PlayableItem)baseItem;
		} else {
			item = createPlayableItemBySuitRing((SuitItem.SuitRing)baseItem, audioFile);
		}
		return item;
	}
	/**
	 * Counts as the same item only when all four hold: the started category still matches the
	 * tapped one, both items are the same instance (reference equality, not equals), index2 equals
	 * mCurPlayIndex, and index1 equals mCurPlayCategory. onItemAction builds a new music item on
	 * every tap, so a new tap never matches an earlier item.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int index1, int index2) {
		boolean result = false;
		if (playingCategory == currentPlayCategory && item1 == item2 && mCurPlayIndex == index2 && mCurPlayCategory == index1) {
			result = true;
		}
		return result;
	}

	@Override
	public void notifySetColorRingAdapter() {
	}

	/**
	 * The header is added to the XRecyclerView before the adapter is created. adapter.headerCount
	 * is read from getHeadersCount, and updateMsgCount shifts positions by the same count, so
	 * reversing the order would give wrong row positions.
	 */
	@Override
	@SuppressLint("InflateParams")
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.mine_tab_layout_2, null);

		TextView titleText = (TextView)contentView.findViewById(com.iflytek.phoneshow.R.id.title);
		titleText.setText(R.string.mypage_title);
		msgView = contentView.findViewById(R.id.msg);
		msgView.setOnClickListener(this);
		msgCountText = (TextView)contentView.findViewById(R.id.msg_count);
		mineRecyclerView = (XRecyclerView)contentView.findViewById(R.id.mine_tab_rv);
		layoutManager = new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, false);
		mineRecyclerView.setLayoutManager(layoutManager);


		View headView = inflater.inflate(R.layout.tab_mypage_list_header, null);
		dayRegisterLayout = headView.findViewById(R.id.dayregister_layout);
		dayRegisterLayout.setOnClickListener(this);
		dayRegisterIcon = (ImageView) headView.findViewById(R.id.dayregister);
		// The cast requires the check-in icon's background to be an AnimationDrawable.
		dayRegisterAnim = (AnimationDrawable) dayRegisterIcon.getBackground();
		
		// Shows the last frame while idle. stopDayRegAnim returns to the same frame, so the icon
		// looks the same whether the animation never ran or was stopped.
		dayRegisterAnim.selectDrawable(dayRegisterAnim.getNumberOfFrames() - 1);

		checkVipText = (TextView) headView.findViewById(R.id.check_vip);
		checkVipLayout = headView.findViewById(R.id.check_vip_layout);
		checkVipText.setOnClickListener(this);
		checkVipLayout.setOnClickListener(this);
		
		dayRegRedTip = headView.findViewById(R.id.day_reg_redtip);
		// Same red-tip rule as refreshMineView, applied once when the view is built.
		if (RedPointHelper.getInstance().redPointEnabled) {
			dayRegRedTip.setVisibility(View.VISIBLE);
		} else {
			if (dayRegRedTip.getVisibility() != View.GONE) {
				dayRegRedTip.setVisibility(View.GONE);
			}
		}

		imgLayout = headView.findViewById(R.id.img_layout);
		imgLayout.setOnClickListener(this);
		userIcon = (SimpleDraweeView) headView.findViewById(R.id.user_icon);
		diyTagIcon = (ImageView)headView.findViewById(R.id.diy_tag);
		userNameText = (TextView) headView.findViewById(R.id.user_name);
		userNameText.setOnClickListener(this);
		userDiyInfoLayout = headView.findViewById(R.id.user_diyinfo_layout);
		userDiyInfoLayout.setVisibility(View.VISIBLE);
		userDiyInfoLayout.setOnClickListener(this);
		userCrInfoText = (TextView)headView.findViewById(R.id.user_cr_info);
		crIcon = (ImageView)headView.findViewById(R.id.cr_icon);
		moneyIcon = headView.findViewById(R.id.money_icon);
		moneyCountText = (TextView)headView.findViewById(R.id.money_count);

		mineRecyclerView.addHeaderView(headView);

		adapter = new MineTabAdapter(mActivity, this);
		adapter.headerCount = mineRecyclerView.getHeadersCount();
		mineRecyclerView.setAdapter(adapter);

		// The receiver stays registered from here until onDestroy, not just between onResume and
		// onPause, so ring change broadcasts also reach the fragment while the tab is hidden.
		IntentFilter filter = new IntentFilter();
		filter.addAction(KuRingManagerService.RING_CHANGE_ACTION);
		mActivity.registerReceiver(refreshReceiver, filter);
		
		// Stat location values, sent as the tag_loc extra to the screens opened from here and
		// passed to analyseUserOptStat.
		mLoc = "我的";
		mLocName = "我的";
		mLocType = NewStat.LOCTYPE_MINETAB;
		
		viewReady = true;
		return contentView;
	}

	@Override
	protected void requestOrLoadData() {
		onHandleInitLogic();
		onPageStart();
	}
	/**
	 * Becoming visible refreshes the message badge and red tip, then reloads data. Becoming hidden
	 * stops any preview and ends the page, which also stops the check-in animation.
	 */
	@Override
	protected void onViewVisibleChanged(boolean visible) {
		if (visible) {
			refreshMineView();
			onPageStart();
		} else {
			stopPlayer();
			onPageEnd();
		}
	}
	
	@Override
	public void onPageStart() {
		// Central reload, run again on every visible start. It clears the three ringtone infos,
		// posts refreshConfigTask and a new RingScanner to CacheForEverHelper, and either loads
		// the main page or zeroes the counters.
		super.onPageStart();
		phoneRingInfo = null;
		smsRingInfo = null;
		alarmRingInfo = null;

		CacheForEverHelper.post(refreshConfigTask);
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo != null && configInfo.isLogin()) {
			// Until mainPageResult exists, the load goes through loadMainPageTask posted to
			// CacheForEverHelper. After that, requestMainPage is called directly.
			if (mainPageResult == null) {
				CacheForEverHelper.post(loadMainPageTask);
			} else {
				requestMainPage();
			}
		} else {
			// Logged out: make, show and like counts drop to 0 while downloadCount keeps its
			// value. For example, 5 likes become 0 on the next start after logout.
			makeCount = 0;
			ringShowCount = 0;
			likeCount = 0;
			adapter.updateBusinessCounts(ringShowCount, makeCount, likeCount, downloadCount);
		}

		// A new RingScanner with a new MineTabScanCallback is created on every page start.
		RingScanner scanner = new RingScanner(new MineTabScanCallback(this));
		CacheForEverHelper.post(scanner);
	}
	@Override
	public void onPageEnd() {
		super.onPageEnd();
		stopDayRegAnim();
	}

	/**
	 * 刷新信息的个数
	 */
	public final void updateMsgCount() {
		// Returns unless the fragment is visible to the user, its view exists and the adapter is
		// built, so calls made before createView or while hidden do nothing.
		if (!getUserVisibleHint()) {
			return;
		}
		if (getView() == null) {
			return;
		}
		if (adapter == null) {
			return;
		}
		// Adapter positions include the XRecyclerView header, so the index of item type 1 is
		// shifted by the header count before the row is notified.
		adapter.notifyItemChanged(adapter.indexOfItemType(1) + mineRecyclerView.getHeadersCount());
		// redPointType is used as the unread count. 0 or below hides the badge, 1 to 99 show the
		// number, and 100 or more show an ellipsis. For example, 7 shows "7" and 150 shows "…".
		int count = RedPointHelper.getInstance().redPointType;
		if (count <= 0) {
			msgCountText.setVisibility(View.GONE);
		} else if (count > 0 && count < 100) {
			msgCountText.setVisibility(View.VISIBLE);
			msgCountText.setText(String.valueOf(count));
		} else if (count >= 100) {
			msgCountText.setVisibility(View.VISIBLE);
			msgCountText.setText("…");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page restarts only when the view exists, the fragment is user-visible and the host
		// is a HomeTabFragmentActivity currently on the mine tab. Any other host gets no refresh
		// from here.
		if (getView() == null) {
			return;
		}
		if (!getUserVisibleHint()) {
			return;
		}
		if (mActivity instanceof HomeTabFragmentActivity) {
			HomeTabFragmentActivity homeActivity = (HomeTabFragmentActivity) mActivity;
			if (homeActivity.currentTab == HomeTabFragmentActivity.getMineTabIndex()) {
				onPageStart();
				refreshMineView();
			}
		}
	}

	private void refreshMineView() {
		// Light refresh covering only the message badge and the check-in red tip. Data reloads
		// come from onPageStart.
		viewReady = false;
		updateMsgCount();
		if (RedPointHelper.getInstance().redPointEnabled) {
			dayRegRedTip.setVisibility(View.VISIBLE);
		} else {
			if (dayRegRedTip.getVisibility() != View.GONE) {
				dayRegRedTip.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in createView. It then cancels Volley requests tagged 221,
		// the request type that onVolleyResponse routes to handleColorRingResult.
		mActivity.unregisterReceiver(refreshReceiver);
		VolleyRequests.cancelAllByTag(Integer.valueOf(221));
	}

	/**
	 * userChanged is recomputed from lastUserId on every refreshLoginState call, and
	 * bindAccountInfo reads it afterwards.
	 */
	private boolean userChanged = false;
	private String lastUserId;
	@Override
	protected void onHandleInitLogic() {
		// Order matters: refreshUserInfo reaches userChanged through bindAccountInfo, so
		// refreshLoginState must run first.
		refreshLoginState();
		refreshUserInfo();
	}

	/**
	 * 刷新登录状态
	 */
	private void refreshLoginState() {
		// Logged in: userChanged is true when the id differs from lastUserId, for example "u1"
		// after "u2" or after null, and the new id is stored; this needs getUserId to be non-null.
		// Logged out: userChanged is true exactly when lastUserId was already blank, and
		// lastUserId is cleared.
		userChanged = false;
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		if (info == null || info.isNotLogin()) {// 没有登录
			userChanged = StringUtils.isBlank(lastUserId);
			lastUserId = null;
		} else {// 登陆状态
			String uid = info.getUserId();
			userChanged = !uid.equals(lastUserId);
			lastUserId = uid;
		}
	}

	/**
	 * Gates avatar loads in bindAccountInfo, which loads only while this is false.
	 */
	private boolean headPicLoaded;

	/**
	 * 刷新用户信息
	 */
	final void refreshUserInfo() {
		// Rebuilds the header from the shared ConfigInfo. Logged out: clears the avatar, shows the
		// login prompt and hides the info layout, coins, badges and color-ring label. Logged in:
		// shows the info layout, binds name, gender and coins, refreshes the badges and enqueues a
		// coin balance query. In both cases the check-in animation state is set at the end.
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		if (info == null || info.isNotLogin()) {
			loadHeadPic(null);
			userNameText.setText("立即登录");
			ViewHelper.setGenderIconSized(userNameText, ViewHelper.Gender.None, 0, 0);
			userDiyInfoLayout.setVisibility(View.GONE);
			moneyIcon.setVisibility(View.GONE);
			moneyCountText.setVisibility(View.GONE);
			diyTagIcon.setVisibility(View.GONE);
			checkVipLayout.setVisibility(View.GONE);
			userCrInfoText.setVisibility(View.GONE);
			crIcon.setVisibility(View.GONE);
		} else {
			userDiyInfoLayout.setVisibility(View.VISIBLE);
			// When isLogin holds, refreshVipStatus below sets checkVipLayout again in each of its
			// branches, so this value lasts only until that call.
			if (info != null && info.isLogin() && info.hasCaller()) {
				checkVipLayout.setVisibility(View.VISIBLE);
			} else {
				checkVipLayout.setVisibility(View.GONE);
			}
			bindAccountInfo(info);
			if (info.isLogin()) {
				refreshVipStatus();
			}
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			if (configInfo != null && configInfo.isLogin()) {
				QueryUserMoneyProtocol protocol = new QueryUserMoneyProtocol(configInfo.getUserId());
				ResponseHandler.execute(protocol, this).enqueue();
			}
		}

		// The check-in animation runs for logged-out users and for users who have not checked in
		// today. It stops once DayRegisterHelper reports a check-in for today.
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo == null || configInfo.isNotLogin()) {
			startDayRegAnim();
		} else {
			if (DayRegisterHelper.isRegisteredToday(mActivity)) {
				stopDayRegAnim();
			} else {
				startDayRegAnim();
			}
		}
	}

	private void bindAccountInfo(ConfigInfo info) {
		// The avatar loads only while headPicLoaded is false, whichever way userChanged points.
		// Name, gender icon and coins additionally need a logged-in user with account info; coins
		// come from info.getMoney().
		if (info != null) {
			if (info.getAccountInfo() != null) {
				
				String headPicUrl = info.getAccountInfo().mHeadPicUrl;
				if (userChanged) {
					if (!headPicLoaded) {
						loadHeadPic(headPicUrl);
					}
				} else {
					if (!headPicLoaded) {
						loadHeadPic(headPicUrl);
					}					
				}
			}
			if (info.isLogin() && info.getAccountInfo() != null) {
				userNameText.setText(info.getAccountInfo().formatNickName());
				ViewHelper.Gender gender = info.getAccountInfo().getGender();
				ViewHelper.setGenderIconSized(userNameText, gender, 0, 0);
				showMoney(info.getMoney());
			}
		}
	}
	
	private void showMoney(long money) {
		// Formats the count with CountFormatter behind the coin label and shows both coin views.
		// The logged-out branch of refreshUserInfo hides them again.
		moneyCountText.setText("金币" + CountFormatter.formatCount(money));
		moneyIcon.setVisibility(View.VISIBLE);
		moneyCountText.setVisibility(View.VISIBLE);
	}

	private void refreshColorRing(boolean forceUpdate) {
		// Expects a non-null ConfigInfo, which is dereferenced without a check. With a bound
		// caller it first shows the cached title, or the unknown placeholder, and then decides
		// whether to fetch. Without one it clears the cache and shows a login or bind hint.
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		boolean login = configInfo.isLogin();
		boolean bindCaller = configInfo.hasCaller();
		String caller = configInfo.getCaller();
		if (login && bindCaller) {

			String ringTitle = colorRingItem == null ? "未知" : colorRingItem.getTitle();
			boolean dur = colorRingItem != null;
			adapter.updateItemText(adapter.indexOfItemType(3), 3, ringTitle, dur);

			// Fetch rules: a caller other than lastCaller always fetches, including the first call
			// when lastCaller is null. The same caller fetches when forceUpdate is set, when no
			// item is cached, or when a non-blank redPointKey differs from the cached title;
			// otherwise the method returns. Example: same caller, redPointKey equal to the cached
			// title, forceUpdate false, so no request is sent.
			if (!caller.equals(lastCaller)) {// 首次，或者切换过账号，需要获取彩铃信息
				lastCaller = caller;
			} else {
				if (forceUpdate) {
				} else {// 没有更新
					String redPointKey = RedPointHelper.getInstance().redPointKey;
					if (colorRingItem == null ||
							(StringUtils.isNotBlank(redPointKey) && !redPointKey.equals(colorRingItem.getTitle()))) {
					} else {
						return;
					}
				}
			}
			requestCurColorRing();
		} else {
			colorRingItem = null;
			lastCaller = null;

			// Only the words after the fixed prefix get the underline and pink color, because both
			// spans run from the prefix length to the end. The hint must therefore begin with
			// exactly that prefix.
			String hint = "查看彩铃需要" + (login ? "绑定手机号" : "登录");
			SpannableString string = new SpannableString(hint);
			UnderlineSpan underlineSpan = new UnderlineSpan();
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(com.iflytek.phoneshow.R.color.client_normal_pink));

			String firstText = "查看彩铃需要";
			string.setSpan(underlineSpan, firstText.length(), hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			string.setSpan(colorSpan, firstText.length(), hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			adapter.updateItemText(adapter.indexOfItemType(3), 3, string, false);
		}
	}
	/**
	 * A null result goes to the error path with code -1. Any other result is handed to
	 * MineTabResultTask on the UI thread, where views may be touched.
	 */
	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestType, StatItem statItem) {
		if (result == null) {
			onHttpRequestError(-1, requestType, null, null);
			return;
		} else {
			mActivity.runOnUiThread(new MineTabResultTask(this, requestType, result));
		}
	}
	@Override
	public void onHttpRequestError(int errorCode, int requestType, String errInfo, StatItem statItem) {
		if (mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new MineTabV3TimeoutTask(this, requestType));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
			case R.id.diy_layout:{
				openCreateWork();
				break;
			}
			case R.id.msg: {
				// Zeroes the unread count before leaving, so the next updateMsgCount hides the
				// badge.
				RedPointHelper.getInstance().redPointType = 0;
				Intent intent = new Intent(mActivity, MessageActivity.class);
				intent.putExtra("tag_loc", mLoc);
				startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
				analyseUserOptStat(mLoc, "消息", "", "1", 0, null);
				break;
			}
			case R.id.notifi_layout:
			case R.id.set_notifi: {
				FlowerCollector.onEvent(mActivity, "click_setnotifi_atmine");
				// Type 4 goes to SelectRingActivity. Its result under request 1000 is acted on
				// only for type 0.
				ringTypeToSet = 4;
				openSelectRing();
				break;
			}
			case R.id.avoid_disturb_layout:{
				openNoDisturb();
				break;
			}
			case R.id.exchange_layout: {
				openExchangeVip();
				break;
			}
			case R.id.contact_ring_layout:
			case R.id.set_contacts_ring:{
				FlowerCollector.onEvent(mActivity, "click_setcontactsring_atcurring");
				openSetContactsRing();
				break;
			}
			case R.id.ringcheck_layout:
				openRingCheckup();
				break;
			case R.id.settings: {
				openSettings();
				break;
			}
			case R.id.user_name:
			// Logged-in users open their own home page, or the exclusive page when isDuJiaAccount
			// holds; account info must be non-null here. Logged-out users start login with command
			// 15.
			case R.id.img_layout: {
				updateMsgCount();
				stopPlayer();
				ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
				if (info != null && info.isLogin()) {
					AccountInfo accountInfo = info.getAccountInfo();
					if (accountInfo.isDuJiaAccount()) {
						Intent intent = new Intent(mActivity, ExclusiveMainPageActivity.class);
						intent.putExtra("userid", accountInfo.mId);
						startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
					} else {
						Intent intent = new Intent(mActivity, UserMainPageActivity.class);
						intent.putExtra("bindinfo", accountInfo);
						intent.putExtra("isme", true);
						startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
					}
					analyseUserOptStat(mLoc, "我的主页", "", "1", 0, null);
				} else {
					login(15);
				}
				FlowerCollector.onEvent(mActivity, "click_userinfo_atmytab");
				break;
			}
			case R.id.user_diyinfo_layout: {
				// Expects a non-null ConfigInfo. Logged-in users open the coin screen with the
				// current coin count as the amount extra.
				if (!UserInfoManager.getInstance().getConfigInfo().isLogin()) {
					login(15);
				} else {
					Intent intent = new Intent(mActivity, GoldCoinActivity.class);
					intent.putExtra("amount", UserInfoManager.getInstance().getConfigInfo().getMoneyCount());
					startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
					analyseUserOptStat(mLoc, "金币", "", "1", 0, null);
				}
				break;
			}
			case R.id.dayregister_layout: {
				Intent intent = new Intent();
				intent.setClass(mActivity, DayRegisterActivity.class);
				intent.putExtra("requestmainurl", true);
				intent.putExtra("tag_loc", mLoc);
				startActivity(intent);
				break;
			}
			// VIP entry. Every inner break leaves the whole switch, so
			// UpgradeDiyringLvZuanActivity opens only for a logged-in user who reached no dialog:
			// supportPay false, no user business info, or no RingBussnessInfo.
			case R.id.check_vip_layout:
			case R.id.check_vip: {
				ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
				if (info == null || info.isNotLogin()) {
					// Logged-out path: loginResult is read once here and used again for the
					// business info check after the copy below.
					LoginResult loginResult = MyApplication.getInstance().loginResult;
					if (mActivity != null) {
						ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
						// Copies the application's saved login and ring-status results into
						// ConfigInfo and persists it, marking UserInfoManager for refresh. An
						// IOException on save is only printed; the in-memory ConfigInfo keeps the
						// copied values.
						if (configInfo != null) {
							LoginResult savedLoginResult = MyApplication.getInstance().loginResult;
							if (savedLoginResult != null) {
								configInfo.setUserBussnessInfo(savedLoginResult
										.getUserBussnessInfo());
								configInfo.setAccountInfo(savedLoginResult
										.getAccountInfo());
								UserInfoManager.getInstance().needRefresh = true;
								try {
									ConfigInfo.save(mActivity, configInfo);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							QueryUserRingStatusResult result = MyApplication
									.getInstance().userRingStatus;
							if (result != null) {
								
								configInfo.setUserRingStatus2(
										result.getRingStatus(), true);
								configInfo.setUserDIYRingStatus2(
										result.getDiyStatus(), true, mActivity);
								CacheManager.saveDiyRingStatus(
										result.getDiyStatus(),
										configInfo.getCaller());
								CacheManager.saveRingStatus(
										result.getRingStatus(),
										configInfo.getCaller());
							}
						}
						// With ConfigInfo restored, the header and the color ring (forced) are
						// refreshed. Then the first matching open flow starts: OpenDiyByCodeHelper
						// in mode 2 when hasOpenRing holds, mode 3 when the business info allows
						// opening on the interface, otherwise OpenDiyRingDialogHelper. With no
						// user business info, nothing opens.
						refreshUserInfo();
						refreshColorRing(true);
						QueryUserRingStatusResult ringStatus = MyApplication.getInstance().userRingStatus;
						if (ringStatus != null && ringStatus.hasOpenRing()) {
							OpenDiyByCodeHelper helper = new OpenDiyByCodeHelper();
							helper.open(mActivity, 2,
									null, false, null,
									new MineTabV3DiyOpenCallback2(this));
							break;
						}
						UserBussnessInfo userBussnessInfo = loginResult == null ? null
								: loginResult.getUserBussnessInfo();
						if (userBussnessInfo != null) {
							RingBussnessInfo bussnessInfo = userBussnessInfo
									.getBussnessInfo();
							if (bussnessInfo != null && bussnessInfo.canOpenRingOnInterface()) {
								OpenDiyByCodeHelper helper = new OpenDiyByCodeHelper();
								helper.open(mActivity,
										3,
										null, false, null,
										new MineTabV3DiyOpenRefreshCallback(this));
								break;
							}
							new OpenDiyRingDialogHelper(mActivity).show();
						}
					}
				} else {
					AccountInfo accountInfo = info.getAccountInfo();
					// The pay flows apply only to accounts that are not yet DIY ring users. A true
					// value also guarantees non-null account info, which the later accountInfo
					// calls depend on.
					boolean supportPay = info != null && accountInfo != null
							&& !accountInfo.isDiyRingUser2();
					if (supportPay) {
						UserBussnessInfo userBussnessInfo = info
								.getUserBussnessInfo();
						if (userBussnessInfo != null) {
							// Users who cannot open the DIY ring get the failure dialog and
							// nothing more.
							if (!info.isCanOpenDiyRing()) {
								VipRingFailDialog dialog = new VipRingFailDialog(
										mActivity, false);
								dialog.show();
								break;
							}
							RingBussnessInfo bussnessInfo = userBussnessInfo
									.getBussnessInfo();
							if (bussnessInfo != null) {
								// Both branches pick mode 2 for color ring users, mode 3 when the
								// interface allows opening, and otherwise the helper dialog.
								// isNeedOpenOptCodeChk decides whether OpenDiyByCodeHelper or
								// OpenDiyRingDialog performs the open. OpenDiyRingDialog gets this
								// fragment as its OpenResultListener, whose onOpenSuccess rebuilds
								// the header.
								if (bussnessInfo.isNeedOpenOptCodeChk()) {
									if (mActivity != null) {
										if (accountInfo.isRingUser2()) {
											OpenDiyByCodeHelper helper = new OpenDiyByCodeHelper();
											helper.open(mActivity,
													2,
													null, false, null,
													new MineTabV3DiyOpenCallback3(this));
										} else {
											if (bussnessInfo.canOpenRingOnInterface()) {
												OpenDiyByCodeHelper helper = new OpenDiyByCodeHelper();
												helper.open(mActivity,
														3,
														null, false, null,
														new MineTabV3DiyOpenCallback(this));
											} else {
												new OpenDiyRingDialogHelper(
														mActivity).show();
											}
										}
									}
								} else {
									if (mActivity != null) {
										if (accountInfo.isRingUser2()) {
											OpenDiyRingDialog ringDialog = new OpenDiyRingDialog(
													mActivity,
													2,
													null, null, null, this);
											ringDialog.show();

										} else {
											if (bussnessInfo.canOpenRingOnInterface()) {
												OpenDiyRingDialog ringDialog = new OpenDiyRingDialog(
														mActivity,
														3,
														null, null, null, this);
												ringDialog.show();
											} else {
												new OpenDiyRingDialogHelper(
														mActivity).show();
											}
										}
									}
								}
								break;
							}
						}
					}
					startActivity(new Intent(mActivity, UpgradeDiyringLvZuanActivity.class), R.anim.push_left_in, R.anim.push_right_out);
				}
				break;
			}
			default:
				break;
		}
	}

	private void openMyRingShow() {
		// Logged-in users open the ring show list and the red point's active flag is cleared.
		// Otherwise login starts with 507, a command that handleOtherCommand answers by calling
		// this method again once logged in.
		stopPlayer();
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		if (info != null && info.isLogin()) {
			Intent intent = new Intent(mActivity, MyRingShowActivity.class);
			intent.putExtra("tag_loc", mLoc);
			startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			RedPointHelper.getInstance().redPointActive = false;
		} else {
			login(507);
		}
	}

	private void openExchangeVip() {
		// Opens the exchange screen without a login check.
		Intent intent = new Intent(mActivity, ExchangeVipActivity.class);
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}

	private void openCreateWork() {
		// The tag location goes inside a Bundle stored under tts_bundle_param, not as a direct
		// extra.
		Intent intent = new Intent(mActivity, CreateWorkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("tag_loc", mLoc);
		intent.putExtra("tts_bundle_param", bundle);
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		
		FlowerCollector.onEvent(mActivity, "click_create_at_minetab");
	}

	private void openRingCheckup() {
		// Taps are ignored while a checkup dialog is showing, so repeated taps do not stack
		// dialogs. Otherwise a new dialog is built on each tap.
		if (ringCheckupDialog != null && ringCheckupDialog.isShowing()) {
			return;
		}
		ringCheckupDialog = new RingCheckupDialog(mActivity, mAuthorizeManager);
		ringCheckupDialog.setStatSuffix("我的");
		ringCheckupDialog.show2();
		FlowerCollector.onEvent(mActivity, "click_ringcheck_at_minetab");
	}

	private void openUserWork() {
		// Opened for result under WORK_REQUEST so onActivityResult can take back a new make count.
		// Logged-out users start login with 505 instead.
		stopPlayer();
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		if (info != null && info.isLogin()) {
			RedPointHelper.getInstance().callShowPending = false;
			Intent intent = new Intent(mActivity, UserWorkActivity.class);
			intent.putExtra("isme", true);
			intent.putExtra("isstorepage", false);
			intent.putExtra("type", 0);
			intent.putExtra("tag_loc", mLoc);
			startActivityForResult(intent, WORK_REQUEST, R.anim.push_left_in, R.anim.push_right_out);

			FlowerCollector.onEvent(mActivity, "enter_work_at_minetab");
		} else {
			login(505);
		}		
	}

	private void openUserStore() {
		stopPlayer();
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		// mvfirst is true when the call-show point is visible and the red point is not. Both lock
		// counts are zeroed and both indicators hidden only after a logged-in open; logged-out
		// users start login with 506.
		if (info != null && info.isLogin()) {
			Intent intent = new Intent(mActivity, UserStoreActivity.class);
			boolean mvPage = RedPointHelper.getInstance().callShowVisible
					&& !RedPointHelper.getInstance().redPointVisible;
			intent.putExtra("mvfirst", mvPage);
			intent.putExtra("tag_loc", mLoc);
			startActivityForResult(intent, TAB_STORE_REQUEST, R.anim.push_left_in, R.anim.push_right_out);

			RedPointHelper.getInstance().hideLockCount = RedPointHelper.getInstance().showLockCount = 0;
			RedPointHelper.getInstance().setRedPointVisible(false);
			RedPointHelper.getInstance().setCallShowVisible(false);
			FlowerCollector.onEvent(mActivity, "enter_store_at_minetab");
		} else {
			login(506);
		}		
	}

	private void openNoDisturb() {
		// Stops the preview, opens no-disturb settings and logs one avoid-disturb stat event.
		stopPlayer();
		Intent intent = new Intent(mActivity, NoDisturbSettingsActivity.class);
		startActivity(intent , R.anim.push_left_in, R.anim.push_right_out);
		StatEventManager.getInstance().logAvoidDisturb("1", null, null, null, null);

		FlowerCollector.onEvent(mActivity, "click_disturb_at_minetab");
	}

	private void bindCaller() {
		// Logged-out users start login with caller, and logged-in users without a caller start
		// caller binding. A user who already has a caller gets nothing.
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo == null || !configInfo.isLogin()) {
			loginWithCallerAtSetColorring(1, -1);
		} else if (!configInfo.hasCaller()) {
			bindCallerAtSetColorring(1, -1);
		}
	}

	private void openSelectRing() {
		// Stops the preview and clears the playing row before leaving. ringTypeToSet must already
		// hold the wanted type, because onActivityResult reads it when request 1000 returns.
		stopPlayer();
		onPlayerStopped();
		Intent intent = new Intent(mActivity, SelectRingActivity.class);
		intent.putExtra("type", ringTypeToSet);
		startActivityForResult(intent, 1000, R.anim.push_left_in, R.anim.push_right_out);
	}

	private void openSettings() {
		stopPlayer();
		Intent intent = new Intent(mActivity, SettingsActivity.class);
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}

	private void openSetContactsRing() {
		// Passes the current phone ring as the default. It is null when handleMessage has not
		// filled it since the last onPageStart. The slide animation is used only when the host is
		// an AnimationActivity.
		stopPlayer();
		onPlayerStopped();
		Intent intent = new Intent(mActivity, SetRingForContactsActivity.class);
		intent.putExtra("key_default_ring", phoneRingInfo);
		if (mActivity instanceof AnimationActivity) {
			((AnimationActivity)mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		} else {
			mActivity.startActivity(intent);
		}
	}


	/**
	 * handle the result of getting color ring info.
	 */
	void handleColorRingResult(BaseResult result) {
		// update color ring display info.
		if (result != null && result.requestSuccess()) {
			// Three outcomes. A success with an item stores it and shows its title, playable only
			// with a non-blank audio URL. A success with return code 200001 and no item clears the
			// cache and shows the not-set text. Anything else, including null, keeps the old item
			// and shows it again, or the failure text when there is none. The success case casts
			// to DefColorRingResult.
			DefColorRingResult colorRingResult = (DefColorRingResult) result;
			if (colorRingResult.mDefColorRingItem != null) {
				colorRingItem = colorRingResult.mDefColorRingItem;
				adapter.updateItemText(adapter.indexOfItemType(3), 3,
						colorRingItem.getTitle(), StringUtils.isNotBlank(colorRingItem.getAudioUrl()));
				return;
			} else if ("200001".equals(result.getReturnCode())) {
				colorRingItem = null;
				String name = "你还没有设置过彩铃";
				adapter.updateItemText(adapter.indexOfItemType(3), 3, name, false);
				return;
			}
		}
		
		if (colorRingItem == null) {
			adapter.updateItemText(adapter.indexOfItemType(3), 3, "获取失败", false);
		} else {
			adapter.updateItemText(adapter.indexOfItemType(3), 3,
					colorRingItem.getTitle(), StringUtils.isNotBlank(colorRingItem.getAudioUrl()));
		}
	}

	/**
	 * Request to get the color ring info.
	 */
	private void requestCurColorRing() {
		// Does nothing for a blank caller. Otherwise it enqueues the query and shows the loading
		// text at once; handleColorRingResult replaces it later.
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		String caller = info.getCaller();
		if (!StringUtils.isBlank(caller)) {
			QueryCurColorRingProtocol protocol = new QueryCurColorRingProtocol(caller);
			ResponseHandler.execute(protocol, this).enqueue();
			adapter.updateItemText(adapter.indexOfItemType(3), 3, "正在获取中...", false);
		}
	}

	@Override
	protected void bindCallerSuccess() {
		String caller = UserInfoManager.getInstance().getConfigInfo().getCaller();
		adapter.updateItemText(adapter.indexOfItemType(3), 3,
				"彩铃  " + caller, false);
		UserBussnessInfo userBussnessInfo = UserInfoManager.getInstance().getConfigInfo().getUserBussnessInfo();

		refreshVipStatus();
		if (userBussnessInfo != null && userBussnessInfo.isRingtoneUser()) {// 彩铃用户，获取最新彩铃的状态
			requestCurColorRing();
		} else {
			adapter.updateItemText(adapter.indexOfItemType(3), 3, "获取失败", false);
		}
	}

	@Override
	protected void onPhoneLoginSuccess() {
		// hasCaller is true only for a logged-in user with a non-empty caller. In that case the
		// color ring fetch is forced, login state and header are rebuilt, and the row shows the
		// caller until a fetch answers. Without a caller, the row shows the plain ring label.
		boolean hasCaller = false;
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		if (info != null && info.isLogin()) {
			String caller = info.getCaller();
			if (caller == null || caller.equalsIgnoreCase("")) {
				hasCaller = false;
			} else {
				hasCaller = true;
			}
		} else {
			hasCaller = false;
		}

		if (hasCaller) {
			refreshColorRing(true);
			refreshLoginState();
			refreshUserInfo();
			String caller = UserInfoManager.getInstance().getConfigInfo().getCaller();
			adapter.updateItemText(adapter.indexOfItemType(3), 3,
					"彩铃  " + caller, false);
			UserBussnessInfo userBussnessInfo = UserInfoManager.getInstance().getConfigInfo().getUserBussnessInfo();

			if (userBussnessInfo != null && userBussnessInfo.isRingtoneUser()) {// 彩铃用户，获取最新彩铃的状态
				requestCurColorRing();
			}
		} else {
			adapter.updateItemText(adapter.indexOfItemType(3), 3,
					getString(R.string.ring), false);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Messages 100001 and 100003 both draw the three ringtone rows; 100001 also refreshes the
		// color ring, login state, header and avatar. Message 100002 applies counts from
		// mainPageResult and then requests the main page again.
		switch (msg.what) {
		case 100001:
			// Names lose their extension before display, under the conditions checked in
			// stripExtension.
			if (phoneRingInfo != null) {
				String name = stripExtension(phoneRingInfo.mName, phoneRingInfo.mPath);
				phoneRingInfo.mName = name;
			}
			if (smsRingInfo != null) {
				String name = stripExtension(smsRingInfo.mName, smsRingInfo.mPath);
				smsRingInfo.mName = name;
			}
			if (alarmRingInfo != null) {
				String name = stripExtension(alarmRingInfo.mName, alarmRingInfo.mPath);
				alarmRingInfo.mName = name;
			}

			// The play flag needs a non-null path for the phone and SMS rows but a non-blank path
			// for the alarm row. A missing info shows an empty name.
			adapter.updateItemText(adapter.indexOfItemType(4), 4, phoneRingInfo == null ? "" : phoneRingInfo.mName, phoneRingInfo != null && phoneRingInfo.mPath != null);
			adapter.updateItemText(adapter.indexOfItemType(5), 5, smsRingInfo == null ? "" : smsRingInfo.mName, smsRingInfo != null && smsRingInfo.mPath != null);
			adapter.updateItemText(adapter.indexOfItemType(6), 6, alarmRingInfo == null ? "" : alarmRingInfo.mName, alarmRingInfo != null && StringUtils.isNotBlank(alarmRingInfo.mPath));

			refreshColorRing(false);
			refreshLoginState();
			refreshUserInfo();
			// Loads the avatar URL directly, without checking headPicLoaded. A logged-in user must
			// have account info here.
			if (userIcon != null) {
				ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
				if (info != null && info.isLogin()) {
					String url = info.getAccountInfo().mHeadPicUrl;
					loadHeadPic(url);
				}
			}
			break;
		case 100002: {
			// Shows the cached counts at once, then refreshes them from the network. ringShowCount
			// keeps its old value when the cached result has no account info.
			if (mainPageResult != null) {
				makeCount = mainPageResult.mMake;
				likeCount = mainPageResult.mLike;
				if (mainPageResult.mAccountInfo != null) {
					ringShowCount = mainPageResult.mAccountInfo.mRingShowCount;
				}
				adapter.updateBusinessCounts(ringShowCount, makeCount, likeCount, downloadCount);
			}
			requestMainPage();
			break;
		}
		case 100003: {
			if (phoneRingInfo != null) {
				String name = stripExtension(phoneRingInfo.mName, phoneRingInfo.mPath);
				phoneRingInfo.mName = name;
			}
			if (smsRingInfo != null) {
				String name = stripExtension(smsRingInfo.mName, smsRingInfo.mPath);
				smsRingInfo.mName = name;
			}
			if (alarmRingInfo != null) {
				String name = stripExtension(alarmRingInfo.mName, alarmRingInfo.mPath);
				alarmRingInfo.mName = name;
			}

			adapter.updateItemText(adapter.indexOfItemType(4), 4, phoneRingInfo == null ? "" : phoneRingInfo.mName, phoneRingInfo != null && phoneRingInfo.mPath != null);
			adapter.updateItemText(adapter.indexOfItemType(5), 5, smsRingInfo == null ? "" : smsRingInfo.mName, smsRingInfo != null && smsRingInfo.mPath != null);
			adapter.updateItemText(adapter.indexOfItemType(6), 6, alarmRingInfo == null ? "" : alarmRingInfo.mName, alarmRingInfo != null && StringUtils.isNotBlank(alarmRingInfo.mPath));

			break;
		}
		default:
			break;
		}
	}

	private static String stripExtension(String name, String path) {
		// Returns null when either argument is null. The extension is cut only when the ring
		// directory occurs in the path after index 0 and the name has a dot after its first
		// character. Example: "tone.mp3" with a path of "/x" plus the ring directory plus
		// "tone.mp3" becomes "tone". ".mp3", or a path that starts with the ring directory, stays
		// unchanged.
		if (name == null || path == null) {
			return null;
		}
		if (path.indexOf(StoragePaths.getInstance().getRingDir()) > 0) {
			int pos = name.lastIndexOf(".");
			if (pos > 0) {
				name = name.substring(0, pos);
			}
		}
		return name;
	}

	private void loadHeadPic(String headPicUrl) {
		// Passing null, as refreshUserInfo does for logged-out users, hands the null URL to
		// ImageLoader.
		ImageLoader.loadImage(userIcon, headPicUrl);
	}

	/**
	 * Commands 505, 506 and 507 are the login codes passed by openUserWork, openUserStore and
	 * openMyRingShow. Each reopens its screen only if the user is now logged in.
	 */
	@Override
	protected void handleOtherCommand(int command) {
		super.handleOtherCommand(command);
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		switch (command) {
		case 505:
			if (info != null && info.isLogin()) {
				openUserWork();
			}
			break;
		case 506:
			if (info != null && info.isLogin()) {
				openUserStore();
			}
			break;
		case 507:
			if (info != null && info.isLogin()) {
				openMyRingShow();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only RESULT_OK is handled. The store result writes likeCount from the count extra even when
	 * it is 0, but repaints only for a positive value. The work result changes makeCount only for
	 * a positive count. Example: the store returns 0, so likeCount becomes 0 while the row still
	 * shows the old number.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.logError("xiaoming", "act result");
		if (Activity.RESULT_OK == resultCode) {
			if (TAB_STORE_REQUEST == requestCode) {
				if (data != null) {
					likeCount = data.getIntExtra("count", 0);
					if (likeCount > 0) {
						adapter.updateBusinessCounts(ringShowCount, makeCount, likeCount, downloadCount);
					}
				}
			} else if (WORK_REQUEST == requestCode) {
				if (data != null) {
					int count = data.getIntExtra("count", 0);
					if (count > 0) {
						makeCount = count;
						adapter.updateBusinessCounts(ringShowCount, makeCount, likeCount, downloadCount);
					}
				}
			} else if (1000 == requestCode && ringTypeToSet == 0) {
				// 选铃页搜索选中的彩铃
				if (data != null) {
					// Acts only when ringTypeToSet is 0. The extra is cast to RingResItem, so an
					// extra of any other type throws ClassCastException.
					setColorRing((RingResItem) data.getSerializableExtra("search_item"), false, 0);
				}
			}
		}
	}

	final void refreshVipStatus() {
		// Expects a non-null ConfigInfo. Badge rules in order: no DIY opening possible hides badge
		// and entry; not a DIY user but with valid status shows the not-VIP badge and an open-VIP
		// button; invalid status hides both; otherwise the VIP badge and privileges text show. The
		// color ring label then shows for ring users, shows the non-ring text when ring status is
		// valid, and hides otherwise.
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		if (!info.isCanOpenDiyRing()) {
			diyTagIcon.setVisibility(View.GONE);
			checkVipLayout.setVisibility(View.GONE);
		} else if (!info.isDiyRingUser2()
				&& info.isUserDiyRingStatusValid()) {
			diyTagIcon.setVisibility(View.VISIBLE);
			diyTagIcon.setImageResource(R.drawable.notvip);
			checkVipText
					.setTextColor(getResources().getColor(R.color.diy_unordered_color));
			com.handmark.pulltorefresh.library.internal.ViewCompat.setBackground(
					checkVipText, getResources().getDrawable(R.drawable.mine_diy_unordered));
			checkVipLayout.setVisibility(View.VISIBLE);
			checkVipText.setText("开通VIP");
		} else if (!info.isUserDiyRingStatusValid()) {
			diyTagIcon.setVisibility(View.GONE);
			checkVipLayout.setVisibility(View.GONE);
		} else {
			diyTagIcon.setVisibility(View.VISIBLE);
			diyTagIcon.setImageResource(R.drawable.vip);
			checkVipText
					.setTextColor(getResources().getColor(R.color.diy_ordered_color));
			com.handmark.pulltorefresh.library.internal.ViewCompat.setBackground(
					checkVipText, getResources().getDrawable(R.drawable.mine_diy_ordered));
			checkVipText.setText("VIP特权");
			checkVipLayout.setVisibility(View.VISIBLE);
		}
		
		if (info.isRingUser2()) {
			userCrInfoText.setVisibility(View.VISIBLE);
			crIcon.setVisibility(View.VISIBLE);
			userCrInfoText.setText("彩铃用户");
			crIcon.setImageResource(R.drawable.cr_icon);
		} else if (info.isUserRingStatusValid()){
			userCrInfoText.setVisibility(View.VISIBLE);
			crIcon.setVisibility(View.VISIBLE);
			userCrInfoText.setText("非彩铃用户");
			crIcon.setImageResource(R.drawable.notcr_icon);
		} else {
			userCrInfoText.setVisibility(View.GONE);
			crIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		playingCategory = currentPlayCategory;
		int index = -1;
		switch(playingCategory) {
			case 0:
				index = adapter.indexOfItemType(3);
				break;
			case 1:
				index = adapter.indexOfItemType(4);
				break;
			case 2:
				index = adapter.indexOfItemType(5);
				break;
			case 3:
				index = adapter.indexOfItemType(6);
				break;
			default:
				break;
		}
		adapter.updatePlayingItem(mCurPlayItem, index, "onPlayerStarted");
	}
	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		mCurPlayIndex = -1;
		adapter.updatePlayingItem(null, -1, "onPlayerStopped");
	}
	/**
	 * Playback errors clear the current index; the color ring (category 0, played over the
	 * network) goes to the base handler, the local rings get the missing-local-file toast.
	 */
	@Override
	protected void onPlayerError(String audioFile) {
		mCurPlayIndex = -1;
		if (currentPlayCategory == 0) {
			super.onPlayerError(audioFile);
		} else {
			toast(R.string.play_no_loacl_file_tip);
		}
		adapter.updatePlayingItem(null, -1, "onPlayerError");
	}
	@Override
	protected void onTickTimeout(int totalTimeSinceNow) {
		toast(com.iflytek.phoneshow.R.string.network_timeout, "CurrentRingtoneInfoEntity::1,id=" + totalTimeSinceNow);
		if (pendingRequest != null) {
			pendingRequest.stop();
			pendingRequest = null;
		}
	}

	/**
	 * The four counters are always passed together to adapter.updateBusinessCounts. downloadCount
	 * is only read in this class.
	 */
	int downloadCount = 0;

	int ringShowCount = 0;

	int likeCount = 0;

	int makeCount = 0;

	@Override
	public void onVolleyResponse(BaseResult result, int requestType,
			boolean requestError, StatItem statItem) {
		switch (requestType) {
		case 221:
			if (requestError || result == null) {
				handleColorRingResult((BaseResult)null);
			} else {
				handleColorRingResult(result);
			}
			break;
		case 202:
			if (!requestError && result != null && result.requestSuccess()) {
				ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
				if (info.getAccountInfo() != null) {
					info.getAccountInfo().mMoney = ((QueryUserMoneyResult)result).getMoney();
					showMoney(((QueryUserMoneyResult)result).getMoneyCount());
				}
			}
			break;
		default:
			break;
		}

	}
	
	private boolean viewReady = false;
	/**
	 * Requests the user's own main page, passing the user id as both ids, and starts a 30000 ms
	 * timer keyed by the protocol's request type. Expects a non-null ConfigInfo.
	 */
	private void requestMainPage() {
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		String userid = info.getUserId();
		QueryMainPageProtocol protocol = new QueryMainPageProtocol(userid, userid, "1");
		pendingRequest = ProtocolRequests.buildPostRequest(protocol, this, protocol.getContent());
		startTimer(protocol.requestType, 30000);
	}
	@Override
	public final void onOpenResult(S_task_syncResult result) {
	}

	@Override
	public final void onOpenSuccess() {
		refreshUserInfo();
	}

	/**
	 * Both runnables are created once with the fragment and posted again on every onPageStart.
	 */
	private Runnable refreshConfigTask = new MineTabAudioInfoLoader(this);
	private Runnable loadMainPageTask = new MineTabCacheLoader(this);


	private void startDayRegAnim() {
		// Starts only when not running, so a call mid-cycle does not restart it. The drawable is
		// null before createView.
		if (dayRegisterAnim != null && !dayRegisterAnim.isRunning()) {
			dayRegisterAnim.start();
		}
	}
	private void stopDayRegAnim() {
		// Stopping puts the drawable back on its last frame, the same state createView sets.
		if (dayRegisterAnim != null && dayRegisterAnim.isRunning()) {
			dayRegisterAnim.stop();
			dayRegisterAnim.selectDrawable(dayRegisterAnim.getNumberOfFrames() - 1);
		}
	}

	@Override
	public final void onItemAction(MineTabMenuItem item, int position, int id) {
		switch(item.type) {
			case 1: {
				switch(id) {
					case R.id.make_layout:
						openUserWork();
						break;
					case R.id.show_layout:
						openMyRingShow();
						break;
					case R.id.mylove_ring_layout:
						openUserStore();
						break;
					case R.id.mydownload_layout: {
						stopPlayer();
						// Clears the pending red point and opens the work list with type 2 and no
						// login check, using the slide animation only under an AnimationActivity.
						RedPointHelper.getInstance().redPointPending = false;
						Intent intent = new Intent(mActivity, UserWorkActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("tag_loc", mLoc);
						if (mActivity instanceof AnimationActivity) {
							((AnimationActivity)mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
						} else {
							mActivity.startActivity(intent);
						}
						FlowerCollector.onEvent(mActivity, "enter_download_at_minetab");
						break;
					}
					default:
						break;
				}
				break;
			}
			case 3: {
				switch(id) {
					case R.id.cur_colorring_layout: {
						ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
						// Expects a non-null ConfigInfo. Without login or a bound caller, the tap
						// starts binding instead of ring selection.
						if (info.isLogin() && info.hasCaller()) {
							FlowerCollector.onEvent(mActivity, "click_setcolorring_atcurring");
							ringTypeToSet = 0;
							openSelectRing();
						} else {
							bindCaller();
						}
						break;
					}
					case R.id.cur_coloring_name: {
						bindCaller();
						break;
					}
					case R.id.play_colorring: {
						mCurPlayCategory = -1;
						if (colorRingItem != null && colorRingItem.getAudioUrl() != null) {
							currentPlayCategory = 0;
							String netUrl = colorRingItem.getAudioUrl();
							// The color ring streams from its URL after FreeFlowHelper rewrites
							// the host.
							netUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, netUrl);
							NetMusicItem item2 = new NetMusicItem(netUrl);
							int status = playOrStop(item2, -position);
							// Only a status of 1 from playOrStop highlights the color ring row.
							// The local ring rows below highlight whatever playOrStop returns.
							if (status == 1) {
								adapter.updatePlayingItem(item2, adapter.indexOfItemType(3), "onClickColorRingViews");
							}
						}
						break;
					}
					case R.id.set_colorring: {// 设置手机来电彩铃
						FlowerCollector.onEvent(mActivity, "click_setcolorring_atcurring");
						ringTypeToSet = 0;
						openSelectRing();
						break;
					}
					default:
						break;
				}
				break;
			}
			case 4: {
				switch(id) {
					case R.id.set_colorring:
					case R.id.cur_colorring_layout: {
						FlowerCollector.onEvent(mActivity, "click_setphonering_atcurring");
						ringTypeToSet = 1;
						openSelectRing();
						
						break;
					}
					case R.id.play_colorring: {
						mCurPlayCategory = -1;
						if (phoneRingInfo != null && phoneRingInfo.mPath != null) {
							currentPlayCategory = 1;
							LocalMusicItem musicItem = new LocalMusicItem(phoneRingInfo.mPath);
							playOrStop(musicItem, -position);
							adapter.updatePlayingItem(musicItem, adapter.indexOfItemType(4), "onClickRingPhoneViews");
						}
						break;
					}
					default:
						break;
				}
				break;
			}
			case 5: {
				switch(id) {
				case R.id.set_colorring:
				case R.id.cur_colorring_layout: {
					FlowerCollector.onEvent(mActivity, "click_setsms_atcurring");
					ringTypeToSet = 3;
					openSelectRing();
					break;
				}
				case R.id.play_colorring: {
					mCurPlayCategory = -1;
					if (smsRingInfo != null && smsRingInfo.mPath != null) {
						currentPlayCategory = 2;
						LocalMusicItem musicItem = new LocalMusicItem(smsRingInfo.mPath);
						playOrStop(musicItem, -position);
						adapter.updatePlayingItem(musicItem, adapter.indexOfItemType(5), "onClickRingSmsViews");
					}
					break;
				}
				default:
					break;
				}
				break;
			}
			case 6: {
				switch(id) {
					case R.id.set_colorring:
					case R.id.cur_colorring_layout: {
						FlowerCollector.onEvent(mActivity, "click_setalarm_atcurring");
						ringTypeToSet = 2;
						openSelectRing();
						
						break;
					}
					case R.id.play_colorring: {
						mCurPlayCategory = -1;
						if (alarmRingInfo != null && alarmRingInfo.mPath != null) {
							currentPlayCategory = 3;
							LocalMusicItem musicItem = new LocalMusicItem(alarmRingInfo.mPath);
							playOrStop(musicItem, -position);
							adapter.updatePlayingItem(musicItem, adapter.indexOfItemType(6), "onClickSystemAlarmViews");
						}
						break;
					}
					default:
						break;
				}
				break;
			}
			case 7: {
				// Disables the call-show point, then opens HomeActivity with the help config file
				// from the queried configs, or with null when none is available.
				RedPointHelper.getInstance().disableCallShow();

				adapter.indexOfItemType(7);

				if (mActivity != null) {
					QueryConfigsResult result = MyApplication.getInstance().getQueryConfigs();
					if (result != null && result.mCallShowInfo != null) {
						HomeActivity.startActivity(mActivity, true, result.mCallShowInfo.invisibleHelpCfgFile);
					} else {
						HomeActivity.startActivity(mActivity, true, null);
					}
				}
				break;
			}
			case 9: {
				openCreateWork();

				break;
			}

			case 10: {
				openNoDisturb();
				break;
			}
			case 11: {
				openExchangeVip();
				break;
			}
			case 12: {
				FlowerCollector.onEvent(mActivity, "click_setcontactsring_atcurring");
				openSetContactsRing();
				break;
			}
			case 13: {
				openRingCheckup();
				break;
			}
			case 14: {
				openSettings();
				break;
			}
			case 15: {
				// Logs a check stat, then opens feedback, with the slide animation only under an
				// AnimationActivity.
				StatEventManager.getInstance().logCheck("9", "点击意见反馈", "我的");
				Intent intent = new Intent(mActivity, FeedbackActivity.class);
				if (mActivity instanceof AnimationActivity) {
					((AnimationActivity)mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
				} else {
					mActivity.startActivity(intent);
				}
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onGlobalNotificationClick() {
		// Clears the playing state and the row highlight when the global notification is clicked.
		onPlayerStopped();
	}

	/**
	 * Applies a loaded main page result: updates the cached account info and the counters.
	 */
	static void onMainPageResult(MineTabFragmentV3 fragment, QueryMainPageResult result) {
		// Expects a non-null result and a non-null ConfigInfo. It runs only for a non-failed
		// result with account info: gender and sign go into the stored account, the result is
		// cached under a non-blank user id, bindAccountInfo redraws name, gender and coins, and
		// the counts reach the adapter. fragment.mainPageResult itself is not assigned here.
		if (!result.requestFailed() && result.mAccountInfo != null) {
			ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
			String sex = result.mAccountInfo.mSex;
			String sign = result.mAccountInfo.mSign;
			if (info.getAccountInfo() != null) {
				info.getAccountInfo().setGender(sex);
				info.getAccountInfo().setSign(sign);
			}
			if (info != null && StringUtils.isNotBlank(info.getUserId())) {
				CacheForEverHelper.saveMainPage(result, info.getUserId());
			}
			fragment.bindAccountInfo(info);
			fragment.makeCount = result.mMake;
			fragment.likeCount = result.mLike;
			fragment.ringShowCount = result.mAccountInfo.mRingShowCount;
			fragment.adapter.updateBusinessCounts(fragment.ringShowCount, fragment.makeCount, fragment.likeCount, fragment.downloadCount);
		}
	}
}
