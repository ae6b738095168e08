/*
 * Shows the current user's released ring shows as a paged list with pull-to-refresh. The first
 * page loads in onAsyncAction, after a pull-down or after a tap on the empty view. Each of these
 * replaces the result and builds a new adapter. A pull-up sends a next-page request with a negated
 * type, and its reply is merged into the existing result. Both request kinds come back through
 * onVolleyResponse, which dispatches on the type. The detail page's result updates or removes the
 * item that was opened.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.UserRingShowRequest;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.ringshow.RingShowWorkAdapter;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.utility.StringUtils;

/**
 * 我的铃声MV：当前用户发布的铃声秀，分页列表，下拉刷新、上拉加载，点按进入详情。
 */
public final class MyRingShowViewEntity extends BaseViewEntity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2, ResponseHandler.ResponseListener, RingShowWorkAdapter.WorkItemListener {
	private String userId;
	private TextView emptyView;
	private PullToRefreshListView listView;
	private RingShowWorkAdapter adapter;
	private Q_RingShow_Ranking_Result result;
	/** 打开详情的作品，详情返回（请求码11）时据此更新 */
	private RingShowItem selectedItem;

	/**
	 * Set only while a next-page request is pending, so repeated pull-ups do not send duplicate
	 * page requests.
	 */
	private boolean loading;

	public MyRingShowViewEntity(Context context, Application application, AnimationActivity activity, String userId,
			String loc) {
		super(context, application, activity);
		this.userId = userId;
		// For example, location A becomes A|我的铃声MV.
		this.mLoc = loc + '|' + "我的铃声MV";
	}

