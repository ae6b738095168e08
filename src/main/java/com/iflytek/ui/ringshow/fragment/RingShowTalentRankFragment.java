/*
 * Shows a pull-to-refresh list of ranked authors and lets the user follow or unfollow them. The
 * first resume reads a cache runnable, and later resumes or pulls query the network. Rank
 * responses reach handleRankResult through onVolleyResponse, the timer timeout or the cache.
 * handleRankResult swaps in a new adapter, restores the last idle scroll position, picks the pull
 * mode from hasMore and saves fresh non-empty results for two days. A follow toggle flips the item
 * and the application's liked-author set before a background request, and a logged-out user goes
 * to login first. refreshData compares the logged-in id with currentUserId to choose between
 * refreshing, re-querying and clearing follow flags.
 */
package com.iflytek.ui.ringshow.fragment;

import android.app.Activity;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querytalentrank.QueryTalentRankProtocol;
import com.iflytek.http.protocol.querytalentrank.QueryTalentsRankResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.ringshow.RingShowFragment;
import com.iflytek.ui.viewentity.adapter.AuthorListAdapter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RingShowTalentRankFragment extends BaseFragment
		implements
			View.OnClickListener,
			AbsListView.OnScrollListener,
			PullToRefreshBase.OnRefreshListener2<ListView>,
			ResponseHandler.ResponseListener,
			AuthorListAdapter.AuthorActionListener,
			RequestExecutor.BackgroundCallback
{
	/**
	 * Public and may be null; every scroll state change is forwarded to it before this fragment
	 * records its own position.
	 */
	public RingShowFragment.RingShowScrollListener scrollListener;
	/**
	 * 列表
	 */
	PullToRefreshListView listView;

	/**
	 * Replaced by a new instance on every successful non-empty result, so it holds that result's
	 * list object, and it stays null until the first one arrives.
	 */
	AuthorListAdapter adapter;
	/**
	 * 摸个关注对象
	 */
	private AuthorItem pendingLikeItem;
	/**
	 * Written by onLikeClick after toggleLike returns and read only as the position argument of
	 * the success statistics.
	 */
	private int pendingPosition;
	/**
	 * The author whose page was opened; when request 101 returns, its follow flag is re-read from
	 * the application's liked-author set.
	 */
	private AuthorItem selectedItem;
	private View rootView;
	// 用于读取缓存数据
	private Runnable cacheRunnable = new TalentRankLoader(this);
	// 加载更多的回调
	private ResponseHandler.ResponseListener responseListener = new TalentRankResponseListener(this);
	// 达人榜规则
	private TextView ruleTextView;
	// 当前登录用户id
	String currentUserId;
	// 达人榜规则页面地址
	String ruleUrl = null;
	// 达人榜规则分享图片地址
	String ruleImageUrl = null;

	QueryTalentsRankResult rankResult; // 结果对象
	/**
	 * Kept until handleRankResult consumes it. Comparing by identity with it marks a result as
	 * coming from the cache, so that result is not saved again.
	 */
	QueryTalentsRankResult cachedRankResult; // 缓存的结果对象
	private ViewStub emptyViewStub;
	private View emptyView;
	private TextView emptyTextView;
	/**
	 * scrollPosition and scrollTop are recorded only when scrolling goes idle and are reapplied
	 * after each successful result.
	 */
	private int scrollPosition = 0;
	private int scrollTop = 0;

	/**
	 * 登录后是否需要重新关注待关注用户
	 */
	private boolean pendingScrollToUser = false;
	/**
	 * 下次resume时跳过刷新
	 */
	private boolean skipRefresh = false;
	/**
	 * first resume, should read the cache
	 */
	private boolean firstResume = true;

	@Override
	protected void handleMessage(Message msg)
	{
		// Message 100122 shows any cached result and then starts the refresh indicator; 100123
		// closes the indicator and is always sent with a 500 ms delay.
		switch (msg.what)
		{
			case 100122:
				if (cachedRankResult != null)
					handleRankResult(cachedRankResult);
				listView.setRefreshing(true);
				break;
			case 100123:
				if (listView != null)
				{
					listView.onRefreshComplete();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflated without a parent, so the layout params come from the fragment container later.
		rootView = inflater.inflate(R.layout.talent_rank, null);

		Bundle bundle = getArguments();
		// Without arguments mLoc keeps whatever value it had, while the name and type below are
		// always set.
		if (bundle != null)
		{
			// 达人榜
			mLoc = bundle.getString("tag_loc") + "|" + "达人榜";
		}
		mLocName = "达人榜";
		mLocType = NewStat.LOCTYPE_TALENT_RANK;

		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.list_view);
		// The header height is 50 dp converted to pixels for the current screen density.
		listView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));

		emptyViewStub = (ViewStub) rootView
				.findViewById(R.id.query_failed_veiw_stub);
		ruleTextView = (TextView) rootView
				.findViewById(R.id.txt_talentrank_rule);

		QueryConfigsResult result = MyApplication.getInstance()
				.getQueryConfigs();
		// The rule link is shown only when both the rule page address and the share picture are
		// non-blank; without query configs the layout's own visibility stays.
		if (result != null)
		{
			if (result.mDisplayInfo != null
					&& StringUtils.isNotBlank(result.mDisplayInfo.mTalenturl)
					&& StringUtils.isNotBlank(result.mDisplayInfo.mTalentpic))
			{
				ruleTextView.setVisibility(View.VISIBLE);
			}
			else
			{
				ruleTextView.setVisibility(View.GONE);
			}
		}
		// Clicks on the rule text go to a RetryClickListener that is given this fragment.
		ruleTextView.setOnClickListener(new RetryClickListener(this));

		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		String label = mActivity.getString(R.string.talent_rank_tip);
		listView.a(label, PullToRefreshBase.Mode.PULL_FROM_START);
		listView.c(label, PullToRefreshBase.Mode.PULL_FROM_START);
		listView.b(label, PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setNeedBack2TopBtn(false);
		return rootView;
	}

	/**
	 * 打开达人榜规则页面
	 */
	static void openTalentRankRule(RingShowTalentRankFragment fragment)
	{
		QueryConfigsResult result = MyApplication.getInstance()
				.getQueryConfigs();
		// With no query configs, both addresses keep their previous values, which start as null;
		// with configs, each blank entry falls back to a built-in address.
		if (result != null)
		{
			if (result.mDisplayInfo != null
					&& StringUtils.isNotBlank(result.mDisplayInfo.mTalenturl))
			{
				fragment.ruleUrl = result.mDisplayInfo.mTalenturl;
			}
			else
			{
				fragment.ruleUrl = "http://www.ringapp.example/TalenTrank/index.html";
			}
			if (result.mDisplayInfo != null
					&& StringUtils.isNotBlank(result.mDisplayInfo.mTalentpic))
			{
				fragment.ruleImageUrl = result.mDisplayInfo.mTalentpic;
			}
			else
			{
				fragment.ruleImageUrl = "http://file.ringapp-cdn.example/ringshow/image/drb.png";
			}
		}
		// The web page gets a title, the location tag, the page address, a share subtitle and a
		// share image, and then a user-operation statistic is logged.
		Intent intent = new Intent(fragment.mActivity, KuRingCordovaActivity.class);
		intent.putExtra("title", fragment.mActivity.getResources().getString(
				R.string.mv_talentrank_title));
		intent.putExtra("tag_loc", fragment.mLoc);
		LogUtil.logDebug("dev_tag", fragment.ruleUrl);
		intent.putExtra("link_url", fragment.ruleUrl);
		intent.putExtra("sub_title", fragment.mActivity.getResources().getString(
				R.string.mv_talentrank_sharesubtitle));
		intent.putExtra("share_img_url", fragment.ruleImageUrl);
		fragment.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		fragment.analyseUserOptStat(fragment.mLoc, "达人榜规则", "27", "501", 0, null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);

		// Idle is the only state where the first visible row and its offset are stable enough to
		// store.
		if (scrollState == SCROLL_STATE_IDLE)
		{
			// 记住当前的滚动位置
			if (view != null)
			{
				scrollPosition = view.getFirstVisiblePosition();
				View first = view.getChildAt(0);
				// An empty list has no child, so the offset falls back to 0. A row scrolled 30 px
				// off the top stores -30, and setSelectionFromTop later reapplies it.
				scrollTop = (first == null) ? 0 : first.getTop();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public final void onLikeClick(AuthorItem item, int position)
	{
		// The position is stored after toggleLike because toggleLike does not read it; it is used
		// only by the later success statistics.
		toggleLike(item);
		pendingPosition = position;
	}

	@Override
	public final void onItemClick(AuthorItem item, int position)
	{
		// The user page gets a minimal account built from the item's id, name and picture.
		AccountInfo info = new AccountInfo();
		info.mId = item.mUserId;
		info.mNickName = item.mUserName;
		info.mHeadPicUrl = item.mUserPic;

		selectedItem = item;
		AccountInfo bindinfo = info;
		Intent intent = new Intent(mActivity, UserMainPageActivity.class);
		// 添加loc
		intent.putExtra("tag_loc", mLoc);
		intent.putExtra("bindinfo", bindinfo);

		// isme is true only when both the item's id and the logged-in id are non-blank and equal.
		boolean isme = false;
		String id = bindinfo.mId;
		if (!StringUtils.isBlank(id))
		{
			String userId = UserInfoManager.getInstance().getConfigInfo()
					.getUserId();
			if (!StringUtils.isBlank(userId))
				isme = userId.equals(id);
		}

		intent.putExtra("isme", isme);
		intent.putExtra("key_fromtype", "fromtype_ringshow_talent");
		// Request code 101 lets onActivityResult resync this item's follow flag when the user page
		// returns.
		startActivityForResult(intent, 101,
				R.anim.push_left_in, R.anim.push_right_out);

		analyseUserOptStat(mLoc, item.mUserId, NewStat.OBJTYPE_USER, "1",
				position, null);
	}

	private void toggleLike(AuthorItem item)
	{
		if (item == null)
			return;
		// Recorded before the login check so the same item can be retried after login.
		pendingLikeItem = item;

		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		// A logged-out user is sent to login with request code 124 and nothing is toggled yet.
		if (info == null || !info.isLogin())
		{
			Intent intent = new Intent(mActivity, LoginAndBindActivity.class);
			intent.putExtra("login_bind_type", 0);
			startActivityForResult(intent, 124, R.anim.push_left_in,
					R.anim.push_right_out);
			return;
		}
		currentUserId = info.getUserId();
		// Tapping follow on one's own entry does nothing.
		if (currentUserId != null && currentUserId.equals(item.mUserId))
		{
			return;
		}
		// The flag and the liked-author set change before the request is sent, so the list updates
		// at once.
		item.mIsUserLiked = !item.mIsUserLiked;
		if (item.mIsUserLiked)
			MyApplication.getInstance().addLikedAuthor(item.mUserId);
		else
			MyApplication.getInstance().removeLikedAuthor(item.mUserId);
		SetOrCancelEnjoyUserProtocol protocol = new SetOrCancelEnjoyUserProtocol(
				info.getUserId(), item.mUserId, item.mIsUserLiked);
		String issueInfo;
		// The failure text names the action that was attempted, follow or unfollow, based on the
		// new flag value.
		if (item.mIsUserLiked)
			issueInfo = String.format("由于网络原因，关注\"%s\"失败", item.mUserName);
		else
			issueInfo = String.format("由于网络原因，取消关注\"%s\"失败", item.mUserName);
		adapter.notifyDataSetChanged();
		// The item goes along as the extra, so a failure callback can roll back that exact item.
		MyApplication.getInstance().getTaskExecutor()
				.execute(protocol, issueInfo, item, this);
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result,
			int requestType, String issueInfo, Object extra)
	{
		// A null or failed result goes down the error path with code -1.
		if (result == null || result.requestFailed())
		{
			onBackgroundPoolRequestError(-1, requestType, issueInfo, extra);
			return;
		}
		if (pendingLikeItem != null)
		{
			// On success, statistic code 21 is logged when the author is now followed and 22 when
			// unfollowed.
			if (pendingLikeItem.mIsUserLiked)
			{
				analyseServerStat(mLoc, pendingLikeItem.mUserId,
						NewStat.OBJTYPE_USER, "21", "1", "成功", "", null,
						pendingPosition, null);
			}
			else
			{
				analyseServerStat(mLoc, pendingLikeItem.mUserId,
						NewStat.OBJTYPE_USER, "22", "1", "成功", "", null,
						pendingPosition, null);
			}
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errorCode, int requestType,
			String issueInfo, Object extra)
	{
		// Only request type 145 is handled. Its work is posted to the UI thread with the failure
		// text and the extra.
		switch (requestType)
		{
			case 145 :
				mActivity.runOnUiThread(new RingFileSetupRunnable(this,
						issueInfo, extra));
				break;
			default :
				break;
		}
	}

	/**
	 * 关注或取消关注失败时恢复状态并提示
	 */
	static void onEnjoyUserFailed(RingShowTalentRankFragment fragment,
			String issueInfo, Object extra)
	{
		// Runs only when the extra is an author item and an adapter exists; otherwise no rollback
		// or toast happens.
		if (extra instanceof AuthorItem && fragment.adapter != null)
		{
			AuthorItem item = (AuthorItem) extra;
			if (item != null)
			{
				// Flipping the flag again undoes the optimistic change, and the liked-author set
				// is brought back in line with it.
				item.mIsUserLiked = !item.mIsUserLiked;
				fragment.adapter.notifyDataSetChanged();
				if (item.mIsUserLiked)
					MyApplication.getInstance().addLikedAuthor(item.mUserId);
				else
					MyApplication.getInstance().removeLikedAuthor(item.mUserId);
			}
			Toast.makeText(fragment.mActivity, issueInfo, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// A pull-down always asks for the first page and reveals the list again if an empty page
		// was showing.
		requestRankList(true, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Loads more only when the last result reports more pages; otherwise the indicator just
		// closes after 500 ms.
		if (rankResult != null && rankResult.hasMore())
		{
			QueryTalentRankProtocol protocol = new QueryTalentRankProtocol();
			// For example, pageIndex 2 requests index 3.
			protocol.setIndex(rankResult.getPageIndex() + 1);
			// Request type -1 sends the response to the separate load-more listener and lets
			// onTickTimeout show a timeout toast for it.
			protocol.requestType = -1;
			ResponseHandler.execute(protocol, responseListener).start();
			startTimer(protocol.requestType, 30000);
			analyseUserOptStat(mLoc, "", "", "20", 0, null);
		}
		else
		{
			mHandler.sendEmptyMessageDelayed(100123, 500L);
		}
	}

	/**
	 * 请求达人榜
	 * 
	 * @param clear
	 *            是否隐藏空页面并显示列表
	 * @param seq
	 *            请求的序号
	 */
	private void requestRankList(boolean clear, String seq)
	{
		QueryTalentRankProtocol protocol = new QueryTalentRankProtocol();
		if (StringUtils.isNotBlank(seq))
			protocol.setSequence(NumberUtils.parseInt(seq, 0));
		// The response comes back to this fragment's onVolleyResponse, and a 30 s timer keyed by
		// the request type is started.
		ResponseHandler.execute(protocol, this).start();
		startTimer(protocol.requestType, 30000);
		if (clear)
		{
			if (emptyView != null)
				emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestType,
			boolean timeout, StatItem statItem)
	{
		switch (requestType)
		{
			case 302 :
				// The timer stops first so that onTickTimeout cannot also fire for this response;
				// a timeout or null result is handled as a missing result.
				stopTimer(requestType);
				if (!timeout && result != null)
				{
					handleRankResult((QueryTalentsRankResult) result);
				}
				else
				{
					handleRankResult(null);
				}
				break;
			default :
				break;
		}
	}

	@Override
	protected void onTickTimeout(int requestType)
	{
		super.onTickTimeout(requestType);
		// Pending requests tagged with this type are cancelled before the timeout is reported.
		VolleyRequests.cancelAllByTag(Integer.valueOf(requestType));
		switch (requestType)
		{
			case 302 :
				// With no data yet the error page is shown; with existing data only a toast
				// appears and the list stays.
				if (rankResult == null)
				{
					handleRankResult(null);
				}
				else
				{
					toast(com.iflytek.phoneshow.R.string.network_timeout);
				}
				break;
			case -1:
				toast(com.iflytek.phoneshow.R.string.network_timeout);
				break;
		}
		// The refresh indicator is closed after every timeout, including types not listed above.
		mHandler.sendEmptyMessageDelayed(100123, 500L);
	}

	/**
	 * 处理达人榜数据
	 * 
	 * @param queryTalentsRankResult
	 */
	private void handleRankResult(QueryTalentsRankResult queryTalentsRankResult)
	{
		// Scheduled first so the indicator closes on every path, including the early return for an
		// empty list.
		mHandler.sendEmptyMessageDelayed(100123, 500L);
		if (queryTalentsRankResult != null)
		{
			if (queryTalentsRankResult.requestSuccess())
			{
				if (emptyView != null)
					emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				// Must be compared before cachedRankResult is cleared on the next lines.
				boolean fromCache = (queryTalentsRankResult == cachedRankResult);
				rankResult = queryTalentsRankResult;
				cachedRankResult = null; // clear the cache
				if (rankResult.mTalentRankList != null
						&& !rankResult.mTalentRankList.isEmpty())
				{
					showEmptyView(false, null);
				}
				else
				{// 达人榜数据为空
					// An empty successful list shows the empty message, empties any existing
					// adapter and returns before the pull mode or the cache is touched.
					showEmptyView(true, getResources().getString(
							R.string.ringshow_talentrank_isnull));
					if (adapter != null)
					{
						adapter.setAuthors(new ArrayList<AuthorItem>());
						adapter.notifyDataSetChanged();
					}

					return;
				}

				adapter = new AuthorListAdapter(mActivity,
						rankResult.mTalentRankList, this, listView);
				listView.setAdapter(adapter);
				selectPendingItem(rankResult.mTalentRankList); // 选取需要点击的item
				// The saved position is restored only if it is in range. For example, position 25
				// with 20 rows is skipped.
				if (scrollPosition >= 0
						&& scrollPosition < rankResult.mTalentRankList.size())
				{
					ListView list = listView.getRefreshableView();
					list.setSelectionFromTop(scrollPosition, scrollTop);
				}

				boolean hasMore = rankResult.hasMore();
				if (hasMore)
				{
					// BOTH turns on pull-up paging; without more pages only pull-down remains.
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				else
				{
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

				// 缓存数据
				final QueryTalentsRankResult r = rankResult;
				// Only fresh, non-empty network results are saved, for two days under a fixed key.
				if (r != null && !fromCache && r.mTalentRankList != null
						&& !r.mTalentRankList.isEmpty())
				{
					CacheForEverHelper.saveForDays("create_ringshow_talents", r, 2);
				}
			}
			else
			{
				// 之前没有数据，出错了，显示错误页面
				if (rankResult == null || rankResult.size() <= 0)
					showEmptyView(true, queryTalentsRankResult.getReturnDesc());
				else
				{
					toast(queryTalentsRankResult.getReturnDesc());
				}
			}
		}
		else
		{
			// The same rule applies to a null result, using the generic retry message.
			if (rankResult == null || rankResult.size() <= 0)
				showEmptyView(true,
						getString(com.iflytek.phoneshow.R.string.network_exception_retry_later));
		}
	}

	private void showEmptyView(boolean show, String msg)
	{
		if (show)
		{
			// The stub can be inflated only once, so it is dropped afterwards and later calls
			// reuse emptyView.
			if (emptyView == null)
			{
				emptyView = emptyViewStub.inflate();
				emptyViewStub = null;
				emptyTextView = (TextView) emptyView
						.findViewById(com.iflytek.phoneshow.R.id.empty_image);
			}

			// A null message falls back to the default network-failure text.
			if (msg != null)
				emptyTextView.setText(msg);
			else
				emptyTextView.setText(com.iflytek.phoneshow.R.string.net_fail_tip);

			emptyView.setVisibility(View.VISIBLE);
			// Clicking the empty page triggers onClick, which retries the refresh.
			emptyView.setOnClickListener(this);

			listView.setVisibility(View.GONE);
		}
		else
		{
			if (emptyView != null)
				emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 选取对应的item
	 * 
	 * @param authorList
	 */
	private void selectPendingItem(List<AuthorItem> authorList)
	{
		// Runs once per login round trip. The flag is cleared before the search, so a miss is not
		// retried.
		if (!pendingScrollToUser)
			return;
		if (pendingLikeItem == null || StringUtils.isBlank(pendingLikeItem.mUserId))
			return;
		pendingScrollToUser = false;
		// 选取对应的item
		for (AuthorItem bindingAuthor : authorList)
		{
			// Only the first matching author who is not already followed is toggled; an author
			// already followed or absent from the list is left alone.
			if (pendingLikeItem.mUserId.equals(bindingAuthor.mUserId)
					&& !bindingAuthor.mIsUserLiked)
			{
				toggleLike(bindingAuthor);
				break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == emptyView)
		{
			// Retry hides the empty page and starts a refresh.
			showEmptyView(false, null);
			listView.setRefreshing(true);
		}
	}

	@Override
	public void reLoadData()
	{
		// 已有数据时刷新，否则读取缓存
		if (rankResult != null && rankResult.mTalentRankList != null
				&& rankResult.mTalentRankList.size() > 0)
		{
			refreshData();
		}
		else if (!CacheForEverHelper.post(cacheRunnable))
		{
			cacheRunnable.run();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results are handled; cancelled login or user-page screens change nothing.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 124 :

					// Android calls onActivityResult before onResume, so this flag makes the
					// following refreshData return early.
					skipRefresh = true;

					if (rankResult == null || rankResult.mTalentRankList == null
							|| rankResult.mTalentRankList.isEmpty())
					{
						toggleLike(pendingLikeItem);
						break;
					}

					// For example, 40 rows re-requests with sequence 40 and lets selectPendingItem
					// toggle the author in the new list. Above 1000 rows, or with no list, the
					// pending author is toggled directly.
					final int size = rankResult.mTalentRankList.size();
					if (size > 1000)
					{
						toggleLike(pendingLikeItem);
					}
					else
					{
						pendingScrollToUser = true;
						requestRankList(false, String.valueOf(size));
					}
					break;
				case 101 :
					if (selectedItem != null)
					{
						// The user page may have changed the follow state, so the flag is re-read
						// from the shared set.
						selectedItem.mIsUserLiked = MyApplication.getInstance()
								.isLikedAuthor(selectedItem.mUserId);
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					break;
				default :
					break;
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// needsSync forces a refresh and is cleared so that it fires only once.
		if (MyApplication.getInstance().needsSync)
		{
			listView.setRefreshing(true);
			MyApplication.getInstance().needsSync = false;
		}

		// The first resume only posts the cache reader; every later resume goes through
		// refreshData.
		if (firstResume)
		{
			CacheForEverHelper.post(cacheRunnable);
			firstResume = false;
		}
		else
			refreshData();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels pending requests tagged 302, the type whose responses onVolleyResponse casts to
		// the rank result.
		VolleyRequests.cancelAllByTag(Integer.valueOf(302));
	}

	void refreshData()
	{
		// Skipped once after a login result, so the login flow's own request is not doubled.
		if (skipRefresh)
		{
			skipRefresh = false;
			return;
		}

		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		if (info == null || !info.isLogin())
		{
			// A user who was logged in and is now logged out reloads from the top when no rows
			// exist; otherwise every row's follow flag is cleared.
			if (StringUtils.isNotBlank(currentUserId))
			{
				if (rankResult == null || rankResult.mTalentRankList == null
						|| rankResult.mTalentRankList.isEmpty())
				{
					scrollPosition = 0;
					listView.setRefreshing(true);
				}
				else
				{
					for (AuthorItem item : rankResult.mTalentRankList)
					{
						item.mIsUserLiked = false;
						adapter.notifyDataSetChanged();
					}
				}
			}
			else
			{
				// Never logged in: a refresh starts only when no result exists and the fragment is
				// activated.
				if (rankResult == null && mIsActivated)
				{
					if (listView != null)
						listView.setRefreshing(true);
				}
			}
			currentUserId = null;
		}
		else
		{
			final String userid = info.getUserId();
			// A first login or a user switch reloads from the top when no rows exist. Otherwise it
			// re-queries with the row count, or without one above 1000, so follow flags match the
			// new user.
			if (StringUtils.isBlank(currentUserId))
			{ // 原来未登录
				if (rankResult == null || rankResult.mTalentRankList == null
						|| rankResult.mTalentRankList.isEmpty())
				{
					scrollPosition = 0;
					listView.setRefreshing(true);
				}
				else
				{
					final int size = rankResult.mTalentRankList.size();
					if (size > 1000)
						requestRankList(false, null);
					else
						requestRankList(false, String.valueOf(size));
				}
			}
			else if (!currentUserId.equals(userid))
			{ // 用户已经切换
				if (rankResult == null || rankResult.mTalentRankList == null
						|| rankResult.mTalentRankList.isEmpty())
				{
					scrollPosition = 0;
					listView.setRefreshing(true);
				}
				else
				{
					final int size = rankResult.mTalentRankList.size();
					if (size > 1000)
						requestRankList(false, null);
					else
						requestRankList(false, String.valueOf(size));
				}
			}
			else
			{
				// Same user as before: a refresh starts only if nothing has loaded yet.
				if (rankResult == null && mIsActivated)
				{
					if (listView != null)
						listView.setRefreshing(true);
				}
			}
			// Saved here so the next call can tell whether the user logged in, logged out or
			// switched.
			currentUserId = userid; // for next time use
		}
	}
}
