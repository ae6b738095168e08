/*
 * Shows one category as a swipeable set of column pages, each a pull-to-refresh list of ring
 * resources, with a horizontal tab strip when there is more than one column. createView reads the
 * Category from the arguments, keeps at most ten columns and builds parallel per-page arrays.
 * loadData either rebinds results already held in queryResults or runs loadDataRunnable, and
 * handler messages bind page 0 and then the other pages. Network loads use request type 243 for a
 * first page and -243 for an appended page, tagged with the page index so onVolleyResponse can
 * match them to the visible page. Playback is keyed by PlayPosition, and ring downloads run
 * through one RingDownloadTask whose callbacks are moved onto the UI thread.
 */
package com.iflytek.ui.category.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.HorizontalListView;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.control.dialog.TipDialog2;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest2;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResProtocol;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.category.adapter.ColumnTabAdapter;
import com.iflytek.ui.category.adapter.RingResAdapter;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailFragmentNew extends BaseBLIVFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		SetRingtoneSuccessDialog.DialogPlayStartListener,
		RingDownloadTask.DownloadListener, ResponseHandler.ResponseListener,
		ColumnTabAdapter.OnTabSelectedListener, RingResAdapter.AdapterListener,
		RingResAdapter.AdapterExtra {

	/**
	 * Resolves a PlayPosition to the ring at that page and row in queryResults and builds its
	 * cache file name. It returns null for any other param, a page with no result, or a row
	 * outside 0..size-1.
	 */
	@Override
	protected String formatAudioCacheFileName(Object param) {
		String formatName = null;
		if (param != null && param instanceof PlayPosition) {
			PlayPosition position = (PlayPosition) param;
			QueryColumnResResult result = queryResults.get(position.columnIndex);
			if (result != null && result.wks != null) {
				if (position.itemIndex >= 0
						&& position.itemIndex < result.size()) {
					final RingResItem ringResItem = result.wks
							.get(position.itemIndex);
					if (ringResItem != null) {
						formatName = formatPlayCacheFileByRingItem(ringResItem);
					}
				}
			}
		}
		return formatName;
	}

	/**
	 * Uses the same page-and-row lookup as formatAudioCacheFileName, but casts first. The param
	 * must be a PlayPosition or null, because any other type makes the cast throw. A missing
	 * result or an out-of-range row yields null, so nothing is played.
	 */
	@Override
	protected PlayableItem createPlayableItem(Object param, String cacheFile) {
		PlayPosition position = (PlayPosition) param;
		if (position == null) {
			return null;
		}
		final QueryColumnResResult result = queryResults
				.get(position.columnIndex);
		if (result == null || result.wks == null) {
			return null;
		}
		if (position.itemIndex < 0 || position.itemIndex >= result.size()) {
			return null;
		}
		final RingResItem ringResItem = result.wks.get(position.itemIndex);
		return createPlayableItemByRingItem(ringResItem, cacheFile);
	}

	/**
	 * Items are compared by reference, not equals. While no playingColumn is recorded, only the
	 * item and the play index must match. Once one is recorded, the column at currentPlayCat must
	 * also be that same object. So index 3 in page 0 and index 3 in page 2 are told apart.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem info,
			PlayableItem playing, int currentPlayCat, int currentPlayIndex) {
		if (playingColumn == null) {
			return (info == playing && currentPlayIndex == mCurPlayIndex);
		} else {
			return (columns.get(currentPlayCat) == playingColumn
					&& info == playing && currentPlayIndex == mCurPlayIndex);
		}
	}

	/**
	 * Snapshot of the play context, stored in mCurPlayDetailData by onMoreClick and read back in
	 * onActivityResult for request code 101. It adds the column and ring to the base data so
	 * playback state can be restored after the detail screen returns.
	 */
	public final class CategoryPlayData extends PlayDetailData {
		public CategoryPlayData(int currentPlayCat, int currentPlayIndex,
				BaseAdapter currentAdapter,
				RingPlayAtNotificationManager.RingInfo2 playNotiItem,
				Column column, RingResItem ringItem) {
			super(currentPlayCat, currentPlayIndex, currentAdapter,
					playNotiItem);
			this.column = column;
			this.ringItem = ringItem;
		}

		public Column column;
		public RingResItem ringItem;
	}

	/**
	 * Play key handed to playOrStop and passed back into the cache-name and playable-item hooks.
	 * columnIndex is the pager page and itemIndex the row within that page's result.
	 */
	private static final class PlayPosition {
		public int columnIndex;
		public int itemIndex;

		public PlayPosition(int columnIndex, int itemIndex) {
			this.columnIndex = columnIndex;
			this.itemIndex = itemIndex;
		}
	}

	/**
	 * Refreshes only the visible page. The pull-to-refresh list wraps its adapter in a
	 * HeaderViewListAdapter, so the real adapter is unwrapped first. Any exception, such as an
	 * unwrapped adapter failing the cast, is printed and swallowed.
	 */
	@Override
	public void notifySetColorRingAdapter() {
		if (listViews[getCurrentIndex()] != null) {
			try {
				HeaderViewListAdapter hs = (HeaderViewListAdapter) listViews[getCurrentIndex()].getRefreshableView().getAdapter();
				if (hs != null) {
					BaseAdapter adapter = (BaseAdapter) hs.getWrappedAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		mHandler.postDelayed(new CancelLoadRunnable(this), 250L);
	}

	/**
	 * A playing position of -1 clears the playing-row highlight in the adapter where playback was
	 * started.
	 */
	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();

		if (currentAdapter != null) {
			currentAdapter.setPlayingPosition(-1);
			mHandler.postDelayed(new CancelTaskRunnable(this), 250L);
		}
	}

	@Override
	protected void onPlayerError(String errorInfo) {
		super.onPlayerError(errorInfo);
		if (currentAdapter != null) {
			currentAdapter.setPlayingPosition(-1);
			mHandler.postDelayed(new CancelPollRunnable(this), 250L);
		}
	}

	private LayoutInflater inflater;
	private TextView titleView;
	private View goBackView;
	private View titleContentLayout;
	private HorizontalListView titleListView;
	private ViewPager viewPager;
	/**
	 * pageViews, emptyViews, viewStubs and listViews are indexed by page and sized to
	 * columns.size() in createView.
	 */
	private View[] pageViews;
	private TextView[] emptyViews;
	/**
	 * Each stub is set to null once inflated into emptyViews, because a ViewStub can be inflated
	 * only once.
	 */
	private ViewStub[] viewStubs;
	private PullToRefreshListView[] listViews;
	private Category category;
	/**
	 * Points at category.cols itself, trimmed to at most ten entries.
	 */
	List<Column> columns;
	ColumnTabAdapter titleAdapter;
	private MyPagerAdapter pagerAdapter;
	/**
	 * Adapter of the list where playback was last started. It is used when the player stops or
	 * errors and when restoring detail playback.
	 */
	RingResAdapter currentAdapter;
	/**
	 * Column of the current playback. It stays null until a play starts, which changes how
	 * isTheSamePlayableItem matches.
	 */
	private Column playingColumn;
	/**
	 * Column whose row has focus. It is reset to null when the focused row is tapped again, and
	 * then getCurrentAdapter returns null.
	 */
	Column currentColumn;
	RingResItem localRingItem;
	private RingDownloadTask downloadTask;
	WebMusicItem downloadItem;
	/**
	 * Loaded results keyed by page index, not by column id. Page 0's entry decides whether
	 * loadData reloads.
	 */
	SparseArray<QueryColumnResResult> queryResults = new SparseArray<QueryColumnResResult>();
	private int lastPageIndex;
	/**
	 * Holds "1" for a page once a network first-page load has succeeded, so onPageSelected stops
	 * auto-refreshing that page.
	 */
	private SparseArray<String> columnLoadedFlags = new SparseArray<String>();
	int downloadState = 0;

	/**
	 * Set while a next-page request is pending. It blocks a second pull-up, and it is cleared by
	 * the response, a timeout or a page change.
	 */
	private boolean isLoadingMore;
	/**
	 * Guards against starting loadDataRunnable twice. Within this code it is cleared only by the
	 * NUM_MODIFIED handler.
	 */
	private boolean isLoading = false;
	private boolean isPendingLoad = false;

	/**
	 * A single shared instance, so each call to loadData posts the same object.
	 */
	private Runnable loadDataRunnable = new LoadAllRunnable(this);

	private Animation postInAnim;
	private Animation postOutAnim;
	private Animation rotateClockwiseAnim;
	private Animation rotateAnticlockwiseAnim;

	/**
	 * Inflates with the application context. If the arguments, the category or its columns are
	 * missing, the activity is finished but the view is still returned, so the caller always gets
	 * a view.
	 */
	@Override
	protected View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.inflater = LayoutInflater.from(MyApplication.getInstance());
		View view = this.inflater.inflate(
				R.layout.short_cut_column_detail_layout, null);
		goBackView = view.findViewById(com.iflytek.phoneshow.R.id.go_back);
		goBackView.setOnClickListener(this);
		titleContentLayout = view.findViewById(com.iflytek.phoneshow.R.id.title_content_layout);
		titleContentLayout.setOnClickListener(this);
		
		titleView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.title);
		titleListView = (HorizontalListView) view.findViewById(R.id.title_lv);
		viewPager = (ViewPager) view.findViewById(R.id.homepage_viewpager);
		createLayout = view.findViewById(R.id.create_layout);
		createButton = view.findViewById(R.id.create);
		createTipView = view.findViewById(R.id.create_tip);
		createBgView = view.findViewById(R.id.createBg);
		createLayout.setOnClickListener(this);

		Bundle bundle = getArguments();
		if (bundle == null) {
			mActivity.finish();
			return view;
		}
		category = (Category) bundle.getSerializable("key_category");
		if (category == null || category.cols == null || category.cols.size() <= 0) {
			mActivity.finish();
			return view;
		}
		columns = category.cols;
		if (columns.isEmpty()) {
			mActivity.finish();
			return view;
		}
		// Drops entries from index 10 until ten remain; for 13 columns this removes three. The
		// category's own list is shortened.
		while (columns.size() > 10) {
			columns.remove(10);
		}
		if (columns.size() > 1) {
			titleListView.setVisibility(View.VISIBLE);
			titleAdapter = new ColumnTabAdapter(mActivity, columns, this);
			titleListView.setAdapter(titleAdapter);
		} else {
			titleListView.setVisibility(View.GONE);
		}
		int size = columns.size();
		pageViews = new View[size];
		emptyViews = new TextView[size];
		viewStubs = new ViewStub[size];
		listViews = new PullToRefreshListView[size];

		// Each page is a refresh_listview layout with a 50 dp header, and this fragment listens
		// for its refresh and scroll events. The pager adapter is built only when none exists yet.
		if (pagerAdapter == null) {
			List<View> pages = new ArrayList<View>();
			for (int i = 0; i < pageViews.length; i++) {
				pageViews[i] = this.inflater.inflate(
						R.layout.refresh_listview, null);
				viewStubs[i] = (ViewStub) pageViews[i]
						.findViewById(com.iflytek.phoneshow.R.id.view_stub);
				listViews[i] = (PullToRefreshListView) pageViews[i]
						.findViewById(R.id.list_view);
				listViews[i].setClickBackTopListener(new BackTopListener(this));
				PullToRefreshListView listView = listViews[i];
				listView.getRefreshableView()
						.setFastScrollEnabled(false);
				pages.add(pageViews[i]);
				listViews[i].setHeaderDefaultSize(DensityUtils.dipToPx(50.0F,
						mActivity));
				listViews[i].setOnRefreshListener(this);
				listViews[i].setOnScrollListener(this);
			}
			pagerAdapter = new MyPagerAdapter(pages);
			viewPager.setAdapter(pagerAdapter);
			viewPager.addOnPageChangeListener(this);
			viewPager.setOffscreenPageLimit(0);
		}
		// 打开时定位到点击的栏目
		Column tapped = (Column) bundle.getSerializable("key_column");
		// Columns are matched by id text, not by object. With no tapped column or no match, the
		// pager stays on page 0.
		for (int i = 0; tapped != null && i < size; i++) {
			if (columns.get(i) != null && StringUtils.isSameText(tapped.id, columns.get(i).id)) {
				viewPager.setCurrentItem(i);
				break;
			}
		}
		// If "tag_loc" is absent, string concatenation puts the text "null" before the separator.
		mLoc = bundle.getString("tag_loc") + "|"
				+ category.name;
		mLocType = NewStat.LOCTYPE_CATEGORY;
		mLocName = category.name;
		mLocId = category.id;
		// Logs operation "1" when the page opens; onDestroy logs "15" for the same location and
		// id.
		analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_CATEGORY, "1", 0, null);
		return view;
	}

	@Override
	protected void requestOrLoadData() {
		loadData();
	}

	/**
	 * Loads only while page 0 has no result. queryResults is created with the field, so its null
	 * check never triggers.
	 */
	@Override
	protected void onViewVisibleChanged(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (queryResults == null || queryResults.size() <= 0 || queryResults.get(0) == null) {
				loadData();
			}
			onPageStart();
		} else {
			onPageEnd();
		}
	}

	/**
	 * When page 0 is already loaded, two messages rebind the held results instead of reloading.
	 * NUM_MODIFIED binds page 0 and clears isLoading, then NUM_AFTER_LOAD_DATA binds pages 1 and
	 * up. Otherwise the runnable is posted through CacheForEverHelper, and it runs inline if post
	 * returns false.
	 */
	private void loadData() {
		if (queryResults != null && queryResults.size() > 0
				&& queryResults.get(0) != null) {
			mHandler.sendEmptyMessage(NUM_MODIFIED);
			mHandler.sendEmptyMessage(NUM_AFTER_LOAD_DATA);
		} else {
			if (isLoading) {
				return;
			}
			isLoading = true;
			if (!CacheForEverHelper.post(loadDataRunnable)) {
				loadDataRunnable.run();
			}
		}
	}

	// 从缓存中读取指定栏目的资源列表
	final void loadColumnCache(int index) {
		// An empty cached result is ignored, so that page keeps no entry and later shows the empty
		// tip or a network refresh instead of an empty list.
		if (columns != null && !columns.isEmpty() && index >= 0
				&& index < columns.size()) {
			Column column = columns.get(index);
			if (column != null) {
				QueryColumnResResult result = CacheForEverHelper.loadColumnRes(column.id);
				if (result != null && !result.isEmpty()) {
					queryResults.put(index, result);
				}
			}
		}
	}

	/**
	 * Builds a fresh RingResAdapter over the held result. Mode BOTH enables pull-up for the next
	 * page, while PULL_FROM_START allows only a reload. A page with no result gets no adapter but
	 * can still be refreshed below.
	 */
	private void bindColumnAdapter(int index) {
		if (columns == null || columns.isEmpty() || index < 0
				|| index >= columns.size()) {
			return;
		}
		Column column = columns.get(index);
		if (column == null) {
			return;
		}
		QueryColumnResResult result = queryResults.get(index);
		PullToRefreshListView listView = listViews[index];
		if (result != null && !result.isEmpty()) {
			RingResAdapter adapter = new RingResAdapter(result.wks, mActivity,
					listView.getRefreshableView(),
					this, this, column, "0");
			adapter.showDownload = MyApplication.getInstance()
					.shouldShowOnlyDownload(mActivity);
			listView.setAdapter(adapter);
			if (result.hasMore()) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listView.l();
			}
		}
		// The page shown on open always starts a network refresh, even when cached data was just shown.
		if (index == getCurrentIndex()) {
			listView.setRefreshing(true);
		}
	}

	/**
	 * Returns 0 before the pager exists, so early callers treat page 0 as current.
	 */
	private int getCurrentIndex() {
		return viewPager == null ? 0 : viewPager.getCurrentItem();
	}

	/**
	 * List.indexOf uses equals, not identity. The result is -1 when the column is null or absent.
	 */
	int indexOfColumn(Column column) {
		if (columns == null || column == null) {
			return -1;
		} else {
			return columns.indexOf(column);
		}
	}

	/**
	 * Assumes the list's adapter is a HeaderViewListAdapter. It returns null for a negative index,
	 * no adapter, or a wrapped adapter that is not a RingResAdapter. An index at or past
	 * listViews.length throws.
	 */
	final RingResAdapter getAdapterAt(int index) {
		if (index < 0) {
			return null;
		}
		RingResAdapter ringResAdapter = null;
		ListAdapter originAdapter = listViews[index].getRefreshableView().getAdapter();
		if (originAdapter != null) {
			ListAdapter listAdapter = ((HeaderViewListAdapter) originAdapter)
					.getWrappedAdapter();
			if (listAdapter != null && listAdapter instanceof RingResAdapter) {
				ringResAdapter = (RingResAdapter) listAdapter;
			}
		}
		return ringResAdapter;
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

	/**
	 * Cancels in-flight requests of both types, 243 and -243, together with the statistics and
	 * notification flag updates.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_CATEGORY, "15", 0,
				null);
		VolleyRequests.cancelAllByTags(Integer.valueOf(243),
				Integer.valueOf(-243));
		setPlayNotifiExitSecPgFlag();
	}

	@Override
	public final void onTabSelected(int index) {
		if (getCurrentIndex() != index) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * The create button sets isCreateExpanded and plays the lazily loaded, reused out-animation on
	 * the background and tip along with a clockwise spin. NUM_SHOW_CREATE_PANEL plays the reverse.
	 * Clicks on an inflated empty tip fall to the default branch and retry that page.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.iflytek.phoneshow.R.id.go_back:
			mActivity.finish();
			break;
		case R.id.create_layout:
			isCreateExpanded = true;
			if (this.postOutAnim == null) {
				this.postOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_post_out);
			}
			this.postOutAnim.setAnimationListener(new HideAnimationListener(this));
			this.createBgView.startAnimation(this.postOutAnim);
			this.createTipView.startAnimation(this.postOutAnim);
			
			if (this.rotateClockwiseAnim == null) {
				this.rotateClockwiseAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_rotate_clockwise);
			}
			createButton.startAnimation(this.rotateClockwiseAnim);
			break;
		case com.iflytek.phoneshow.R.id.title_content_layout:
			StatEventManager.getInstance().logSearchEntry("3");
			Intent searchIntent = new Intent(mActivity,
					TextSearchActivity.class);
			Bundle data = new Bundle();
			data.putString("key_psrc", "3");
			searchIntent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY,
					data);
			startActivity(searchIntent,
					com.iflytek.phoneshow.R.anim.push_down_in,
					com.iflytek.phoneshow.R.anim.push_up_out);
			break;
		default:
			refreshByView(view);
			break;
		}
	}

	// 打开创作页面
	final void startCreateWork() {
		Intent intent = new Intent(mActivity, CreateWorkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("tag_loc", mLoc);
		intent.putExtra("tts_bundle_param", bundle);
		intent.putExtra("key_enter_from_type", 100);
		startActivityForResult(intent, 100, R.anim.push_left_in,
				R.anim.push_right_out);
	}

	/**
	 * Matches the clicked view by reference against each page's empty tip. Starting that list's
	 * refresh leads to onPullDownToRefresh, and the return value tells whether any page matched.
	 */
	private boolean refreshByView(View view) {
		boolean retValue = false;
		for (int i = 0; i < emptyViews.length; i++) {
			if (emptyViews[i] == view) {
				listViews[i].setRefreshing(true);
				retValue = true;
				break;
			}
		}
		return retValue;
	}

	/**
	 * super.handleMessage runs before the local cases. NUM_STOP_REFRESH and NUM_PULL_DOWN carry
	 * the page index in arg1, and only NUM_PULL_DOWN checks its bounds.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case NUM_STOP_REFRESH:
			listViews[msg.arg1].onRefreshComplete();
			break;
		case NUM_AFTER_LOAD_DATA:
			if (columns == null || columns.isEmpty()) {
				break;
			}
			// Starts at 1 because page 0 is bound by NUM_MODIFIED, which loadData sends first.
			for (int i = 1, size = columns.size(); i < size; i++) {
				bindColumnAdapter(i);
			}
			break;
		case NUM_PULL_DOWN:
			int index = msg.arg1;
			if (listViews != null && index >= 0 && index < listViews.length) {
				listViews[index].setRefreshing(true);
			}
			break;
			
		case NUM_MODIFIED:
			isLoading = false;
			bindColumnAdapter(0);
			break;
			
		case NUM_SHOW_CREATE_PANEL:
			if (this.postInAnim == null) {
				this.postInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_post_in);
			}
			this.postInAnim.setAnimationListener(new ShowAnimationListener(this));
			this.createBgView.startAnimation(this.postInAnim);
			this.createTipView.startAnimation(this.postInAnim);
			
			if (this.rotateAnticlockwiseAnim == null) {
				this.rotateAnticlockwiseAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_rotate_anticlockwise);
			}
			createButton.startAnimation(this.rotateAnticlockwiseAnim);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the page's empty tip and shows its list again before requesting page "0" of the
	 * current column. The request is tagged with the page index and backed by a 30 s timer. If no
	 * request can be made, a NUM_STOP_REFRESH message ends the spinner.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		int currentIndex = getCurrentIndex();
		boolean isSend = false;
		int currentPage = getCurrentIndex();
		if (currentPage >= 0 && currentPage < emptyViews.length) {
			if (emptyViews[currentPage] != null) {
				emptyViews[currentPage].setVisibility(View.GONE);
			}
			listViews[currentPage].setVisibility(View.VISIBLE);
		}
		if (columns != null && !columns.isEmpty() && currentIndex >= 0
				&& currentIndex < columns.size()) {
			Column column = columns.get(currentIndex);
			if (column != null) {
				isSend = true;
				String columnId = column.id;
				QueryColumnResProtocol protocol = new QueryColumnResProtocol(
						columnId);
				protocol.setPage("0");
				BaseRequest2 request = ResponseHandler.execute(protocol, this);
				request.setResultTag(Integer.valueOf(currentIndex));
				request.enqueue();
				startTimer(protocol.requestType, 30000);
			}
		}
		if (!isSend) {
			mHandler.obtainMessage(NUM_STOP_REFRESH,
					currentIndex, 0).sendToTarget();
		}
	}

	/**
	 * Asks for the page after the last one held, reusing its page id. For example, a result at
	 * page index 0 requests index 1. The negated request type sends the response to the append
	 * branch. While a load-more is pending, a second pull neither sends nor stops, so the spinner
	 * keeps running.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		int currentIndex = getCurrentIndex();
		boolean isSend = false;
		if (!isLoadingMore && columns != null && !columns.isEmpty()
				&& currentIndex >= 0 && currentIndex < columns.size()) {
			Column column = columns.get(currentIndex);
			if (column != null) {
				QueryColumnResResult queryColumnResResult = queryResults
						.get(currentIndex);
				if (queryColumnResResult != null
						&& queryColumnResResult.hasMore()) {
					isSend = true;
					String columnId = column.id;
					QueryColumnResProtocol protocol = new QueryColumnResProtocol(
							columnId);
					protocol.setPageIndex(queryColumnResResult.getPageIndex() + 1);
					protocol.setPageId(queryColumnResResult.getPageId());
					protocol.requestType = -protocol.requestType;
					BaseRequest2 request = ResponseHandler
							.execute(protocol, this);
					request.setResultTag(Integer.valueOf(currentIndex));
					request.enqueue();
					startTimer(protocol.requestType, 30000);
					isLoadingMore = true;
				}
			}
		}
		if (!isSend && !isLoadingMore) {
			mHandler.obtainMessage(NUM_STOP_REFRESH,
					currentIndex, 0).sendToTarget();
		}
	}

	/**
	 * The scroll and page-scroll callbacks are required by the listener interfaces and do nothing.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Inflates the page's stub into a clickable TextView on first use and reuses it afterwards. A
	 * resource id of 0 or less keeps the previous text. The list is made INVISIBLE, not GONE,
	 * while the tip shows.
	 */
	private void showEmptyTip(int emptyTipRscId) {
		int currentIndex = getCurrentIndex();
		if (currentIndex >= 0 && currentIndex < emptyViews.length) {
			if (emptyViews[currentIndex] == null
					&& viewStubs[currentIndex] != null) {
				emptyViews[currentIndex] = (TextView) viewStubs[currentIndex]
						.inflate();
				viewStubs[currentIndex] = null;
				emptyViews[currentIndex].setOnClickListener(this);
			}
			emptyViews[currentIndex].setVisibility(View.VISIBLE);
			if (emptyTipRscId > 0) {
				emptyViews[currentIndex].setText(emptyTipRscId);
			}
			listViews[currentIndex].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Pending requests and timers of both types are cancelled, because responses are applied only
	 * to the page shown when they arrive. Clearing isLoadingMore matters because any pending
	 * append was just cancelled. A page not yet loaded from the network gets a pull-down 300 ms
	 * later.
	 */
	@Override
	public void onPageSelected(int index) {
		if (index < 0 || index >= listViews.length) {
			return;
		}
		// 取消当前所有的网络请求
		stopTimer(243);
		stopTimer(-243);
		VolleyRequests.cancelAllByTags(Integer.valueOf(243),
				Integer.valueOf(-243));
		// 停止上一个列表的刷新状态
		if (lastPageIndex >= 0 && lastPageIndex < listViews.length) {
			listViews[lastPageIndex].onRefreshComplete();
		}
		isLoadingMore = false;
		if (columns == null || columns.isEmpty() || index < 0
				|| index >= columns.size()) {
		} else {
			Column column = columns.get(index);
			if (column != null
					&& StringUtils.isNotBlank(column.id)
					&& !"1".equals(columnLoadedFlags.get(index))) {

				mHandler.sendMessageDelayed(mHandler.obtainMessage(
						NUM_PULL_DOWN, index, 0), 300);
			}
		}
		lastPageIndex = index;

		// 滚动标题栏，让选中的标题居中
		if (columns.size() > 5) {
			if (index > 2) {
				View view = titleListView.getChildAt(0);
				if (view != null) {
					int itemWidth = view.getWidth();
					ScreenUtils.ScreenSize screenInfo = MyApplication.getInstance().getScreenInfo(mActivity);
					int dis = itemWidth * index + itemWidth / 2
							- screenInfo.width / 2;

					titleListView.scrollToX(dis);
				}
			} else {
				titleListView.scrollToX(0);
			}
		}

		mHandler.postDelayed(new UpdateIndexRunnable(this, index), 100);
	}

	/**
	 * Treats the visible page as the play column index and remembers the adapter for later stop
	 * and error handling.
	 */
	@Override
	public final void onPlayClick(RingResAdapter adapter, int itemIndex,
			RingResItem ringItem, final Object column) {
		mCurPlayRingResItem = ringItem;
		this.currentAdapter = adapter;
		int currentPage = getCurrentIndex();

		handlePlayResult(adapter, currentPage, itemIndex, ringItem,
				(Column) column);
	}

	/**
	 * playOrStop result 1 is handled as a start, logging "2", and 0 as a stop, logging "3". On a
	 * start, a different row or column than the focused one cancels any pending download. The
	 * row's play count is raised locally: blank becomes "0", and a text that does not parse counts
	 * as 0, so "41" becomes "42" and "abc" becomes "1".
	 */
	private void handlePlayResult(RingResAdapter adapter, int currentPage,
			int itemIndex, RingResItem ringItem, final Column column) {
		int playState = playOrStop(new PlayPosition(currentPage, itemIndex),
				currentPage, itemIndex);
		if (playState == 1) {
			playingColumn = column;
			Column tempColumn = currentColumn;
			if (adapter != null) {
				final int lastPlayIndex = adapter.focusPosition;
				adapter.setPlayingPosition(itemIndex);

				if (lastPlayIndex != itemIndex || column != tempColumn) {
					cancelDownload();
					adapter.setDownloadState(0);
				}
				adapter.playingItem = mCurPlayItem;

				mHandler.postDelayed(new ResetRunnable(this, adapter), 250);
				// The notification entry is created only when a column has focus, since its id
				// comes from currentColumn.
				if (currentColumn != null && ringItem != null) {
					mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2(
							currentColumn.id, ringItem.getId(),
							ringItem.getTitle(), ringItem.mSinger, ringItem);
					RingPlayAtNotificationManager.getInstance().playImmediately(
							mCurNotificationRingItem);
				}
				if (itemIndex >= 0 && itemIndex < adapter.items.size()) {
					final RingResItem currentRing = adapter.items
							.get(itemIndex);
					if (StringUtils.isBlank(currentRing.mPlayCount)) {
						currentRing.mPlayCount = "0";
					}
					int playCount = NumberUtils.toInt(
							currentRing.mPlayCount, 0) + 1;
					currentRing.mPlayCount = String.valueOf(playCount);
					adapter.notifyDataSetChanged();
				}
				analyseRingOptStat(ringItem, "2", itemIndex);
			}
		} else if (playState == 0) {
			analyseRingOptStat(ringItem, "3", itemIndex);
		}
	}

	/**
	 * Replays through handlePlayResult with the stored position and ring. playOrStop decides
	 * whether this toggles playback off or on.
	 */
	@Override
	public void onClickNotificationPlay() {
		if (currentAdapter != null && mCurPlayRingResItem != null
				&& playingColumn != null) {
			handlePlayResult(currentAdapter, mCurPlayCategory, mCurPlayIndex,
					mCurPlayRingResItem, playingColumn);
		}
	}

	/**
	 * Focus follows taps. Tapping into another column moves focus there, disables and unfocuses
	 * every other page's adapter and resets their download states. Tapping a new row in the same
	 * column moves focus. Tapping the focused row again clears focus and currentColumn. The
	 * download is cancelled first in every case.
	 */
	@Override
	public final void onItemClick(RingResAdapter currentAdapter,
			int currentPosition, RingResItem currentItem,
			final Object currentColumn) {
		cancelDownload();
		Column column = (Column) currentColumn;
		if (this.currentColumn != column) {
			this.currentColumn = column;
			currentAdapter.setDownloadState(0);
			currentAdapter.setFocusPosition(currentPosition);
			currentAdapter.refreshFocusItem();
			for (int i = 0; i < listViews.length; i++) {
				ListAdapter adapter = listViews[i].getRefreshableView().getAdapter();
				if (adapter == null) {
					continue;
				}
				RingResAdapter theAdapter = (RingResAdapter) ((HeaderViewListAdapter) adapter)
						.getWrappedAdapter();
				if (theAdapter == null || theAdapter == currentAdapter) {
					continue;
				}
				theAdapter.setDownloadState(0);
				theAdapter.enabled = false;
				theAdapter.focusPosition = -1;
				theAdapter.notifyDataSetChanged();
			}
			for (int i = 0; i < listViews.length; i++) {
				try {
					HeaderViewListAdapter hs = (HeaderViewListAdapter) listViews[i].getRefreshableView().getAdapter();
					if (hs != null) {
						BaseAdapter adapter = (BaseAdapter) hs.getWrappedAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			showInvalidRingTip(currentItem);
		} else {
			if (currentAdapter.focusPosition != currentPosition) {
				this.currentColumn = column;
				currentAdapter.setDownloadState(0);
				currentAdapter.setFocusPosition(currentPosition);
				currentAdapter.refreshFocusItem();
				showInvalidRingTip(currentItem);
			} else {
				this.currentColumn = null;
				currentAdapter.setDownloadState(0);
				currentAdapter.setFocusPosition(-1);
				currentAdapter.refreshFocusItem();
			}
		}
	}

	/**
	 * operator stays 0 unless the config has a caller and is logged in. The configured tip is
	 * shown only when the ring can be set neither locally nor as a color ring.
	 */
	private void showInvalidRingTip(RingResItem currentItem) {
		UserInfoManager userInfoManager = UserInfoManager.getInstance();
		ConfigInfo configInfo = userInfoManager.getConfigInfo();
		int operator = 0;
		if (configInfo != null && configInfo.hasCaller()
				&& configInfo.isLogin()) {
			operator = configInfo.getOperator();
		}
		if (!currentItem.isCanSetLocal()
				&& !currentItem.isCanSetColorRing(operator)) {
			toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
		}
	}

	@Override
	public final void onColorRingClick(int currentPosition, RingResItem item) {
		setColorRing(item, false, currentPosition);
	}

	LocalRingDialog contactDialog;

	/**
	 * Differs from onDownloadClick only in setting isLocalMode to false. Both remember the item in
	 * localRingItem for startRingDownload, and only when storage passes the SD card check.
	 */
	@Override
	public final void onSetLocalClick(int currentPosition, RingResItem item) {
		isLocalMode = false;
		cancelDownload();
		if (SdCardUtils.checkSdCardStorage(mActivity)) {
			localRingItem = item;
			setLocalRing("4", item, currentPosition);
			// 统计打开个性化弹窗
			analyseRingOptStat(localRingItem, "101", currentPosition);
		}
	}

	/**
	 * True when the dialog was opened from the download button, false from the set-local button.
	 */
	boolean isLocalMode;
	
	@Override
	public final void onDownloadClick(int currentPosition, RingResItem item) {
		isLocalMode = true;
		cancelDownload();
		if (SdCardUtils.checkSdCardStorage(mActivity)) {
			localRingItem = item;
			setLocalRing("4", item, currentPosition);
			// 统计打开个性化弹窗
			analyseRingOptStat(localRingItem, "101", currentPosition);
		}
	}

	// 设置本地铃声失败时关闭弹窗并提示
	final void onSetLocalRingFailed(int type) {
		if (contactDialog != null) {
			contactDialog.resetSetType();
			contactDialog.dismissDialog();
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

	/**
	 * The work is posted to the UI thread through runOnUiThread.
	 */
	@Override
	public void onDownloadRingring(String ringid) {
		mActivity.runOnUiThread(new ApplyCategoryRunnable(this, ringid));
	}

	
	/**
	 * Does nothing when localRingItem yields no URL. Otherwise it starts a task saving into the
	 * ring directory, with this fragment as listener, and resets downloadState to 0.
	 */
	final void startRingDownload() {
		String url = getDownloadUrl(localRingItem);
		if (url != null) {
			String fileName = getRingTitle(localRingItem, url);
			downloadItem = new WebMusicItem();
			downloadItem.setFileDownloadUrl(url);
			downloadItem.setFileName(fileName);
			downloadTask = new RingDownloadTask(downloadItem, mActivity,
					StoragePaths.getInstance().getRingDir());
			downloadTask.setListener(this);
			downloadTask.start();
			downloadState = 0;
		}
	}

	/**
	 * Clears the reference after cancelling, so repeated calls do nothing and the fragment holds
	 * at most one task.
	 */
	private void cancelDownload() {
		if (downloadTask != null) {
			downloadTask.cancel();
			downloadTask = null;
		}
	}

	@Override
	public final void onShareClick(int position, RingResItem item) {
		if (item != null) {
			StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType,
					item.getId(), NewStat.OBJTYPE_RING, position);
			RingResExt ringResExt = new RingResExt();
			ringResExt.ringname = item.getTitle();
			ringResExt.audiourl = item.getAudioUrl();
			statInfo.ext = ringResExt;
			shareRingItem(item, statInfo, null);
		}
	}

	/**
	 * Adapter state 1 is treated as downloading, so a click cancels and sets 2. Any other state
	 * starts a download and sets 1 only when a URL exists, so a ring without a URL keeps its
	 * state.
	 */
	@Override
	public final void onDownloadControlClick(RingResAdapter adapter) {
		if (adapter.downloadState == 1) {
			cancelDownload();
			adapter.setDownloadState(2);
		} else {
			startRingDownload();
			if (getDownloadUrl(localRingItem) != null) {
				adapter.setDownloadState(1);
			}
		}
	}

	/**
	 * Reads currentColumn.id, so a row must have focus, making currentColumn non-null, before this
	 * runs. The saved CategoryPlayData lets onActivityResult restore playback for this row.
	 */
	@Override
	public final void onMoreClick(RingResAdapter adapter, int position,
			RingResItem item, final Object col) {
		if (item != null) {
			StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType,
					item.getId(), NewStat.OBJTYPE_RING, position);
			mCurPlayDetailData = new CategoryPlayData(getCurrentIndex(),
					position, adapter, new RingPlayAtNotificationManager.RingInfo2(currentColumn.id,
							item.getId(), item.getTitle(), item.mSinger, item),
					(Column) col, item);
			gotoRingDetailActivity(item, getCurrentIndex(), position, true,
					"column", currentColumn.id,
					currentColumn.name, "12",
					statInfo);
		}
	}

	// 停止指定页面列表的刷新状态
	private void stopPullRefresh(int currentPage) {
		if (currentPage >= 0 && currentPage < listViews.length) {
			listViews[currentPage].onRefreshComplete();
		}
	}

	/**
	 * The timer and the visible page's spinner are stopped for every response, whatever its tag.
	 */
	@Override
	public void onVolleyResponse(BaseResult result, int requestType,
			boolean error, StatItem statItem) {
		int currentIndex = getCurrentIndex();
		stopTimer(requestType);
		stopPullRefresh(currentIndex);
		// First-page branch. An error or empty answer shows a tip only when the page holds
		// nothing, otherwise the old rows stay. A non-empty result whose tag matches the visible
		// page replaces the adapter, marks the page loaded, stores the result and persists it by
		// column id. Results for another page are dropped.
		if (requestType == 243) {
			if (error || result == null) {
				QueryColumnResResult existResult = queryResults
						.get(currentIndex);
				if (existResult == null || existResult.isEmpty()) {
					showEmptyTip(com.iflytek.phoneshow.R.string.net_fail_tip);
				}
			} else if (result.requestSuccess()) {
				QueryColumnResResult resResult = (QueryColumnResResult) result;
				if (resResult.isEmpty()) {
					QueryColumnResResult existResult = queryResults
							.get(currentIndex);
					if (existResult == null || existResult.isEmpty()) {
						showEmptyTip(R.string.no_category_res_tip);
					} else {
						toast(result.getReturnDesc());
					}
				} else {
					int requestId = (Integer) resResult.getTag();
					if (requestId == currentIndex) {
						if (currentIndex >= 0 && currentIndex < listViews.length) {
							String columnId = columns.get(currentIndex).id;
							PullToRefreshListView listView = listViews[requestId];
							RingResAdapter adapter = new RingResAdapter(
									resResult.wks,
									mActivity,
									listView
											.getRefreshableView(), this, this,
									columns.get(currentIndex),
									"0");
							adapter.showDownload = MyApplication.getInstance()
									.shouldShowOnlyDownload(mActivity);
							listView.setAdapter(adapter);
							if (resResult.hasMore()) {
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							} else {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								listView.l();
							}
							columnLoadedFlags.put(currentIndex, "1");
							queryResults.put(currentIndex, resResult);
							CacheForEverHelper.saveColumnRes(columnId, resResult);
							// Play positions index into the result just replaced, so playback on
							// this page is stopped.
							if (currentIndex == mCurPlayCategory) {
								stopPlayer();
								setPlayNotifiExitSecPgFlag();
							}
						}
					}
				}
			} else {
				toast(result.getReturnDesc());
			}
		} else if (requestType == -243) {
			isLoadingMore = false;
			if (!error && result != null) {
				if (result.requestSuccess()) {
					QueryColumnResResult resResult = (QueryColumnResResult) result;
					if (resResult != null && !resResult.isEmpty()) {
						int requestId = (Integer) resResult.getTag();
						if (requestId == currentIndex
								&& currentIndex >= 0
								&& currentIndex < listViews.length) {
							QueryColumnResResult existResult = queryResults
									.get(currentIndex);
							if (existResult != null && !existResult.isEmpty()) {
								existResult.wks.addAll(resResult.wks);
								existResult.merge(resResult);
								PullToRefreshListView listView = listViews[currentIndex];
								((RingResAdapter) ((HeaderViewListAdapter) listView
										.getRefreshableView().getAdapter()).getWrappedAdapter())
										.notifyDataSetChanged();
								if (existResult.hasMore()) {
									listView.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									listView.l();
								}
								queryResults.put(currentIndex, existResult);
							}
						}
					}
				} else {
					toast(result.getReturnDesc());
				}
			} else {
				toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			}
		}
	}

	/**
	 * Runs when no response arrives within the 30 s timer. The request is cancelled by its type
	 * tag. A first-page timeout shows the empty tip only if the page holds nothing, and a
	 * load-more timeout clears isLoadingMore.
	 */
	@Override
	protected void onTickTimeout(int requestType) {
		super.onTickTimeout(requestType);
		int currentIndex = getCurrentIndex();
		VolleyRequests.cancelAllByTag(Integer.valueOf(requestType));
		switch (requestType) {
		case 243:
			stopPullRefresh(currentIndex);
			QueryColumnResResult existResult = queryResults.get(currentIndex);
			if (existResult == null || existResult.isEmpty()) {
				showEmptyTip(com.iflytek.phoneshow.R.string.net_fail_tip);
			} else {
				toast(com.iflytek.phoneshow.R.string.network_timeout);
			}
			break;
		case -243:
			isLoadingMore = false;
			stopPullRefresh(currentIndex);
			toast(com.iflytek.phoneshow.R.string.network_timeout);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDownloadStarted(WebMusicItem webMusicItem) {
		runOnUiThread(new RetryRunnable(this));
	}

	/**
	 * Progress goes to the adapter of the focused column, which need not be the visible page, and
	 * is applied on the UI thread.
	 */
	@Override
	public void onProgress(WebMusicItem webMusicItem) {
		if (webMusicItem != null && mActivity != null) {
			int current = webMusicItem.getCurrentDownloadingSize();

			int max = webMusicItem.getFileLength();
			LogUtil.logError("XXXXX", "进度：" + current + "/" + max);
			RingResAdapter adapter = getCurrentAdapter();
			if (adapter != null) {
				mActivity.runOnUiThread(new DownloadProgressRunnable(this, adapter, current, max));
			}
		}
	}

	/**
	 * Returns null when no column has focus or it is no longer in columns.
	 */
	private RingResAdapter getCurrentAdapter() {
		int index = indexOfColumn(currentColumn);
		if (index < 0) {
			return null;
		}
		return getAdapterAt(index);
	}

	@Override
	public void onError(boolean isTimeout) {
		RingResAdapter adapter = getCurrentAdapter();
		if (adapter != null && mActivity != null) {
			mActivity.runOnUiThread(new DownloadErrorRunnable(this, adapter, isTimeout));
		}
	}

	@Override
	public void onSdcardSpaceError() {
		RingResAdapter adapter = getCurrentAdapter();
		if (adapter != null) {
			mActivity.runOnUiThread(new SdcardSpaceErrorRunnable(this, adapter));
		}
	}

	@Override
	public void onSdcardInvalid() {
		RingResAdapter adapter = getCurrentAdapter();
		if (adapter != null) {
			mActivity.runOnUiThread(new SdcardInvalidRunnable(this, adapter));
		}
	}
	

	/**
	 * Skipped when downloadItem is unset, as it is before startRingDownload has found a URL.
	 */
	@Override
	public void onDownloadCompleted() {
		RingResAdapter adapter = getCurrentAdapter();
		if (adapter != null && downloadItem != null && mActivity != null ) {
			mActivity.runOnUiThread(new DownloadCompleteRunnable(this, adapter));
		}
	}

	/**
	 * Clearing playingItem stops this list from showing its row as playing once the dialog starts
	 * its own playback.
	 */
	@Override
	public void onDialogPlayStart() {
		if (currentAdapter != null) {
			currentAdapter.playingItem = null;
			currentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Request 101 reads data without a null check, so that result must carry an Intent. When the
	 * player's item differs from the fragment's record, state is restored from the
	 * CategoryPlayData snapshot. The player item is adopted only if it is still PLAYING and the
	 * notification entry is current. Request 102 delivers a contact result, and 100 confirms a
	 * created work.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101
				&& resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra("detailplay",
					false)) {
				PlayState lastPlayerState = getPlayer().player.getPlayState();
				PlayableItem lastPlayableItem = getPlayer().currentItem;

				if (mCurPlayDetailData != null) {
					CategoryPlayData array = (CategoryPlayData) mCurPlayDetailData;
					mCurNotificationRingItem = array.mPlayNotiItem;
					if (lastPlayableItem != mCurPlayItem || mCurPlayItem == null) {
						mCurPlayIndex = array.mCurPlayIndex;
						currentAdapter = (RingResAdapter) array.mCurPlayAdatper;
						mCurPlayCategory = array.mCurPlayCat;
						playingColumn = array.column;
						mCurPlayRingResItem = array.ringItem;
						if (lastPlayerState == PlayState.PLAYING
								&& RingPlayAtNotificationManager.getInstance()
										.isCurrent(mCurNotificationRingItem)) {
							mCurPlayItem = lastPlayableItem;
							if (currentAdapter != null) {
								currentAdapter.playingItem = lastPlayableItem;
								currentAdapter
										.setPlayingPosition(mCurPlayIndex);
								currentAdapter.refreshPlayState();
								currentAdapter.refreshFocusItem();
							}
						}
					}
					RingPlayAtNotificationManager.getInstance().play(
							mCurNotificationRingItem);
				}
			}
		} else if (requestCode == 102
				&& data != null) {
			if (resultCode == Activity.RESULT_OK) {
				if (contactDialog != null) {
					Bundle bundle = data
							.getBundleExtra("extra_intent_name");
					ContactInfo info = (ContactInfo) bundle
							.getSerializable("extra_bundle_name");
					if (info != null) {
						contactDialog.showContactSetSuccess(info);
						contactDialog.dismissDialog();
					}
				}
			} else if (resultCode == 1) {
				toast("对不起，由于某种原因设置联系人来电失败了");
			}
		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			String tip = getString(R.string.category_detail_diy_success_tip);
			TipDialog2 dialog = new TipDialog2(mActivity, null, tip, false);
			dialog.show();
		}
	}
	
	// 创作按钮及其动画状态
    boolean isCreateExpanded;
    private View createLayout;
    private View createButton;
    View createTipView;
    View createBgView;
    
    @Override
    protected void onHandleInitLogic() {
		super.onHandleInitLogic();
    }

    /**
     * What codes handled by handleMessage, each seen by super.handleMessage first.
     * NUM_STOP_REFRESH and NUM_PULL_DOWN expect a page index in arg1.
     */
    private static final int NUM_STOP_REFRESH = 100001;
    private static final int NUM_AFTER_LOAD_DATA = 100002;
    private static final int NUM_PULL_DOWN = 100003;
    private static final int NUM_MODIFIED = 100004;
	private static final int NUM_SHOW_CREATE_PANEL = 100009;
    
}
