/*
 * Shows a user's profile page (avatar, name, sign, external ID, follower and followee counts)
 * above a one-page ViewPager that holds the user's ring list, and lets the viewer follow or
 * unfollow that user. onCreate decides whether the page is the viewer's own and paints any cached
 * page data. It then builds a main-page query whose result comes back through
 * onHttpRequestCompleted, is applied on the UI thread and is saved to the cache. A follow toggle
 * updates the label and the application's liked-author set at once and sends the request on a
 * background executor; the static onFollowRequestFailed flips that state back. mainPageResult,
 * accountInfo and isFollowing are shared by all these paths, and the ring list's scroll callbacks
 * move the header.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.config.PrefConfig;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querymainpage.QueryMainPageProtocol;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.leavewordboard.LeaveWordBoardActivity;
import com.iflytek.ui.viewentity.NotifyNumberListener;
import com.iflytek.ui.viewentity.OnListViewScrollListener;
import com.iflytek.ui.viewentity.UserRingViewEntity;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ThemeChecker;

import java.util.ArrayList;
import java.util.List;

public class UserMainPageActivity extends AnimationActivity implements
		DialogInterface.OnCancelListener, ViewPager.OnPageChangeListener,
		View.OnClickListener, View.OnLongClickListener,
		TimeoutDialog.TimeoutListener, HttpRequestListener,
		NotifyNumberListener, OnListViewScrollListener,
		RequestExecutor.BackgroundCallback {
	/**
	 * True below API 11, where the header is moved with scrollTo instead of setTranslationY.
	 */
	public static final boolean isPreHoneycomb = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

	private View parentView;
	private View headerView;
	private SimpleDraweeView avatarView;
	private TextView nameView;
	private TextView fansCountView, likeCountView;
	private ImageView diyTagView;
	private TextView descView;
	private TextView userIdView;
	private View userIdRow;

	private View leaveWordButton;
	private TextView ringTabView, diyTabView;
	View infoLayout;

	private ViewPager viewPager;

	private View editNewMsgDot;
	/**
	 * True while the edit-info dot is shown, so that the first click on edit stores the preference
	 * that hides it on later visits.
	 */
	private boolean showEditTip;
	TextView followTipView;
	private TimeoutDialog waitDialog = null;
	/**
	 * Index of the last page handled by onPageSelected, so a repeated selection of the same page
	 * does nothing.
	 */
	private int currentTab = 0;
	/**
	 * Comes from the "isme" extra, but is forced to true when the logged-in user id equals the
	 * shown account id.
	 */
	private boolean isSelf;
	AccountInfo accountInfo;
	private String accountId;
	private String userExtId;
	/**
	 * Latest page data from the cache or the network; null until one arrives. Many branches fall
	 * back to isFollowing or accountInfo while it is null.
	 */
	private QueryMainPageResult mainPageResult;
	/**
	 * Set only when accountInfo was passed in; cancelRequest stops it and clears it.
	 */
	private BaseRequest queryRequest;

	UserRingViewEntity ringListEntity;

	/**
	 * Nickname from the intent's account; applyMainPageResult writes it over the server's
	 * nickname.
	 */
	private String nickName;

	private View ringTabLine;

	private View diyTabLine;

	private String fromType;

	private String intentNickName;

	/**
	 * Set before the retried follow after login, so the next onResume does not overwrite the
	 * follow label from the liked-author set.
	 */
	private boolean skipResumeRefresh;

	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new UserMainPageLayoutListener(
			this);

	/**
	 * Follow state used while mainPageResult is null; otherwise it is copied from
	 * mainPageResult.mIsEnjoyTA on each toggle.
	 */
	boolean isFollowing;

	/**
	 * Set in onResume and cleared after a page change, so onPageSelected resumes the ring list
	 * only on the first switch after resuming.
	 */
	private boolean isResumed = false;
	private String displayName;

	/**
	 * Applies a newly fetched result and saves it to the cache, unlike the cached copy applied in
	 * onCreate.
	 */
	static void onMainPageLoaded(UserMainPageActivity activity,
			QueryMainPageResult result) {
		activity.applyMainPageResult(result, true);
	}

	// Reverts the follow state after the follow request failed
	static void onFollowRequestFailed(UserMainPageActivity activity,
			String errorTip, Object data) {
		// data is the mainPageResult that toggleFollow handed to the executor; when it is
		// non-null, its flag is the state to flip back.
		if (data != null) {
			QueryMainPageResult result = (QueryMainPageResult) data;
			result.mIsEnjoyTA = !result.mIsEnjoyTA;
			activity.isFollowing = result.mIsEnjoyTA;
		} else {
			// No page data was loaded, so the toggle flipped only isFollowing and only that is
			// flipped back.
			activity.isFollowing = !activity.isFollowing;
		}
		if (activity.isFollowing) {
			activity.followTipView.setText("已关注");
			// The liked-author set is brought back into line with the reverted state, so onResume
			// shows the right label later.
			if (activity.accountInfo != null) {
				MyApplication.getInstance().addLikedAuthor(
						activity.accountInfo.mId);
			}
		} else {
			activity.followTipView.setText("+关注");
			if (activity.accountInfo != null) {
				MyApplication.getInstance().removeLikedAuthor(
						activity.accountInfo.mId);
			}
		}
		Toast.makeText(activity, errorTip, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the theme is in place before any view is inflated.
		ThemeChecker.checkTheme(this);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		fromType = intent.getStringExtra("key_fromtype");

		accountInfo = (AccountInfo) intent.getSerializableExtra("bindinfo");
		setContentView(R.layout.user_main_page_layout);

		if (accountInfo != null) {
			nickName = accountInfo.mNickName;
		}

		intentNickName = intent.getStringExtra("nickname");
		isSelf = intent.getBooleanExtra("isme", false);
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		// A logged-in viewer looking at their own account gets the self view even when "isme" was
		// false.
		if (config != null && config.isLogin()) {
			String cid = config.getUserId();
			if (StringUtils.isNotBlank(cid) && accountInfo != null
					&& cid.equals(accountInfo.mId)) {
				isSelf = true;
			}
		}

		// Appends the page name to the caller's location path; the path goes into the follow
		// statistics.
		mLoc = intent.getStringExtra("tag_loc");
		if (isSelf) {
			mLoc += "|我的主页";
			mLocName = "我的主页";
		} else {
			mLoc += "|TA的主页";
			mLocName = "TA的主页";
		}
		mLocType = NewStat.LOCTYPE_USERPAGE;

		findViewById(com.iflytek.phoneshow.R.id.mp_back).setOnClickListener(this);
		View v = findViewById(R.id.mp_edit_view);
		editNewMsgDot = findViewById(R.id.mp_edit_newmsg);
		followTipView = (TextView) findViewById(R.id.mp_like_other_tip);
		leaveWordButton = findViewById(R.id.leavewordbtn);
		leaveWordButton.setOnClickListener(this);
		// The edit button and new-message dot exist only on the own page; the follow label exists
		// only on other users' pages.
		if (isSelf) {
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);
			PrefConfig prefConfig = new PrefConfig();
			prefConfig.open("ring_config");
			boolean clickEditInfo = prefConfig.getBoolean("clicked_editinfo",
					false);
			prefConfig.close();
			if (!clickEditInfo) {
				editNewMsgDot.setVisibility(View.VISIBLE);
				showEditTip = true;
			} else {
				editNewMsgDot.setVisibility(View.INVISIBLE);
				showEditTip = false;
			}
			followTipView.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.GONE);
			followTipView.setVisibility(View.VISIBLE);
			followTipView.setOnClickListener(this);
		}

		parentView = findViewById(R.id.parent);
		headerView = findViewById(R.id.header);
		infoLayout = findViewById(R.id.info_layout);
		avatarView = (SimpleDraweeView) findViewById(R.id.author_img);
		nameView = (TextView) findViewById(R.id.user_name);
		nameView.setOnClickListener(this);

		fansCountView = (TextView) findViewById(R.id.fans_count);
		likeCountView = (TextView) findViewById(R.id.like_count);

		diyTagView = (ImageView) findViewById(R.id.diy_tag);

		descView = (TextView) findViewById(R.id.desc);
		userIdView = (TextView) findViewById(R.id.user_id);
		userIdView.setOnLongClickListener(this);
		userIdRow = findViewById(R.id.user_id_view);
		userIdRow.setOnClickListener(this);
		findViewById(R.id.fans_layout).setOnClickListener(this);
		findViewById(R.id.like_layout).setOnClickListener(this);

		findViewById(R.id.tab1_layout).setOnClickListener(this);
		findViewById(R.id.tab2_layout).setOnClickListener(this);

		ringTabView = (TextView) findViewById(R.id.tab1_tv);
		ringTabLine = findViewById(R.id.tab1_line);
		ringTabView.setText("铃声MV");
		diyTabView = (TextView) findViewById(R.id.tab2_tv);
		diyTabLine = findViewById(R.id.tab2_line);
		diyTabView.setText("DIY");

		// The tab strip is hidden, and the pager holds only the ring list page.
		findViewById(R.id.tab_layout).setVisibility(View.GONE);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// The activity registers itself for number updates (onNotifyNumber) and for list scrolls
		// (onScrollListener).
		ringListEntity = new UserRingViewEntity(this, getApplication(), this,
				null, 0, isSelf, false, accountInfo, false, false, "#f4f4f4");
		ringListEntity.setNumberListener(this);
		ringListEntity.setHeaderScrollListener(this);
		View ringView = ringListEntity.getView();
		List<View> list = new ArrayList<View>();
		list.add(ringView);

		viewPager.setAdapter(new MyPagerAdapter(list));
		currentTab = 0;
		viewPager.setCurrentItem(currentTab);
		updateTabColors();
		viewPager.setOnPageChangeListener(this);

		// Fills the header from the intent's account before any cached or network data arrives.
		refreshUserInfo();
		// Without an account id, no cache lookup and no network query happen, and the page keeps
		// the intent data only.
		if (accountInfo != null) {
			QueryMainPageResult mResult = CacheManager
					.loadMainPage(accountInfo.mId);
			if (mResult != null) {
				// Cached data is shown at once but is not saved again (saveToCache false).
				applyMainPageResult(mResult, false);
			}
			int ringCount = accountInfo == null ? 0
					: accountInfo.mRingShowCount;
			if (ringCount <= 0) {
				ringTabView.setText("铃声MV");
			} else {
				ringTabView.setText("铃声MV "
						+ CountFormatter.formatCount(ringCount));
			}

			// 网络请求
			String queryId = accountInfo.mId;
			String personId = UserInfoManager.getInstance().getConfigInfo()
					.getUserId();
			// The third argument is "1" for the own page and "2" for another user's page.
			QueryMainPageProtocol protocol = new QueryMainPageProtocol(queryId,
					personId, isSelf ? "1" : "2");

			queryRequest = ProtocolRequests.buildPostRequest(protocol, this,
					protocol.getContent());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		if (viewPager != null) {
			switch (viewPager.getCurrentItem()) {
			case TAB_SELECT_RING: {
				if (ringListEntity != null) {
					ringListEntity.onResume();
				}
				break;
			}
			default:
				break;
			}
		}
		// On the own page the account is reloaded from the config each time, so edits made in
		// MyAccountManagerActivity appear on return.
		if (isSelf) {
			ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
			AccountInfo ac = config.getAccountInfo();
			if (ac != null) {
				accountInfo = ac;
				refreshUserInfo();
			}
		}

		updateDiyTag();

		// onActivityResult runs before onResume, so the flag set there is used and cleared here,
		// skipping exactly one resync.
		if (skipResumeRefresh) {
			skipResumeRefresh = false;
		} else if (!isSelf && mainPageResult != null && accountInfo != null) {
			// refresh follow status
			mainPageResult.mIsEnjoyTA = MyApplication.getInstance()
					.isLikedAuthor(accountInfo.mId);
			if (mainPageResult.mIsEnjoyTA) {
				followTipView.setText("已关注");
			} else {
				followTipView.setText("+关注");
			}
		}

		flowerCollectorPageStart();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ringListEntity != null) {
			ringListEntity.onPause();
		}
		flowerCollectorPageEnd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener that setSign adds on each call.
		infoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
				globalLayoutListener);
		cancelRequest();
		cancelRingRequest();
		if (ringListEntity != null) {
			ringListEntity.onDestroy();
		}
	}

	private void refreshUserInfo() {
		// The avatar is first loaded with a null URL; the real URL follows only when accountInfo
		// exists.
		ImageLoader.loadImage(avatarView, null);
		avatarView.setOnClickListener(this);
		if (accountInfo != null) {
			accountId = accountInfo.mId;
			setNameAndGender(accountInfo.formatNickName(),
					accountInfo.getGender());
			setSign(accountInfo.getSign());
			setUserExtId(accountInfo.getUserExtId());
			loadAvatar(accountInfo);
		}

	}

	/**
	 * Picks the shown name. Example: a blank nickname becomes intentNickName, or "游客" when that is
	 * empty too. "138****0000" (11 characters containing "****") is replaced by intentNickName
	 * when one exists; any other name is kept.
	 */
	private String resolveDisplayName(String nickname) {
		String name = nickname;
		if (name == null || "".equalsIgnoreCase(name.trim())) {
			if (intentNickName != null && intentNickName.length() != 0) {
				name = intentNickName;
			} else {
				name = "游客";
			}
		} else {
			if (name.contains("****") && name.length() == 11) {
				if (intentNickName != null && intentNickName.length() != 0) {
					name = intentNickName;
				}
			}
		}
		return name;
	}

	private void setNameAndGender(String nickname, ViewHelper.Gender gender) {
		nameView.setText(resolveDisplayName(nickname));
		ViewHelper.setGenderIconSized(nameView, gender, 0, 0);
		displayName = resolveDisplayName(nickname);
	}

	private void setSign(String sign) {
		if (StringUtils.isBlank(sign)) {
			descView.setVisibility(View.GONE);
		} else {
			descView.setText(sign);
			descView.setVisibility(View.VISIBLE);
		}
		// Registers globalLayoutListener after the sign view's visibility changes, so it runs on
		// the next layout of infoLayout.
		infoLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				globalLayoutListener);
	}

	private void setUserExtId(String id) {
		if (StringUtils.isNotBlank(id)) {
			userIdRow.setVisibility(View.VISIBLE);
			userIdView.setText("ID: " + id);
			// userExtId keeps its earlier value when a blank id arrives; the ID-copy click puts
			// this value on the clipboard.
			userExtId = id;
		} else {
			userIdRow.setVisibility(View.GONE);
		}
	}

	private void loadAvatar(BindInfo info) {
		ImageLoader.loadImage(avatarView, info.mHeadPicUrl);
	}

	private void updateTabColors() {
		diyTabLine.setVisibility(View.VISIBLE);
		ringTabLine.setVisibility(View.GONE);
		diyTabView.setTextColor(getResources().getColor(
				(R.color.createsquare_tab_color_sel)));
		ringTabView.setTextColor(getResources().getColor(
				(R.color.createsquare_tab_color_nor)));
	}

	private void applyMainPageResult(QueryMainPageResult result,
			boolean saveToCache) {
		// Only network results are cached, and only under the account id the page was opened with.
		if (saveToCache && accountInfo != null) {
			CacheManager.saveMainPage(result, accountInfo.mId);
		}
		mainPageResult = result;
		if (mainPageResult.mAccountInfo != null) {
			// The intent's nickname wins over the server's, so the name does not change after
			// loading.
			if (nickName != null) {
				mainPageResult.mAccountInfo.mNickName = nickName;
			}

			setNameAndGender(mainPageResult.mAccountInfo.formatNickName(),
					mainPageResult.mAccountInfo.getGender());
			// The server's account replaces the intent's, so later follow requests, clicks and
			// counts use the server data.
			accountInfo = mainPageResult.mAccountInfo;
			accountId = accountInfo.mId;
			setSign(accountInfo.getSign());
			setUserExtId(accountInfo.getUserExtId());
			loadAvatar(accountInfo);
		}

		if (!isSelf) {
			if (mainPageResult.mIsEnjoyTA) {
				followTipView.setText("已关注");
			} else {
				followTipView.setText("+关注");
			}
		}
		if (mainPageResult.mMake > 0) {
			diyTabView.setText("DIY "
					+ CountFormatter.formatCount(mainPageResult.mMake));
		} else {
			diyTabView.setText("DIY");
		}
		likeCountView.setText(CountFormatter
				.formatCount(mainPageResult.mMyEnjoyUserCount));
		fansCountView.setText(CountFormatter
				.formatCount(mainPageResult.mEnjoyMeCount));
		// The ring count comes from the account now in use, which may be the server's.
		int ringCount = accountInfo == null ? 0 : accountInfo.mRingShowCount;
		if (ringCount <= 0) {
			ringTabView.setText("铃声MV");
		} else {
			ringTabView
					.setText("铃声MV " + CountFormatter.formatCount(ringCount));
		}

		// Runs last because, for another user, the tag depends on mainPageResult.mAccountInfo that
		// was just set.
		updateDiyTag();
	}

	/**
	 * 取消网络请求
	 */
	private void cancelRequest() {
		if (queryRequest != null) {
			// stop, then null, so a second cancel from onDestroy, onCancel or onTimeout does
			// nothing.
			queryRequest.stop();
			queryRequest = null;
		}
	}

	private void cancelRingRequest() {
		if (ringListEntity != null) {
			ringListEntity.cancelFirstReq();
		}
	}

	int savedScrollState;
	int savedSelectedTab;
	int headerScrollMax;
	private int headerScrollOffset = 0;

	@SuppressLint("NewApi")
	@Override
	public void onScrollListener(AbsListView view, int scrollY) {
		switch (viewPager.getCurrentItem()) {
		case TAB_SELECT_RING: {
			if (view == ringListEntity.getListView()) {
				if (isPreHoneycomb) {
					// Keeps the header from moving past headerScrollMax. Example with
					// headerScrollMax = -120: scrollY 50 gives max(-50, -120) = -50, and scrollY
					// 200 gives -120, so the header stops at 120 pixels. The old-API path scrolls
					// the content by the negated value.
					headerScrollOffset = -Math.max(-scrollY, headerScrollMax);
					headerView.scrollTo(0, headerScrollOffset);
					headerView.postInvalidate();
				} else {
					headerView.setTranslationY(Math.max(-scrollY,
							headerScrollMax));
				}

			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.iflytek.phoneshow.R.id.mp_back: {
			Intent intent = new Intent();
			// The caller gets false only when page data is loaded and shows no follow; before
			// loading, it gets true.
			if (mainPageResult != null && !mainPageResult.mIsEnjoyTA) {
				intent.putExtra("key_user_liked_status", false);
				setResult(RESULT_OK, intent);
			} else {
				intent.putExtra("key_user_liked_status", true);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}
		case R.id.tab1_layout: {
			viewPager.setCurrentItem(0);
			break;
		}
		case R.id.tab2_layout: {
			viewPager.setCurrentItem(0);
			break;
		}
		case R.id.like_layout: {
			Intent intent = new Intent(this, UserLikePersonActivity.class);
			intent.putExtra("acc", accountInfo);
			intent.putExtra("isme", isSelf);
			startActivity(intent);
			break;
		}
		case R.id.fans_layout: {
			Intent intent = new Intent(this, UserFansActivity.class);
			intent.putExtra("acc", accountInfo);
			intent.putExtra("isme", isSelf);
			startActivity(intent);
			break;
		}
		case R.id.user_id_view: {
			// The old android.text.ClipboardManager is used. Both branches copy userExtId; they
			// differ only in the toast and the statistics text.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (isSelf) {
				cmb.setText(userExtId);
				showToast(getString(R.string.click_ext_id_mine_toast));

				StatEventManager.getInstance().logNewStat(
						"我的主页",
						accountInfo != null ? accountInfo.mId : "",
						"我的主页",
						NewStat.LOCTYPE_USERPAGE,
						"复制ID",
						NewStat.OBJTYPE_USER,
						"501",
						0,
						null);

			} else {
				cmb.setText(userExtId);
				showToast(getString(R.string.click_ext_id_other_toast));

				StatEventManager.getInstance().logNewStat(
						"TA的主页",
						mainPageResult != null
								&& mainPageResult.mAccountInfo != null ? mainPageResult.mAccountInfo.mId
								: accountInfo != null ? accountInfo.mId : "",
						"TA的主页",
						NewStat.LOCTYPE_USERPAGE,
						"复制ID",
						NewStat.OBJTYPE_USER,
						"501",
						0,
						null);

			}
			break;
		}
		case R.id.mp_like_other_tip: {
			toggleFollow();
			break;
		}
		case R.id.mp_edit:
		case R.id.mp_edit_view: {
			Intent intent = new Intent(this, MyAccountManagerActivity.class);
			intent.putExtra("tag_loc", "我的|我的主页");
			startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			// Stores clicked_editinfo so that onCreate hides the dot on later visits.
			if (showEditTip) {
				editNewMsgDot.setVisibility(View.INVISIBLE);
				PrefConfig prefConfig = new PrefConfig();
				prefConfig.open("ring_config");
				prefConfig.putBoolean("clicked_editinfo", true);
				prefConfig.close();
			}
			FlowerCollector.onEvent(this, "click_edit_userinfo");

			StatEventManager.getInstance().logNewStat(
					"我的|我的主页",
					accountInfo != null ? accountInfo.mId : "",
					"我的主页",
					NewStat.LOCTYPE_USERPAGE,
					"编辑资料",
					NewStat.OBJTYPE_USER,
					"1",
					0,
					null);

			break;
		}
		case R.id.leavewordbtn: {
			// Without an account id there is no board to open, so the click is ignored.
			if (accountInfo == null) {
				break;
			}
			Intent intent = new Intent(this, LeaveWordBoardActivity.class);
			intent.putExtra("userid", accountInfo.mId);
			intent.putExtra("tag_loc", "个人主页");
			startActivity(intent);
			break;
		}
		}
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.user_id:
			break;
		}
		return true;
	}

	private void toggleFollow() {
		ConfigInfo config;
		if (accountInfo != null) {
			config = UserInfoManager.getInstance().getConfigInfo();
			// A viewer who is not logged in is sent to login with request code 212;
			// onActivityResult then calls this method again.
			if (config != null && config.isLogin()) {
				String cid = config.getUserId();
				// a user cannot follow himself
				if (cid == null || !cid.equals(accountInfo.mId)) {
					// The state is changed optimistically, before the server answers; a failure
					// flips it back in onFollowRequestFailed.
					if (mainPageResult != null) {
						mainPageResult.mIsEnjoyTA = !mainPageResult.mIsEnjoyTA;
						isFollowing = mainPageResult.mIsEnjoyTA;
					} else {
						isFollowing = !isFollowing;
					}

					if (isFollowing) {
						followTipView.setText("已关注");
						MyApplication.getInstance().addLikedAuthor(
								accountInfo.mId);
					} else {
						followTipView.setText("+关注");
						MyApplication.getInstance().removeLikedAuthor(
								accountInfo.mId);
					}
					SetOrCancelEnjoyUserProtocol protocol = new SetOrCancelEnjoyUserProtocol(
							config.getUserId(), accountInfo.mId, isFollowing);
					String errorTip = isFollowing ? String.format(
							"由于网络原因，关注\"%s\"失败", accountInfo.mNickName)
							: String.format("由于网络原因，取消关注\"%s\"失败",
									accountInfo.mNickName);
					// mainPageResult goes along as the callback's tip object, so a failure handler
					// can flip the same object back.
					MyApplication.getInstance().getTaskExecutor()
							.execute(protocol, errorTip, mainPageResult, this);

					if (isFollowing) {
						// "21" is logged for follow and "22" for unfollow; the same codes are used
						// for server success in onBackgroundPoolRequestCompleted.
						analyseUserOptStat(mLoc, accountId,
								NewStat.OBJTYPE_USER, "21", 0, null);
					} else {
						analyseUserOptStat(mLoc, accountId,
								NewStat.OBJTYPE_USER, "22", 0, null);
					}

				}
			} else {
				Intent intent = new Intent(this, LoginAndBindActivity.class);
				intent.putExtra("login_bind_type", 0);
				startActivityForResult(intent, 212,
						R.anim.push_left_in, R.anim.push_right_out);
			}
		}
	}

	/**
	 * The only page index the pager has.
	 */
	private static final int TAB_SELECT_RING = 0;

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// Runs only on a real change of page; a repeated selection of the current page is ignored.
		if (index != currentTab) {
			if (index == TAB_SELECT_RING && ringListEntity != null) {
				if (isResumed) {
					ringListEntity.onResume();
				}
				ringListEntity.switchMakeWork();
			}
			currentTab = index;
			updateTabColors();
			switch (index) {
			case TAB_SELECT_RING: {
				if (ringListEntity != null) {
					ringListEntity.onPause();
				}
				break;
			}
			default:
				break;
			}

			if (isPreHoneycomb) {
				// Old-API path: turns the header offset into a list scroll position, and syncs
				// only when the header has moved.
				int scrollY = headerScrollMax - headerScrollOffset;
				if (headerScrollOffset != 0 && index == TAB_SELECT_RING) {
					ringListEntity.updateListView(scrollY);
				}
			} else {
				// Newer APIs read the header's current translation and pass it to the list
				// together with the limit.
				int scrollY = (int) headerView.getTranslationY();
				if (index == TAB_SELECT_RING) {
					ringListEntity.updateListView(scrollY, headerScrollMax);
				}
			}

			isResumed = false;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			// 212 is the login request from toggleFollow; after a successful login, the follow is
			// retried.
			if (requestCode == 212) {
				// login successfully, call toggle again
				skipResumeRefresh = true;
				toggleFollow();
			} else {
				// Other results go to the ring list, but only while its page is shown.
				if (currentTab == TAB_SELECT_RING && ringListEntity != null) {
					ringListEntity.onActivityResult(requestCode, resultCode,
							data);
				}
			}
		}

	}

	@Override
	public final void dismissWaitDialog() {
		if (null != waitDialog) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (dialog instanceof TimeoutDialog) {
			TimeoutDialog timeoutDialog = (TimeoutDialog) dialog;
			switch (timeoutDialog.timeoutId) {
			// -2 is the timeout id for which both the page query and the ring list's first request
			// are cancelled.
			case -2:
				cancelRequest();
				cancelRingRequest();
				break;
			}
		}
	}

	@Override
	public void onTimeout(TimeoutDialog source, int id) {
		switch (id) {
		case -2: {
			cancelRequest();
			cancelRingRequest();
			toast(com.iflytek.phoneshow.R.string.network_timeout);
			break;
		}
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int responseId,
			StatItem stat) {
		// A null result is handled as an error of type -1, which goes through the same UI-thread
		// path.
		if (result == null) {
			onHttpRequestError(-1, responseId, null, null);
		} else {
			// runOnUiThread is used because this callback may not run on the main thread, and the
			// task touches views.
			runOnUiThread(new UserMainPageResultTask(this, result, responseId));
		}
	}

	@Override
	public void onHttpRequestError(int errorType, int responseId,
			String description, StatItem stat) {
		runOnUiThread(new UserMainPageEmptyTask(this));
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result,
			int responseId, String errorTip, Object tip) {
		// A null result and a failed result are both routed to the error path with the same
		// errorTip and tip.
		if (result == null || result.requestFailed()) {
			onBackgroundPoolRequestError(-1, responseId, errorTip, tip);
		} else {
			Intent intent = new Intent();
			if (isFollowing) {
				analyseServerStat1(mLoc, accountId, NewStat.OBJTYPE_USER, "21",
						"1", "成功", "", null, 0, null);
				// Sets the activity result so the caller sees the new follow state; the back
				// button in onClick sets it again.
				intent.putExtra("key_user_liked_status", true);
				setResult(RESULT_OK, intent);
			} else {
				analyseServerStat1(mLoc, accountId, NewStat.OBJTYPE_USER, "22",
						"1", "成功", "", null, 0, null);
				intent.putExtra("key_user_liked_status", false);
				setResult(RESULT_OK, intent);
			}
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errorType, int responseId,
			String errorTip, Object tip) {
		switch (responseId) {
		// 145 is the response id this activity handles; any other id is ignored.
		case 145: {
			runOnUiThread(new UserMainPageEventTask(this, errorTip, tip));
			break;
		}
		default:

			break;
		}
	}

	@Override
	public void onNotifyNumber(Object sender, int number) {
		// Only counts sent by this page's ring list are used; the count is stored in
		// mainPageResult and the cache, then shown in the DIY tab label.
		if (sender == ringListEntity) {
			if (mainPageResult != null) {
				mainPageResult.mMake = number;
				CacheManager.saveMainPage(mainPageResult, accountInfo.mId);
			}
			if (number > 0) {
				diyTabView.setText("DIY "
						+ CountFormatter.formatCount(number));
			} else {
				diyTabView.setText("DIY");
			}
		}
	}

	private void updateDiyTag() {
		// On the own page the tag comes from the local config. Example: DIY allowed,
		// isDiyRingUser2 true and status valid gives the vip icon; status not valid gives no icon;
		// isDiyRingUser2 false with a valid status gives notvip.
		if (isSelf) {
			ConfigInfo configInfo = UserInfoManager.getInstance()
					.getConfigInfo();
			if (!configInfo.isCanOpenDiyRing()) {
				diyTagView.setVisibility(View.GONE);
			} else {
				if (configInfo.isDiyRingUser2()
						|| !configInfo.isUserDiyRingStatusValid()) {
					if (!configInfo.isUserDiyRingStatusValid()) {
						diyTagView.setVisibility(View.GONE);
					} else {
						diyTagView.setVisibility(View.VISIBLE);
						diyTagView.setImageResource(R.drawable.vip);
					}
				} else {
					diyTagView.setVisibility(View.VISIBLE);
					diyTagView.setImageResource(R.drawable.notvip);
				}
			}
		} else {
			// For another user the tag comes from the server account; "-1" hides it, and nothing
			// changes before page data arrives.
			if (mainPageResult != null) {
				AccountInfo ac = mainPageResult.mAccountInfo;
				if (ac != null) {
					if ("-1".equals(ac.getDiyRingUser2())) {
						diyTagView.setVisibility(View.GONE);
						diyTagView.setImageResource(R.drawable.vip);
					} else {
						if (ac.isDiyRingUser2()) {
							diyTagView.setVisibility(View.VISIBLE);
							diyTagView.setImageResource(R.drawable.vip);
						} else {
							diyTagView.setVisibility(View.VISIBLE);
							diyTagView.setImageResource(R.drawable.notvip);
						}
					}
				}
			}

		}
	}
}
