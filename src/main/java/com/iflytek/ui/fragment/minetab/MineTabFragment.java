/*
 * Drives the personal tab: createView binds the layout's views and routes every click to onClick,
 * and first-time setup runs once, when the page is both created and visible. Each page start
 * reloads the account header, badges, counters and current-ring rows. Network replies reach the UI
 * thread through onHttpRequestCompleted and onVolleyResponse, and messages 100001 to 100003 in
 * handleMessage draw ring names, play buttons and counters. The five ring rows share one inherited
 * player: a click stores pendingType and passes its negated view id as play index, which the
 * player callbacks turn back into button icons. Login-gated entries use codes 505 to 507 so
 * handleOtherCommand can reopen them after login, and results 500 and 501 update the counters.
 */
package com.iflytek.ui.fragment.minetab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.dialog.OpenDiyRingDialog;
import com.iflytek.control.dialog.OpenDiyRingDialogHelper;
import com.iflytek.control.dialog.TipDialog;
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
import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbLocalManager;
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
import com.iflytek.utility.AudioInfoReader;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.io.IOException;

/**
 * Implements four listener interfaces, so view clicks, DIY-open results, protocol callbacks and
 * Volley responses all arrive on this fragment. Calls such as playOrStop, startTimer, login and
 * toast are inherited from BaseBLIVFragment.
 */
