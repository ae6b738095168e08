/*
 * Shows the sub-categories of one column or rank entry as swipeable tabs, and each tab page is a
 * pull-to-refresh list of rings that can be played, expanded, downloaded, set or shared. When the
 * "colres" argument already carries valid sub-categories, createView builds the pages at once;
 * otherwise onAsyncAction requests the list (request type 303) and onRequestColresListComplete
 * builds them. A page first loads any persisted result through LoadCacheTask and then requests
 * fresh data (type 254); pulling up requests further pages (type 1011). onVolleyResponse stores
 * results in mResourceMap under the tab index and wraps them in a RingItemAdapter. Download
 * callbacks find their adapter through mOpeningColres, and every request is guarded by a 30-second
 * timer that onVolleyResponse or onTickTimeout ends.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.HorizontalListView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseRequest2;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageProtocol;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResProtocol;
import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.adapter.ColresTabAdapter;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShortCutDetailFragment extends BaseBLIVFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		SetRingtoneSuccessDialog.DialogPlayStartListener, RingDownloadTask.DownloadListener,
		ResponseHandler.ResponseListener, ColresTabAdapter.OnTabClickListener,
		RingItemAdapter.RingItemActionListener, RingItemAdapter.CategoryTagProvider {

	/**
	 * Handler message that stops a page's refresh spinner; arg1 carries the tab index into
	 * mRefreshViewPagers.
	 */
	private static final int MSG_REFRESH_COMPLETE = 100001;
	/**
	 * Request type and timer id for loading the next page of the current tab; onDestroy and the
	 * timeout handlers cancel it by the same tag.
	 */
	private static final int REQUESTID_QUERY_MORERES = 1011;
	/**
	 * Posted by LoadCacheTask once a cached result has been put into mResourceMap; arg1 is the tab
	 * index to rebuild.
	 */
	private static final int MSG_LOAD_PAGE_CACHE_COMPLETE = 100007;
	private View mTitleContentLayout;
	private View mBackBtn;
	private HorizontalListView mHorizontalListView;
	private ViewPager mViewPager;
	private TextView[] mReqFailedImagePagers;// 每個分页获取失败后显示提示图片的TextView数组
	private PullToRefreshListView[] mRefreshViewPagers; // 每个分页的PullToRefreshListView数组，用作每个分页的内容listview
	private MyPagerAdapter mViewPagerAdapter; // Viewpager适配器
	private List<Colres> mColresList; // Tab项
	/**
	 * Page that was selected before the latest onPageSelected, so its spinner can be stopped when
	 * the user swipes away.
	 */
	private int mCurPageIndex;

	private SparseArray<QueryRankOrColumnResResult> mResourceMap = new SparseArray<QueryRankOrColumnResResult>(); // 每个分页数据列表
	private TextView mTitleTv;
	private LayoutInflater mLayoutInflater;
	private View[] mTabPagers; // 每个分页的视图数组
	/**
	 * One stub per tab; each is inflated at most once by showNetworkFailedImage and then set to
	 * null.
	 */
	private ViewStub[] mEmptyViewStubs;
	ColresTabAdapter mTabAdapter;
	private ViewStub mEmptyStub;
	private View mEmptyLayout;
	private TextView mEmptyTipTv;
	private RingDownloadTask mWebDownload;

	/**
	 * Resolves the PlayableItemLabel tag built in playRing to a ring of the matching tab's result,
	 * and returns null when the tab has no result yet or the row index is outside the result, for
	 * example after a refresh shortened the list.
	 */
	@Override
	protected String formatAudioCacheFileName(Object tag) {
		PlayableItemLabel label = (PlayableItemLabel) tag;
		if (label == null) {
			return null;
		}
		QueryRankOrColumnResResult result = mResourceMap.get(label.mColresIndex);
		if (result == null) {
			return null;
		}

		if (label.mIndex < 0 || label.mIndex >= result.size()) {
			return null;
		}

		RingResItem item = result.getItem(label.mIndex);
		if (item == null) {
			return null;
		}

		return formatPlayCacheFileByRingItem(item);
	}

	/**
	 * Same lookup as formatAudioCacheFileName, but builds the playable item that will use the
	 * given cache file.
	 */
	@Override
	protected PlayableItem createPlayableItem(Object tag, String playCacheFile) {
		PlayableItemLabel label = (PlayableItemLabel) tag;
		if (label == null) {
			return null;
		}

		QueryRankOrColumnResResult result = mResourceMap.get(label.mColresIndex);
		if (result == null) {
			return null;
		}

		if (label.mIndex < 0 || label.mIndex >= result.size()) {
			return null;
		}

		return createPlayableItemByRingItem(result.getItem(label.mIndex), playCacheFile);
	}

	private String mLocParent; // 来自父节点的位置序列
	private boolean mHasAnalyse = false; // 是否已经上报过数据

	/**
	 * Uses tag1 as an index into mColresList, and compares by reference: while a category is
	 * playing, the tab, the item instance and the row index must all match.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int tag1, int index) {
		if (mPlayingColres != null) {
			return mColresList.get(tag1) == mPlayingColres && item1 == item2 && index == mCurPlayIndex;
		} else {
			return item1 == item2 && index == mCurPlayIndex;
		}
	}

	/**
	 * 通知当前分页的Adapter数据变化
	 */
	@Override
	public void notifySetColorRingAdapter() {
		if (mRefreshViewPagers[getTabIndex()] != null) {
			try {
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) mRefreshViewPagers[getTabIndex()]
						.getRefreshableView().getAdapter();
				if (headerAdapter != null) {
					BaseAdapter adapter = (BaseAdapter) headerAdapter.getWrappedAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Category whose list currently has an expanded row; the download callbacks use it to find the
	 * adapter to update, and it is null when no row is expanded.
	 */
	Colres mOpeningColres;

	LocalRingDialog mSetLocalRingDlg;

	/**
	 * Ring chosen by the last download tap; startDownload and onDownloadCompleted read it.
	 */
	RingResItem mDownloadingItem;

	/**
	 * True for a plain download, which ends with a toast; false for a download that opens the
	 * set-local-ring dialog when finished.
	 */
	boolean mOnlyDown;

	private String mLocNameParent;

	private String mLocIdParent;

	private String mObjType;

	private String mObj;

	/**
	 * True while a load-more request is in flight; it blocks duplicate page requests and is
	 * cleared on response, timeout or page change.
	 */
	private boolean mRequestingMore;

	RingItemAdapter mCurPlayAdapter;

	private Colres mColres;

	/**
	 * Cleared in createView when the arguments already supplied usable tabs, so onAsyncAction
	 * skips the list request.
	 */
	private boolean mNeedRequestColList = true;

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		// The adapter refresh runs 250 ms after the player starts, not at once.
		runOnUiThreadDelay(new Runnable() {
			@Override
			public void run() {
				notifyAllAdapters();
			}
		}, 250);
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		notifyAllAdapters();
	}

	@Override
	protected void onPlayerError(String description) {
		super.onPlayerError(description);
		// Clears the playing row in every tab by setting its playing position to -1.
		notifyAllAdaptersNonePlay();
	}

	private void requestColresList() {
		// Hides any earlier empty view so a retry from that view shows the pager and the wait
		// dialog again.
		setEmptyViewVisibility(false, true);
		final FirstPageProtocol request = new FirstPageProtocol(mColres.id, 0, "");
		// The wait dialog is tied to the request type (303), so onTimeout and onCancel can cancel
		// the same request by tag.
		ResponseHandler.execute(request, this).dequeue();
		showWaitDialog(true, 0, request.requestType);
	}

	/**
	 * Reads the arguments, "tag_loc" for statistics and "colres" for the tab data, and builds the
	 * pages right away only when the filtered sub-category list is non-empty; otherwise the pager
	 * stays empty until requestColresList runs.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutInflater = mLayoutInflater.from(mActivity);
		View view = mLayoutInflater.inflate(R.layout.short_cut_column_detail_layout, null);

		// 查找各个View组件
		mBackBtn = view.findViewById(com.iflytek.phoneshow.R.id.go_back);
		mBackBtn.setOnClickListener(this);
		mTitleContentLayout = view.findViewById(com.iflytek.phoneshow.R.id.title_content_layout);
		mTitleContentLayout.setOnClickListener(this);
		mTitleTv = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.title);
		mHorizontalListView = (HorizontalListView) view.findViewById(R.id.title_lv);

		mViewPager = (ViewPager) view.findViewById(R.id.homepage_viewpager);

		mEmptyStub = (ViewStub) view.findViewById(R.id.emptyview_stub);

		// 得到参数
		Bundle bundle = getArguments();
		if (bundle != null) {
			mLocParent = bundle.getString("tag_loc");

			// 得到序列化参数
			mColres = (Colres) bundle.getSerializable("colres");

			// 初始化标题
			if (mColres != null && mColres.cols != null && mColres.cols.size() > 0) {
				mColresList = mColres.cols;
				// filterColresList edits mColresList in place, and that list is the same object as
				// mColres.cols.
				if (filterColresList()) {// 过滤无效的专栏和排行分类
					initView(mColres);

					mNeedRequestColList = false;
					analyseDetailEvt();// 统计进入该页面
				}
			}
		}

		return view;
	}

	/**
	 * 过滤无效的专栏和排行分类
	 * 
	 * @return 是否存在有效分类
	 */
	private boolean filterColresList() {
		boolean hasColres = false;

		Colres cat;
		for (int i = 0; i < mColresList.size(); ++i) {
			cat = mColresList.get(i);
			if (cat != null && ((cat.isRank() || cat.isColumn())) && !StringUtils.isBlank((CharSequence) cat.targetid)) {
				continue;
			}

			mColresList.remove(i);
			--i;
		}

		if (!mColresList.isEmpty()) {
			// 保证最大10个
			while (mColresList.size() > 10) {
				mColresList.remove(10);
			}

			hasColres = true;
		}
		return hasColres;
	}

	/**
	 * Shows the horizontal tab strip only when there are at least two tabs, and sizes all per-tab
	 * arrays to the filtered count, which is what every later index check relies on.
	 */
	private void initView(Colres col) {

		if (mColresList.size() > 1) {
			mHorizontalListView.setVisibility(View.VISIBLE);
			mTabAdapter = new ColresTabAdapter(mActivity, mColresList, this);
			mHorizontalListView.setAdapter(mTabAdapter);
		} else {
			mHorizontalListView.setVisibility(View.GONE);
		}

		// 初始化
		int categoryCount = mColresList.size();
		mTabPagers = new View[categoryCount];
		mReqFailedImagePagers = new TextView[categoryCount];
		mEmptyViewStubs = new ViewStub[categoryCount];
		mRefreshViewPagers = new PullToRefreshListView[categoryCount];

		initViewPager();

	}

	/**
	 * 初始化viewpager和每个分页的ListView
	 */
	private void initViewPager() {

		if (mViewPagerAdapter == null) {
			List<View> viewpagers = new ArrayList<View>();

			for (int i = 0; i < mTabPagers.length; i++) {
				mTabPagers[i] = mLayoutInflater.inflate(R.layout.refresh_listview, null);
				mEmptyViewStubs[i] = (ViewStub) mTabPagers[i].findViewById(com.iflytek.phoneshow.R.id.view_stub);
				mRefreshViewPagers[i] = (PullToRefreshListView) mTabPagers[i].findViewById(R.id.list_view);
				mRefreshViewPagers[i].setClickBackTopListener(new PullToRefreshListView.c() {

					@Override
					public void onClickBackTop() {
						FlowerCollector.onEvent(mActivity, "back_top");
					}
				});
				/**
				 * 禁止快速滚动框，以去除ListView中的滚动条
				 */
				mRefreshViewPagers[i].getRefreshableView().setFastScrollEnabled(false);

				viewpagers.add(mTabPagers[i]);
				// The 50 dp header default size is converted to pixels for the current screen
				// density.
				mRefreshViewPagers[i].setHeaderDefaultSize(DensityUtils.dipToPx(50, mActivity));
				mRefreshViewPagers[i].setOnRefreshListener(this);

			}

			mViewPagerAdapter = new MyPagerAdapter(viewpagers);
			mViewPager.setAdapter(mViewPagerAdapter);
			mViewPager.addOnPageChangeListener(this);
			// An offscreen limit of 0 is passed to ViewPager as it stands.
			mViewPager.setOffscreenPageLimit(0);
			mViewPager.setCurrentItem(0);

			// 第一个分页开始刷新
			mRefreshViewPagers[0].setRefreshing(true);

		}

	}

	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();

		if (mNeedRequestColList) {
			requestColresList();
		}
	}

	/**
	 * Called from the handler after LoadCacheTask; it does nothing when the user has since moved
	 * to another tab or the cached result is empty. Otherwise it installs an adapter over the
	 * cached items and enables pull-up loading only when more pages exist.
	 */
	private void initListViewWithCache(int tab) {
		if (mColresList == null || mColresList.isEmpty() || tab < 0 || tab >= mColresList.size() || tab != getTabIndex()) { // 已经切换了
																															// Tab了
			return;
		}

		Colres col = mColresList.get(tab);
		if (col == null) {
			return;
		}

		QueryRankOrColumnResResult result = mResourceMap.get(tab);
		PullToRefreshListView refresh = mRefreshViewPagers[tab];
		if (result == null || result.isEmpty()) {
			return;
		}

		// 创建Adapter
		RingItemAdapter adapter = new RingItemAdapter(result.mResItems, mActivity, refresh.getRefreshableView(),
				this, this, col, "0");
		adapter.showDownloadButtons = MyApplication.getInstance().shouldShowOnlyDownload(mActivity);
		// 为每个分页设置新的Adapter
		refresh.setAdapter(adapter);
		// Mode.BOTH allows pulling up for the next page; PULL_FROM_START allows only pull-down
		// refresh once the last page is shown.
		if (result.hasMore()) {
			refresh.setMode(Mode.BOTH);
		} else {
			refresh.setMode(Mode.PULL_FROM_START);
			refresh.l();
		}

		// 设置网络异常提示和刷新图标
		if (mReqFailedImagePagers[tab] != null)
			mReqFailedImagePagers[tab].setVisibility(View.GONE);
		mRefreshViewPagers[tab].setVisibility(View.VISIBLE);
	}

	/**
	 * Falls back to 0 before the pager exists, so early calls address the first tab.
	 */
	private int getTabIndex() {
		return mViewPager == null ? 0 : mViewPager.getCurrentItem();
	}

	/**
	 * 
	 * @param colres
	 *            专栏
	 * @return 位置索引，-1表示错误
	 */
	final int getCategoryIndex(Colres colres) {
		return mColresList != null && colres != null ? mColresList.indexOf(colres) : -1;
	}

	/**
	 * 取得指定位置分类的适配器
	 * 
	 * @param index
	 *            指定位置
	 * @return 如果存在则返回响应的适配器
	 */
	final RingItemAdapter getAdapterByIndex(int index) {
		if (index < 0) {
			return null;
		}
		PullToRefreshListView listView = mRefreshViewPagers[index];

		android.widget.ListAdapter listAdapter = listView.getRefreshableView().getAdapter();
		if (listAdapter == null) {
			return null;
		}

		HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) listAdapter;
		ListAdapter baseListAdapter = headerListAdapter.getWrappedAdapter();
		if (baseListAdapter == null || !(baseListAdapter instanceof RingItemAdapter)) {
			return null;
		}

		return (RingItemAdapter) baseListAdapter;
	}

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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reports leaving the page with operation code "15" before pending requests of all three
		// types are cancelled.
		analyseUserOptStat(mLocParent, mObj, mObjType, "15", 0, null);
		VolleyRequests.cancelAllByTags(REQUESTID_QUERY_MORERES, 254, 303);
		// 通知播放服务已离开二级页面
		setPlayNotifiExitSecPgFlag();
	}

	/**
	 * 设置空页面是否可见
	 * 
	 * @param visible
	 *            true：可见，false：不可见
	 * @param showFail
	 *            失败,true:网络失败,false:无数据
	 */
	private void setEmptyViewVisibility(boolean visible, boolean showFail) {

		if (visible) {
			if (mEmptyLayout == null) {
				mEmptyLayout = mEmptyStub.inflate();
				mEmptyTipTv = (TextView) mEmptyLayout.findViewById(com.iflytek.phoneshow.R.id.empty_image);
				mEmptyStub = null;
				mEmptyLayout.setOnClickListener(this);
			}
			mEmptyLayout.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
			if (showFail) {
				mEmptyTipTv.setText(getString(com.iflytek.phoneshow.R.string.net_fail_tip));
			} else {
				mEmptyTipTv.setText(getString(R.string.no_resource_try_click_again));
			}

		} else {
			mViewPager.setVisibility(View.VISIBLE);
			if (mEmptyLayout != null)
				mEmptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClickTab(Colres colres, int position) {

		if (getTabIndex() == position) {
			return;
		}

		mViewPager.setCurrentItem(position);
	}

	/**
	 * Clicks other than back, title and the full-page empty view are assumed to come from a
	 * per-tab failure TextView and start that tab's refresh again.
	 */
	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			mActivity.finish();
		} else if (v == mTitleContentLayout) {
			goToSearch();// 进入文本搜索界面
		} else if (v == mEmptyLayout) {
			requestColresList();
		} else {
			// 点击加载失败图标重新加载
			onClickLoadingFailedImage(v);
		}

	}

	/**
	 * 点击了彩铃功能的搜索后，进入文本搜索界面
	 */
	private void goToSearch() {
		StatEventManager.getInstance().logSearchEntry("1");

		Intent intent = new Intent(mActivity, TextSearchActivity.class);
		Bundle bd = new Bundle();
		bd.putString("key_psrc", "1");
		intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, bd);

		startActivity(intent, com.iflytek.phoneshow.R.anim.push_down_in, com.iflytek.phoneshow.R.anim.push_up_out);
	}

	/**
	 * 点击加载失败图标重新加载
	 */
	private boolean onClickLoadingFailedImage(View v) {
		boolean found = false;
		for (int i = 0; i < mReqFailedImagePagers.length; i++) {
			if (mReqFailedImagePagers[i] == v) {
				found = true;

				// 显示正在获取图标
				mRefreshViewPagers[i].setRefreshing(true);
				break;
			}
		}

		return found;
	}

	/**
	 * 加载缓存以显示
	 */
	private void showListViewWithCache(int index) {
		if (index < 0 || index >= mReqFailedImagePagers.length)
			return;

		QueryRankOrColumnResResult result = mResourceMap.get(index);
		if (result == null) {
			CacheForEverHelper.post(new LoadCacheTask(index));
		}

		// 设置网络异常提示和刷新图标
		if (mReqFailedImagePagers[index] != null)
			mReqFailedImagePagers[index].setVisibility(View.GONE);
		mRefreshViewPagers[index].setVisibility(View.VISIBLE);
	}

	/**
	 * 通知所有的Adapter数据变化
	 */

	final void notifyAllAdapters() {
		for (int i = 0; i < mRefreshViewPagers.length; i++) {
			try {
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) mRefreshViewPagers[i].getRefreshableView().getAdapter();
				if (headerAdapter != null) {
					BaseAdapter adapter = (BaseAdapter) headerAdapter.getWrappedAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void notifyAllAdaptersNonePlay() {
		for (int i = 0; i < mRefreshViewPagers.length; i++) {
			try {
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) mRefreshViewPagers[i].getRefreshableView().getAdapter();
				if (headerAdapter != null) {
					BaseAdapter adapter = (BaseAdapter) headerAdapter.getWrappedAdapter();
					if (adapter != null && adapter instanceof RingItemAdapter) {
						((RingItemAdapter) adapter).setPlayingPosition(-1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理各种message事件
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// A refresh that never started a request must still end the spinner, otherwise the list
		// stays in its refreshing state.
		case MSG_REFRESH_COMPLETE:
			mRefreshViewPagers[msg.arg1].onRefreshComplete();
			break;

		case MSG_LOAD_PAGE_CACHE_COMPLETE: // 处理页面缓存加载完成消息
			int index = msg.arg1;
			initListViewWithCache(index);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		int index = getTabIndex();
		// Returns false when no request could be built, and the spinner is then stopped through
		// the handler.
		boolean running = refreshRingList(index);
		if (!running) {

			mHandler.obtainMessage(MSG_REFRESH_COMPLETE, index, 0).sendToTarget();
		}
	}

	/**
	 * Shows cached data first, then sends request type 254 tagged with the tab index; the tag lets
	 * the response handlers drop results that arrive after the user changed tabs. Returns true
	 * only when a request was sent, and starts a 30-second timer for it.
	 */
	private boolean refreshRingList(int tab) {

		showListViewWithCache(tab);

		if (mColresList == null || mColresList.isEmpty() || tab < 0 || tab >= mColresList.size()) {
			return false;
		}

		Colres col = mColresList.get(tab);
		if (col == null) {
			return false;
		}

		QueryRankOrColumnResProtocol request = getRequest(col);
		if (request == null) {
			return false;
		}
		request.requestType = 254;
		BaseRequest2 baseRequest2 = ResponseHandler.execute(request, this);
		baseRequest2.setResultTag(tab);
		baseRequest2.dequeue();
		startTimer(request.requestType, 30000);
		return true;
	}

	/**
	 * Maps the category kind to the protocol's category code: 2 for a column, 1 for a rank, and 1
	 * when it is neither.
	 */
	private QueryRankOrColumnResProtocol getRequest(Colres col) {
		QueryRankOrColumnResProtocol request = null;
		// 请求分类数据
		if (col != null) {
			int cat = 1;
			String targetId = col.targetid;
			if (col.isColumn()) {
				cat = 2;
			} else if (col.isRank()) {
				cat = 1;
			}
			request = new QueryRankOrColumnResProtocol(targetId, cat);
		}
		return request;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		int index = getTabIndex();
		boolean running = requestMoreRes(index);
		// When a load-more request is already pending its response will end the spinner, so the
		// spinner is stopped only when nothing is running.
		if (!running && !mRequestingMore) {

			mHandler.obtainMessage(MSG_REFRESH_COMPLETE, index, 0).sendToTarget();
		}
	}

	/**
	 * Asks for the page after the last one received, reusing its page id; for example a result at
	 * page index 2 leads to a request for page 3. Refuses when a load-more is pending, the tab is
	 * invalid or the result says there is no more.
	 */
	private boolean requestMoreRes(int tab) {

		if (mRequestingMore) {
			return false;
		}

		if (mColresList == null || mColresList.isEmpty() || tab < 0 || tab >= mColresList.size()) {
			return false;
		}

		Colres col = mColresList.get(tab);
		if (col == null) {
			return false;
		}

		QueryRankOrColumnResResult result = mResourceMap.get(tab);
		if (result == null || !result.hasMore()) {
			return false;
		}

		QueryRankOrColumnResProtocol request = getRequest(col);// 获取请求

		request.setPageIndex(result.getPageIndex() + 1);
		request.setPageId(result.getPageId());
		request.requestType = REQUESTID_QUERY_MORERES;

		BaseRequest2 baseRequest2 = ResponseHandler.execute(request, this);
		baseRequest2.setResultTag(tab);
		baseRequest2.dequeue();
		startTimer(request.requestType, 30000);

		mRequestingMore = true;
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * 在对应的页上显示网络异常提示
	 */
	private void showNetworkFailedImage(int stringId) {

		int index = getTabIndex();
		if (index < 0 || index >= mReqFailedImagePagers.length)
			return;

		if (mReqFailedImagePagers[index] == null && mEmptyViewStubs[index] != null) {
			mReqFailedImagePagers[index] = (TextView) mEmptyViewStubs[index].inflate();
			// 初始化ViewStub
			mEmptyViewStubs[index] = null;

			// 初始化mReqFailedImagePagers
			mReqFailedImagePagers[index].setOnClickListener(this);
		}
		mReqFailedImagePagers[index].setVisibility(View.VISIBLE);
		if (stringId > 0)
			mReqFailedImagePagers[index].setText(stringId);
		mRefreshViewPagers[index].setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPageSelected(final int position) {
		analyseTabSel(position);

		if (position < 0 || position >= mRefreshViewPagers.length) {
			return;
		}

		stopTimer(254);
		stopTimer(REQUESTID_QUERY_MORERES);
		VolleyRequests.cancelAllByTags(254);

		if (mCurPageIndex >= 0 && mCurPageIndex < mRefreshViewPagers.length) {
			mRefreshViewPagers[mCurPageIndex].onRefreshComplete();
		}

		mRequestingMore = false;

		// 新选中的分页还没有数据时开始刷新
		if (mColresList != null && !mColresList.isEmpty() && position >= 0 && position < mColresList.size()) {
			if (mRefreshViewPagers[position].getRefreshableView().getAdapter() == null) {
				mRefreshViewPagers[position].setRefreshing(true);
			}
		}

		mCurPageIndex = position;

		if (mColresList != null && mColresList.size() > 1) {
			if (position > 1) {
				final View child = mHorizontalListView.getChildAt(0);
				if (child != null) {
					int divideW = child.getWidth();
					ScreenUtils.ScreenSize screenSize = MyApplication.getInstance().screenInfo;
					// Centers the tab: half a tab width plus position tab widths minus half the
					// screen width. With 200 px tabs, position 3 and a 1080 px screen, scrollX =
					// 100 + 600 - 540 = 160.
					int scrollX = divideW / 2 + divideW * position - screenSize.width / 2;
					mHorizontalListView.scrollTo(scrollX);

				}

			} else {
				mHorizontalListView.scrollTo(0);
			}
		}

		// The tab highlight is updated 100 ms later in a posted runnable, reading the position
		// captured at selection time.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mTabAdapter != null) {
					ColresTabAdapter tabAdapter = mTabAdapter;
					tabAdapter.selectedIndex = position;
					tabAdapter.notifyDataSetChanged();
				}
			}
		}, 100);
	}

	@Override
	public Object getOpenningCategoryTag() {
		return mOpeningColres;
	}

	@Override
	public void onClickPlay(RingItemAdapter adapter, int position, RingResItem ringItem, Object col) {
		mCurPlayRingResItem = ringItem;
		mCurPlayAdapter = adapter;
		playRing(adapter, getTabIndex(), position, ringItem, (Colres) col);
	}

	/**
	 * playOrStop returns 1 when playback starts and 0 when it stops. On start, any running
	 * download is cancelled when another row or category becomes active, and the ring is handed to
	 * the notification manager. Either outcome is reported with operation code "2" or "3".
	 */
	private void playRing(RingItemAdapter adapter, int tabIndex, int position, RingResItem ringItem, Colres col) {
		// 设置当前播放状态
		int op = playOrStop(new PlayableItemLabel(tabIndex, position), tabIndex, position);
		if (op == 1) { // 播放
			mPlayingColres = col;
			Colres openning = mOpeningColres;
			mOpeningColres = col;
			int old = adapter.selectedPosition;
			adapter.setPlayingPosition(position);

			if (old != position || col != openning) {// 之前选中的不是正在播放的
				stopDownload();
				adapter.setDownloadState(0);
			}

			adapter.playingItem = mCurPlayItem;

			mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(mOpeningColres.targetid,
					ringItem.getId(), ringItem.getTitle(), ringItem.mSinger, ringItem);
			RingPlayAtNotificationManager.getInstance().playImmediately(mCurNotificationRingItem);

			analyseRingOptStat(ringItem, "2", position);
		} else if (op == 0) { // 停止
			analyseRingOptStat(ringItem, "3", position);
		}
	}

	@Override
	public void onClickNotificationPlay() {
		// Replays the last played ring with the category and row stored by the base class, and
		// does nothing until something has been played here.
		if (mCurPlayAdapter != null && mCurPlayRingResItem != null && mPlayingColres != null) {
			playRing(mCurPlayAdapter, mCurPlayCategory, mCurPlayIndex, mCurPlayRingResItem, mPlayingColres);
		}
	}

	public void onClickRingItem(RingItemAdapter adapter, int position, RingResItem ringItem, Object col) {
		onClickPlay(adapter, position, ringItem, col);
	}

	@Override
	public void onClickOpen(RingItemAdapter adapter, int position, RingResItem ringItem, Object col) {
		stopDownload();
		Colres col1 = (Colres) col;
		if (mOpeningColres != col1) { // 展开的专栏已经不是该专栏了
			mOpeningColres = col1;
			adapter.setDownloadState(0);
			adapter.selectSelectedPosition(position);
			// 收起其他所有Adapter的展开项
			resetOpenningIndexExcept(-1, adapter);
			notifyAllAdapters();
			notSetLocalAndColorringTip(ringItem);
		} else if (adapter.selectedPosition != position) { // 没有更换专栏，但是换了展开的项
			mOpeningColres = col1;
			adapter.setDownloadState(0);
			adapter.selectSelectedPosition(position);

			notSetLocalAndColorringTip(ringItem);
		} else {// 点击同样的展开选项
			mOpeningColres = null;
			adapter.setDownloadState(0);
			adapter.selectSelectedPosition(-1);
		}

	}

	/**
	 * The carrier is used only for a logged-in user with a caller entry; otherwise 0 is passed.
	 * The toast appears only when the ring can be set neither as a local ring nor as a color ring.
	 */
	private void notSetLocalAndColorringTip(RingResItem ringItem) {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		int carrier = 0;
		if (configInfo != null && configInfo.hasCaller() && configInfo.isLogin()) {
			carrier = configInfo.getOperator();
		}

		if (!ringItem.isCanSetLocal() && !ringItem.isCanSetColorRing(carrier)) {
			toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
		}
	}

	/**
	 * 重置展开的选项，除了 except1
	 * 
	 * @param except1
	 *            之外的选项
	 */
	private void resetOpenningIndexExcept(int except, ListAdapter except1) {
		for (int i = 0; i < mRefreshViewPagers.length; ++i) {
			ListAdapter adapter = mRefreshViewPagers[i].getRefreshableView().getAdapter();
			if (adapter == null) {
				continue;
			}
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
			RingItemAdapter realAdapter = (RingItemAdapter) headerAdapter.getWrappedAdapter();
			if (realAdapter == null || realAdapter == except1) {
				continue;
			}

			realAdapter.setDownloadState(0);
			realAdapter.shouldAnimate = false;
			realAdapter.selectedPosition = -1;
			realAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClickSetColorRing(RingItemAdapter adapter, int position, RingResItem ringItem, Object col) {
		setColorRing(ringItem, false, position);
	}

	@Override
	public void onClickDownload(RingItemAdapter adapter, int position, RingResItem ringItem, Object col) {

		mOnlyDown = false;
		stopDownload();

		if (SdCardUtils.checkSdCardStorage(mActivity)) {
			mDownloadingItem = ringItem;
			setLocalRing("4", ringItem, position);
			analyseRingOptStat(ringItem, "101", position);
		}
	}

	@Override
	public void onClickOnlyDownload(RingItemAdapter adapter, int position, RingResItem ringItem, Object col) {

		mOnlyDown = true;
		stopDownload();

		if (SdCardUtils.checkSdCardStorage(mActivity)) {
			mDownloadingItem = ringItem;
			setLocalRing("4", ringItem, position);
			analyseRingOptStat(ringItem, "110", position);
		}
	}

	@Override
	public void onDownloadRingring(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				int index = getCategoryIndex(mOpeningColres);
				if (index < 0) {
					return;
				}

				if (url == null || "".equals(url.trim())) {
					toast(R.string.set_failed);
					return;
				}

				if ((SdCardUtils.checkSdCardStorage(mActivity))) {
					startDownload();
				}
			}
		});
	}

	/**
	 * Does nothing when no download URL can be obtained for mDownloadingItem; otherwise it
	 * replaces mMusicItem and the task, saving into the ring directory, and resets the progress
	 * tick.
	 */
	final void startDownload() {
		String downloadUrl = getDownloadUrl(mDownloadingItem);

		if (downloadUrl != null) {

			String fileName = getRingTitle(mDownloadingItem, downloadUrl);

			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(downloadUrl);
			mMusicItem.setFileName(fileName);
			mWebDownload = new RingDownloadTask(mMusicItem, mActivity, StoragePaths.getInstance().getRingDir());
			mWebDownload.setListener(this);
			mWebDownload.start();
			mProgressTick = 0;
		}

	}

	private void stopDownload() {
		if (mWebDownload != null) {

			mWebDownload.cancel();
			mWebDownload = null;

		}
	}

	/**
	 * mProgressTick cycles through 0 to PROGRESS_STEP - 1 on each progress update.
	 */
	public final static int PROGRESS_STEP = 5;
	WebMusicItem mMusicItem;
	private Colres mPlayingColres;
	int mProgressTick = 0;

	@Override
	public void onClickShare(RingItemAdapter adapter, int position, RingResItem ringItem, Object col) {
		StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, ringItem.getId(), NewStat.OBJTYPE_RING,
				position);
		RingResExt ringResExt = new RingResExt();
		ringResExt.ringname = ringItem.getTitle();
		ringResExt.audiourl = ringItem.getAudioUrl();
		statInfo.ext = ringResExt;
		shareRingItem(ringItem, statInfo, null);
	}

	@Override
	public void onClickComment(RingItemAdapter adapter, int position, RingResItem ringItem, Object col) {
		if (mOpeningColres != null) {
			StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, null, NewStat.OBJTYPE_RING, position);
			mCurPlayDetailData = new ShortCutDetailPlayDetailData(getTabIndex(), position, adapter,
					new RingPlayAtNotificationManager.RingInfo2(mOpeningColres.targetid, ringItem.getId(),
							ringItem.getTitle(), ringItem.mSinger, ringItem),
					(Colres) col, ringItem);
			String catType = "column";

			if (mOpeningColres.isColumn()) {// 专栏
				catType = "column";
			} else if (mOpeningColres.isRank()) { // 排行
				catType = "rank";
			}
			gotoRingDetailActivity(ringItem, getTabIndex(), position, true, catType, mOpeningColres.targetid, mOpeningColres.name, "15",
					statInfo);
		}

	}

	@Override
	public void onClickDownloadCtrl(RingItemAdapter adapter, int position, RingResItem ringItem, Object col) {
		if (adapter.downloadState == 1) {
			stopDownload();
			adapter.setDownloadState(2);
		} else { // pause
			startDownload();
			adapter.setDownloadState(1);
		}
	}

	@Override
	public void onDownloadStarted(WebMusicItem musicItem) {
		runOnUiThread(new Runnable() {
			public void run() {
				int index = getCategoryIndex(mOpeningColres);
				if (index >= 0) {
					RingItemAdapter adapter = getAdapterByIndex(index);
					if (adapter != null) {
						adapter.setDownloadProgress(0, 0);
						adapter.setDownloadState(1);
					}

				}
			}
		});
	}

	@Override
	public void onProgress(final WebMusicItem musicitem) {

		if (musicitem == null || mActivity == null) {
			return;
		}

		final int currentDownloadingSize = musicitem.getCurrentDownloadingSize();
		final int fileLength = musicitem.getFileLength();
		LogUtil.logError("XXXXX", "进度：" + currentDownloadingSize + "/" + fileLength);
		final RingItemAdapter adapter = getDownloadAdapter();
		if (adapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (adapter.downloadState == 2)// 下载已停止
					{
						return;
					}
					LogUtil.logError("devuser", "下载进度：" + currentDownloadingSize + "/" + fileLength);
					// 更新下载按钮进度
					adapter.setDownloadProgress(currentDownloadingSize, fileLength);
					mProgressTick++;
					mProgressTick %= PROGRESS_STEP;
				}
			});
		}
	}

	/**
	 * Downloads are tied to the expanded category, so collapsing or switching categories changes
	 * which adapter later progress and error callbacks reach.
	 */
	public RingItemAdapter getDownloadAdapter() {
		return getAdapterByCategoryItem(mOpeningColres);

	}

	public RingItemAdapter getAdapterByCategoryItem(Colres catItem) {
		int index = getCategoryIndex(catItem);
		if (index < 0) {
			return null;
		}

		return getAdapterByIndex(index);
	}

	@Override
	public void onError(final boolean isConnection) {
		final RingItemAdapter adapter = getDownloadAdapter();
		if (adapter != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					adapter.setDownloadProgress(0, 0);
					LogUtil.logError("XXXXX", "onError设置为DOWNLOAD_SELECT");
					adapter.setDownloadState(0);
					if (isConnection) {
						toast(com.iflytek.phoneshow.R.string.system_busy, "TaoRingTabFragment::6");
					} else {
						toast(com.iflytek.phoneshow.R.string.network_disable_please_check_it, "TaoRingTabFragment::8");
					}

				}
			});
		}

	}

	@Override
	public void onSdcardSpaceError() {
		final RingItemAdapter adapter = getDownloadAdapter();
		if (adapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					adapter.setDownloadProgress(0, 0);
					LogUtil.logError("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
					adapter.setDownloadState(0);
					toast(com.iflytek.phoneshow.R.string.sd_no_storage_tips, "TaoRingTabFragment::5");
				}
			});
		}
	}

	@Override
	public void onSdcardInvalid() {
		final RingItemAdapter adapter = getDownloadAdapter();
		if (adapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					adapter.setDownloadProgress(0, 0);
					LogUtil.logError("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
					adapter.setDownloadState(0);
					toast(com.iflytek.phoneshow.R.string.please_check_sd, "TaoRingTabFragment::7");
				}
			});
		}
	}

	public void onProgressMax() {

	}

	@Override
	public void onDownloadCompleted() {
		final RingItemAdapter adapter = this.getDownloadAdapter();
		if (adapter != null && mMusicItem != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					adapter.setDownloadState(0);
					adapter.notifyDataSetChanged();
					String name = mMusicItem.getFileName();
					String fullFileName = StoragePaths.getInstance().getRingDir() + name;
					if (mOnlyDown) {
						updateDownloadTimes(mDownloadingItem);
						toast(com.iflytek.phoneshow.R.string.download_success_tips);
						new DownloadCache().markDownloaded(mActivity, fullFileName);
						RedPointHelper.getInstance().redPointPending = true;
						analyseRingOptStat(mDownloadingItem, "111", adapter.selectedPosition);
					} else {
						File file = new File(fullFileName);
						if (file.exists()) {
							mSetLocalRingDlg = new LocalRingDialog(mActivity, ShortCutDetailFragment.this, 102,
									mDownloadingItem, fullFileName, name, mHandler, ShortCutDetailFragment.this);
							mSetLocalRingDlg.resultListener = new LocalRingDialog.SetResultListener() {
								@Override
								public void onSetSuccess(int type) {
								}

								@Override
								public void onCancelSet() {

								}

								@Override
								public void onSetFailed(int type) {
									hintSetLocalRingFaild(type);
								}
							};

							StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, mDownloadingItem.getId(), NewStat.OBJTYPE_RING, adapter.selectedPosition);
							RingResExt ringResExt = new RingResExt();
							ringResExt.ringname = mDownloadingItem.getTitle();
							ringResExt.audiourl = mDownloadingItem.getAudioUrl();
							statInfo.ext = ringResExt;
							mSetLocalRingDlg.setStatInfo(statInfo);
							mSetLocalRingDlg.showDialog();
						} else {
							LogUtil.logError("devuser", "不应该到这里，这是一个BUG");
						}
					}
				}

			});

		}
	}

	final void hintSetLocalRingFaild(int type) {

		if (mSetLocalRingDlg != null) {
			mSetLocalRingDlg.resetSetType();
			mSetLocalRingDlg.dismissDialog();
		}

		switch (type) {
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
	public void onDialogPlayStart() {
		// Clears the adapter's playing item when the success dialog starts its own playback, so
		// the list no longer shows a row as playing.
		if (mCurPlayAdapter != null) {
			mCurPlayAdapter.playingItem = null;
			mCurPlayAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Resynchronises the list with the player using mCurPlayDetailData. When the player still
		// holds mCurPlayItem only the lists are redrawn; otherwise index, adapter, category and
		// ring are restored, and the row is marked as playing only when the player is playing and
		// the notification manager reports this ring as current.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			boolean detailPlay = data.getBooleanExtra("detailplay", false);
			if (detailPlay) {
				PlayState state = getPlayer().player.getPlayState();
				PlayableItem item = getPlayer().currentItem;

				if (mCurPlayDetailData != null) {
					ShortCutDetailPlayDetailData detailData = (ShortCutDetailPlayDetailData) mCurPlayDetailData;

					mCurNotificationRingItem = detailData.mPlayNotiItem;

					if (item == mCurPlayItem && mCurPlayItem != null) {
						notifyAllAdapters();

					} else {

						mCurPlayIndex = detailData.mCurPlayIndex;
						mCurPlayAdapter = (RingItemAdapter) detailData.mCurPlayAdatper;
						mCurPlayCategory = detailData.mCurPlayCat;
						mPlayingColres = detailData.mCatItem;
						mCurPlayRingResItem = detailData.mRingItem;

						if (state != PlayState.PLAYING
								|| !RingPlayAtNotificationManager.getInstance().isCurrent(
										mCurNotificationRingItem))

						{
						} else {
							mCurPlayItem = item;
							if (mCurPlayAdapter != null) {

								mCurPlayAdapter.playingItem = item;
								mCurPlayAdapter.setPlayingPosition(mCurPlayIndex);
							}
							notifyAllAdapters();
						}
					}

					RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
				}
			}
		} else if (requestCode == 102 && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				// 设置成功
				if (mSetLocalRingDlg != null) {
					ContactInfo contactInfo = (ContactInfo) data.getBundleExtra("extra_intent_name").getSerializable(
							"extra_bundle_name");

					if (contactInfo != null) {
						// 弹出设置成功提示
						mSetLocalRingDlg.showContactSetSuccess(contactInfo);
						mSetLocalRingDlg.dismissDialog();
					}

				}
			} else if (resultCode == 1) {
				toast("对不起，由于某种原因设置联系人来电失败了");
			}
		}
	}

	public void onShareRing(RingResItem ring) {

	}

	/**
	 * Runs once per fragment; it appends the category name to the parent location, for example
	 * "home" becomes "home|Hot", reports the entry, then reports tab 0.
	 */
	private void analyseDetailEvt() {
		if (mColres != null && !mHasAnalyse) {
			mHasAnalyse = true;
			mLocParent = mLocParent + "|" + mColres.name;
			mLocIdParent = mColres.id;
			mLocNameParent = mColres.name;
			mLocType = NewStat.LOCTYPE_PROG;
			mObj = mColres.id;
			mObjType = NewStat.OBJTYPE_PROG;
			analyseUserOptStat(mLocParent, mObj, mObjType, "1", 0, null);
			analyseTabSel(0);
		}
	}

	/**
	 * Builds the tab location from the parent location and the tab name; for an invalid tab the
	 * parent values are restored and nothing is reported.
	 */
	private void analyseTabSel(int tab) {
		if (mColresList != null && !mColresList.isEmpty() && tab >= 0 && tab < mColresList.size()
				&& mColresList.get(tab) != null) {
			mLoc = mLocParent + "|" + mColresList.get(tab).name;
			mLocId = mColresList.get(tab).id;
			mLocName = mColresList.get(tab).name;
			analyseUserOptStat(mLoc, mObj, mObjType, "1", 0, null);
		} else {
			mLoc = mLocParent;
			mLocId = mLocIdParent;
			mLocName = mLocNameParent;
		}
	}

	/**
	 * Holds what onClickComment saves before opening the ring detail, so onActivityResult can
	 * restore the playing category and ring.
	 */
	public class ShortCutDetailPlayDetailData extends PlayDetailData {
		public Colres mCatItem;
		public RingResItem mRingItem;

		public ShortCutDetailPlayDetailData(int cat, int index, BaseAdapter adapter, RingPlayAtNotificationManager.RingInfo2 noti,
				Colres catItem, RingResItem ringItem) {
			super(cat, index, adapter, noti);
			mCatItem = catItem;
			mRingItem = ringItem;
		}
	}

	/**
	 * Play tag pairing a tab index with a row index, resolved against mResourceMap by the cache
	 * and playable-item lookups.
	 */
	private static class PlayableItemLabel {
		public int mColresIndex;
		public int mIndex;

		public PlayableItemLabel(int colresIndex, int index) {
			mColresIndex = colresIndex;
			mIndex = index;
		}
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestType, boolean isError, StatItem statItem) {
		// Every response ends the 30-second timer started for its request type, whatever the
		// outcome.
		stopTimer(requestType);

		int index = 0;
		switch (requestType) {
			case 254:
				// The visible tab is passed as the index; the handlers compare it with the
				// result's tag and drop responses that belong to another tab.
				index = getTabIndex();

				refreshComplete(index);
				onQueryDetailComplete(result, isError, index);
				break;

			case REQUESTID_QUERY_MORERES:
				index = getTabIndex();
				onQueryMoreDetailComplete(result, isError, index);
				refreshComplete(index);
				break;
			case 303:// 分类列表
				onRequestColresListComplete((FirstPageResResult) result, isError, statItem);
				break;

			default:
				break;
		}
	}

	private void refreshComplete(int index) {
		if (!(index < 0 || index >= mRefreshViewPagers.length)) {
			PullToRefreshListView mPullListView = mRefreshViewPagers[index];
			if (mPullListView != null) {
				mPullListView.onRefreshComplete();
			}

		}
	}

	/**
	 * Always clears the load-more flag first. Stale responses return true and change nothing;
	 * otherwise the new page is merged into the stored result, which keeps the same adapter, and
	 * the pull mode is updated from the merged result.
	 */
	private boolean onQueryMoreDetailComplete(BaseResult result, boolean fail, int index) {
		mRequestingMore = false;

		if (fail || result == null) {
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			return false;
		}

		if (!result.requestSuccess()) {
			toast(result.getReturnDesc());
			return false;
		}

		QueryRankOrColumnResResult concreteResult = (QueryRankOrColumnResResult) result;
		if (concreteResult.isEmpty()) {
			return false;
		}

		Integer tab = (Integer) concreteResult.getTag();
		if (tab != index) { // 已经切换了 Tab了
			return true;
		}

		if (index < 0 || index >= mRefreshViewPagers.length) {
			return false;
		}

		QueryRankOrColumnResResult resource = mResourceMap.get(index);
		if (resource == null || resource.isEmpty()) {
			return false;
		}

		resource.merge(concreteResult);
		PullToRefreshListView refresh = mRefreshViewPagers[index];
		HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) refresh
				.getRefreshableView().getAdapter();
		RingItemAdapter ringAdapter = (RingItemAdapter) headerViewListAdapter.getWrappedAdapter();
		ringAdapter.notifyDataSetChanged();
		if (resource.hasMore()) {
			refresh.setMode(Mode.BOTH);
		} else {
			refresh.setMode(Mode.PULL_FROM_START);
			refresh.l();
		}
		mResourceMap.put(index, resource);

		return false;
	}

	/**
	 * Network failure shows the page's failure view only when the tab has no data, and a toast
	 * otherwise. A non-empty result replaces the adapter and is saved to the persistent cache
	 * under the category's targetid; an empty result is saved too, drops the in-memory entry and
	 * shows the no-resource message.
	 */
	private boolean onQueryDetailComplete(BaseResult result, boolean fail, int index) {
		if (fail || result == null) { // 请求失败
			QueryRankOrColumnResResult resourceResult = mResourceMap.get(index);
			if (resourceResult == null || resourceResult.isEmpty()) {
				showNetworkFailedImage(com.iflytek.phoneshow.R.string.net_fail_tip);
			} else {
				toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			}
			return false;
		}

		if (!result.requestSuccess()) { // 请求联网请求的业务失败
			toast(result.getReturnDesc());
			return false;
		}

		QueryRankOrColumnResResult concreteResult = (QueryRankOrColumnResResult) result;
		if (!concreteResult.isEmpty()) {
			Integer tab = (Integer) concreteResult.getTag();
			if (tab != index) {
				// 已经切换了 Tab了
				return true;
			}
			if (index >= 0 && index < mRefreshViewPagers.length) {
				String colresId = mColresList.get(index).targetid;

				PullToRefreshListView refresh = mRefreshViewPagers[tab];
				// 创建Adapter
				RingItemAdapter adapter = new RingItemAdapter(concreteResult.mResItems, mActivity,
						refresh.getRefreshableView(), this, this, mColresList.get(index), "0");
				adapter.showDownloadButtons = MyApplication.getInstance().shouldShowOnlyDownload(mActivity);
				// 为每个分页设置新的Adapter
				refresh.setAdapter(adapter);
				if (concreteResult.hasMore()) {
					refresh.setMode(Mode.BOTH);
				} else {
					refresh.setMode(Mode.PULL_FROM_START);
					refresh.l();
				}

				mResourceMap.put(index, concreteResult);
				CacheForEverHelper.saveShortcutDetailColRes(concreteResult, colresId);
				// The stored play tags point into the result that was just replaced, so playback
				// in this tab is stopped.
				if (index == mCurPlayCategory) {
					// 退出播放器
					stopPlayer();
					setPlayNotifiExitSecPgFlag();
				}
			}
		} else {

			if (index >= 0 && index < mRefreshViewPagers.length) {
				CacheForEverHelper.saveShortcutDetailColRes(concreteResult, mColresList.get(index).targetid);
				mResourceMap.remove(index);
				showNetworkFailedImage(R.string.no_category_res_tip);
			}
		}

		return false;
	}

	/**
	 * Success with at least one valid category builds the pages; success with none shows the
	 * no-data empty view, and failure or error shows the network-failure empty view. The wait
	 * dialog is dismissed in every case.
	 */
	private void onRequestColresListComplete(FirstPageResResult data, boolean error, StatItem statItem) {
		if (data != null && data.requestSuccess() && !error && data.mColres != null && !data.mColres.isEmpty()) {
			mColresList = data.mColres;
			if (filterColresList()) { // 过滤
				initView(mColres);
				analyseDetailEvt();
			} else {
				setEmptyViewVisibility(true, false);
			}

		} else if (data == null || !data.requestSuccess() || error) {
			setEmptyViewVisibility(true, true);
		} else {
			setEmptyViewVisibility(true, false);
		}
		dismissWaitDialog();
	}

	@Override
	protected void onTickTimeout(int requestType) {
		super.onTickTimeout(requestType);

		int tab = getTabIndex();

		VolleyRequests.cancelAllByTags(requestType);

		switch (requestType) {
		case 254:
			refreshComplete(tab);

			QueryRankOrColumnResResult res = mResourceMap.get(tab);
			if (res != null && !res.isEmpty()) {
				toast(com.iflytek.phoneshow.R.string.network_timeout);
			} else {
				showNetworkFailedImage(com.iflytek.phoneshow.R.string.net_fail_tip);
			}

			break;

		case REQUESTID_QUERY_MORERES:

			mRequestingMore = false;

			refreshComplete(tab);
			toast(com.iflytek.phoneshow.R.string.network_timeout);
			break;

		default:

			break;
		}
	}

	@Override
	public void onTimeout(TimeoutDialog timeoutDialog, int timoutId) {
		super.onTimeout(timeoutDialog, timoutId);
		VolleyRequests.cancelAllByTags(timoutId);

		switch (timoutId) {
		// A list request that outlived its wait dialog is handled as a failed response, so the
		// network-failure empty view appears.
		case 303:// 请求分类列表超时，显示空视图
			onRequestColresListComplete(null, true, null);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (dialog != null && dialog instanceof TimeoutDialog) {
			TimeoutDialog timeout = (TimeoutDialog) dialog;
			VolleyRequests.cancelAllByTags(timeout.timeoutId);
		}
		super.onCancel(dialog);
	}

	/**
	 * Loads a tab's persisted result, keyed by the category's targetid, and publishes it through
	 * mResourceMap and a handler message; an empty or missing cache entry leaves the map
	 * unchanged.
	 */
	private class LoadCacheTask implements Runnable {

		private int mLoadIndex = 0;

		public LoadCacheTask(int loadIndex) {
			mLoadIndex = loadIndex;
		}

		@Override
		public void run() {
			if (mColresList != null && !mColresList.isEmpty() && mLoadIndex >= 0 && mLoadIndex < mColresList.size()) {
				Colres col = mColresList.get(mLoadIndex);
				if (col == null) {
					return;
				}

				Object obj = CacheForEverHelper.load(String.format("key_shortcutdetail_colres_%s", col.targetid));

				QueryRankOrColumnResResult result = null;

				if (obj != null && obj instanceof QueryRankOrColumnResResult) {
					result = (QueryRankOrColumnResResult) obj;
				}

				if (result == null || result.isEmpty()) {
					return;
				}

				// The map is filled before the message is sent, because initListViewWithCache
				// reads the result from the map.
				mResourceMap.put(mLoadIndex, result);
				mHandler.obtainMessage(MSG_LOAD_PAGE_CACHE_COMPLETE, mLoadIndex, 0).sendToTarget();
			}
		}
	}

}
