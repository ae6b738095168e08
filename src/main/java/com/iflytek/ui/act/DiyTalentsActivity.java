/*
 * Lists DIY talent authors in a pull-to-refresh list, where the user can follow or unfollow them
 * or open their main page. Loading starts by putting the list into refreshing, which runs
 * requestTalents through the pull-down callback. A response replaces the whole list, and on
 * failure or no data a tappable empty tip is shown. Following updates the item and the app-wide
 * liked set first, then sends the request on the shared task executor; a failure flips both back
 * with a toast. A follow tapped while logged out waits in pendingLikeItem and is retried after a
 * successful login.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.querytalents.QueryTalentsProtocol;
import com.iflytek.http.protocol.querytalents.QueryTalentsResult;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserProtocol;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.viewentity.adapter.TalentListAdapter;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DIY达人：列出创作达人（q_crt_talents），可下拉刷新、关注/取消关注，点头像或行进入用户主页
 */
public class DiyTalentsActivity extends AnimationActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, ResponseHandler.ResponseListener,
		TalentListAdapter.OnTalentActionListener, RequestExecutor.BackgroundCallback {

	/**
	 * Request code for the login screen; onActivityResult matches it to resume a pending follow.
	 */
	private static final int REQUEST_LOGIN = 124;

	private ImageView backButton;
	private PullToRefreshListView listView;
	private TextView emptyView;
	private TalentListAdapter adapter;
	private List<AuthorItem> talents = new ArrayList<AuthorItem>();
	/** 等待登录后再关注的达人 */
	private AuthorItem pendingLikeItem;
	/**
	 * Type of the latest talents request, -1 until the first one. Responses of other types are
	 * ignored, and onDestroy uses it as the cancel tag.
	 */
	private int requestType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title layout comes from another resource package; the list and empty tip are added
		// below its title bar.
		setContentView(com.iflytek.phoneshow.R.layout.title_layout);

		RelativeLayout rootLayout = (RelativeLayout) findViewById(com.iflytek.phoneshow.R.id.root_layout);
		backButton = (ImageView) findViewById(com.iflytek.phoneshow.R.id.mp_back);
		TextView titleView = (TextView) findViewById(com.iflytek.phoneshow.R.id.mp_title);
		titleView.setText("DIY达人");
		backButton.setOnClickListener(this);

		View content = LayoutInflater.from(this).inflate(com.iflytek.ringdiyclient.R.layout.refresh_listview, null);
		listView = (PullToRefreshListView) content.findViewById(com.iflytek.ringdiyclient.R.id.list_view);
		// Only pull-down is enabled; onPullUpToRefresh just ends the refresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		emptyView = new TextView(this);
		emptyView.setGravity(android.view.Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		// The empty tip doubles as a retry button.
		emptyView.setOnClickListener(this);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, com.iflytek.phoneshow.R.id.mp_title_layout);
		rootLayout.addView(content, lp);
		// The empty tip gets a copy of the list's params, so it covers the same area below the
		// title.
		rootLayout.addView(emptyView, new RelativeLayout.LayoutParams(lp));

		// The adapter shares the talents list that responses refill in place, so
		// notifyDataSetChanged is enough to redraw.
		adapter = new TalentListAdapter(this, talents, this, listView);
		listView.setAdapter(adapter);
		// Starting the refresh fires the pull-down callback, which sends the first request.
		listView.setRefreshing(true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestTalents();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		listView.onRefreshComplete();
	}

	private void requestTalents() {
		QueryTalentsProtocol protocol = new QueryTalentsProtocol();
		requestType = protocol.requestType;
		emptyView.setVisibility(View.GONE);
		ResponseHandler.execute(protocol, this).start();
	}

	@Override
	public void onVolleyResponse(BaseResult result, int type, boolean isVolleyError, StatItem statItem) {
		// Responses of another type, or ones that arrive after the activity is finishing, are
		// ignored.
		if (type != requestType || isFinishing()) {
			return;
		}
		listView.onRefreshComplete();
		if (result == null || isVolleyError || result.requestFailed()
				|| !(result instanceof QueryTalentsResult)) {
			// On failure the existing rows stay. The tip appears only when the list is empty, and
			// null hides it.
			showEmpty(talents.isEmpty() ? "网络不给力，点击重试" : null);
			return;
		}
		QueryTalentsResult talentsResult = (QueryTalentsResult) result;
		// A successful response replaces the list completely; a null talent list leaves it empty.
		talents.clear();
		if (talentsResult.mTalentsList != null) {
			talents.addAll(talentsResult.mTalentsList);
		}
		adapter.notifyDataSetChanged();
		showEmpty(talents.isEmpty() ? "暂无达人，点击重试" : null);
	}

	/**
	 * null hides the tip; any text shows it.
	 */
	private void showEmpty(String tip) {
		if (tip == null) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(tip);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClickItem(AuthorItem item, int position) {
		openUserPage(item);
	}

	@Override
	public void onClickUserHead(AuthorItem item, int position) {
		openUserPage(item);
	}

	private void openUserPage(AuthorItem item) {
		if (item == null) {
			return;
		}
		// The main page gets an AccountInfo built from the author's id, name and picture. "isme"
		// is true only when a logged-in user id equals the author's id.
		AccountInfo info = new AccountInfo();
		info.mId = item.mUserId;
		info.mNickName = item.mUserName;
		info.mHeadPicUrl = item.mUserPic;
		String userId = UserInfoManager.getInstance().getConfigInfo() == null ? null
				: UserInfoManager.getInstance().getConfigInfo().getUserId();
		Intent intent = new Intent(this, UserMainPageActivity.class);
		intent.putExtra("bindinfo", info);
		intent.putExtra("isme", StringUtils.isNotBlank(userId) && userId.equals(item.mUserId));
		startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in,
				com.iflytek.ringdiyclient.R.anim.push_right_out);
	}

	/** 关注或取消关注；未登录先去登录，登录成功后再关注 */
	@Override
	public void onClickAddOrCancelLike(AuthorItem item, int position) {
		if (item == null) {
			return;
		}
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		if (info == null || !info.isLogin()) {
			// The item is remembered and login opens; onActivityResult repeats this call after
			// RESULT_OK.
			pendingLikeItem = item;
			Intent intent = new Intent(this, LoginAndBindActivity.class);
			intent.putExtra("login_bind_type", 0);
			startActivityForResult(intent, REQUEST_LOGIN, com.iflytek.ringdiyclient.R.anim.push_left_in,
					com.iflytek.ringdiyclient.R.anim.push_right_out);
			return;
		}
		// Tapping follow on one's own entry does nothing.
		if (info.getUserId() != null && info.getUserId().equals(item.mUserId)) {
			return;
		}
		// The item flag and the app-wide liked set change before the request, so the row updates
		// at once. The error callback reverses both.
		item.mIsUserLiked = !item.mIsUserLiked;
		if (item.mIsUserLiked) {
			MyApplication.getInstance().addLikedAuthor(item.mUserId);
		} else {
			MyApplication.getInstance().removeLikedAuthor(item.mUserId);
		}
		adapter.notifyDataSetChanged();
		SetOrCancelEnjoyUserProtocol protocol = new SetOrCancelEnjoyUserProtocol(info.getUserId(),
				item.mUserId, item.mIsUserLiked);
		// The failure message follows the new state (follow or unfollow failed) and includes the
		// author's name.
		String issueInfo = String.format(item.mIsUserLiked ? "由于网络原因，关注\"%s\"失败"
				: "由于网络原因，取消关注\"%s\"失败", item.mUserName);
		// The item travels as the extra, so the error callback knows which row to revert.
		MyApplication.getInstance().getTaskExecutor().execute(protocol, issueInfo, item, this);
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int type, String issueInfo, Object extra) {
		// A null or failed result takes the same revert path as an error; success needs nothing
		// more.
		if (result == null || result.requestFailed()) {
			onBackgroundPoolRequestError(-1, type, issueInfo, extra);
		}
	}

	/** 关注请求失败：还原关注状态并提示 */
	@Override
	public void onBackgroundPoolRequestError(int errorCode, int type, final String issueInfo, final Object extra) {
		// Reverting and the toast run on the UI thread because they touch the adapter and views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!(extra instanceof AuthorItem)) {
					return;
				}
				AuthorItem item = (AuthorItem) extra;
				// Flipping again restores the state from before the tap; for example, a failed
				// unfollow sets it back to true.
				item.mIsUserLiked = !item.mIsUserLiked;
				if (item.mIsUserLiked) {
					MyApplication.getInstance().addLikedAuthor(item.mUserId);
				} else {
					MyApplication.getInstance().removeLikedAuthor(item.mUserId);
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(DiyTalentsActivity.this, issueInfo, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK && pendingLikeItem != null) {
			AuthorItem item = pendingLikeItem;
			// The pending item is cleared before the retry, so a later login result can't repeat
			// it. onClickAddOrCancelLike doesn't read the position, so -1 from indexOf makes no
			// difference.
			pendingLikeItem = null;
			onClickAddOrCancelLike(item, talents.indexOf(item));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == emptyView) {
			// Tapping the empty tip retries through the same refresh path.
			listView.setRefreshing(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics start on resume and end in onPause.
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels Volley requests tagged with the last request type.
		VolleyRequests.cancelAllByTag(Integer.valueOf(requestType));
	}
}