public class MineTabFragment extends BaseBLIVFragment implements
		View.OnClickListener, OpenDiyRingDialog.OpenResultListener,
		HttpRequestListener, ResponseHandler.ResponseListener {

	/**
	 * Inflates with a null parent, which is why InflateParams is suppressed, so the root's XML
	 * layout params are not applied at inflation. Registering ringChangeReceiver here pairs with
	 * the unregister in onDestroy, which uses the same mActivity.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.current_ring_layout, null);

		// title bar
		TextView title = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.title);
		title.setText(R.string.mypage_title);

		scrollLayout = (ScrollView) view.findViewById(R.id.scroll_layout);

		callShowMakeNew = view.findViewById(R.id.call_show_make_new);

		settingsButton = view.findViewById(R.id.settings);
		settingsButton.setOnClickListener(this);

		msgLayout = view.findViewById(R.id.msg);
		msgLayout.setOnClickListener(this);

		msgCount = (TextView) view.findViewById(R.id.msg_count);

		dayRegisterLayout = view.findViewById(R.id.dayregister_layout);
		dayRegisterLayout.setOnClickListener(this);

		dayRegisterIcon = (ImageView) view.findViewById(R.id.dayregister);
		dayRegisterAnim = (AnimationDrawable) dayRegisterIcon.getBackground();

		// Parks the sign-in icon on its final frame so the idle icon looks finished.
		// stopDayRegisterAnim resets to the same frame, so the stopped and never-started looks
		// match.
		dayRegisterAnim.selectDrawable(dayRegisterAnim.getNumberOfFrames() - 1);

		// DiyRing
		diyLayout = view.findViewById(R.id.diy_layout);
		diyLayout.setOnClickListener(this);

		checkVipText = (TextView) view.findViewById(R.id.check_vip);
		checkVipLayout = view.findViewById(R.id.check_vip_layout);
		checkVipText.setOnClickListener(this);
		// Both the VIP text and its layout lead to the same check_vip case in onClick.
		checkVipLayout.setOnClickListener(this);

		dayRegRedTip = view.findViewById(R.id.day_reg_redtip);
		// 签到提示红点
		if (RedPointHelper.getInstance().redPointEnabled) {
			dayRegRedTip.setVisibility(View.VISIBLE);
		} else {
			if (dayRegRedTip.getVisibility() != View.GONE)
				dayRegRedTip.setVisibility(View.GONE);
		}

		// user icon
		imgLayout = view.findViewById(R.id.img_layout);
		imgLayout.setOnClickListener(this);

		userIcon = (SimpleDraweeView) view.findViewById(R.id.user_icon);
		
		diyTag = (ImageView) view.findViewById(R.id.diy_tag);
		userName = (TextView) view.findViewById(R.id.user_name);
		userName.setOnClickListener(this);
		userDiyInfoLayout = view.findViewById(R.id.user_diyinfo_layout);
		// Starts visible. refreshUserInfoView hides it for a logged-out user.
		userDiyInfoLayout.setVisibility(View.VISIBLE);
		userDiyInfoLayout.setOnClickListener(this);
		userCrInfo = (TextView) view.findViewById(R.id.user_cr_info);
		crIcon = (ImageView) view.findViewById(R.id.cr_icon);
		moneyIcon = view.findViewById(R.id.money_icon);
		moneyCount = (TextView) view.findViewById(R.id.money_count);

		// top current rings part
		curColorRingLayout = (RelativeLayout) view
				.findViewById(R.id.cur_colorring_layout);
		curColorRingName = (AlwaysMarqueeTextView) view
				.findViewById(R.id.cur_coloring_name);
		curAlarmName = (AlwaysMarqueeTextView) view
				.findViewById(R.id.cur_alarm_name);
		curSmsName = (AlwaysMarqueeTextView) view
				.findViewById(R.id.cur_sms_name);
		curNotifiName = (AlwaysMarqueeTextView) view
				.findViewById(R.id.cur_notifi_name);
		curDefaultRingName = (AlwaysMarqueeTextView) view
				.findViewById(R.id.cur_default_ring_name);

		playColorRing = (PlayButton) view.findViewById(R.id.play_colorring);
		playAlarm = (PlayButton) view.findViewById(R.id.play_alarm);
		playSms = (PlayButton) view.findViewById(R.id.play_sms);
		playDefaultRing = (PlayButton) view.findViewById(R.id.play_default_ring);
		playNotifi = (PlayButton) view.findViewById(R.id.play_notifi);
		playColorRing.setPauseBgImg(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
		playSms.setPauseBgImg(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
		playAlarm.setPauseBgImg(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
		playDefaultRing.setPauseBgImg(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
		playNotifi.setPauseBgImg(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
		playColorRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
		playSms.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
		playAlarm.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
		playDefaultRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
		playNotifi.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
		final DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Converts 26dp to pixels for this display, and all five play buttons share the result.
		// For example, at density 2.0 this gives 52.0, and the int cast truncates any fraction.
		final int size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 26, dm);
		playColorRing.setContentSize(size);
		playSms.setContentSize(size);
		playAlarm.setContentSize(size);
		playDefaultRing.setContentSize(size);
		playNotifi.setContentSize(size);

		setColorRing = (TextView) view.findViewById(R.id.set_colorring);
		setAlarm = (TextView) view.findViewById(R.id.set_alarm);
		setSms = (TextView) view.findViewById(R.id.set_sms);
		setNotifi = (TextView) view.findViewById(R.id.set_notifi);
		setDefaultRing = (TextView) view.findViewById(R.id.set_default_ring);
		curCaller = (TextView) view.findViewById(R.id.cur_caller);

		playColorRing.setOnClickListener(this);
		playAlarm.setOnClickListener(this);
		playSms.setOnClickListener(this);
		playDefaultRing.setOnClickListener(this);
		playNotifi.setOnClickListener(this);
		setColorRing.setOnClickListener(this);
		setAlarm.setOnClickListener(this);
		setSms.setOnClickListener(this);
		setNotifi.setOnClickListener(this);
		setDefaultRing.setOnClickListener(this);
		curColorRingLayout.setOnClickListener(this);

		alarmLayout = view.findViewById(R.id.alarm_layout);
		alarmLayout.setOnClickListener(this);
		smsLayout = view.findViewById(R.id.sms_layout);
		smsLayout.setOnClickListener(this);
		defaultRingLayout = view.findViewById(R.id.default_ring_layout);
		defaultRingLayout.setOnClickListener(this);
		notifiLayout = view.findViewById(R.id.notifi_layout);
		notifiLayout.setOnClickListener(this);

		contactRingLayout = view.findViewById(R.id.contact_ring_layout);
		contactRingLayout.setOnClickListener(this);

		avoidDisturbLayout = view.findViewById(R.id.avoid_disturb_layout);
		avoidDisturbStatus = (TextView) view.findViewById(R.id.avoid_disturb_status);
		avoidDisturbLayout.setOnClickListener(this);

		// 铃声检测
		ringCheckLayout = view.findViewById(R.id.ringcheck_layout);
		ringCheckLayout.setOnClickListener(this);

		// listen for ring changes
		IntentFilter filter = new IntentFilter();
		filter.addAction(KuRingManagerService.RING_CHANGE_ACTION);
		// The receiver listens only for KuRingManagerService.RING_CHANGE_ACTION.
		mActivity.registerReceiver(ringChangeReceiver, filter);

		// circle counting part
		showCount = (TextView) view.findViewById(R.id.show_count);
		makeCount = (TextView) view.findViewById(R.id.make_count);
		myLoveRingCount = (TextView) view.findViewById(R.id.mylove_ring_count);
		myDownloadCount = (TextView) view.findViewById(R.id.mydownload_count);

		View layout = view.findViewById(R.id.show_layout);
		layout.setOnClickListener(this);
		view.findViewById(R.id.show_btn)
				.setOnClickListener(this);
		view.findViewById(R.id.make_layout).setOnClickListener(this);
		view.findViewById(R.id.make_btn).setOnClickListener(this);
		view.findViewById(R.id.mylove_ring_layout)
				.setOnClickListener(this);
		view.findViewById(R.id.mylove_ring_btn).setOnClickListener(this);
		view.findViewById(R.id.mydownload_layout)
				.setOnClickListener(this);
		view.findViewById(R.id.mydownload_btn).setOnClickListener(this);

		makeNew = view.findViewById(R.id.make_new);
		loveNew = view.findViewById(R.id.love_new);
		downloadNew = view.findViewById(R.id.download_new);
		showNew = view.findViewById(R.id.show_new);

		// All four counter badges start hidden, and updateNewBadges later shows them from
		// RedPointHelper flags.
		makeNew.setVisibility(View.GONE);
		loveNew.setVisibility(View.GONE);
		downloadNew.setVisibility(View.GONE);
		showNew.setVisibility(View.GONE);

		new AudioInfoReader();
		// The notification row appears only when AudioInfoReader reports it is available, and its
		// play and set buttons sit inside that row.
		if (AudioInfoReader.isAvailable()) {
			notifiLayout.setVisibility(View.VISIBLE);
		} else {
			notifiLayout.setVisibility(View.GONE);
		}
		
		callShowLayout = view.findViewById(R.id.callshow_layout);
		callShowLayout.setOnClickListener(this);
		
		// The call-show dot defaults to visible when the "callshow" key is missing from
		// RedPointHelper's config. A click on callshow_layout hides it and calls disableCallShow.
		if (RedPointHelper.getInstance().getConfig().getBoolean("callshow", true)) {
		    callShowMakeNew.setVisibility(View.VISIBLE);
		} else {
		    callShowMakeNew.setVisibility(View.GONE);
		}
		
		exchangeLayout = view.findViewById(R.id.exchange_layout);
		exchangeLayout.setOnClickListener(this);
		
		// mLoc is also sent as "tag_loc" to the message, store and sign-in screens and used as the
		// stat location in analyseUserOptStat.
		mLoc = "我的";
		mLocName = "我的";
		mLocType = NewStat.LOCTYPE_MINETAB;
		weatherAlarmLayout = view.findViewById(R.id.weather_alarm_layout);
		weatherAlarmLayout.setOnClickListener(this);
		weatherAlarmSubTitle = (TextView) view.findViewById(R.id.weather_alarm_sub_title);
		weatherAlarmMakeNew = view.findViewById(R.id.weather_alarm_make_new);
        
        needsRefresh = true;
        // On Lollipop (API 21) and above, the plain alarm row replaces the weather-alarm row.
        // Below it, the weather-alarm row is shown and the alarm row hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            weatherAlarmLayout.setVisibility(View.GONE);
            alarmLayout.setVisibility(View.VISIBLE);
        } else {
            weatherAlarmLayout.setVisibility(View.VISIBLE);
            alarmLayout.setVisibility(View.GONE);
        }
	
		return view;
	}
	
	/**
	 * Covers the case where the page was already marked visible before its view existed.
	 * setUserVisibleHint does nothing while getView() is null, so the first setup and page start
	 * happen here. initPending makes onHandleInitLogic run only once across both paths.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (initPending) {
			if (getUserVisibleHint()) {
				initPending = false;
				onHandleInitLogic();
				onPageStart();
			}
		}
	}
	
	/**
	 * Calls that arrive before the view exists are skipped, and onViewCreated picks them up later.
	 * Each time the page becomes visible, the page restarts and badges resync; the first-time
	 * setup runs only once. Becoming hidden does nothing here.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getView() != null) {
			LogUtil.logError("devlog1", "setUserVisibleHint: " + isVisibleToUser);
			if (isVisibleToUser) {
				if (initPending) {
					initPending = false;
					onHandleInitLogic();
				}
				onPageStart();
				refreshVisibleState();
			}
		}
	}

	/**
	 * Clears the four cached AudioInfo rings so the rows are rebuilt, then queues background work
	 * on CacheForEverHelper. For a logged-in user, mainPageTask is posted while mainPageResult is
	 * still null, and requestMainPage is called directly once it is set. A logged-out user sees
	 * zero for the make, love and show counters; the download counter is left as is. A RingScanner
	 * is posted on every start.
	 */
	@Override
	public void onPageStart() {
		super.onPageStart();
		defaultRing = null;
		smsRing = null;
		alarmRing = null;
		notifiRing = null;
		CacheForEverHelper.post(colorRingTask);
		if (avoidDisturbStatus != null) {
		    // The label follows the mWorking flag of the phone's no-disturb state and is reread on
		    // every page start.
		    if (NoDisturbLocalManager.getInstance().getPhoneNoDisturb().mWorking) {
		        avoidDisturbStatus.setText("已启用");
		    } else {
		        avoidDisturbStatus.setText("已关闭");
		    }
		}
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if (config != null && config.isLogin()) {
		    if (mainPageResult == null) {
		        CacheForEverHelper.post(mainPageTask);
		    } else {
		        requestMainPage();
		    }
		} else {
		    makeCount.setText("0");
            myLoveRingCount.setText("0");
            showCount.setText("0");
		}
		CacheForEverHelper.post(new RingScanner(new ScanResultCallback(this)));
	}

	@Override
	public void onPageEnd() {
		super.onPageEnd();
		stopDayRegisterAnim();
	}
	
    /**
     * Each badge mirrors RedPointHelper: make uses callShowPending, love uses redPointVisible or
     * callShowVisible, download uses redPointPending, and show uses redPointActive. Any of the
     * four badges that is still null is skipped.
     */
    private void updateNewBadges() {
        if (makeNew != null) {
            if (RedPointHelper.getInstance().callShowPending) {
                makeNew.setVisibility(View.VISIBLE);
            } else {
                makeNew.setVisibility(View.GONE);
            }
        }
        if (loveNew != null) {
            if (RedPointHelper.getInstance().redPointVisible || RedPointHelper.getInstance().callShowVisible) {
                loveNew.setVisibility(View.VISIBLE);
            } else {
                loveNew.setVisibility(View.GONE);
            }
        }
        if (downloadNew != null) {
            if (RedPointHelper.getInstance().redPointPending) {
                downloadNew.setVisibility(View.VISIBLE);
            } else {
                downloadNew.setVisibility(View.GONE);
            }
        }
        if (showNew != null) {
            if (RedPointHelper.getInstance().redPointActive) {
                showNew.setVisibility(View.VISIBLE);
            } else {
                showNew.setVisibility(View.GONE);
            }
        }
        
        // redPointType serves as the unread count. A value of 0 or less hides it, 1 to 99 shows
        // the number (for example, 7 shows "7"), and 100 or more shows an ellipsis instead of
        // three digits. A click on the message entry resets it to 0.
        final int cn = RedPointHelper.getInstance().redPointType;
        if (cn <= 0) {
            msgCount.setVisibility(View.GONE);
        } else if (cn > 0 && cn < 100){
            msgCount.setVisibility(View.VISIBLE);
            msgCount.setText(String.valueOf(cn));
        } else if (cn >= 100) {
            msgCount.setVisibility(View.VISIBLE);
            msgCount.setText("…");
        }
    }
	
	/**
	 * Only a page that has a view and is user-visible refreshes on resume. A page that is not
	 * visible waits for setUserVisibleHint(true).
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (getView() != null && getUserVisibleHint()) {
			refreshVisibleState();
		}
	}

	/**
	 * Clears needsRefresh, then syncs the four badges, the message count and the sign-in dot with
	 * RedPointHelper.
	 */
	private void refreshVisibleState() {
	    needsRefresh = false;
		updateNewBadges();
		// 签到提示红点
		if (RedPointHelper.getInstance().redPointEnabled) {
			dayRegRedTip.setVisibility(View.VISIBLE);
		} else {
			if (dayRegRedTip.getVisibility() != View.GONE)
				dayRegRedTip.setVisibility(View.GONE);
		}
	
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Undoes the registration from createView. It also cancels requests tagged 221, the same code
	 * that onVolleyResponse treats as a colour-ring reply.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(ringChangeReceiver);
		VolleyRequests.cancelAllByTag(221);
	}

	/**
	 * Two items count as the same only when all of these hold: the pending row type equals the
	 * playing one, the two items are the same object (reference equality, not equals), and both
	 * play index and category match.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1,
			PlayableItem item2, int mvId, int ringId) {
		return playingType == pendingType && item1 == item2
				&& mCurPlayIndex == ringId && mCurPlayCategory == mvId;
	}

	/**
	 * The first-time setup guarded by initPending: it detects a user switch, then redraws the
	 * account header.
	 */
	@Override
	protected void onHandleInitLogic() {
		checkUserChanged();
		refreshUserInfoView();
	}
	
    /**
     * The user id seen by the previous checkUserChanged call, or null after a logged-out check.
     */
    private String lastUserId;
    private boolean userChanged = false;
    /**
     * Gates loadHeadPic in bindAccountInfo. It starts false.
     */
    private boolean headPicLoaded = false;
	
	/**
	 * Compares the current login with lastUserId and stores the outcome in userChanged. Logged in:
	 * it is true when the id differs (last "A", now "B" gives true, and "B" is stored); equals is
	 * called on getUserId(), so that id must be non-null. Not logged in: it is true only when
	 * lastUserId was already blank, and lastUserId is then cleared.
	 */
	private void checkUserChanged() {
	    userChanged = false;
        ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
        if (config != null && !config.isNotLogin()) {
            String id = config.getUserId();
            userChanged = !id.equals(lastUserId);
            lastUserId = id;
        } else {
            userChanged = StringUtils.isBlank(lastUserId);
            lastUserId = null;
        }
	}
	
	/**
	 * Redraws the header in three passes. First the login-dependent header; then a 开通VIP prompt
	 * for an account not marked logged in whose ring status and business info allow opening DIY;
	 * then the sign-in animation. A config can pass !isNotLogin yet fail isLogin, in which case
	 * the header shows without DIY status or a money query. The second pass runs after the first,
	 * so its VISIBLE overrides the GONE set there.
	 */
	final void refreshUserInfoView() {
        ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
        if (config != null && !config.isNotLogin()) {
            userDiyInfoLayout.setVisibility(View.VISIBLE);
            // Here the VIP button appears only with a bound phone number. updateDiyAndRingStatus
            // just below may hide or restyle it again.
            if (config.isLogin() && config.hasCaller()) {
                checkVipLayout.setVisibility(View.VISIBLE);
            } else {
                checkVipLayout.setVisibility(View.GONE);
            }
            bindAccountInfo(config);
            if (config.isLogin()) {
                updateDiyAndRingStatus();
            }
            final ConfigInfo newConfig = UserInfoManager.getInstance().getConfigInfo();
            if (newConfig != null && newConfig.isLogin()) {
                // Money is queried from the server. The reply arrives in onVolleyResponse under
                // code 202, where it overwrites the cached mMoney and the label.
                ResponseHandler.execute(new QueryUserMoneyProtocol(newConfig.getUserId()), this).enqueue();
            }
        } else {
            // Logged-out header: a null avatar URL, a login prompt with no gender icon, and every
            // money, DIY and ring-status view hidden.
            loadHeadPic(null);
            userName.setText("立即登录");
            ViewHelper.setGenderIconSized(userName, ViewHelper.Gender.None, 0, 0);
            userDiyInfoLayout.setVisibility(View.GONE);
            moneyIcon.setVisibility(View.GONE);
            moneyCount.setVisibility(View.GONE);
            diyTag.setVisibility(View.GONE);
            checkVipLayout.setVisibility(View.GONE);
            userCrInfo.setVisibility(View.GONE);
            crIcon.setVisibility(View.GONE);
        }
        
        // Applies only when the config is not logged in but MyApplication has account data and a
        // user ring status. DIY status "2", together with business info that allows opening and
        // needs an opt code, shows the styled 开通VIP button.
        if (!config.isLogin() && MyApplication.getInstance().isAccountReady() && MyApplication.getInstance().hasUserRingStatus()) {
            if ("2".equalsIgnoreCase(MyApplication.getInstance().userRingStatus.mDiyStatus)) {
                final UserBussnessInfo user = MyApplication.getInstance().loginResult.getUserBussnessInfo();
                if (user != null) {
                    final RingBussnessInfo bussnessInfo = user.getBussnessInfo();
                    if (bussnessInfo != null) {
                        if (bussnessInfo.isCanOpenDiyRing() && bussnessInfo.isNeedOpenOptCodeChk()) {
                            checkVipText.setText("开通VIP");
                            checkVipText.setTextColor(getResources().getColor(R.color.diy_unordered_color));
                            com.handmark.pulltorefresh.library.internal.ViewCompat.setBackground(checkVipText, getResources().getDrawable(R.drawable.mine_diy_unordered));
                            checkVipLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        
        // A logged-in user who already signed in today sees the still icon. Every other case,
        // including a logged-out user, gets the animation.
        final ConfigInfo newConfig = UserInfoManager.getInstance().getConfigInfo();
        if (newConfig != null && !newConfig.isNotLogin()) {
        	if (DayRegisterHelper.isRegisteredToday(mActivity)) {
        		stopDayRegisterAnim();
        	} else {
        		startDayRegisterAnim();
        	}
        } else {
        	startDayRegisterAnim();
        }
    }

    /**
     * Loads the avatar while headPicLoaded is false, whatever userChanged holds. Name, gender icon
     * and money are set only when isLogin is true, and then getAccountInfo() must be non-null
     * because it is dereferenced without a check.
     */
    private void bindAccountInfo(final ConfigInfo config) {
        if (config != null) {
            if (null != config.getAccountInfo()) {
                String oldUrl = config.getAccountInfo().mHeadPicUrl;
                if (userChanged) {
                    if (!headPicLoaded) {
                        loadHeadPic(oldUrl);
                    }
                } else {
                    if (!headPicLoaded) {
                        loadHeadPic(oldUrl);
                    }
                }
            }
            if (config.isLogin()) {
                userName.setText(config.getAccountInfo().formatNickName());
                ViewHelper.Gender gender = config.getAccountInfo().getGender();
                ViewHelper.setGenderIconSized(userName, gender, 0, 0);
                showMoney(config.getMoney());
            }
        }
    }

    /**
     * Prefixes 金币 to CountFormatter's text and shows both money views, which the logged-out header
     * hides.
     */
    private void showMoney(long money) {
        moneyCount.setText("金币" + CountFormatter.formatCount(money));
        moneyIcon.setVisibility(View.VISIBLE);
        moneyCount.setVisibility(View.VISIBLE);
    }

	/**
	 * Decides whether to query the colour ring again, and needs a non-null config. A caller
	 * different from lastCaller always re-queries and shows the row. With the same caller, reload
	 * forces a query; otherwise a query is sent only when nothing is cached, or when
	 * RedPointHelper.redPointKey is non-blank and differs from the cached title.
	 */
	private void refreshCallerRing(boolean reload) {
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		boolean isLogin = info.isLogin();
		boolean hasCaller = info.hasCaller();
		String caller = info.getCaller();
		if (isLogin && hasCaller) {
			curCaller.setText("彩铃" + "  " + caller);
			if (lastCaller != caller) {
				lastCaller = caller;
				curColorRingLayout.setVisibility(View.VISIBLE);
				requestColorRing();
			} else {
			    if (reload) {
	                requestColorRing();
	            } else {
	                String key = RedPointHelper.getInstance().redPointKey;
	                if (defaultColorRingItem == null || (StringUtils.isNotBlank(key) && !key.equals(defaultColorRingItem.getTitle()))) {
	                    requestColorRing();
	                }
	            }
			}
		} else {
			// With no login or no bound number, the cached ring and caller are dropped and the row
			// becomes a prompt whose second part is underlined and pink. For example, when logged
			// out, 查看彩铃需要 has 6 chars and 登录 has 2, so both spans cover [6, 8); logged in without
			// a number, 绑定手机号 makes them [6, 11).
			defaultColorRingItem = null;
			lastCaller = null;
			String string1 = "查看彩铃需要";
			String string2 = isLogin ? "绑定手机号" : "登录";
			SpannableString builder = new SpannableString(string1 + string2);
			UnderlineSpan sp = new UnderlineSpan();
			ForegroundColorSpan fg = new ForegroundColorSpan(mActivity
					.getResources().getColor(
							com.iflytek.phoneshow.R.color.client_normal_pink));
			builder.setSpan(sp, string1.length(),
					string1.length() + string2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(fg, string1.length(),
					string1.length() + string2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			curColorRingName.setText(builder);
			curCaller.setText(R.string.ring);
			playColorRing.setVisibility(View.GONE);
		}
	}

	/**
	 * Category -1 is set by all five play buttons before playOrStop. Under it, a NetMusicItem (the
	 * colour ring) maps its URL to a cache file with an empty second argument, a LocalMusicItem
	 * uses its own path, and any other type yields null. Other categories are cast to
	 * SuitItem.SuitRing and resolved by the inherited helper.
	 */
	@Override
	protected String formatAudioCacheFileName(Object object) {
		String playCacheFile = null;
		if (mCurPlayCategory == -1) {
			if (object instanceof NetMusicItem) {
				String url = ((NetMusicItem) object).url;
				playCacheFile = StoragePaths.getInstance().getAudioCacheFile(
						url, "");
			} else if (object instanceof LocalMusicItem) {
				playCacheFile = ((LocalMusicItem) object).getUrl();
			}
		} else {
			SuitItem.SuitRing entity = (SuitItem.SuitRing) object;
			playCacheFile = formatPlayCacheFileBySuitRing(entity);
		}
		return playCacheFile;
	}

	/**
	 * Under category -1, the object is already the PlayableItem built in onClick and is returned
	 * as is. Otherwise a suit ring is wrapped with the given cache file.
	 */
	@Override
	protected PlayableItem createPlayableItem(Object object, String playCacheFile) {
		PlayableItem item = null;
		if (mCurPlayCategory == -1) {
			item = (PlayableItem) object;
		} else {
			SuitItem.SuitRing ring = (SuitItem.SuitRing) object;
			item = createPlayableItemBySuitRing(ring, playCacheFile);
		}
		return item;
	}

	/**
	 * Results are handled on the UI thread through ResultDispatchTask. A null result is turned
	 * into an error with code -1 and no operation id.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, int reqCode,
			StatItem request) {
		if (result == null) {
			onHttpRequestError(-1, reqCode, null, null);
		} else {
			mActivity.runOnUiThread(new ResultDispatchTask(this, reqCode, result));
		}
	}
	
	private ScrollView scrollLayout;
	
	/**
	 * Errors are dropped while the fragment has no activity. Otherwise MineTabTimeoutTask runs on
	 * the UI thread with the request code.
	 */
	@Override
	public void onHttpRequestError(int errorCode, int reqCode,
			String operationId, StatItem request) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new MineTabTimeoutTask(this, reqCode));
		}
	}
	
	/**
	 * Dispatches by view id. Play buttons pass the negative of their own view id as the play
	 * index, so onPlayerStarted can get the id back with -mCurPlayIndex. pendingType codes: 0
	 * colour ring, 1 alarm, 2 SMS, 3 notification, 4 default ring. ringType codes for the picker
	 * differ: 0 colour ring, 1 default ring, 2 alarm, 3 SMS, 4 notification.
	 */
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		case R.id.make_layout:
		case R.id.make_btn: {
			openMyWork();
			break;
		}
		case R.id.diy_layout: {
			startActivity(new Intent(mActivity, CreateWorkActivity.class),
					R.anim.push_left_in, R.anim.push_right_out);
			FlowerCollector.onEvent(mActivity, "click_create_at_minetab");
			break;
		}
		case R.id.msg: {
			// Zeroing redPointType clears the unread count on the next updateNewBadges.
			RedPointHelper.getInstance().redPointType = 0;
            Intent it = new Intent(mActivity, MessageActivity.class);
            it.putExtra("tag_loc", mLoc);
            startActivity(it, R.anim.push_left_in, R.anim.push_right_out);
            this.analyseUserOptStat(mLoc, "消息", "", "1", 0, null);
			break;
		}
		case R.id.show_layout:
		case R.id.show_btn: {
			openMyRingShow();
			break;
		}
		case R.id.mylove_ring_layout:
		case R.id.mylove_ring_btn: {
			openMyStore();
			break;
		}
		case R.id.mydownload_layout:
		case R.id.mydownload_btn: {
		        // Clears the download badge flag, then opens the work list as type 2. An
		        // AnimationActivity host gets the slide transition; any other host gets a plain
		        // start.
		        RedPointHelper.getInstance().redPointPending = false;
                Intent intent = new Intent(mActivity, UserWorkActivity.class);
                intent.putExtra("type", 2);
                if (mActivity instanceof AnimationActivity) {
                    ((AnimationActivity) mActivity).startActivity(intent,
                            R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    mActivity.startActivity(intent);
                }
			FlowerCollector.onEvent(mActivity, "enter_download_at_minetab");
			break;
		}
		case R.id.cur_colorring_layout: {
			ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
			// With a login and a bound number, the row opens the colour-ring picker. Otherwise it
			// starts the login or binding flow.
			if (config.isLogin() && config.hasCaller()) {
				FlowerCollector.onEvent(mActivity,
						"click_setcolorring_atcurring");
				ringType = 0;
				openSelectRing();
			} else {
				bindCallerAtColorRing();
			}
			break;
		}
		case R.id.play_colorring: {
			// Category -1 marks current-ring playback for formatAudioCacheFileName and
			// createPlayableItem. FreeFlowHelper swaps the URL host before playing, and a returned
			// state of 1 shows the loading spinner. Nothing happens when no cached colour ring
			// with an audio URL exists.
			mCurPlayCategory = -1;
			if (defaultColorRingItem != null
					&& defaultColorRingItem.getAudioUrl() != null) {
				pendingType = 0;
				String ringUrl = defaultColorRingItem.getAudioUrl();
				ringUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, ringUrl);
				final int state = playOrStop(new NetMusicItem(ringUrl), -id);
				if (state == 1) {
                    playColorRing.showLoading();
                }
				setMarqueeFocus(0);
			}
			break;
		}
		case R.id.set_colorring: {
			FlowerCollector.onEvent(mActivity, "click_setcolorring_atcurring");
			ringType = 0;
			openSelectRing();
			break;
		}
		case R.id.cur_coloring_name: {
			bindCallerAtColorRing();
			break;
		}
		case R.id.default_ring_layout:
		case R.id.set_default_ring: {
			FlowerCollector.onEvent(mActivity, "click_setphonering_atcurring");
			ringType = 1;
			openSelectRing();
			break;
		}
		case R.id.play_default_ring: {
			mCurPlayCategory = -1;
			// The default, alarm, SMS and notification rows play the local path stored for that
			// ring, and a missing path makes the click a no-op. The notification row also rejects
			// a blank path.
			if (defaultRing != null && defaultRing.mPath != null) {
				pendingType = 4;
				String path = defaultRing.mPath;
				playOrStop(new LocalMusicItem(path), -id);
				setMarqueeFocus(1);
			}
			break;
		}
		case R.id.alarm_layout:
		case R.id.set_alarm: {
			FlowerCollector.onEvent(mActivity, "click_setalarm_atcurring");
			ringType = 2;
			openSelectRing();
			break;
		}
		case R.id.play_alarm: {
			mCurPlayCategory = -1;
			if (alarmRing != null && alarmRing.mPath != null) {
				pendingType = 1;
				String path = alarmRing.mPath;
				playOrStop(new LocalMusicItem(path), -id);
				setMarqueeFocus(2);
			}
			break;
		}
		case R.id.sms_layout:
		case R.id.set_sms: {
			FlowerCollector.onEvent(mActivity, "click_setsms_atcurring");
			ringType = 3;
			openSelectRing();
			break;
		}
		case R.id.play_sms: {
			mCurPlayCategory = -1;
			if (smsRing != null && smsRing.mPath != null) {
				pendingType = 2;
				String path = smsRing.mPath;
				playOrStop(new LocalMusicItem(path), -id);
				setMarqueeFocus(3);
			}
			break;
		}
		case R.id.notifi_layout:
		case R.id.set_notifi: {
			FlowerCollector.onEvent(mActivity, "click_setnotifi_atmine");
			ringType = 4;
			openSelectRing();
			break;
		}
		case R.id.play_notifi: {
			mCurPlayCategory = -1;
			if (notifiRing != null
					&& StringUtils.isNotBlank(notifiRing.mPath)) {
				pendingType = 3;
				String path = notifiRing.mPath;
				playOrStop(new LocalMusicItem(path), -id);
				setMarqueeFocus(4);
			}
			break;
		}
		case R.id.callshow_layout: {
			// The call-show dot is cleared once, on screen and in RedPointHelper. Then
			// HomeActivity opens with the help config file from the query configs, or with null
			// when those configs are missing.
			if (callShowMakeNew.getVisibility() == View.VISIBLE) {
			    callShowMakeNew.setVisibility(View.GONE);
			    RedPointHelper.getInstance().disableCallShow();
			}
			if (mActivity != null) {
			    QueryConfigsResult conf = MyApplication.getInstance().getQueryConfigs();
			    if (conf != null && conf.mCallShowInfo != null) {
		            HomeActivity.startActivity(mActivity, true, conf.mCallShowInfo.invisibleHelpCfgFile);
			    } else {
			        HomeActivity.startActivity(mActivity, true, null);
			    }
			}
			break;
		}
		case R.id.avoid_disturb_layout: {
			// Playback stops before the no-disturb screen opens, as it does for settings.
			stopPlayer();
			startActivity(new Intent(mActivity, NoDisturbSettingsActivity.class),
					R.anim.push_left_in, R.anim.push_right_out);
			StatEventManager.getInstance().logAvoidDisturb("1", null, null, null, null);
            FlowerCollector.onEvent(mActivity, "click_disturb_at_minetab");
			break;
		}
		case R.id.exchange_layout: {
			startActivity(new Intent(mActivity, ExchangeVipActivity.class),
					R.anim.push_left_in, R.anim.push_right_out);
			break;
		}
		case R.id.contact_ring_layout:
		case R.id.set_contacts_ring: {
			FlowerCollector.onEvent(mActivity, "click_setcontactsring_atcurring");
			// Calling onPlayerStopped right after stopPlayer resets play icons and marquees at
			// once. The contact screen then receives defaultRing, possibly null, under
			// "key_default_ring".
			stopPlayer();
			onPlayerStopped();
			Intent intent = new Intent(mActivity, SetRingForContactsActivity.class);
			intent.putExtra("key_default_ring",
					defaultRing);
			if (mActivity instanceof AnimationActivity) {
				((AnimationActivity) mActivity)
						.startActivity(intent, R.anim.push_left_in,
								R.anim.push_right_out);
			} else {
				mActivity.startActivity(intent);
			}
			break;
		}
		case R.id.ringcheck_layout: {
		    // A tap while the check-up dialog is showing is ignored, so only one such dialog is
		    // open at a time.
		    if (ringCheckupDialog != null && ringCheckupDialog.isShowing()) {
                break;
            }
		    ringCheckupDialog = new RingCheckupDialog(mActivity, mAuthorizeManager);
		    ringCheckupDialog.setStatSuffix("我的");
		    ringCheckupDialog.show2();
		    FlowerCollector.onEvent(mActivity, "click_ringcheck_at_minetab");
			break;
		}
		case R.id.settings: {
			stopPlayer();
			startActivity(new Intent(mActivity, SettingsActivity.class),
					R.anim.push_left_in, R.anim.push_right_out);
			break;
		}
		case R.id.user_name:
		case R.id.img_layout: {
		    // Badges are resynced first. An exclusive account opens its own main page by id, other
		    // accounts open the user main page with the account object and isme, and without a
		    // login, login(15) runs.
		    updateNewBadges();
			ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
			if (null != config && config.isLogin()) {
			    AccountInfo acc = config.getAccountInfo();
			    if (acc.isDuJiaAccount()) {
                    Intent intent = new Intent(mActivity, ExclusiveMainPageActivity.class);
                    intent.putExtra("userid", acc.mId);
                    startActivity(intent, R.anim.push_left_in,
                            R.anim.push_right_out);
			    } else {
	                Intent intent = new Intent(mActivity, UserMainPageActivity.class);
	                intent.putExtra("bindinfo", acc);
	                intent.putExtra("isme", true);
	                startActivity(intent, R.anim.push_left_in,
	                        R.anim.push_right_out);
			    }
	            this.analyseUserOptStat(mLoc, "我的主页", "", "1", 0, null);
			} else {
			    login(15);
			}
			FlowerCollector.onEvent(mActivity, "click_userinfo_atmytab");
			break;
		}
		case R.id.user_diyinfo_layout: {
			ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
			// Needs a non-null config. A logged-in user gets the coin page with the current money
			// count; otherwise login(15) runs.
			if (config.isLogin()) {
				Intent intent = new Intent(mActivity, GoldCoinActivity.class);
	            intent.putExtra("amount", UserInfoManager.getInstance().getConfigInfo().getMoneyCount());
	            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	            this.analyseUserOptStat(mLoc, "金币", "", "1", 0, null);
			} else {
			    login(15);
			}
			break;
		}
		case R.id.dayregister_layout: {
			Intent i = new Intent();
			i.setClass(mActivity, DayRegisterActivity.class);
			i.putExtra("requestmainurl", true);
			i.putExtra("tag_loc", mLoc);
			startActivity(i);
			break;
		}
		case R.id.check_vip_layout:
		case R.id.check_vip: {
			final ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
            // do/while(false) lets each break leave the VIP flow early, and the break after the
            // loop ends the case. An account not marked logged out, non-DIY, with business info
            // goes this way: a failure dialog if opening is not allowed, otherwise the opt-code
            // helper when a code check is needed or the open dialog when not. Each uses mode 2 for
            // ring users, mode 3 when the interface allows, else the fallback helper. DIY users
            // and missing info reach the upgrade page.
            do {
                if (config != null && !config.isNotLogin()) {
                    final AccountInfo account = config.getAccountInfo();
                    if (config != null && account != null && !account.isDiyRingUser2()) {
                        final UserBussnessInfo user = config.getUserBussnessInfo();
                        if (user != null) {
                            if (!config.isCanOpenDiyRing()) {
                                new VipRingFailDialog(mActivity, false).show();
                                break;
                            }
                            RingBussnessInfo bussnessInfo = user.getBussnessInfo();
                            if (bussnessInfo != null) {
                                if (bussnessInfo.isNeedOpenOptCodeChk()) {
                                    if (mActivity != null) {
                                        if (account.isRingUser2()) {
                                            new OpenDiyByCodeHelper().open(mActivity, 2, null, false, null, new MineTabDiyOpenRetryCallback(this));
                                        } else {
                                            if(bussnessInfo.canOpenRingOnInterface()){
                                                new OpenDiyByCodeHelper().open(mActivity, 3, null, false, null, new DiyRingOpenListener(this));
                                            }else{
                                                new OpenDiyRingDialogHelper(mActivity).show();//兜底
                                            }
                                        }
                                    }
                                    break;
                                }
                                if (mActivity != null) {
                                    if (account.isRingUser2()) {
                                        new OpenDiyRingDialog(mActivity, 2, null, null, null, this).show();
                                    } else {
                                        if(bussnessInfo.canOpenRingOnInterface()){
                                            new OpenDiyRingDialog(mActivity, 3, null, null, null, this).show();
                                        }else{
                                            new OpenDiyRingDialogHelper(mActivity).show();//兜底
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    startActivity(new Intent(mActivity, UpgradeDiyringLvZuanActivity.class), R.anim.push_left_in, R.anim.push_right_out);
                    break;
                }
                // Path for a config marked logged out. loginResult is read before syncing, then
                // the login data and ring status are copied into the config and saved, and the
                // header and colour ring are redrawn before an open flow starts. An IOException
                // while saving only prints its trace, and the flow continues.
                LoginResult loginResult = MyApplication.getInstance().loginResult;

                if (mActivity != null) {
                    final ConfigInfo newConfig = UserInfoManager.getInstance().getConfigInfo();
                    if (newConfig != null) {
                        LoginResult newLoginResult = MyApplication.getInstance().loginResult;
                        if (newLoginResult != null) {
                            newConfig.setUserBussnessInfo(newLoginResult.getUserBussnessInfo());
                            newConfig.setAccountInfo(newLoginResult.getAccountInfo());
                            UserInfoManager.getInstance().needRefresh = true;
                            try {
                                ConfigInfo.save(mActivity, newConfig);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        QueryUserRingStatusResult result = MyApplication.getInstance().userRingStatus;
                        if (result != null) {
                            // Ring and DIY status are written both into the config and into
                            // CacheManager, keyed by the caller number.
                            newConfig.setUserRingStatus2(result.getRingStatus(), true);
                            newConfig.setUserDIYRingStatus2(result.getDiyStatus(), true, mActivity);
                            CacheManager.saveDiyRingStatus(result.getDiyStatus(), newConfig.getCaller());
                            CacheManager.saveRingStatus(result.getRingStatus(), newConfig.getCaller());
                        }
                    }

                    refreshUserInfoView();
                    refreshCallerRing(true);
                    // An account whose ring status shows an open ring goes straight to the code
                    // flow in mode 2. Otherwise mode 3 is used only when the business info allows
                    // it; a null business info leads to the fallback helper.
                    if (MyApplication.getInstance().userRingStatus.hasOpenRing()) {
                        new OpenDiyByCodeHelper().open(mActivity, 2, null, false, null, new MineTabDiyOpenCallback(this));
                        break;
                    }

                    UserBussnessInfo user = loginResult == null ? null : loginResult.getUserBussnessInfo();
                    if(user == null)break;
                    RingBussnessInfo bussnessInfo = user.getBussnessInfo();
                    if(bussnessInfo != null && bussnessInfo.canOpenRingOnInterface()){
                        new OpenDiyByCodeHelper().open(mActivity, 3, null, false, null, new MineTabDiyOpenRefreshCallback(this));
                    }else{
                        new OpenDiyRingDialogHelper(mActivity).show();//兜底
                    }
                }
            } while (false);
			break;
        }
		default:
			break;
		}
	}

	/**
	 * Gated by login. When logged in, the ring-show page opens and the show badge flag is cleared.
	 * Otherwise login(507) runs, and handleOtherCommand reopens this page when it receives 507
	 * with a logged-in config.
	 */
	private void openMyRingShow() {
		stopPlayer();
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
        if (config != null && config.isLogin()) {
            startActivity(new Intent(mActivity, MyRingShowActivity.class),
                    R.anim.push_left_in, R.anim.push_right_out);
            RedPointHelper.getInstance().redPointActive = false;
        } else {
            login(507);
        }
	}

	/**
	 * Same gate, with code 505. The works list (type 0, own, not the store page) starts for result
	 * 500, which onActivityResult uses to update makeCount; the make badge flag is cleared first.
	 */
	private void openMyWork() {
		stopPlayer();
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
        if (config != null && config.isLogin()) {
            RedPointHelper.getInstance().callShowPending = false;
            Intent intent = new Intent(mActivity, UserWorkActivity.class);
            intent.putExtra("isme", true);
            intent.putExtra("isstorepage", false);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 500,
                    R.anim.push_left_in, R.anim.push_right_out);
            FlowerCollector.onEvent(mActivity, "enter_work_at_minetab");
        } else {
            login(505);
        }
	}

	/**
	 * Same gate, with code 506, started for result 501 to update myLoveRingCount. mvfirst is true
	 * only when callShowVisible is true and redPointVisible is false. After launch, both lock
	 * counts are zeroed and both visibility flags cleared.
	 */
	private void openMyStore() {
		stopPlayer();
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if (config != null && config.isLogin()) {
		    Intent intent = new Intent(mActivity, UserStoreActivity.class);
		    intent.putExtra("mvfirst", RedPointHelper.getInstance().callShowVisible
		            && !RedPointHelper.getInstance().redPointVisible);
	        intent.putExtra("tag_loc", mLoc);
	        startActivityForResult(intent, 501,
	                R.anim.push_left_in, R.anim.push_right_out);
	        RedPointHelper.getInstance().hideLockCount = 0;
            RedPointHelper.getInstance().showLockCount = 0;
            RedPointHelper.getInstance().setRedPointVisible(false);
            RedPointHelper.getInstance().setCallShowVisible(false);
	
			FlowerCollector.onEvent(mActivity, "enter_store_at_minetab");
		} else {
			login(506);
		}
	}

	/**
	 * A logged-out user gets the login-with-caller flow, and a login without a number gets
	 * binding; both pass 1 and -1. A login that has a number does nothing.
	 */
	private void bindCallerAtColorRing() {
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if (config == null || !config.isLogin()) {
			loginWithCallerAtSetColorring(1, -1);
		} else if (!config.hasCaller()) {
			bindCallerAtSetColorring(1, -1);
		}
	}

	/**
	 * Index 0 to 4 scrolls one name (0 colour ring, 1 default, 2 alarm, 3 SMS, 4 notification) and
	 * ends the other four with an ellipsis. -1 ends all five with an ellipsis, and any other value
	 * changes nothing.
	 */
	private void setMarqueeFocus(int type) {
		switch (type) {
		case -1:
			curColorRingName.setFocus(false);
			curColorRingName.setEllipsize(TruncateAt.END);
			curDefaultRingName.setFocus(false);
			curDefaultRingName.setEllipsize(TruncateAt.END);
			curAlarmName.setFocus(false);
			curAlarmName.setEllipsize(TruncateAt.END);
			curSmsName.setFocus(false);
			curSmsName.setEllipsize(TruncateAt.END);
			curNotifiName.setFocus(false);
			curNotifiName.setEllipsize(TruncateAt.END);
			break;
		case 0:
			curColorRingName.setFocus(true);
			curColorRingName.setEllipsize(TruncateAt.MARQUEE);
			curDefaultRingName.setFocus(false);
			curDefaultRingName.setEllipsize(TruncateAt.END);
			curAlarmName.setFocus(false);
			curAlarmName.setEllipsize(TruncateAt.END);
			curSmsName.setFocus(false);
			curSmsName.setEllipsize(TruncateAt.END);
			curNotifiName.setFocus(false);
			curNotifiName.setEllipsize(TruncateAt.END);
			break;
		case 1:
			curColorRingName.setFocus(false);
			curColorRingName.setEllipsize(TruncateAt.END);
			curDefaultRingName.setFocus(true);
			curDefaultRingName.setEllipsize(TruncateAt.MARQUEE);
			curAlarmName.setFocus(false);
			curAlarmName.setEllipsize(TruncateAt.END);
			curSmsName.setFocus(false);
			curSmsName.setEllipsize(TruncateAt.END);
			curNotifiName.setFocus(false);
			curNotifiName.setEllipsize(TruncateAt.END);
			break;
		case 2:
			curColorRingName.setFocus(false);
			curColorRingName.setEllipsize(TruncateAt.END);
			curDefaultRingName.setFocus(false);
			curDefaultRingName.setEllipsize(TruncateAt.END);
			curAlarmName.setFocus(true);
			curAlarmName.setEllipsize(TruncateAt.MARQUEE);
			curSmsName.setFocus(false);
			curSmsName.setEllipsize(TruncateAt.END);
			curNotifiName.setFocus(false);
			curNotifiName.setEllipsize(TruncateAt.END);
			break;
		case 3:
			curColorRingName.setFocus(false);
			curColorRingName.setEllipsize(TruncateAt.END);
			curDefaultRingName.setFocus(false);
			curDefaultRingName.setEllipsize(TruncateAt.END);
			curAlarmName.setFocus(false);
			curAlarmName.setEllipsize(TruncateAt.END);
			curSmsName.setFocus(true);
			curSmsName.setEllipsize(TruncateAt.MARQUEE);
			curNotifiName.setFocus(false);
			curNotifiName.setEllipsize(TruncateAt.END);
			break;
		case 4:
			curColorRingName.setFocus(false);
			curColorRingName.setEllipsize(TruncateAt.END);
			curDefaultRingName.setFocus(false);
			curDefaultRingName.setEllipsize(TruncateAt.END);
			curAlarmName.setFocus(false);
			curAlarmName.setEllipsize(TruncateAt.END);
			curSmsName.setFocus(false);
			curSmsName.setEllipsize(TruncateAt.END);
			curNotifiName.setFocus(true);
			curNotifiName.setEllipsize(TruncateAt.MARQUEE);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops playback and resets the icons, then opens the picker for ringType with request code
	 * 1000. This class's onActivityResult adds nothing for 1000 beyond the superclass call.
	 */
	private void openSelectRing() {
		stopPlayer();
		onPlayerStopped();
		Intent intent = new Intent(mActivity, SelectRingActivity.class);
		intent.putExtra("type", ringType);
		startActivityForResult(intent, 1000,
				R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Always shows the colour-ring row. A successful reply with an item caches it, shows its
	 * title, and shows the play button only when the audio URL is non-blank. Return code 200001
	 * clears the cache and shows the not-yet-set text. Any other outcome, including null, keeps
	 * the last cached title, or shows 获取失败 with the play button hidden when nothing is cached.
	 */
	void handleColorRingResult(BaseResult result) {
		curColorRingLayout.setVisibility(View.VISIBLE);
		if (result != null && result.requestSuccess()) {
			DefColorRingResult dcrr = (DefColorRingResult) result;
			if (dcrr.mDefColorRingItem != null) {
				defaultColorRingItem = dcrr.mDefColorRingItem;
				if (StringUtils.isNotBlank(defaultColorRingItem.getAudioUrl())) {
					playColorRing.setVisibility(View.VISIBLE);
				}
				curColorRingName.setText(defaultColorRingItem.getTitle());
			} else if ("200001".equals(result.getReturnCode())) {
				defaultColorRingItem = null;
				playColorRing.setVisibility(View.GONE);
				curColorRingName.setText("你还没有设置过彩铃");
			} else {
				if (defaultColorRingItem == null) {
					curColorRingName.setText("获取失败");
					playColorRing.setVisibility(View.GONE);
				} else {
					curColorRingName.setText(defaultColorRingItem.getTitle());
				}
			}
		} else {
			if (defaultColorRingItem == null) {
				curColorRingName.setText("获取失败");
				playColorRing.setVisibility(View.GONE);
			} else {
				curColorRingName.setText(defaultColorRingItem.getTitle());
			}
		}
	}

	/**
	 * Sends the query only for a non-blank caller and shows the loading text meanwhile. The reply
	 * returns through onVolleyResponse as code 221.
	 */
	private void requestColorRing() {
		String caller = UserInfoManager.getInstance().getConfigInfo().getCaller();
		if (!StringUtils.isBlank(caller)) {
			ResponseHandler.execute(new QueryCurColorRingProtocol(caller), this).enqueue();
			curColorRingLayout.setVisibility(View.VISIBLE);
			curColorRingName.setText("正在获取中...");
		}
	}

	/**
	 * A caller counts as present only when it is non-null and non-empty. With one, the colour ring
	 * is reloaded, the user-switch check and header redraw run, and ringtone users get another
	 * colour-ring query. Without one, the row label falls back to the plain ring string.
	 */
	@Override
	protected void onPhoneLoginSuccess() {
		boolean hasCaller = false;
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		if (info != null && info.isLogin()) {
			String caller = info.getCaller();
			if (caller != null && !caller.equalsIgnoreCase("")) {
				hasCaller = true;
			}
		}
		if (hasCaller) {
			refreshCallerRing(true);
			checkUserChanged();
			refreshUserInfoView();
			String caller = UserInfoManager.getInstance().getConfigInfo()
					.getCaller();
			curCaller.setText("彩铃" + "  " + caller);
			UserBussnessInfo user = UserInfoManager.getInstance().getConfigInfo()
					.getUserBussnessInfo();
			if (user != null && user.isRingtoneUser()) {
				requestColorRing();
			}
		} else {
			curCaller.setText(R.string.ring);
		}
	}

    /**
     * Set by requestMainPage, and stopped and cleared by onTickTimeout.
     */
    private BaseRequest pendingRequest;
    /**
     * While this is null, onPageStart posts mainPageTask instead of calling requestMainPage.
     * handleMessage 100002 draws the counters from it.
     */
    QueryMainPageResult mainPageResult;
	
    private Runnable colorRingTask = new AudioInfoLoadTask(this);

    private Runnable mainPageTask = new CacheLoadTask(this);
    TextView makeCount, myLoveRingCount, myDownloadCount, showCount;
    private View showNew, makeNew, loveNew, downloadNew, callShowMakeNew;
    private View diyLayout, msgLayout;
    private TextView msgCount;
    private View dayRegisterLayout;
    private ImageView dayRegisterIcon;
    private AnimationDrawable dayRegisterAnim;
    
	/**
	 * The current local rings shown in the rows. onPageStart clears them, and handleMessage strips
	 * their names and sets the play buttons from their paths.
	 */
	AudioInfo alarmRing;
	AudioInfo defaultRing;
	AudioInfo smsRing;
	AudioInfo notifiRing;
	private AlwaysMarqueeTextView curColorRingName, curAlarmName, curSmsName,
			curNotifiName, curDefaultRingName;
	private PlayButton playColorRing, playAlarm, playSms, playDefaultRing,
			playNotifi;
	private TextView setColorRing, setAlarm, setSms, setNotifi, setDefaultRing;
	private RelativeLayout curColorRingLayout;
	private TextView curCaller, avoidDisturbStatus;
	private View alarmLayout, smsLayout, defaultRingLayout, notifiLayout,
			contactRingLayout, avoidDisturbLayout, ringCheckLayout, callShowLayout,
			exchangeLayout;
	private View settingsButton;
	/**
	 * Ring kind for the picker, set in onClick just before openSelectRing.
	 */
	private int ringType;
	private View imgLayout;
	private SimpleDraweeView userIcon;
	private ImageView diyTag;
	private TextView userName;
	private View userDiyInfoLayout;
	private TextView userCrInfo;
	private ImageView crIcon;
	private TextView checkVipText;
	private View checkVipLayout;
	private View moneyIcon;
	private TextView moneyCount;
	private BroadcastReceiver ringChangeReceiver = new MineTabReceiver(this);
	/**
	 * playingType is copied from pendingType in onPlayerStarted. Both start at -1, which matches
	 * no row.
	 */
	private int playingType = -1;
	private int pendingType = -1;
	/**
	 * The last colour ring received. When a later query fails, its title is shown instead of 获取失败.
	 */
	private RingResItem defaultColorRingItem = null;
	/**
	 * The number used for the last colour-ring query, cleared when no number is bound.
	 */
	private String lastCaller;
	
	private View weatherAlarmLayout;
	private TextView weatherAlarmSubTitle;
	private View weatherAlarmMakeNew;
	private View dayRegRedTip;
	private RingCheckupDialog ringCheckupDialog;
	
	@Override
	public void notifySetColorRingAdapter() {

	}

	@Override
	public final void onOpenResult(S_task_syncResult result) {
	}

	/**
	 * After binding a number, the row label shows it and DIY and ring status are redrawn. Ringtone
	 * users get a colour-ring query; others see 获取失败 with no play button.
	 */
	@Override
	protected void bindCallerSuccess() {
		String caller = UserInfoManager.getInstance().getConfigInfo()
				.getCaller();
		curCaller.setText("彩铃" + "  " + caller);
		UserBussnessInfo userInfo = UserInfoManager.getInstance()
				.getConfigInfo().getUserBussnessInfo();
		updateDiyAndRingStatus();
		if (userInfo != null && userInfo.isRingtoneUser()) {
			requestColorRing();
		} else {
			curColorRingName.setText("获取失败");
			playColorRing.setVisibility(View.GONE);
		}
	}

	/**
	 * Commits the clicked row type. For types 0 to 4, negating mCurPlayIndex gives back the
	 * button's view id, so an index of -X highlights the button whose id is X.
	 */
	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		playingType = pendingType;
		switch (playingType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			updatePlayIcons(-mCurPlayIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the index, all five icons and all five marquees together.
	 */
	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		mCurPlayIndex = -1;
		updatePlayIcons(-1);
		setMarqueeFocus(-1);
	}

	/**
	 * The index is saved before the reset so the check still knows which button failed.
	 * Colour-ring errors go to the base handler, since that ring plays from a URL; local rows show
	 * a missing-file toast.
	 */
	@Override
	protected void onPlayerError(String msg) {
		final int playIndex = mCurPlayIndex;
		mCurPlayIndex = -1;
		updatePlayIcons(-1);
		if (R.id.play_colorring == -playIndex) {
			super.onPlayerError(msg);
		} else {
			toast(R.string.play_no_loacl_file_tip);
			updatePlayIcons(-1);
		}
	}

	/**
	 * For a play button's view id, sets the stop icon on that button, starts its progress with the
	 * player service's duration, and sets the play icon on the other four. Any other value, such
	 * as -1, resets all five.
	 */
	private void updatePlayIcons(int viewId) {
		switch (viewId) {
		case R.id.play_colorring:
			playColorRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
			int duration = MyApplication.getInstance().getPlayerService().getDuration();
			playColorRing.startProgress(duration);
			playAlarm.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playSms.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playDefaultRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playNotifi.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			break;
		case R.id.play_alarm:
			playColorRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playAlarm.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
			duration = MyApplication.getInstance().getPlayerService().getDuration();
			playAlarm.startProgress(duration);
			playSms.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playDefaultRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playNotifi.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			break;
		case R.id.play_sms:
			playColorRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playAlarm.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playSms.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
			duration = MyApplication.getInstance().getPlayerService().getDuration();
			playSms.startProgress(duration);
			playDefaultRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playNotifi.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			break;
		case R.id.play_default_ring:
			playColorRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playAlarm.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playSms.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playDefaultRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
			duration = MyApplication.getInstance().getPlayerService().getDuration();
			playDefaultRing.startProgress(duration);
			playNotifi.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			break;
		case R.id.play_notifi:
			playColorRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playAlarm.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playSms.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playDefaultRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playNotifi.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_stop);
			duration = MyApplication.getInstance().getPlayerService().getDuration();
			playNotifi.startProgress(duration);
			break;
		default:
			playColorRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playAlarm.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playSms.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playDefaultRing.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			playNotifi.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.cur_ring_play);
			break;
		}
	}

	/**
	 * Runs when a timer such as the one from requestMainPage expires. It shows a timeout toast
	 * tagged with the timer id, then stops and releases the pending request if there is one.
	 */
	@Override
	protected void onTickTimeout(int timerId) {
		toast(com.iflytek.phoneshow.R.string.network_timeout, "CurrentRingtoneInfoEntity::1,id=" + timerId);
		if (pendingRequest != null) {
			pendingRequest.stop();
			pendingRequest = null;
		}
	}
    
    /**
     * Messages 100001 and 100003 both strip the ring names, toggle the play buttons by path and
     * set the row names. 100001 also rejects a blank notification path, then refreshes the colour
     * ring, user state and avatar. 100002 draws the counters from mainPageResult and sends a fresh
     * request. Play buttons use INVISIBLE rather than GONE, so each row keeps its space.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100001: {
                if (defaultRing != null) {
                    // Names are rewritten in place, so each later message strips the already
                    // shortened mName again.
                    String stripped = stripRingExtension(defaultRing.mName, defaultRing.mPath);
                    defaultRing.mName = stripped;
                }
                if (smsRing != null) {
                    String stripped = stripRingExtension(smsRing.mName, smsRing.mPath);
                    smsRing.mName = stripped;
                }
                if (alarmRing != null) {
                    String stripped = stripRingExtension(alarmRing.mName, alarmRing.mPath);
                    alarmRing.mName = stripped;
                }
                if (notifiRing != null) {
                    String stripped = stripRingExtension(notifiRing.mName, notifiRing.mPath);
                    notifiRing.mName = stripped;
                }
    
                if (defaultColorRingItem != null && defaultColorRingItem.getAudioUrl() != null) {
                    playColorRing.setVisibility(View.VISIBLE);
                } else {
                    playColorRing.setVisibility(View.INVISIBLE);
                }
                if (alarmRing != null && alarmRing.mPath != null) {
                    playAlarm.setVisibility(View.VISIBLE);
                } else {
                    playAlarm.setVisibility(View.INVISIBLE);
                }
                if (smsRing != null && smsRing.mPath != null) {
                    playSms.setVisibility(View.VISIBLE);
                } else {
                    playSms.setVisibility(View.INVISIBLE);
                }
                if (defaultRing != null && defaultRing.mPath != null) {
                    playDefaultRing.setVisibility(View.VISIBLE);
                } else {
                    playDefaultRing.setVisibility(View.INVISIBLE);
                }
                if (notifiRing != null && StringUtils.isNotBlank(notifiRing.mPath)) {
                    playNotifi.setVisibility(View.VISIBLE);
                } else {
                    playNotifi.setVisibility(View.INVISIBLE);
                }
                
                if (alarmRing != null) {
                    curAlarmName.setText(stripAppSuffix(alarmRing.mName));
                }
                if (smsRing != null) {
                    curSmsName.setText(stripAppSuffix(smsRing.mName));
                }
                if (defaultRing != null) {
                    curDefaultRingName.setText(stripAppSuffix(defaultRing.mName));
                }
                if (notifiRing != null) {
                    curNotifiName.setText(stripAppSuffix(notifiRing.mName));
                }
                
                // false keeps the cached colour ring unless the caller, the cache or redPointKey
                // says otherwise.
                refreshCallerRing(false);
                checkUserChanged();
                refreshUserInfoView();
                
                if (userIcon != null) {
    				ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
    				if (null != config && config.isLogin()) {
    					loadHeadPic(config.getAccountInfo().mHeadPicUrl);
    				}
                }
                
                break;
            }
            case 100002: {
                if (mainPageResult != null) {
                    if (mainPageResult.mAccountInfo != null) {
                        showCount.setText(CountFormatter
                                .formatCount(mainPageResult.mAccountInfo.mRingShowCount));
                    }
                    makeCount.setText(CountFormatter.formatCount(mainPageResult.mMake));
                    // The love count adds the account's getEnjoyMvCount to mLike; for example, 5
                    // plus 3 shows 8.
                    int like = mainPageResult.mLike;
                    if (mainPageResult.mAccountInfo != null) {
                        like += mainPageResult.mAccountInfo.getEnjoyMvCount();
                    }
                    myLoveRingCount.setText(CountFormatter.formatCount(like));
                }
                // The network request is sent even after cached counts were drawn.
                requestMainPage();
                break;
            }
            case 100003: {
                if (defaultRing != null) {
                    String stripped = stripRingExtension(defaultRing.mName, defaultRing.mPath);
                    defaultRing.mName = stripped;
                }
                if (smsRing != null) {
                    String stripped = stripRingExtension(smsRing.mName, smsRing.mPath);
                    smsRing.mName = stripped;
                }
                if (alarmRing != null) {
                    String stripped = stripRingExtension(alarmRing.mName, alarmRing.mPath);
                    alarmRing.mName = stripped;
                }
                if (notifiRing != null) {
                    String stripped = stripRingExtension(notifiRing.mName, notifiRing.mPath);
                    notifiRing.mName = stripped;
                }

                if (defaultColorRingItem != null && defaultColorRingItem.getAudioUrl() != null) {
                    playColorRing.setVisibility(View.VISIBLE);
                } else {
                    playColorRing.setVisibility(View.INVISIBLE);
                }
                if (alarmRing != null && alarmRing.mPath != null) {
                    playAlarm.setVisibility(View.VISIBLE);
                } else {
                    playAlarm.setVisibility(View.INVISIBLE);
                }
                if (smsRing != null && smsRing.mPath != null) {
                    playSms.setVisibility(View.VISIBLE);
                } else {
                    playSms.setVisibility(View.INVISIBLE);
                }
                if (defaultRing != null && defaultRing.mPath != null) {
                    playDefaultRing.setVisibility(View.VISIBLE);
                } else {
                    playDefaultRing.setVisibility(View.INVISIBLE);
                }
                if (notifiRing != null && notifiRing.mPath != null) {
                    playNotifi.setVisibility(View.VISIBLE);
                } else {
                    playNotifi.setVisibility(View.INVISIBLE);
                }
                
                if (alarmRing != null) {
                    curAlarmName.setText(stripAppSuffix(alarmRing.mName));
                }
                if (smsRing != null) {
                    curSmsName.setText(stripAppSuffix(smsRing.mName));
                }
                if (defaultRing != null) {
                    curDefaultRingName.setText(stripAppSuffix(defaultRing.mName));
                }
                if (notifiRing != null) {
                    curNotifiName.setText(stripAppSuffix(notifiRing.mName));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stays true until the page has been both created and visible once. onViewCreated or
     * setUserVisibleHint clears it.
     */
    private boolean initPending = true;
	
	private boolean needsRefresh = false;

    /**
     * Code 202 is the money query: on success, the account's mMoney takes getMoney while the label
     * shows getMoneyCount, and a null account skips both. Code 221 is the colour ring: any failure
     * or null result reaches handleColorRingResult as null.
     */
    @Override
    public void onVolleyResponse(final BaseResult result, final int what,
            final boolean isFailureResult, StatItem statItem) {
        switch (what) {
            case 202: {
                if (!isFailureResult && result != null && result.requestSuccess()) {
                    final ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
                    if (config.getAccountInfo() != null) {
                        config.getAccountInfo().mMoney = ((QueryUserMoneyResult) result).getMoney();
                        showMoney(((QueryUserMoneyResult) result).getMoneyCount());
                    }
                }
                break;
            }
            case 221: {
                if (!isFailureResult && result != null) {
                    handleColorRingResult(result);
                } else {
                    handleColorRingResult(null);
                }
                break;
            }
            default:
                break;
        }
    }
    
    private void requestMainPage() {
        // Needs a non-null config. The user's own id is passed twice with "1", the request is kept
        // in pendingRequest, and a 30000 ms timer keyed by request.requestType is started, whose
        // expiry leads to onTickTimeout.
        final String userid = UserInfoManager.getInstance().getConfigInfo().getUserId();
        final QueryMainPageProtocol request = new QueryMainPageProtocol(userid, userid, "1");
        pendingRequest = ProtocolRequests.buildPostRequest(request, this, request.getContent());
        startTimer(request.requestType, 30000);
    }

    // Drops the app-name suffix from a ring name, or returns "未知" for a blank name.
    public static String stripAppSuffix(String name) {
        if (StringUtils.isBlank(name)) {
            name = "未知";
        } else {
            String suffix = "_" + MyApplication.getInstance().getString(com.iflytek.share.R.string.app_name);
            // Cuts at the first occurrence of "_" plus the app name, so everything after it is
            // dropped too; a name of "Rain", the suffix and "_2" becomes "Rain".
            if (name.contains(suffix)) {
                name = name.substring(0, name.indexOf(suffix));
            }
        }
        return name;
    }
    
    // Drops the file extension from a title whose file lies in the app's ring directory.
    public static String stripRingExtension(String title, String mPath) {
        if (title == null || mPath == null) {
            // A null title or path gives null, and the callers in handleMessage write that back
            // into mName.
            return null;
        }
        final String dir = StoragePaths.getInstance().getRingDir();
        // indexOf(dir) > 0 needs the ring directory to appear after the first character of the
        // path, so a path that starts with it does not match. In a matching path, "song.mp3"
        // becomes "song", while a title with no dot or only a leading dot stays unchanged.
        if (mPath.indexOf(dir) > 0) {
            final int dotIndex = title.lastIndexOf(".");
            if (dotIndex > 0) {
                title = title.substring(0, dotIndex);
            }
        }
        return title;
    }
    
    private void loadHeadPic(String headPicUrl) {
        ImageLoader.displayImage(userIcon, headPicUrl);
    }
    
	/**
	 * After a DIY open succeeds, the header is redrawn from the current config.
	 */
	@Override
	public final void onOpenSuccess() {
	    refreshUserInfoView();
	}
	
	/**
	 * Resumes the login-gated entries: 505 opens the works list, 506 the store and 507 the ring
	 * show, each only when the config shows a login.
	 */
	@Override
	protected void handleOtherCommand(int what) {
		super.handleOtherCommand(what);
		final ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		switch (what) {
		case 505: {
			if (config != null && config.isLogin()) {
				openMyWork();
			}
			break;
		}
		case 506: {
			if (config != null && config.isLogin()) {
				openMyStore();
			}
			break;
		}
		case 507: {
			if (config != null && config.isLogin()) {
				openMyRingShow();
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.logError("devlog2", "act result");
		// Only RESULT_OK replies with a positive "count" extra update a counter: 501 sets the love
		// count and 500 the make count. A zero or missing count keeps the old value.
		if (resultCode == Activity.RESULT_OK) {
		    if (requestCode == 501) {
	            if (data != null) {
	                final int count = data.getIntExtra("count", 0);
	                if (count > 0) {
	                    myLoveRingCount.setText(CountFormatter.formatCount(count));
	                }
	            }
		    } else if (requestCode == 500) {
                if (data != null) {
                    final int count = data.getIntExtra("count", 0);
                    if (count > 0) {
                        makeCount.setText(CountFormatter.formatCount(count));
                    }
                }
            }
		}
	}
	
	/**
	 * Sets the DIY tag and VIP button in four states. Opening not allowed hides both; a valid
	 * status for a non-DIY user shows the not-VIP tag and 开通VIP; an invalid status hides both; a
	 * DIY user with a valid status shows the VIP tag and VIP特权. A second check shows the
	 * colour-ring label for a ring user or a known non-user, and hides it when the status is
	 * unknown.
	 */
	final void updateDiyAndRingStatus() {
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		if (!info.isCanOpenDiyRing()) {
			diyTag.setVisibility(View.GONE);
			checkVipLayout.setVisibility(View.GONE);
		} else if (!info.isDiyRingUser2() && info.isUserDiyRingStatusValid()) {
			diyTag.setVisibility(View.VISIBLE);
			diyTag.setImageResource(R.drawable.notvip);
			checkVipText.setTextColor(getResources().getColor(R.color.diy_unordered_color));
			com.handmark.pulltorefresh.library.internal.ViewCompat.setBackground(checkVipText, getResources().getDrawable(R.drawable.mine_diy_unordered));
			checkVipLayout.setVisibility(View.VISIBLE);
			checkVipText.setText("开通VIP");
		} else if (!info.isUserDiyRingStatusValid()) {
			diyTag.setVisibility(View.GONE);
			checkVipLayout.setVisibility(View.GONE);
		} else {
			diyTag.setVisibility(View.VISIBLE);
			diyTag.setImageResource(R.drawable.vip);
			checkVipText.setTextColor(getResources().getColor(R.color.diy_ordered_color));
			com.handmark.pulltorefresh.library.internal.ViewCompat.setBackground(checkVipText, getResources().getDrawable(R.drawable.mine_diy_ordered));
			checkVipText.setText("VIP特权");
			checkVipLayout.setVisibility(View.VISIBLE);
		}

		if (info.isRingUser2()) {
			userCrInfo.setVisibility(View.VISIBLE);
			crIcon.setVisibility(View.VISIBLE);
			userCrInfo.setText("彩铃用户");
			crIcon.setImageResource(R.drawable.cr_icon);
		} else if (info.isUserRingStatusValid()) {
			userCrInfo.setVisibility(View.VISIBLE);
			crIcon.setVisibility(View.VISIBLE);
			userCrInfo.setText("非彩铃用户");
			crIcon.setImageResource(R.drawable.notcr_icon);
		} else {
			userCrInfo.setVisibility(View.GONE);
			crIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle onSaveIsanceState) {
	    super.onCreate(onSaveIsanceState);
	}	

	private void startDayRegisterAnim() {
		if (dayRegisterAnim != null) {
			// Starts only when not running, so repeated calls do not restart the frames.
			if (!dayRegisterAnim.isRunning()) {
				dayRegisterAnim.start();
			}
		}
	}

	private void stopDayRegisterAnim() {
		if (dayRegisterAnim != null) {
			// Acts only on a running animation and parks it on the last frame, matching the still
			// icon set in createView.
			if (dayRegisterAnim.isRunning()) {
				dayRegisterAnim.stop();
				dayRegisterAnim.selectDrawable(dayRegisterAnim.getNumberOfFrames() - 1);
			}
		}
	}

	// Called by the open callbacks once the ring has been opened.
	void onDiyRingOpened() {
		// Redraws the header from the updated config, then shows a TipDialog built with null for
		// its last three arguments.
		refreshUserInfoView();
		new TipDialog(mActivity, null, null, null).show();
	}

	// Applies a freshly loaded main page result to the cached account and the counters.
	void onMainPageResult(QueryMainPageResult result) {
		// Ignored when the request failed or carries no account. Otherwise gender and sign go into
		// the cached account, the result is saved under the user id when one is set, and the
		// avatar, name, money and all three counters are redrawn.
		if (!result.requestFailed() && result.mAccountInfo != null) {
			ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
			String sex = result.mAccountInfo.mSex;
			String sign = result.mAccountInfo.mSign;
			if (config.getAccountInfo() != null) {
				config.getAccountInfo().setGender(sex);
				config.getAccountInfo().setSign(sign);
			}
			if (config != null && StringUtils.isNotBlank(config.getUserId())) {
				CacheForEverHelper.saveMainPage(result, config.getUserId());
			}
			bindAccountInfo(config);
			makeCount.setText(CountFormatter.formatCount(result.mMake));
			int like = result.mLike;
			if (result.mAccountInfo != null) {
				like += result.mAccountInfo.getEnjoyMvCount();
			}
			myLoveRingCount.setText(CountFormatter.formatCount(like));
			// The show count is read from mAccountInfo, which the guard above makes non-null.
			showCount.setText(CountFormatter.formatCount(result.mAccountInfo.mRingShowCount));
		}
	}
}