	@Override
	protected View createView() {
		View rootView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.my_ringshow_layout, null);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.list_layout);
		listView.setOnRefreshListener(this);
		emptyView = (TextView) rootView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
		emptyView.setOnClickListener(this);
		return rootView;
	}

	@Override
	protected void onAsyncAction() {
		loadData(false);
		super.onAsyncAction();
	}

	@Override
	public CharSequence getTitle() {
		return "我的铃声MV";
	}

	private void loadData(boolean isPull) {
		// Shows the list again before each load, so a retry from the error view gives the list
		// area back.
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		UserRingShowRequest request = new UserRingShowRequest(userId);
		ResponseHandler.execute(request, this).start();
		// A pull-down shows its own indicator, so only the first load and a retry get the wait
		// dialog.
		if (!isPull) {
			showWaitDialog(30000, true, request.requestType);
		} else {
			startTimer(request.requestType, 30000);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancels the request tagged with the dialog's timeout id when the user dismisses the wait
		// dialog.
		if (dialog != null && dialog instanceof TimeoutDialog) {
			VolleyRequests.cancelAllByTags(((TimeoutDialog) dialog).timeoutId);
		}
		listView.onRefreshComplete();
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int requestId) {
		dismissWaitDialog();
		VolleyRequests.cancelAllByTags(requestId);
		listView.onRefreshComplete();
		// Clears the paging flag after a timeout so a later pull-up can try again.
		loading = false;
		toast(com.iflytek.phoneshow.R.string.network_timeout);
	}

	@Override
	public void onClick(View v) {
		if (v == emptyView) {
			loadData(false);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (loading) {
			return;
		}
		// With no first page or no more pages, only ends the pull indicator.
		if (result == null || !result.hasMore()) {
			listView.onRefreshComplete();
			return;
		}
		loading = true;
		UserRingShowRequest request = new UserRingShowRequest(userId);
		// Builds the next-page request from the last result's paging state.
		request.nextPage(result);
		// A negative request type marks a next-page request.
		request.requestType = -request.requestType;
		ResponseHandler.execute(request, this).start();
		// The timer is keyed by the negative type, matching the stopTimer call for the reply.
		startTimer(request.requestType, 30000);
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestType, boolean isVolleyError, StatItem statItem) {
		dismissWaitDialog();
		stopTimer(requestType);
		// The cases assume the request type is 313: 313 is a first-page reply and -313 a next-page
		// reply.
		switch (requestType) {
			case 313:
				showResult(isVolleyError ? null : (Q_RingShow_Ranking_Result) result);
				break;
			case -313:
				appendResult(isVolleyError ? null : (Q_RingShow_Ranking_Result) result);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		dismissWaitDialog();
		// Cancels requests under both tags, so neither a first-page nor a next-page reply arrives
		// after destroy.
		VolleyRequests.cancelAllByTags(313, -313);
		super.onDestroy();
	}

	/**
	 * A failed refresh keeps a list already shown and only toasts; without one the empty view
	 * shows the error and a tap reloads.
	 */
	private void showResult(Q_RingShow_Ranking_Result result) {
		listView.onRefreshComplete();
		// A failed request falls back to the generic retry message unless the server sent a
		// description.
		if (result == null || !result.requestSuccess()) {
			String error = mContext.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			if (result != null && StringUtils.isNotBlank(result.getReturnDesc())) {
				error = result.getReturnDesc();
			}
			// Without a list on screen, the error goes in the empty view so a tap can reload;
			// otherwise the list stays and only a toast shows.
			if (this.result == null || this.result.isEmpty()) {
				showEmpty(error);
			} else {
				toast(error);
			}
			return;
		}
		// A successful first page replaces the whole result, dropping pages merged earlier.
		this.result = result;
		if (result.isEmpty()) {
			showEmpty("还没有发布铃声MV");
			return;
		}
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// A new adapter over the new result's list, so later merges and removals show through
		// notifyDataSetChanged.
		adapter = new RingShowWorkAdapter(mActivity, result.mRingShowList, this);
		listView.setAdapter(adapter);
		updateMode();
	}

	private void appendResult(Q_RingShow_Ranking_Result result) {
		listView.onRefreshComplete();
		loading = false;
		if (result == null || !result.requestSuccess()) {
			String error = mContext.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			if (result != null && StringUtils.isNotBlank(result.getReturnDesc())) {
				error = result.getReturnDesc();
			}
			toast(error);
			return;
		}
		// Adds the next page into the result the adapter already shows; this relies on a first
		// page having been loaded.
		this.result.merge(result);
		adapter.notifyDataSetChanged();
		updateMode();
	}

	/** 还有下一页时才可上拉加载 */
	private void updateMode() {
		// For example, after the last page, hasMore is false, so only pull-down stays enabled.
		if (result != null && result.hasMore()) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private void showEmpty(String text) {
		emptyView.setText(text);
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onClickRingShow(int position) {
		// Ignores positions outside the current list.
		if (result == null || result.mRingShowList == null || position >= result.mRingShowList.size()) {
			return;
		}
		selectedItem = result.mRingShowList.get(position);
		Intent intent = new Intent(mActivity, RingshowDetailActivity.class);
		intent.putExtra("ringshow_id", selectedItem.id);
		intent.putExtra("ringshow_item", selectedItem);
		intent.putExtra("tag_loc", mLoc);
		mActivity.startActivityForResult(intent, 11, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onClickRingShowRetry(RingShowItem item) {
		if (item != null) {
			// Resets the release status before asking the service to retry, so the row redraws
			// without its failed state.
			item.mReleaseStatus = 0;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			KuRingManagerService.retryRelease(mActivity, item.id);
		}
	}

	/**
	 * The detail page reports a deletion, a new flower count and the privacy choice for the show
	 * it opened.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on the detail page's result for the item opened, and only while a result is
		// loaded.
		if (requestCode != 11 || selectedItem == null || data == null || result == null) {
			return;
		}
		if (data.getBooleanExtra("ringshow_delete_result_ok", false)) {
			// Removes the same object that was opened, so the list matches the deletion without a
			// reload.
			result.mRingShowList.remove(selectedItem);
		} else {
			String flowers = data.getStringExtra("ringshow_flowers");
			if (StringUtils.isNotBlank(flowers)) {
				selectedItem.flowers = flowers;
			}
			// A private show cannot be set as a phone show either.
			if (data.getBooleanExtra("ringshow_isprivate_result_ok", false)) {
				// A private show can be neither public nor set as a phone show, so both fields
				// become 2.
				selectedItem.priv = "2";
				selectedItem.setcs = "2";
			} else {
				selectedItem.priv = "1";
				// A public show can be set as a phone show unless the detail page says otherwise;
				// a missing extra counts as yes.
				selectedItem.setcs = data.getBooleanExtra("ringshow_cansetphoneshow_result_ok", true) ? "1" : "2";
			}
		}
		// Removing the last show switches to the empty view instead of an empty list.
		if (result.isEmpty()) {
			showEmpty("还没有发布铃声MV");
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
