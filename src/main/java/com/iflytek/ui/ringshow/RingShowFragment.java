/*
 * Shows one square column as a pull-to-refresh list. reLoadData runs cacheLoader. On message
 * 100003 the cached page is bound if nothing is shown yet, and a refresh starts. A pull-down asks
 * for the first page (response type 275) and a pull-up asks for the next page (type -275), each
 * under a 30-second timer. The first page replaces the bound result and is cached for a day, while
 * a next page is merged into it. releasingItem and selectedItem carry local release and
 * detail-page changes into the shown list.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowRankingRequest;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

/**
 * 铃声MV广场的一个栏目页（最热、最新及服务器下发的栏目）：分页列表，先显示缓存再刷新。
 * 最新页另显示本机正在发布的作品。
 */
public class RingShowFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, ResponseHandler.ResponseListener,
		RingShowSquareAdapter.OnRingShowClickListener {

	/**
	 * 列表滚动状态的监听，广场用它收起、显示发布按钮
	 */
	public interface RingShowScrollListener {
		void onScrollStateChanged(AbsListView view, int scrollState);
	}

	/**
	 * When it is null, scroll state changes are not forwarded.
	 */
	RingShowScrollListener scrollListener;
	/**
	 * Read from the "column" argument; while it is null, both pull directions stop at once without
	 * sending a request.
	 */
	RingShowColumn column;
	/** 缓存读出的第一页，由 ColumnCacheLoader 填入 */
	Q_RingShow_Ranking_Result cachedResult;

	private PullToRefreshListView listView;
	private ViewStub emptyStub;
	private View emptyView;
	private TextView emptyText;
	private RingShowAdapter adapter;
	/**
	 * The result bound to the list. Null means nothing is shown, and then a failure shows the
	 * error view instead of a toast.
	 */
	private Q_RingShow_Ranking_Result rankingResult;
	private final Runnable cacheLoader = new ColumnCacheLoader(this);
	/** 打开详情的作品，详情返回（请求码11）时据此更新 */
	private RingShowItem selectedItem;
	/** 本机正在发布的作品，刷新第一页后仍放在最前 */
	private RingShowItem releasingItem;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ringshow_listview_layout, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			column = (RingShowColumn) bundle.getSerializable("column");
			mLoc = bundle.getString("tag_loc");
		}
		if (column != null) {
			// The column name is appended to the location, so "A" with column "B" gives "A|B", and
			// the column id becomes the stat location id.
			mLoc = mLoc + "|" + column.getNm();
			mLocName = column.getNm();
			mLocId = column.id;
		}
		mLocType = NewStat.LOCTYPE_RINGSHOWSQUARE;
		listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		listView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		// The error view stays a stub until showEmpty first needs it.
		emptyStub = (ViewStub) view.findViewById(R.id.query_failed_veiw_stub);
		return view;
	}

	/**
	 * Reads the cache the first time; later calls leave a shown list alone.
	 */
	@Override
	public void reLoadData() {
		if (rankingResult != null && rankingResult.size() > 0) {
			return;
		}
		// When post does not accept the loader, it runs at once on the calling thread.
		if (!CacheForEverHelper.post(cacheLoader)) {
			cacheLoader.run();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		// The message is ignored while listView has not been created.
		if (msg.what == 100003 && listView != null) {
			// The cached page shows at once; the refresh below replaces it.
			if (cachedResult != null && rankingResult == null) {
				bindResult(cachedResult);
			}
			// setRefreshing(true) starts a refresh, which reaches onPullDownToRefresh and requests
			// the first page.
			listView.setRefreshing(true);
		}
	}

	private RingShowRankingRequest createRequest() {
		RingShowRankingRequest request;
		// The fixed columns are the hot ("1") and new ("2") lists; a server column is asked for by
		// its id.
		if ("002".equals(column.id)) {
			request = new RingShowRankingRequest("1", null, "1");
		} else if ("003".equals(column.id)) {
			request = new RingShowRankingRequest("2", null, "1");
		} else {
			request = new RingShowRankingRequest(null, null, "1");
			request.colId = column.id;
		}
		return request;
	}

	private void requestFirstPage() {
		RingShowRankingRequest request = createRequest();
		ResponseHandler.execute(request, this).start();
		// The timer id is the request type; onVolleyResponse stops the timer, and onTickTimeout
		// uses the id as the Volley tag to cancel.
		startTimer(request.requestType, 30000);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without a column there is nothing to request, so the spinner is stopped.
		if (column == null) {
			listView.onRefreshComplete();
			return;
		}
		requestFirstPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up only loads when a list is shown and that list reports more pages.
		if (column == null || rankingResult == null || !rankingResult.hasMore()) {
			listView.onRefreshComplete();
			return;
		}
		RingShowRankingRequest request = createRequest();
		// a negative request type marks a next-page request
		request.requestType = -request.requestType;
		// Paging state comes from the shown result: nextPage reads it, and sIndex copies its
		// mSindex.
		request.nextPage(rankingResult);
		request.sIndex = rankingResult.mSindex;
		ResponseHandler.execute(request, this).start();
		startTimer(request.requestType, 30000);
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestType, boolean isVolleyError, StatItem statItem) {
		stopTimer(requestType);
		if (listView == null) {
			return;
		}
		listView.onRefreshComplete();
		if (requestType == 275) {
			// A Volley error arrives as a null result, which the handlers treat as a network
			// failure.
			handleFirstPage(isVolleyError ? null : result, statItem);
		} else if (requestType == -275) {
			handleMorePage(isVolleyError ? null : result, statItem);
		}
	}

	@Override
	protected void onTickTimeout(int timerId) {
		VolleyRequests.cancelAllByTag(Integer.valueOf(timerId));
		if (listView != null) {
			listView.onRefreshComplete();
		}
		// Only a first-page timeout with nothing shown brings up the error view; a next-page
		// timeout, or one over a shown list, only shows a toast.
		if (timerId == 275 && rankingResult == null) {
			showEmpty(getString(com.iflytek.phoneshow.R.string.net_fail_tip));
		} else {
			toast(com.iflytek.phoneshow.R.string.network_timeout);
		}
	}

	/**
	 * Errors and an empty answer replace the list only when nothing is shown yet.
	 */
	private void handleFirstPage(BaseResult result, StatItem stat) {
		if (result == null) {
			if (rankingResult == null) {
				showEmpty(getString(com.iflytek.phoneshow.R.string.net_fail_tip));
			} else {
				toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			}
		} else if (result.requestSuccess()) {
			Q_RingShow_Ranking_Result r = (Q_RingShow_Ranking_Result) result;
			// A server answer replaces the cached page, so the cached page is dropped.
			cachedResult = null;
			if (r.size() > 0) {
				// Only non-empty pages are cached, under a per-column key, for one day.
				CacheForEverHelper.saveForDays("key_ringshowcolumn_result_" + column.id, r, 1);
			}
			// A release still running or failed stays on top of the fresh first page.
			if (releasingItem != null && releasingItem.mReleaseStatus != 2) {
				r.addRingShow(releasingItem, 0);
			}
			// An empty page clears rankingResult, so the next failure also shows the error view.
			// The text is the new-list message for column 003 and the hot-list message otherwise.
			if (r.isEmpty()) {
				rankingResult = null;
				showEmpty(getString("003".equals(column.id) ? R.string.ringshow_no_newrank
						: R.string.ringshow_no_hotrank));
			} else {
				bindResult(r);
			}
			analyseServerStat(mLoc, "", "", "19", "1", "成功", String.valueOf(r.size()), stat, 0, null);
		} else {
			if (rankingResult == null) {
				showEmpty(result.getReturnDesc());
			} else {
				toast(result.getReturnDesc());
			}
			analyseServerStat(mLoc, "", "", "19", "0", result.getReturnDesc(), result.getReturnCode(), stat, 0, null);
		}
	}

	private void handleMorePage(BaseResult result, StatItem stat) {
		if (result == null) {
			// A failed next page only shows a toast; the shown list and its paging stay as they
			// were.
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
		} else if (result.requestSuccess()) {
			Q_RingShow_Ranking_Result r = (Q_RingShow_Ranking_Result) result;
			// The new page is merged into the bound result, and updateMode then turns pull-up off
			// once no more pages remain.
			rankingResult.merge(r);
			adapter.notifyDataSetChanged();
			updateMode();
			analyseServerStat(mLoc, "", "", "20", "1", "成功", String.valueOf(r.size()), stat, 0, null);
		} else {
			toast(result.getReturnDesc());
			analyseServerStat(mLoc, "", "", "20", "0", result.getReturnDesc(), result.getReturnCode(), stat, 0, null);
		}
	}

	private void bindResult(Q_RingShow_Ranking_Result r) {
		rankingResult = r;
		showList();
		if (adapter == null) {
			// The adapter is created once over the first result's list; later results swap their
			// list in through setItems. Creation times show only on column 003.
			adapter = new RingShowAdapter(mActivity, listView.getRefreshableView(), r.mRingShowList, this);
			adapter.showCreateTime = "003".equals(column.id);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(r.mRingShowList);
		}
		updateMode();
	}

	/** 还有下一页时才可上拉加载 */
	private void updateMode() {
		// Mode.BOTH allows pull-up for the next page; otherwise only pull-down remains.
		if (rankingResult != null && rankingResult.hasMore()) {
			listView.setMode(Mode.BOTH);
		} else {
			listView.setMode(Mode.PULL_FROM_START);
		}
	}

	private void showEmpty(String text) {
		// A ViewStub inflates only once, so the inflated view is kept and the stub reference is
		// dropped.
		if (emptyView == null && emptyStub != null) {
			emptyView = emptyStub.inflate();
			emptyText = (TextView) emptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
			emptyStub = null;
		}
		if (emptyView != null) {
			emptyView.setOnClickListener(this);
			emptyText.setText(text);
			emptyView.setVisibility(View.VISIBLE);
		}
		// The list is hidden whenever the error view is shown; showList reverses both.
		listView.setVisibility(View.GONE);
	}

	private void showList() {
		listView.setVisibility(View.VISIBLE);
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * A release of the latest page changed state: 0 puts the item on top, 1 marks it failed, 2
	 * gives it its server id, 3 takes it away.
	 */
	final void updateReleaseItem(RingShowItem item, String newId) {
		if (item == null) {
			return;
		}
		// Status 1 only records the item here, so a failed release stays on top of the next first
		// page.
		releasingItem = item;
		if (item.mReleaseStatus == 0) {
			// With no list yet, a result holding just this item is bound. If the view does not
			// exist, that result is not kept, but releasingItem still puts the item on top of the
			// next first page.
			if (rankingResult == null) {
				Q_RingShow_Ranking_Result r = new Q_RingShow_Ranking_Result();
				r.addRingShow(item, 0);
				if (listView != null) {
					bindResult(r);
				}
			} else if (rankingResult.mRingShowList == null || !rankingResult.mRingShowList.contains(item)) {
				rankingResult.addRingShow(item, 0);
			}
		} else if (item.mReleaseStatus == 2) {
			if (StringUtils.isNotBlank(newId)) {
				item.id = newId;
			}
			// Once the release completes, the item is no longer put on top of fresh first pages.
			releasingItem = null;
		} else if (item.mReleaseStatus == 3) {
			if (rankingResult != null && rankingResult.mRingShowList != null) {
				rankingResult.mRingShowList.remove(item);
			}
			// Clearing releasingItem after the removal keeps the next first page from adding the
			// item back.
			releasingItem = null;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClickRingShow(RingShowItem item, int position) {
		// A local item opens only after its release has completed.
		if (item == null || (item.mIsLoc && item.mReleaseStatus != 2)) {
			return;
		}
		selectedItem = item;
		Intent intent = new Intent(mActivity, RingshowDetailActivity.class);
		intent.putExtra("ringshow_id", item.id);
		intent.putExtra("ringshow_item", item);
		intent.putExtra("tag_loc", mLoc);
		// onActivityResult checks request code 11 to apply the detail page's changes to
		// selectedItem.
		startActivityForResult(intent, 11, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onClickRingShowRetry(RingShowItem item) {
		if (item != null) {
			// The item goes back to status 0 and redraws at once, before the service retries it by
			// id.
			item.mReleaseStatus = 0;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			KuRingManagerService.retryRelease(mActivity, item.id);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request 11 that carry data are used, and only while a list is shown.
		if (requestCode != 11 || selectedItem == null || data == null || rankingResult == null) {
			return;
		}
		if (data.getBooleanExtra("ringshow_delete_result_ok", false)) {
			// When the item was deleted on the detail page, it is removed from the shown list.
			rankingResult.mRingShowList.remove(selectedItem);
		} else {
			String flowers = data.getStringExtra("ringshow_flowers");
			if (StringUtils.isNotBlank(flowers)) {
				selectedItem.flowers = flowers;
			}
			// A private item cannot be set as a phone show either.
			if (data.getBooleanExtra("ringshow_isprivate_result_ok", false)) {
				selectedItem.priv = "2";
				selectedItem.setcs = "2";
			} else {
				selectedItem.priv = "1";
				// For a public item, setcs is "1" unless the detail page returned false for
				// can-set; a missing extra counts as "1".
				selectedItem.setcs = data.getBooleanExtra("ringshow_cansetphoneshow_result_ok", true) ? "1" : "2";
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the error view retries through a pull-down refresh.
		if (v == emptyView) {
			// The list is made visible first so that the refresh header is seen during the retry.
			showList();
			listView.setRefreshing(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Each scroll state change is passed to the listener when one is set.
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
