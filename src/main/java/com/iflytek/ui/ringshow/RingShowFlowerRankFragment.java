/*
 * Shows a pull-to-refresh list of ring-show items ranked by flowers, loads a first page and
 * further pages from the server, and opens detail or user pages when an item is tapped. reLoadData
 * posts a cache loader task. When message 100001 arrives, any cachedResult is shown and a refresh
 * is started, which leads to onPullDownToRefresh and requestRanking. onVolleyResponse routes each
 * response by the sign of its request type to handleRankingResult or handleMoreResult, and both
 * update rankingResult, the list behind the adapter. An empty or error view is inflated lazily
 * from a stub, and clicking it starts a new refresh.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowRankingRequest;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.DensityUtils;

public class RingShowFlowerRankFragment extends BaseFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, OnRefreshListener2<ListView>, ResponseHandler.ResponseListener,
		RingShowItemAdapter.ItemActionCallback {
	/**
	 * Result read from cache. handleMessage shows it once and handleRankingResult then clears it.
	 * If a result is this same object, it came from cache and is not saved to cache again.
	 */
	Q_RingShow_Ranking_Result cachedResult;
	private PullToRefreshListView listView;
	private ViewStub emptyStub;
	private TextView emptyText;
	private View emptyView;
	private RingShowItemAdapter adapter;
	/**
	 * Runs a FlowerRankCacheLoader bound to this fragment, either posted through
	 * CacheForEverHelper or run inline by reLoadData.
	 */
	private Runnable reloadTask = new FlowerRankCacheLoader(this);
	/**
	 * Ranking currently on screen. It stays null until the first non-empty successful result, and
	 * several branches treat null as nothing shown yet, so they show the error or empty view only
	 * then.
	 */
	private Q_RingShow_Ranking_Result rankingResult;
	RingShowFragment.RingShowScrollListener scrollListener;
	/**
	 * Set by onActionClick so that onActivityResult knows which item the detail page changed.
	 */
	private RingShowItem selectedItem;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.flower_rank, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		listView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		emptyStub = (ViewStub) view.findViewById(R.id.query_failed_veiw_stub);

		String tip = mActivity.getString(R.string.flower_rank_tip);
		listView.a(tip, Mode.PULL_FROM_START);
		listView.c(tip, Mode.PULL_FROM_START);
		listView.b(tip, Mode.PULL_FROM_START);

		Bundle bundle = getArguments();
		// Without arguments mLoc keeps its earlier value. With a tag_loc of "home" it becomes
		// "home", a bar, then the rank name.
		if(bundle != null)
		  mLoc = bundle.getString("tag_loc") + '|' + "鲜花榜";		
		mLocName = "鲜花榜";
		mLocType = NewStat.LOCTYPE_RINGSHOWDAYRANK;
		return view;
	}

	@Override
	public void reLoadData() {
		// A list already loaded with at least one item is kept, so calling this again does not
		// reload from cache.
		if ( rankingResult != null && rankingResult.size() > 0) {
			return;
		}
		// If the task cannot be posted, it runs at once on the calling thread.
		if (!CacheForEverHelper.post(reloadTask)) {
			reloadTask.run();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100001:
			// Shows the cached copy first so the list is filled while fresh data loads.
			if (cachedResult != null)
				handleRankingResult(cachedResult, null);
			// With this pull-to-refresh library, a programmatic refresh also calls
			// onPullDownToRefresh, which sends the network request.
			listView.setRefreshing(true);
			break;
		default:
			break;
		}
	}

	private void requestRanking() {
		RingShowRankingRequest request = new RingShowRankingRequest("5", null,
				"1");
		ResponseHandler.execute(request, this).start();
		// The timer is keyed by the request type, and onVolleyResponse stops it with the same key.
		startTimer(request.requestType, 30000);
	}

	private void handleRankingResult(BaseResult result, StatItem stat) {
		// A missing result only replaces the screen with the error view when nothing was loaded
		// before. An existing list stays visible.
		if (result == null) {
			if (rankingResult == null) {
				showErrorView(true);
			}
		} else if (result.requestSuccess()) {
			Q_RingShow_Ranking_Result r = (Q_RingShow_Ranking_Result) result;
			// An empty ranking shows the empty message only on first load. Later empty replies
			// leave the current list as it is.
			if (r.isEmpty()) {
				if (rankingResult == null) {
					ensureEmptyView();
					emptyView.setOnClickListener(this);
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					emptyText.setText("啊哦~鲜花榜还没出炉~");
				}
			} else {
				// Compared by identity, so only the object handleMessage passed in counts as
				// cached.
				boolean fromCache = (r == cachedResult);
				rankingResult = r;
				cachedResult = null;
				if (listView != null) {
					adapter = new RingShowItemAdapter(
							rankingResult.mRingShowList, this);
					listView.setAdapter(adapter);
					showErrorView(false);
					// Pull-up for more pages is enabled only while the server reports more data.
					if (rankingResult != null && rankingResult.hasMore()) {
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
					// Fresh network results are kept in cache for one day under a fixed key, so a
					// later cache load can show them.
					if (rankingResult != null && !fromCache)
						CacheForEverHelper.saveForDays("key_flower_rank",
								rankingResult, 1);
				}
				analyseServerStat(mLoc, "", "",
						"19",
						"1", "成功", String.valueOf(r.size()),
						stat, 0, null);
			}
		} else {
			if (rankingResult == null) {
				showErrorView(true);
			}
			analyseServerStat(mLoc, "", "",
					"19", "0",
					result.getReturnDesc(), result.getReturnCode(), stat, 0,
					null);
		}
	}

	private void showErrorView(boolean showError) {
		if (showError) {
			ensureEmptyView();
			emptyView.setOnClickListener(this);
			listView.setVisibility(View.GONE);
			emptyText.setText(com.iflytek.phoneshow.R.string.net_fail_tip);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			if (emptyView != null)
				emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicking the empty or error view hides it and starts a pull-down refresh, which requests
		// the first page again.
		if (emptyView != null && v == emptyView) {
			showErrorView(false);
			listView.setRefreshing(true);
		}
	}

	private void ensureEmptyView() {
		if (emptyStub != null && emptyView == null) {
			emptyView = emptyStub.inflate();
			emptyText = (TextView) emptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
			// Clearing the stub keeps a second inflate from running, since a ViewStub can only be
			// inflated once.
			emptyStub = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll state is only forwarded when an owner has set scrollListener. Otherwise it is
		// ignored.
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public final void onActionClick(int position) {
		Intent intent = new Intent(mActivity, RingshowDetailActivity.class);
		// The position indexes the same list the adapter shows, so the item matches the tapped
		// row.
		selectedItem = rankingResult.mRingShowList.get(position);
		intent.putExtra("ringshow_id",
				selectedItem.id);
		intent.putExtra("ringshow_item",
				selectedItem);
		intent.putExtra("fromtype", "4");
		intent.putExtra("tag_loc", mLoc);
		startActivityForResult(intent, 11, R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11) {// 管理单条彩秀的返回
			if (selectedItem != null && data != null) {
				boolean delete = data.getBooleanExtra(
						"ringshow_delete_result_ok", false);
				// A deletion removes the item locally. If that empties the list, the first page is
				// requested again; otherwise the adapter is just refreshed.
				if (delete && rankingResult != null
						&& !rankingResult.isEmpty()) {
					rankingResult.mRingShowList.remove(selectedItem);
					if (rankingResult.isEmpty()) {
						requestRanking();
					} else if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				boolean isprivate = data.getBooleanExtra(
						"ringshow_isprivate_result_ok", false);
				boolean cansetphoneshow = data.getBooleanExtra(
						"ringshow_cansetphoneshow_result_ok",
						true);
				// Private items get priv "2" and setcs "2". Public items get priv "1" and a setcs
				// taken from the cansetphoneshow extra, which defaults to true. So public with
				// cansetphoneshow false gives priv "1" and setcs "2".
				if (isprivate) {
					selectedItem.priv = "2";
					selectedItem.setcs = "2";
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					selectedItem.priv = "1";
					if (cansetphoneshow) {
						selectedItem.setcs = "1";
					} else {
						selectedItem.setcs = "2";
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestRanking();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With nothing loaded there is no page to continue from, so the refresh indicator is just
		// closed.
		if (rankingResult == null) {
			listView.onRefreshComplete();
		} else {
			RingShowRankingRequest request = new RingShowRankingRequest("5",
					null, "1");
			// a negative request type marks a next-page request
			request.requestType = -request.requestType;
			// The next-page request is built from the current result, so paging continues after
			// what is already shown.
			request.nextPage(rankingResult);
			ResponseHandler.execute(request, this).start();
			startTimer(request.requestType, 30000);
			analyseUserOptStat(mLoc, "", "",
					"20", 0, null);
		}
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestType,
			boolean fromcached, StatItem stat) {
		stopTimer(requestType);
		switch (requestType) {
		case 275:
			listView.onRefreshComplete();
			// Responses served from cache go down the same path as a missing result, so only live
			// server data updates the list.
			if (result == null || fromcached) {
				handleRankingResult(null, stat);
			} else {
				handleRankingResult(result, stat);
			}
			break;
		// The negated code matches the sign flip made in onPullUpToRefresh for next-page requests.
		case -275:
			listView.onRefreshComplete();
			if (result == null || fromcached) {
				handleMoreResult(null, stat);
			} else {
				handleMoreResult(result, stat);
			}
			break;
		default:
			break;
		}
	}

	private void handleMoreResult(BaseResult result, StatItem stat) {
		if (result == null) {
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
		} else if (result.requestSuccess()) {
			Q_RingShow_Ranking_Result r = (Q_RingShow_Ranking_Result) result;
			// New items are merged into the existing result, so the adapter, which holds that
			// result's list, only needs a change notification.
			rankingResult.merge(r);
			adapter.notifyDataSetChanged();

			if (rankingResult != null && rankingResult.hasMore()) {
				listView.setMode(Mode.BOTH);
			} else {
				listView.setMode(Mode.PULL_FROM_START);
			}
			analyseServerStat(mLoc, "", "",
					"20",
					"1", "成功", String.valueOf(r.size()),
					stat, 0, null);
		} else {
			toast(result.getReturnDesc());
			analyseServerStat(mLoc, "", "",
					"20",
					"0", result.getReturnDesc(),
					result.getReturnCode(), stat, 0, null);
		}
	}

	@Override
	public final void onItemClick(int position) {
		// Opens the item owner's page, building the account info from the item's user id, picture
		// and nickname, and marks that it is not the current user.
		RingShowItem item = rankingResult.mRingShowList
				.get(position);
		AccountInfo bind = new AccountInfo();
		bind.mId = item.userId;
		bind.mAccount = null;
		bind.mAccType = null;
		bind.mHeadPicUrl = item.userPic;
		bind.mNickName = item.userName;
		Intent intent = new Intent(mActivity, UserMainPageActivity.class);
		intent.putExtra("bindinfo", bind);
		intent.putExtra("isme", false);
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);

		String loc = mLoc;
		String user = item.userId;
		String type = NewStat.OBJTYPE_USER;
		RingShowExt ext = new RingShowExt();
		ext.id = item.id;
		ext.wkNo = item.wkNo;
		ext.wkName = item.wkName;
		ext.rsName = item.rsName;
		ext.showerid = item.userId;
		ext.showername = item.userName;
		ext.showersex = item.userSex;
		// Records the click with the row position and the item's show and owner details.
		analyseUserOptStat(loc, user, type, "1", position,
				ext);
	}

	/**
	 * Extra statistics fields that describe a ring-show item and its owner, filled in onItemClick.
	 */
	private class RingShowExt extends Ext {
		public String id;
		public String wkNo;
		public String wkName;
		public String rsName;
		public String showerid;
		public String showername;
		public String showersex;
	}
}
