/*
 * Drives the screen where the user picks a ring for a ring show. It offers a category grid, an
 * optional list of activity rings, the user's own works, their favorites and on-device audio, as
 * pages of a ViewPager under a scrollable tab strip. createView builds every page up front, but
 * each page loads its data only when it is first shown, from the on-page-selected handler or
 * onResume. Network results come back through listener objects created in the constructor, and
 * those listeners reach back into this entity through the package-level static helpers. Taps play
 * or stop a preview through the base class player. Choosing an item, here or in the category
 * activity it launches, returns an Intent to the hosting activity and finishes it.
 */
package com.iflytek.ui.ringshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequest2;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryreccolres.QueryColResRequest;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.MyWorksRequest;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.queryuserlikeringworks.FavoriteWorksRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.ContactFilter;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.ui.viewentity.adapter.RingListAdapter2;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.LocalAudioScanner;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 铃声秀选择铃声：分类、活动铃声、我的作品、我的收藏、本地上传
 */
public class RingShowSelectViewEntity extends BaseBLIViewEntity implements ViewPager.OnPageChangeListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, RingDownloadTask.DownloadListener, ContactFilter.FilterListener, ColresGridAdapter.ColresSelectCallback,
		SelectMusicAdapter.OnPlayItemListener, LocalAudioScanner.LoadCallback {
	/** 配置展示 **/
	private final boolean hasActivityRings;// 是否加载 活动铃声
	/**
	 * Null whenever hasActivityRings is false, so every read must sit behind that flag or a null
	 * check.
	 */
	private final ArrayList<RingResItem> activityRings;// 活动铃声
	/** 分栏相关 **/
	private HorizontalScrollView tabScroll; // 分栏滚动区域
	private RadioGroup tabGroup; // tab区域
	/**
	 * Its pages are added in the same order as the tab titles, so a pager position and a tab index
	 * always refer to the same page.
	 */
	ViewPager pager;
	/**
	 * Pager positions of the pages, not fixed constants: createView shifts the last three down by
	 * one and sets TAB_FUN_RING to -1 when there are no activity rings. The category numbers 0–3
	 * used by setTabEmpty, playingTab and the adapters never shift.
	 */
	public int TAB_COLUMN = 0;
	public int TAB_FUN_RING = 1;
	public int TAB_MY_WORKS = 2;
	public int TAB_FAVORITES = 3;
	public int TAB_LOCAL = 4;
	/**
	 * Pager position of the page on screen; onPageSelected updates it only after the page's load
	 * has been started.
	 */
	private int currentTab = 0;
	// 1列表数据
	ColresGridAdapter columnAdapter; // 分类列表
	private RingListAdapter2 funRingAdapter;// 活动铃声列表
	RingListAdapter2 myWorksAdapter; // 我的作品列表
	RingListAdapter2 favoriteAdapter; // 收藏列表
	SelectMusicAdapter localAdapter; // 本地列表
	// 2列表数据
	RingWorksResult myWorks; // 我的作品
	RingWorksResult favoriteWorks; // 我的收藏
	QueryColResResult columnResult; // 分类列表
	/**
	 * Full list of scanned or cached local audio, which the search filter reads; localItems is the
	 * subset on screen. Both are refilled with clear and addAll rather than being replaced with
	 * new lists.
	 */
	ArrayList<AudioInfo> allLocalItems = new ArrayList<AudioInfo>();
	ArrayList<AudioInfo> localItems = new ArrayList<AudioInfo>();
	ContactFilter localFilter; // 本地列表过滤
	// 3列表界面
	PullToRefreshListView columnList;
	private PullToRefreshListView funRingList;
	PullToRefreshListView myWorksList;
	PullToRefreshListView favoriteList;
	ListView localList;
	// 4空页面
	private View funEmptyLayout;
	private View myWorksEmptyLayout;
	private View favoriteEmptyLayout;
	View searchEmptyView; // 查询为空界面
	View clearEdit; // 清空编辑View
	// 5占位页面
	private ViewStub funStub;
	private ViewStub myWorksStub;
	private ViewStub favoriteStub;
	private ViewStub columnStub;
	// 6空页面的View
	private View funInflated;
	private View myWorksInflated;
	private View favoriteInflated;
	private View columnEmptyView; // 栏目空页面
	// 7空白占位页面相关TextView
	private TextView columnEmptyText; // 无分类展示
	private TextView myWorksEmptyTip; // 作品空页面
	private TextView myWorksCreateButton; // 登录按钮
	private TextView favoriteEmptyTip; // 收藏空页面
	private TextView favoriteCreateButton; // 登录按钮
	// 8其他查询编辑相关view
	private EditText searchEdit; // 输入框
	private View restartScanButton; // 重新 扫描 放到本地页面
	/** 分发操作相关 **/
	private int playingTab = -1; // 正在播放分页
	private BaseRequest myWorksRequest; // 请求
	private HttpRequestListener myWorksListener; // 请求Listener
	private BaseRequest favoriteRequest; // 请求
	private HttpRequestListener favoriteListener; // 请求Listener
	private ResponseHandler.ResponseListener columnListener;// 请求Listener
	private LocalAudioScanner localScanner; // 本地扫描
	/** 系统相关 **/
	private TextWatcher searchWatcher; // 文本输入监听
	/**
	 * Lets onResume skip its first call, because createView and onAsyncAction already fill the
	 * first page shown.
	 */
	private boolean firstResume = true;

	/**
	 * The request listeners are created here, before createView, and keep a reference to this
	 * entity so their results can be applied to its fields.
	 */
	public RingShowSelectViewEntity(Context context, Application application, AnimationActivity activity, ArrayList<RingResItem> activityRings, String mLoc) {
		super(context, application, activity);
		this.localScanner = null;
		this.myWorksRequest = null;
		this.myWorksListener = new FirstPageRequestCallback(this);
		this.favoriteRequest = null;
		this.favoriteListener = new SecondPageRequestCallback(this);
		this.columnListener = new ColresResponseCallback(this);
		this.searchWatcher = new SearchTextWatcher(this);

		// An empty list counts as having no activity rings, so its tab is never added and its
		// field stays null.
		if (activityRings == null || activityRings.isEmpty()) {
			this.hasActivityRings = false;
			this.activityRings = null;
		} else {
			this.hasActivityRings = true;
			this.activityRings = activityRings;
		}

		this.mLoc = mLoc;
		this.mLocType = NewStat.LOCTYPE_RELEASERINGSHOW_SELECT_RING;
	}

	// 以下静态方法供同包监听类调用
	static void toastNetworkException(RingShowSelectViewEntity entity) {
		entity.toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
	}

	/**
	 * Used when results reach the local page before any adapter exists; it wraps localItems, so
	 * later updates only need to refill that list and notify.
	 */
	static void createLocalAdapter(RingShowSelectViewEntity entity) {
		entity.localAdapter = new SelectMusicAdapter(entity.mContext, entity.localItems, entity, 3, 1, entity.localList);
		entity.localList.setAdapter(entity.localAdapter);
	}

	/**
	 * Category numbers here follow setTabEmpty: 0 activity, 1 works, 2 favorites.
	 */
	static void showTabEmpty(RingShowSelectViewEntity entity, int category) {
		entity.setTabEmpty(true, category);
	}

	static void updateColumnEmpty(RingShowSelectViewEntity entity, boolean empty, String errorMsg) {
		entity.showColumnEmpty(empty, errorMsg);
	}

	static void showNetworkExceptionToast(RingShowSelectViewEntity entity) {
		entity.toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
	}

	/**
	 * Builds all five page layouts, keeps references to their lists, stubs and empty views, and
	 * then picks the first page. The category page opens first when a cached category result
	 * exists for the current root id; otherwise pager position 1 is chosen, which is the activity
	 * tab or, without activity rings, My Works.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected View createView() {
		/** 铃声列表 **/
		View view;
		ArrayList<String> titles = new ArrayList<String>();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(com.iflytek.ringdiyclient.R.layout.ringshow_choose_and_set_ring_layout, null);
		/** 分栏头 **/
		tabScroll = (HorizontalScrollView) view.findViewById(com.iflytek.ringdiyclient.R.id.tab_scroll);
		tabGroup = (RadioGroup) view.findViewById(com.iflytek.ringdiyclient.R.id.tab_group);
		pager = (ViewPager) view.findViewById(com.iflytek.phoneshow.R.id.list_pager);
		List<View> views = new ArrayList<View>();
		/** 分类列表 **/
		View columnListLayout = inflater.inflate(com.iflytek.ringdiyclient.R.layout.ringshow_choose_column_list, null);
		columnList = (PullToRefreshListView) columnListLayout.findViewById(com.iflytek.ringdiyclient.R.id.column_list);
		columnStub = (ViewStub) columnListLayout.findViewById(com.iflytek.phoneshow.R.id.view_stub);
		/** 我的作品 **/
		View myWorksListLayout = inflater.inflate(com.iflytek.phoneshow.R.layout.choose_and_set_ring_list, null);
		myWorksList = (PullToRefreshListView) myWorksListLayout.findViewById(com.iflytek.phoneshow.R.id.ring_list);
		myWorksList.setClickBackTopListener(new BackTopStatListener(this));
		myWorksStub = (ViewStub) myWorksListLayout.findViewById(com.iflytek.phoneshow.R.id.view_stub);
		myWorksEmptyLayout = myWorksListLayout.findViewById(com.iflytek.phoneshow.R.id.empty_layout);
		myWorksEmptyTip = (TextView) myWorksListLayout.findViewById(com.iflytek.phoneshow.R.id.empty_tip_text);
		myWorksCreateButton = (TextView) myWorksListLayout.findViewById(com.iflytek.phoneshow.R.id.create_work_textview);
		/** 活动铃声 **/
		View funRingListLayout = inflater.inflate(com.iflytek.phoneshow.R.layout.choose_and_set_ring_list, null);
		funRingList = (PullToRefreshListView) funRingListLayout.findViewById(com.iflytek.phoneshow.R.id.ring_list);
		funRingList.setClickBackTopListener(new BackTopStatListenerB(this));
		// The activity ring list is handed in whole by the caller, so there is nothing to page and
		// pulling is switched off.
		funRingList.setMode(PullToRefreshBase.Mode.DISABLED);
		funStub = (ViewStub) funRingListLayout.findViewById(com.iflytek.phoneshow.R.id.view_stub);
		funEmptyLayout = funRingListLayout.findViewById(com.iflytek.phoneshow.R.id.empty_layout);
		funEmptyLayout.setVisibility(View.GONE);
		/** 我的收藏列表 **/
		View favoriteListLayout = inflater.inflate(com.iflytek.phoneshow.R.layout.choose_and_set_ring_list, null);
		favoriteList = (PullToRefreshListView) favoriteListLayout.findViewById(com.iflytek.phoneshow.R.id.ring_list);
		favoriteList.setClickBackTopListener(new BackTopStatListenerC(this));
		favoriteStub = (ViewStub) favoriteListLayout.findViewById(com.iflytek.phoneshow.R.id.view_stub);
		favoriteEmptyLayout = favoriteListLayout.findViewById(com.iflytek.phoneshow.R.id.empty_layout);
		favoriteEmptyTip = (TextView) favoriteListLayout.findViewById(com.iflytek.phoneshow.R.id.empty_tip_text);
		favoriteCreateButton = (TextView) favoriteListLayout.findViewById(com.iflytek.phoneshow.R.id.create_work_textview);
		/** 本地铃声列表 **/
		View localRingListLayout = inflater.inflate(com.iflytek.phoneshow.R.layout.choose_and_set_localring_list_serach, null);
		clearEdit = localRingListLayout.findViewById(com.iflytek.phoneshow.R.id.clear_edit);
		searchEdit = ((EditText) localRingListLayout.findViewById(com.iflytek.phoneshow.R.id.edit));
		clearEdit.setOnClickListener(this);
		searchEdit.addTextChangedListener(searchWatcher);
		// The filter is given the full list, so search results are always drawn from every local
		// item and not from the last filtered subset.
		localFilter = new ContactFilter(allLocalItems, this);
		localList = (ListView) localRingListLayout.findViewById(com.iflytek.phoneshow.R.id.ring_list);
		searchEmptyView = localRingListLayout.findViewById(com.iflytek.phoneshow.R.id.search_result_empty_tv);
		restartScanButton = localRingListLayout.findViewById(com.iflytek.phoneshow.R.id.restart_scan);
		restartScanButton.setOnClickListener(this);

		/** 数据载入监听 **/
		columnList.setOnRefreshListener(this);
		myWorksList.setOnRefreshListener(this);
		funRingList.setOnRefreshListener(this);
		favoriteList.setOnRefreshListener(this);

		titles.add("分类");
		views.add(columnListLayout);
		// Titles and pages are appended in step, so the i-th title always labels the i-th pager
		// page.
		if (hasActivityRings) {
			views.add(funRingListLayout);
			titles.add("活动铃声");
		} else {
			// Without activity rings the remaining tabs move up one position. For example, My
			// Works becomes pager position 1, while its data still uses category 1 and its play
			// category stays 1.
			TAB_FUN_RING = -1;
			TAB_MY_WORKS = 1;
			TAB_FAVORITES = 2;
			TAB_LOCAL = 3;
		}
		views.add(myWorksListLayout);
		titles.add("我的作品");
		views.add(favoriteListLayout);
		titles.add("我的收藏");
		views.add(localRingListLayout);
		titles.add("本地上传");
		setTabTitles(titles);// 创建滚动列表
		pager.setAdapter(new MyPagerAdapter(views));
		pager.setOnPageChangeListener(this);
		/** 设置页面 **/
		columnResult = CacheForEverHelper.loadColResResult(ReleaseRingShowActivity.getRingcolRootId());
		if (columnResult == null || columnResult.isEmpty()) {
			currentTab = 1;
		} else {
			currentTab = 0;
		}
		pager.setCurrentItem(currentTab);
		highlightTab(currentTab);
		return view;
	}

	@SuppressWarnings("deprecation")
	private void setTabTitles(ArrayList<String> titles) {
		if (titles.isEmpty())
			return;
		// Tabs are rebuilt from scratch, so calling this again replaces the strip rather than
		// adding to it.
		tabGroup.removeAllViews();
		View sampleTab = LayoutInflater.from(MyApplication.getInstance()).inflate(com.iflytek.ringdiyclient.R.layout.ringshow_selectring_title_item, null);
		TextView tv = (TextView) sampleTab.findViewById(com.iflytek.ringdiyclient.R.id.tv);
		int leftPadding = tv.getPaddingLeft();
		int rightPadding = tv.getPaddingRight();
		TextPaint tp = tv.getPaint();

		// 获取屏幕实际宽度
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		// 根据各项标题字符串长度来分配各项宽度
		int count = titles.size();
		float[] strSizes = new float[count];
		float totalStrSize = 0f;
		for (int i = 0; i < count; i++) {
			// Each width is the measured text width plus the padding taken from one sample tab, so
			// all tabs are assumed to share that padding and text style.
			strSizes[i] = tp.measureText(titles.get(i)) + leftPadding + rightPadding;
			totalStrSize += strSizes[i];
		}
		// This stays WRAP_CONTENT for every tab when the total is wider than the screen; the strip
		// then scrolls instead of shrinking the tabs.
		int lpWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		for (int i = 0; i < count; i++) {
			View tabView = LayoutInflater.from(MyApplication.getInstance()).inflate(com.iflytek.ringdiyclient.R.layout.ringshow_selectring_title_item, null);
			tabView.setId(i);
			tabView.setOnClickListener(new RingShowTabClickListener(this, i));
			TextView title = (TextView) tabView.findViewById(com.iflytek.ringdiyclient.R.id.tv);
			title.setText(titles.get(i));
			// Proportional fill: with a 1080 px screen and tab widths 100, 200 and 300 (total
			// 600), the tabs become 180, 360 and 540 px wide.
			if (totalStrSize <= screenWidth)
				lpWidth = (int) (strSizes[i] / totalStrSize * screenWidth);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(lpWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			tabGroup.addView(tabView, lp);
		}
	}

	/**
	 * Recolors every tab and shows the underline only under the selected one, then scrolls the
	 * strip so that tab is centred. Indexes outside the strip, for example -1, are ignored.
	 */
	@SuppressWarnings("deprecation")
	private void highlightTab(int index) {
		if (mActivity == null || tabGroup == null) {
			return;
		}
		if (index < 0 || index >= tabGroup.getChildCount()) {
			return;
		}
		int normalColor = mContext.getResources().getColor(com.iflytek.phoneshow.R.color.localsearchfilebg);
		int highlightColor = mContext.getResources().getColor

		(com.iflytek.phoneshow.R.color.bottom_tab_textcolor_select);
		View focusedView = null;
		for (int i = 0; i < tabGroup.getChildCount(); i++) {
			View tabView = tabGroup.getChildAt(i);
			TextView title = (TextView) tabView.findViewById(com.iflytek.ringdiyclient.R.id.tv);
			View line = tabView.findViewById(com.iflytek.ringdiyclient.R.id.iv);
			if (i == index) {
				focusedView = tabView;
				title.setTextColor(highlightColor);
				line.setVisibility(View.VISIBLE);
			} else {
				title.setTextColor(normalColor);
				line.setVisibility(View.GONE);
			}
		}
		if (focusedView != null) {
			int left = focusedView.getLeft();
			int itemWidth = focusedView.getMeasuredWidth();
			// 获取屏幕实际宽度
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			// Offset that puts the tab's centre at the screen centre; for example, left 600, width
			// 200 and screen 1080 give 600 + 100 − 540 = 160.
			int dis = left + itemWidth / 2 - screenWidth / 2;
			tabScroll.smoothScrollTo(dis, 0);
		}
	}

	/**
	 * Fills only the page chosen in createView. The category page uses the cached result and the
	 * activity page uses the list given to the constructor; the other pages wait for selection.
	 */
	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		if (currentTab == TAB_COLUMN) {
			if (columnResult != null && !columnResult.isEmpty()) {
				showColumns();
				// Pull-up paging is enabled only while the server reports more pages.
				if (columnResult.hasMore()) {
					columnList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				} else {
					columnList.setMode(PullToRefreshBase.Mode.DISABLED);
					columnList.l();
				}
			}
		} else if (currentTab == TAB_FUN_RING) {
			// The activity rings are shown in the order the caller passed them; the adapter is
			// also given this entity for callbacks and uses category 0.
			funRingAdapter = new RingListAdapter2(mContext, activityRings, this, 0, 1, funRingList.getRefreshableView(), false);
			funRingList.setAdapter(funRingAdapter);
		}
	}

	@Override
	public final void onColresSelected(Colres selected) {
		if (selected != null) {
			// 进入分类铃声选择
			Intent i = new Intent(mActivity, RingShowColumnSeletRingActivity.class);
			i.putExtra("colres", selected);
			i.putExtra("tag_loc", mLoc);
			// Request code 100 is the only code onActivityResult forwards, so the ring chosen in
			// the category activity comes back through here.
			mActivity.startActivityForResult(i, 100, com.iflytek.ringdiyclient.R.anim.push_left_in, com.iflytek.ringdiyclient.R.anim.push_right_out);
		}
	}

	/**
	 * 防止重复加载数据使用
	 */
	@Override
	public void onResume() {
		// On later resumes only the visible page is reloaded, and only if it has no data yet, so
		// coming back to the screen does not discard lists already fetched.
		super.onResume();
		if (firstResume) {
			firstResume = false;
			return;
		}
		if (currentTab == TAB_COLUMN) {// 获取分类数据
			if (columnResult == null || columnResult.isEmpty()) {
				loadColumns(true, true);
			}
		} else if (currentTab == TAB_LOCAL && (localItems == null || localItems.isEmpty())) {// 获取本地数据
			loadLocalRings();
		} else {
			// My Works and favorites are fetched only for a logged-in user; otherwise they keep
			// whatever their page already shows.
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			if (currentTab == TAB_MY_WORKS) {// 获取作品数据
				if (configInfo.isLogin()) {
					if (myWorks == null || myWorks.isEmpty()) {
						loadMyWorks(true, true);
					}
				}
			} else if (currentTab == TAB_FAVORITES) {// 获取收藏数据
				if (configInfo.isLogin()) {
					if (favoriteWorks == null || favoriteWorks.isEmpty()) {
						loadFavorites(true, true);
					}
				}
			}
		}
	}

	/**
	 * Prefers the cached audio list and runs a full scan only when the cache is missing or holds
	 * no data. Both lists are refilled and a fresh adapter is created over localItems.
	 */
	private void loadLocalRings() {
		AudioInfoData cachedAudio = CacheManager.loadAudioData(true);
		if (cachedAudio != null && cachedAudio.hasData()) {
			localItems.clear();
			localItems.addAll(cachedAudio.getList());
			allLocalItems.clear();
			allLocalItems.addAll(cachedAudio.getList());
			localAdapter = new SelectMusicAdapter(mContext, localItems, RingShowSelectViewEntity.this, 3, 1, localList);
			localList.setAdapter(localAdapter);
		} else {
			scanLocalAudio();
		}
	}

	/**
	 * Hides any error retry view for works, then shows either the list or the empty tip, depending
	 * on whether at least one work was returned.
	 */
	final void showMyWorks() {
		setTabEmpty(false, 1);
		if (myWorks != null && !myWorks.isEmpty()) {
			myWorksEmptyLayout.setVisibility(View.GONE);
			if (myWorksList != null)
				myWorksList.setVisibility(View.VISIBLE);
		} else {
			// The button is set up as a create button but left hidden, so in this state only the
			// tip is visible.
			myWorksCreateButton.setOnClickListener(this);
			myWorksCreateButton.setText("创作");
			myWorksCreateButton.setVisibility(View.GONE);
			myWorksEmptyTip.setText(com.iflytek.ringdiyclient.R.string.select_work_no_work_tip);
			myWorksEmptyTip.setVisibility(View.VISIBLE);
			myWorksEmptyLayout.setVisibility(View.VISIBLE);
			if (myWorksList != null)
				myWorksList.setVisibility(View.GONE);
		}
	}

	/**
	 * The favorites counterpart of showMyWorks, using category 2 for the error view.
	 */
	final void showFavorites() {
		setTabEmpty(false, 2);
		if (favoriteWorks != null && !favoriteWorks.isEmpty()) {
			favoriteEmptyLayout.setVisibility(View.GONE);
			if (favoriteList != null)
				favoriteList.setVisibility(View.VISIBLE);
		} else {
			favoriteEmptyTip.setText("你收藏的铃声会在这里");
			favoriteCreateButton.setVisibility(View.GONE);
			favoriteEmptyTip.setVisibility(View.VISIBLE);
			favoriteEmptyLayout.setVisibility(View.VISIBLE);
			if (favoriteList != null)
				favoriteList.setVisibility(View.GONE);
		}
	}

	/**
	 * One handler for every clickable view set up on this screen; the branches are told apart by
	 * comparing the view's identity with the stored fields.
	 */
	@Override
	public void onClick(View v) {
		// The tip and the button both count; a login with command 20 or 21 starts only if no user
		// is logged in, and handleOtherCommand reloads the matching tab for those codes.
		if (v == myWorksCreateButton || v == myWorksEmptyTip) {
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			if (configInfo == null || configInfo.isNotLogin()) {
				login(20);
			}
		} else if (v == favoriteEmptyTip || v == favoriteCreateButton) {
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			if (configInfo == null || configInfo.isNotLogin()) {
				login(21);
			}
		} else if (v == restartScanButton) {
			// The search text is cleared before rescanning so the new scan result is not narrowed
			// by an old query.
			if (searchEdit != null) {
				searchEdit.setText("");
			}
			if (searchEmptyView != null) {
				searchEmptyView.setVisibility(View.GONE);
			}
			scanLocalAudio();
		} else if (v == myWorksInflated) {// 重试我的作品
			// The inflated error views act as retry buttons: they hide themselves and reload the
			// first page with a dialog.
			setTabEmpty(false, 1);
			loadMyWorks(true, true);

		} else if (v == favoriteInflated) {// 重试我的收藏
			setTabEmpty(false, 2);
			loadFavorites(true, true);
		} else if (v == clearEdit) {
			searchEdit.setText("");
		} else if (v == columnEmptyView) {
			showColumnEmpty(false, null);
			this.loadColumns(true, true);
		}
	}

	/**
	 * Starts a My Works request and returns true, or returns false when nothing was started: no
	 * login, or no further page when paging. A false result from a pull-up makes onPullUpToRefresh
	 * finish the spinner.
	 */
	private boolean loadMyWorks(boolean update, boolean showDialog) {
		boolean started = false;
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo != null && (!configInfo.isNotLogin())) {
			myWorksEmptyLayout.setVisibility(View.GONE);// 恢复初始值
			String userId = configInfo.getUserId();
			MyWorksRequest request = new MyWorksRequest(userId);
			// Paging continues from the last result: after page 2 it asks for page 3 with the same
			// page id, and stops when the result says there is nothing more.
			if (!update) {
				if (myWorks == null || !myWorks.hasMore()) {
					return started;
				}
				request.setPage(String.valueOf(myWorks.getPageIndex() + 1));
				request.setPageId(myWorks.getPageId());
			} else {
				// A full reload is tagged -200, which is the id onCancel and onTimeout use to
				// cancel and report it.
				request.requestType = -200;
			}
			String url = request.getContent();
			// The built request is kept so that cancelMyWorksRequest can stop it.
			myWorksRequest = ProtocolRequests.buildPostRequest(request, myWorksListener, url);
			// The dialog and the silent timer both use the request type as their id, so a timeout
			// later reaches onTimeout under the same number.
			if (showDialog) {
				showWaitDialog(0, true, request.requestType);
			} else {
				startTimer(request.requestType, 0);
			}
			started = true;
		} else {
			// Logged-out state: the empty layout becomes a login prompt, and its button and tip
			// route to login through onClick.
			myWorksCreateButton.setOnClickListener(this);
			myWorksCreateButton.setText("登录");
			myWorksEmptyTip.setText("登录后才能查看哦");
			myWorksCreateButton.setVisibility(View.VISIBLE);
			myWorksEmptyTip.setVisibility(View.VISIBLE);
			myWorksEmptyLayout.setVisibility(View.VISIBLE);
			if (myWorksList != null) {
				myWorksList.setVisibility(View.GONE);
			}
		}
		return started;
	}

	/**
	 * Stops the pending works request and clears the reference so a second call does nothing, then
	 * removes any loading layout.
	 */
	final void cancelMyWorksRequest() {
		if (myWorksRequest != null) {
			myWorksRequest.stop();
			myWorksRequest = null;
		}
		removeLoadingLayout();
	}

	/**
	 * Same flow as loadMyWorks, for favorites, with -300 tagging a full reload.
	 */
	private boolean loadFavorites(boolean update, boolean showDialog) {
		boolean started = false;
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo != null && (!configInfo.isNotLogin())) {
			favoriteEmptyLayout.setVisibility(View.GONE);
			String userId = configInfo.getUserId();
			FavoriteWorksRequest request = new FavoriteWorksRequest(userId);
			if (!update) {
				if (favoriteWorks == null || !favoriteWorks.hasMore()) {
					return started;
				}
				request.setPage(String.valueOf(favoriteWorks.getPageIndex() + 1));
				request.setPageId(favoriteWorks.getPageId());
			} else {
				request.requestType = -300;
			}
			String url = request.getContent();
			favoriteRequest = ProtocolRequests.buildPostRequest(request, favoriteListener, url);

			if (showDialog) {
				showWaitDialog(0, true, request.requestType);
			} else {
				startTimer(request.requestType, 0);
			}
			started = true;
		} else {
			favoriteCreateButton.setText("登录");
			favoriteCreateButton.setOnClickListener(this);
			favoriteEmptyTip.setText("登录后才能查看哦");
			favoriteEmptyTip.setVisibility(View.VISIBLE);
			favoriteCreateButton.setVisibility(View.VISIBLE);
			favoriteEmptyLayout.setVisibility(View.VISIBLE);
			if (favoriteList != null) {
				favoriteList.setVisibility(View.GONE);
			}
		}
		return started;

	}

	/**
	 * Unlike cancelMyWorksRequest, this does not remove the loading layout.
	 */
	final void cancelFavoriteRequest() {
		if (favoriteRequest != null) {
			favoriteRequest.stop();
			favoriteRequest = null;
		}
	}

	/**
	 * Stops any local preview first, because the rescan replaces the list the playing index points
	 * into. Scanning runs only when the SD card check passes.
	 */
	private void scanLocalAudio() {
		if (playingTab == 3) {
			stopPlayer();
		}
		if (SdCardUtils.checkSdCard(mContext, true)) {
			localScanner = new LocalAudioScanner();
			localScanner.startScan(mContext, this, true);
			// The dialog uses id -1000, which onCancel maps to cancelling the scanner.
			showWaitDialog(-1, true, -1000);
		}
	}

	/*
	 * 取消等待对话框
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// The dialog is cast to TimeoutDialog, so only dialogs of that type may reach this method;
		// its id picks which pending work to abandon.
		if (dialog != null) {
			super.onCancel(dialog);
			// Setting the scanner's cancelled flag and dropping the reference leaves the scan to
			// notice the flag; a later rescan creates a new scanner.
			switch (((TimeoutDialog) dialog).timeoutId) {
			case -1000:// 本地扫描
				if (localScanner != null) {
					localScanner.cancelled = true;
					localScanner = null;
				}
				break;
			case -300:// 我的收藏
			// Each tab is listed under two ids: a negative one for a full reload, and a positive
			// one for the other cases the dialogs use.
			case 251:
				cancelFavoriteRequest();
				break;
			case -200:// 我的作品
			case 250:
				cancelMyWorksRequest();
				break;
			case 252:// 分类
				VolleyRequests.cancelAllByTags(-1, 252);
				break;
			default:
				break;
			}
		}
	}

	/*
	 * 超过最大等待时间
	 */
	@Override
	public void onTimeout(TimeoutDialog dialog, int needRetry) {
		// Despite its name, needRetry holds the timeout id, the same request type that
		// loadMyWorks, loadFavorites and loadColumns passed to the dialog or timer.
		super.onTimeout(dialog, needRetry);
		switch (needRetry) {
		case -200:// 我的作品
		case 250:
			myWorksList.onRefreshComplete();
			cancelMyWorksRequest();
			// A full reload timeout shows the plain timeout toast; the other id passes an extra
			// tag string along with it.
			if (needRetry == -200) {
				toast(com.iflytek.phoneshow.R.string.network_timeout);
			} else {
				toast(com.iflytek.phoneshow.R.string.network_timeout, "SelectRingViewEntity::5");
			}
			// The retry page appears only when nothing has been shown yet; a failed next-page load
			// keeps the items already listed.
			if (myWorks == null || myWorks.isEmpty()) {
				setTabEmpty(true, 1);
			}
			break;
		case -300:// 我的收藏
		case 251:
			favoriteList.onRefreshComplete();
			cancelFavoriteRequest();
			if (needRetry == -300) {
				toast(com.iflytek.phoneshow.R.string.network_timeout);
			} else {
				toast(com.iflytek.phoneshow.R.string.network_timeout, "SelectRingViewEntity::8");
			}
			if (favoriteWorks == null || favoriteWorks.isEmpty()) {
				setTabEmpty(true, 2);
			}
			break;
		// -1 is the request type loadColumns sets when paging, so only the pull spinner is
		// finished and the grid keeps its items.
		case -1:
			columnList.onRefreshComplete();
			VolleyRequests.cancelAllByTags(-1, -1);
			toast(com.iflytek.phoneshow.R.string.network_timeout);
			break;
		case 252:// 分类
			// A failed category load clears the grid and shows the empty view with the timeout
			// text; tapping it retries.
			VolleyRequests.cancelAllByTags(-1, 252);
			showColumnEmpty(true, MyApplication.getInstance().getString(com.iflytek.phoneshow.R.string.network_timeout));
			break;
		default:
			break;
		}
	}

	/** 以下为播放相关操作 **/
	private static final class PlayArgs {
		/**
		 * Exactly one of the payload fields is expected to be set: audioInfo for local files,
		 * ringItem for online rings.
		 */
		AudioInfo audioInfo;
		FriendsDymInfo dymInfo;
		/**
		 * Uses the same numbers as the play categories: 0 activity, 1 works, 2 favorites, 3 local.
		 */
		int kind; // 分類;
		RingResItem ringItem;

		public PlayArgs(AudioInfo audioInfo, RingResItem ringItem, int kind) {
			this.audioInfo = audioInfo;
			this.dymInfo = null;
			this.kind = kind;
			this.ringItem = ringItem;
		}
	}

	/**
	 * Local audio uses the file's own path as its cache name, so it is played in place; ring items
	 * get a name from the base helper.
	 */
	@Override
	protected String formatAudioCacheFileName(Object item) {
		if (item instanceof PlayArgs) {
			if (((PlayArgs) item).audioInfo != null) {
				return ((PlayArgs) item).audioInfo.mPath;
			} else if (((PlayArgs) item).dymInfo != null) {
				return formatPlayCacheFileByDym(((PlayArgs) item).dymInfo);
			} else if (((PlayArgs) item).ringItem != null) {
				return formatPlayCacheFileByRingItem(((PlayArgs) item).ringItem);
			}
		}
		return null;
	}

	/**
	 * Builds the player item for a PlayArgs and records playingTab when an item is made. Kinds 0,
	 * 1, 2 and 4 need a ring item; every other kind, including 3, is treated as a local file and
	 * needs a path.
	 */
	@Override
	protected PlayableItem createPlayableItem(Object item, String cacheFile) {
		PlayArgs args = (PlayArgs) item;
		PlayableItem playableItem = null;
		switch (args.kind) {
		case 0:// 活动铃声
		case 1:// 我的作品
		case 2:// 我的收藏
		case 4:
			if (args.ringItem != null) {
				playableItem = createPlayableItemByRingItem(args.ringItem, cacheFile);
				playingTab = args.kind; // 播放分页;
			}
			break;
		default:// 本地上传
			if (args.audioInfo != null && args.audioInfo.mPath != null) {
				playableItem = new LocalMusicItem(args.audioInfo.mPath);
				playingTab = args.kind; // 播放分页;
			}
			break;
		}
		return playableItem;
	}

	/**
	 * 返回当前与传入的是不是同一个
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem lastItem, PlayableItem newItem, int playCategory, int playIndex) {
		// Local audio counts as the same item only if it is the same object at the same index and
		// the local page is on screen, so the playing category is not compared for it. Other items
		// also need the same play category.
		boolean result = false;
		if (newItem != null) {
			// The pager position is mapped back to a category number because the two differ when
			// the activity tab is absent.
			if (playingTab == 3) {// 本地歌曲
				if (lastItem == newItem && playIndex == mCurPlayIndex) {
					int currentCategory = -1;
					if (currentTab == TAB_FUN_RING)
						currentCategory = 0;
					else if (currentTab == TAB_MY_WORKS)
						currentCategory = 1;
					else if (currentTab == TAB_FAVORITES)
						currentCategory = 2;
					else if (currentTab == TAB_LOCAL)
						currentCategory = 3;
					if (3 == currentCategory) {
						result = true;
					}
				}
			} else {
				if (playCategory == mCurPlayCategory && lastItem == newItem && playIndex == mCurPlayIndex) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Marking the row only after the player starts keeps a highlight off items that fail to load.
	 */
	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		updatePlayIndex();
	}

	/**
	 * Gives mCurPlayIndex to the adapter of the playing category and -1 to every other adapter, so
	 * at most one list shows a playing row.
	 */
	private void updatePlayIndex() {
		switch (playingTab) {
		case 0:// 活动铃声
			if (myWorksAdapter != null) {
				myWorksAdapter.setPlayIndex(-1);
			}
			if (funRingAdapter != null) {
				funRingAdapter.setPlayIndex(mCurPlayIndex);
			}
			if (favoriteAdapter != null) {
				favoriteAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			break;
		case 1:// 我的作品
			if (myWorksAdapter != null) {
				myWorksAdapter.setPlayIndex(mCurPlayIndex);
			}
			if (funRingAdapter != null) {
				funRingAdapter.setPlayIndex(-1);
			}
			if (favoriteAdapter != null) {
				favoriteAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			break;
		case 2:// 收藏
			if (myWorksAdapter != null) {
				myWorksAdapter.setPlayIndex(-1);
			}
			if (funRingAdapter != null) {
				funRingAdapter.setPlayIndex(-1);
			}
			if (favoriteAdapter != null) {
				favoriteAdapter.setPlayIndex(mCurPlayIndex);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			break;
		case 3:// 本地歌曲
			if (myWorksAdapter != null) {
				myWorksAdapter.setPlayIndex(-1);
			}
			if (funRingAdapter != null) {
				funRingAdapter.setPlayIndex(-1);
			}
			if (favoriteAdapter != null) {
				favoriteAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(mCurPlayIndex);
			}
			break;
		// Category 4 has no list of its own here, so every list is cleared.
		case 4:
			if (myWorksAdapter != null) {
				myWorksAdapter.setPlayIndex(-1);
			}
			if (funRingAdapter != null) {
				funRingAdapter.setPlayIndex(-1);
			}
			if (favoriteAdapter != null) {
				favoriteAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			break;
		default:
			if (myWorksAdapter != null) {
				myWorksAdapter.setPlayIndex(-1);
			}
			if (funRingAdapter != null) {
				funRingAdapter.setPlayIndex(-1);
			}
			if (favoriteAdapter != null) {
				favoriteAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			break;
		}
	}

	/**
	 * Resets playingTab and every list's play marker when playback stops.
	 */
	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		playingTab = -1;
		if (myWorksAdapter != null) {
			myWorksAdapter.setPlayIndex(-1);
		}
		if (funRingAdapter != null) {
			funRingAdapter.setPlayIndex(-1);
		}
		if (favoriteAdapter != null) {
			favoriteAdapter.setPlayIndex(-1);
		}
		if (localAdapter != null) {
			localAdapter.setPlayIndex(-1);
		}
		if (localAdapter != null) {
			localAdapter.setPlayIndex(-1);
		}
	}

	/**
	 * For local audio only a message is shown; the base error handling and marker reset run only
	 * for online items.
	 */
	@Override
	protected void onPlayerError(String message) {
		if (playingTab == 3) {
			toast("歌曲无法播放，格式不支持或者文件不存在");
		} else {
			super.onPlayerError(message);
			playingTab = -1;
			if (myWorksAdapter != null) {
				myWorksAdapter.setPlayIndex(-1);
			}
			if (funRingAdapter != null) {
				funRingAdapter.setPlayIndex(-1);
			}
			if (favoriteAdapter != null) {
				favoriteAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}
			if (localAdapter != null) {
				localAdapter.setPlayIndex(-1);
			}

		}
	}

	/** 以下为 扫描本地歌曲 等待以及调用 **/
	@Override
	public CharSequence getTitle() {
		return "";
	}

	/**
	 * Sorts the scan result and then posts it to the UI handler, so the list views are only
	 * touched on the UI thread.
	 */
	@Override
	public void onLoadLocalAudioComplete(ArrayList<AudioInfo> audioList) {
		// Asks for the legacy merge sort in this process before Collections.sort orders the
		// scanned audio.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		if (audioList != null && audioList.size() > 0) {
			Collections.sort(audioList);
		}
		LocalScanResultRunnable runnable = new LocalScanResultRunnable(this, audioList);
		mUIHandler.post(runnable);
	}

	/**
	 * Clears every play marker first, then plays or stops the tapped item, and finally re-marks
	 * the playing row. The index is a position within the category's list, so it must be in range
	 * for that list.
	 */
	@Override
	public void onPlayItem(int index, int category) {
		if (myWorksAdapter != null)
			myWorksAdapter.setPlayIndex(-1);
		if (funRingAdapter != null)
			funRingAdapter.setPlayIndex(-1);
		if (favoriteAdapter != null)
			favoriteAdapter.setPlayIndex(-1);
		if (localAdapter != null)
			localAdapter.setPlayIndex(-1);
		switch (category) {
		case 0:// 活动铃声
			if (activityRings != null && !activityRings.isEmpty()) {
				// Activity rings are read by index from the list passed to the constructor.
				RingResItem item = activityRings.get(index);
				playOrStop(new PlayArgs(null, item, 0), 0, index);
				playingTab = category;
			}
			break;
		case 1:// 我的作品
			if (myWorks != null && !myWorks.isEmpty()) {
				RingResItem item = myWorks.mResItems.get(index);
				playOrStop(new PlayArgs(null, item, 1), 1, index);
				playingTab = category;
			}
			break;
		case 2:// 我的收藏
			if (favoriteWorks != null && !favoriteWorks.isEmpty()) {
				RingResItem item = favoriteWorks.mResItems.get(index);
				playOrStop(new PlayArgs(null, item, 2), 2, index);
				playingTab = category;
			}
			break;
		case 3:// 本地歌曲
			// Local items are looked up in localItems, which holds the filtered list, because the
			// index comes from the list on screen.
			if (localItems != null) {
				AudioInfo item = localItems.get(index);
				// A file that was deleted after scanning is reported by a toast instead of being
				// handed to the player.
				File file = new File(item.mPath);
				if (file.exists()) {
					playOrStop(new PlayArgs(item, null, 3), 3, index);
					playingTab = category;
				} else {
					toast("歌曲无法播放，格式不支持或者文件不存在");
				}
			}
			break;
		default:
			break;
		}
		// Runs whether or not playback started, so the markers always match playingTab.
		updatePlayIndex();
	}

	/**
	 * A row tap is handled exactly like pressing its play control.
	 */
	@Override
	public void onClickItem(int position, int category) {
		onPlayItem(position, category);
	}

	/**
	 * Chooses the item at index in the given category, records a stat event with action "16", and
	 * returns it to the caller. Each category sets its own wksrc code: works "5", activity "9",
	 * favorites "7", local "6".
	 */
	@Override
	public void onSetItem(int index, int category) {
		RingResItem item = null;
		AudioInfo audioInfo = null;
		String wksrc = "";
		// The index must be valid for that category's list; the lists are read without a range
		// check.
		if (category == 1) {// 我的作品
			item = myWorks.mResItems.get(index);
			mLocName = "我的作品";
			this.analyseUserOptStat(mLoc, item.getTitle(), NewStat.OBJTYPE_RING, "16", index, null);
			wksrc = "5";

		} else if (category == 0) {// 活动铃声
			item = activityRings.get(index);
			mLocName = "活动铃声";
			this.analyseUserOptStat(mLoc, item.getTitle(), NewStat.OBJTYPE_RING, "16", index, null);
			wksrc = "9";
		} else if (category == 2) {// 我的收藏
			item = favoriteWorks.mResItems.get(index);
			mLocName = "我的收藏";
			this.analyseUserOptStat(mLoc, item.getTitle(), NewStat.OBJTYPE_RING, "16", index, null);
			wksrc = "7";
		} else if (category == 3) {// 本地上传
			// Local files are checked again here, so a file deleted while the screen was open is
			// reported and nothing is returned.
			audioInfo = localItems.get(index);
			boolean fileExits;
			String path = audioInfo.mPath;
			if (path == null) {
				toast("文件已被删除!");
				fileExits = false;
			} else {
				File file = new File(path);
				if (!file.exists()) {
					toast("文件已被删除!");
					fileExits = false;
				} else {
					fileExits = true;
				}
			}
			if (!fileExits) {
				return;
			}
			mLocName = "本地上传";
			this.analyseUserOptStat(mLoc, audioInfo.getTitle(), NewStat.OBJTYPE_RING, "16", index, null);
			wksrc = "6";
		}
		// A category not handled above reaches this line with null items and an empty wksrc.
		finishWithResult(item, audioInfo, category, wksrc);
	}

	/**
	 * Packs the choice into the result Intent under wksrc, ring_res, audioinfo and type, and
	 * closes the activity. Only one of ring_res and audioinfo is added, because the other argument
	 * is null.
	 */
	private void finishWithResult(RingResItem item, AudioInfo audioInfo, int category, String wksrc) {
		Intent intent = new Intent();
		intent.putExtra("wksrc", wksrc);
		if (item != null)
			intent.putExtra("ring_res", item);
		if (audioInfo != null)
			intent.putExtra("audioinfo", audioInfo);
		intent.putExtra("type", category);
		// RESULT_OK is set before finish, so the caller gets the data in its own activity result.
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}

	@Override
	protected void createDownloadHelper(boolean isShowWaitDialog) {
	}

	@Override
	public void onDownloadRingring(String sourceId) {

	}

	@Override
	public void onClickDownloadCtl(int ringid, int downloadEvent) {

	}

	@Override
	public void onDownloadStarted(WebMusicItem item) {
	}

	@Override
	public void onProgress(WebMusicItem item) {
	}

	@Override
	public void onError(boolean canceled) {

	}

	@Override
	public void onSdcardSpaceError() {

	}

	@Override
	public void onSdcardInvalid() {

	}

	@Override
	public void onDownloadCompleted() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stat action "15" is recorded when the screen is torn down, with no item attached.
		this.analyseUserOptStat(mLoc, "", "", "15", 0, null);
		PlayerService service = getPlayer();
		// Playback is stopped directly on the service so a preview does not outlive the screen.
		if (service != null) {
			service.stopPlayback();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The argument is a pager position. Pages with data are only shown again, and empty pages start a
		// full load with a dialog.
		if (position == TAB_COLUMN) {// 获取分类数据
			if (columnResult == null || columnResult.isEmpty()) {
				loadColumns(true, true);
			}
		} else if (position == TAB_FUN_RING) {
			// The activity adapter is created at most once, because its list never changes.
			if (funRingAdapter == null) {
				funRingAdapter = new RingListAdapter2(mContext, activityRings, this, 0, 1, funRingList.getRefreshableView(), false);
				funRingList.setAdapter(funRingAdapter);
			}
		} else if (position == TAB_MY_WORKS) {// 获取作品数据
			// Pages that already hold data are only redrawn, which also hides any retry or login
			// view left from an earlier attempt.
			if (myWorks != null && !myWorks.isEmpty()) {
				showMyWorks();
			} else {
				loadMyWorks(true, true);
			}
		} else if (position == TAB_FAVORITES) {// 获取收藏数据
			if (favoriteWorks != null && !favoriteWorks.isEmpty()) {
				showFavorites();
			} else {
				loadFavorites(true, true);
			}
		} else if (position == TAB_LOCAL) {// 获取本地数据
			if (localItems == null || localItems.isEmpty()) {
				loadLocalRings();
			}
		}
		// Set only after the load calls, so none of them depends on the new position.
		currentTab = position;
		highlightTab(position);
	}

	/**
	 * Commands 20 and 21 are the codes onClick passes to login for the works and favorites tabs;
	 * each reloads the first page of that tab with a dialog.
	 */
	@Override
	protected void handleOtherCommand(int command) {
		super.handleOtherCommand(command);
		switch (command) {
		case 20:
			loadMyWorks(true, true);
			break;
		case 21:
			loadFavorites(true, true);
			break;
		}
	}

	/**
	 * Refreshes the three online ring lists; the local list is not notified here.
	 */
	@Override
	public void notifySetColorRingAdapter() {
		if (myWorksAdapter != null)
			myWorksAdapter.notifyDataSetChanged();
		if (favoriteAdapter != null)
			favoriteAdapter.notifyDataSetChanged();
		if (funRingAdapter != null)
			funRingAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows or hides a tab's retry view by category number (0 activity, 1 works, 2 favorites).
	 * Showing it hides both the list and the empty tip.
	 */
	private void setTabEmpty(boolean empty, int category) {
		if (empty) {
			switch (category) {
			case 0:
				// A ViewStub can be inflated only once, so the inflated view is kept and the stub
				// reference is dropped; later calls only toggle visibility.
				if (funInflated == null) {
					funInflated = funStub.inflate();
					funStub = null;
					funInflated.setOnClickListener(this);
				}
				funInflated.setVisibility(View.VISIBLE);
				funEmptyLayout.setVisibility(View.GONE);
				funRingList.setVisibility(View.GONE);
				break;
			case 1:
				if (myWorksInflated == null) {
					myWorksInflated = myWorksStub.inflate();
					myWorksStub = null;
					myWorksInflated.setOnClickListener(this);
				}
				myWorksInflated.setVisibility(View.VISIBLE);
				myWorksEmptyLayout.setVisibility(View.GONE);
				myWorksList.setVisibility(View.GONE);
				break;
			case 2:
				if (favoriteInflated == null) {
					favoriteInflated = favoriteStub.inflate();
					favoriteStub = null;
					favoriteInflated.setOnClickListener(this);
				}
				favoriteInflated.setVisibility(View.VISIBLE);
				favoriteEmptyLayout.setVisibility(View.GONE);
				favoriteList.setVisibility(View.GONE);
				break;
			}
		} else {
			// Hiding only removes the retry view; the list itself is made visible again by
			// showMyWorks or showFavorites.
			switch (category) {
			case 0:
				if (funInflated != null) {
					funInflated.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (myWorksInflated != null) {
					myWorksInflated.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (favoriteInflated != null) {
					favoriteInflated.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	/**
	 * Shows or hides the category page's empty view, which also acts as the retry button handled
	 * in onClick. Showing it also clears the grid's data.
	 */
	private void showColumnEmpty(boolean empty, String errorMsg) {
		if (empty) {
			if (columnEmptyView == null) {
				columnEmptyView = columnStub.inflate();
				columnStub = null;
				columnEmptyText = (TextView) columnEmptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
				columnEmptyView.setOnClickListener(this);
			}
			columnEmptyView.setVisibility(View.VISIBLE);
			// A blank message keeps whatever text the empty view already shows.
			if (StringUtils.isNotBlank(errorMsg)) {
				columnEmptyText.setText(errorMsg);
			}
			columnList.setVisibility(View.GONE);
			if (columnAdapter != null) {
				columnAdapter.updateData(null);
			}
		} else {
			columnList.setVisibility(View.VISIBLE);
			if (columnEmptyView != null) {
				columnEmptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Only pull-up paging is handled. When no request starts, a UI message finishes the spinner:
	 * 100 for works, 200 for favorites, 300 for categories.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView == myWorksList) {
			// Paging runs with no dialog, so only the timer guards it and its timeout id is the
			// request type.
			if (!loadMyWorks(false, false)) {
				mUIHandler.sendEmptyMessage(100);
			}
		} else if (refreshView == favoriteList) {
			if (!loadFavorites(false, false)) {
				mUIHandler.sendEmptyMessage(200);
			}
		} else if (refreshView == columnList) {
			if (!loadColumns(false, false)) {
				mUIHandler.sendEmptyMessage(300);
			}
		}
	}

	/**
	 * Messages 100–300 finish pull spinners; 400 restores the full local list; 500 applies a
	 * search result.
	 */
	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch (msg.what) {
		case 100:
			myWorksList.onRefreshComplete();
			break;
		case 200:
			favoriteList.onRefreshComplete();
			break;
		case 300:
			columnList.onRefreshComplete();
			break;
		// Restoring the full list after a search reuses allLocalItems when it has data. Otherwise
		// it tries the cache and finally falls back to a full scan.
		case 400:
			if (allLocalItems == null || allLocalItems.isEmpty()) {
				AudioInfoData cachedAudio = CacheManager.loadAudioData(true);
				if (cachedAudio != null && cachedAudio.hasData()) {
					localItems.clear();
					localItems.addAll(cachedAudio.getList());
					allLocalItems.clear();
					allLocalItems.addAll(cachedAudio.getList());

					if (localAdapter != null) {
						localAdapter.notifyDataSetChanged();
						localList.setSelection(0);
					} else {
						createLocalAdapter(this);
					}
				} else {
					scanLocalAudio();
				}
			} else {
				// Copying from allLocalItems leaves the full list unchanged, so the next search
				// still sees every item.
				localItems.clear();
				localItems.addAll(allLocalItems);

				if (localAdapter != null) {
					localAdapter.notifyDataSetChanged();
					localList.setSelection(0);
				}
			}
			localList.setVisibility(View.VISIBLE);
			searchEmptyView.setVisibility(View.GONE);
			if (clearEdit != null) {
				clearEdit.setVisibility(View.GONE);
			}
			break;
		// A search result: on no match the list is hidden and localItems is left as it was; on a
		// match the list is replaced.
		case 500:
			ArrayList<AudioInfo> filterList = (ArrayList<AudioInfo>) msg.obj;
			if (filterList.isEmpty()) {
				localList.setVisibility(View.GONE);
				searchEmptyView.setVisibility(View.VISIBLE);
			} else {
				// The playback is stopped because the playing index would point to a different row
				// once the list is replaced.
				stopPlayer();
				localList.setVisibility(View.VISIBLE);
				searchEmptyView.setVisibility(View.GONE);
				localItems.clear();
				localItems.addAll(filterList);
				localAdapter.notifyDataSetChanged();
				localList.setSelection(0);
			}
			break;
		}
	}

	/**
	 * Routes the filter result through the UI handler so the lists change only on the UI thread.
	 */
	@Override
	public void onFilterResult(List<AudioInfo> list) {
		// Dropping any queued result first means only the newest filter output is applied when
		// typing is fast.
		mUIHandler.removeMessages(500);
		mUIHandler.sendMessage(mUIHandler.obtainMessage(500, list));
	}

	/**
	 * Starts a category request and returns true, or returns false when paging with no further
	 * page. A full load keeps the request's own type, which is the id the dialog then uses; paging
	 * uses type -1.
	 */
	private boolean loadColumns(boolean update, boolean showDialog) {
		boolean started = false;
		QueryColResRequest colRecomReq = new QueryColResRequest(ReleaseRingShowActivity.getRingcolRootId());
		if (!update) {
			if (columnResult == null || !columnResult.hasMore()) {
				return started;
			}
			colRecomReq.setPage(String.valueOf(columnResult.getPageIndex() + 1));
			colRecomReq.setPageId(columnResult.getPageId());
			colRecomReq.requestType = -1;
		}
		// Each request asks for 18 categories per page.
		colRecomReq.setPageSize("18");
		// The request is started before the dialog or timer; a quick reply can therefore arrive
		// while the dialog is still showing.
		BaseRequest2 handler = ResponseHandler.execute(colRecomReq, columnListener);
		handler.start();
		if (showDialog) {
			showWaitDialog(0, true, colRecomReq.requestType);
		} else {
			startTimer(colRecomReq.requestType, 0);
		}
		started = true;
		return started;
	}

	/**
	 * Fills the grid from columnResult, reusing the adapter when there is one, or shows the
	 * no-category message when the result is missing or empty.
	 */
	final void showColumns() {
		if (columnResult != null && !columnResult.isEmpty()) {
			showColumnEmpty(false, null);
			if (columnAdapter != null) {
				columnAdapter.updateData(columnResult.mColres.cols);
			} else {
				columnAdapter = new ColresGridAdapter(mContext, columnResult.mColres.cols, this);
				columnList.setAdapter(columnAdapter);
			}
		} else {
			if (columnAdapter != null) {
				columnAdapter.updateData(null);
			}
			showColumnEmpty(true, MyApplication.getInstance().getString(com.iflytek.ringdiyclient.R.string.ringshow_column_no_res));
		}
	}

	/**
	 * A chosen ring is passed straight on as this screen's own result, so the caller gets one
	 * result for the whole pick.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the category page opened with request code 100 are forwarded.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100) {
				// The child result carries the ring, its category and its wksrc code; no local
				// audio can come back this way, so audioinfo is left out.
				RingResItem ringRes = (RingResItem) data.getSerializableExtra("ring_res");
				int category = data.getIntExtra("type", -1);
				String wksrc = data.getStringExtra("wksrc");
				finishWithResult(ringRes, null, category, wksrc);
			}
		}
	}
}
