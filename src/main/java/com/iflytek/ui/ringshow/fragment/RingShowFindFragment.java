/*
 * Searches for users by a typed keyword, lists the matching authors in a pull-to-refresh list, and
 * lets the user open an author's page or follow and unfollow them. doSearch sends the first
 * request. onVolleyResponse sends the answer by request type to showFindResult for a fresh search
 * or to handleMoreResult for a further page. Pulling up at the end of the list asks for the next
 * page using the page data kept in findResult. A follow tap flips the author's state at once and
 * sends the request on a background executor; on failure DelayedCallTask flips it back on the UI
 * thread. If the user is not logged in, the login screen opens first, and onActivityResult then
 * retries the same follow.
 */
package com.iflytek.ui.ringshow.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.ringshow.request.Q_RingShow_Find_Request;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Find_Result;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.ringshow.adapter.AuthorFindAdapter;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.StringUtils;

public class RingShowFindFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, ResponseHandler.ResponseListener,
		AuthorFindAdapter.AuthorActionListener, RequestExecutor.BackgroundCallback {

	/**
	 * Inflated only when the first empty result is shown, and set to null after that, so later
	 * calls reuse emptyView.
	 */
	private ViewStub emptyStub;
	private View emptyView;
	private EditText searchEdit;
	private PullToRefreshListView resultList;
	AuthorFindAdapter adapter;

	/**
	 * Result of the last fresh search, with later pages merged in; its hasMore, page id and page
	 * index drive paging.
	 */
	private Q_RingShow_Find_Result findResult;
	TextView searchButton;
	View clearButton;
	private View tipView;

	/**
	 * True while a next-page request is in flight, so pull-ups cannot stack requests;
	 * handleMoreResult clears it on a response or a timeout.
	 */
	private boolean loading;

	/**
	 * Author whose page was last opened; onResume refreshes its follow state and, for the user's
	 * own entry, its profile fields.
	 */
	private AuthorItem selectedAuthor;
	/**
	 * Trimmed keyword of the last search, handed to the adapter and to the statistics extension.
	 */
	private String searchKeyword;
	private String lastUserId;
	/**
	 * Position of the last opened author, reused as the list position when a follow is retried
	 * after login.
	 */
	private int selectedPosition;
	/**
	 * Author of the last follow tap, kept so the follow can be retried once login succeeds.
	 */
	private AuthorItem pendingAuthor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ringshow_find_layout,
				container, false);
		emptyStub = (ViewStub) rootView
				.findViewById(com.iflytek.phoneshow.R.id.view_stub);

		searchEdit = (EditText) rootView.findViewById(com.iflytek.phoneshow.R.id.search_edit);
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 搜索按钮
					doSearch();
					return true;
				}
				return false;
			}
		});
		searchEdit.addTextChangedListener(new OnTextChangeListener());
		clearButton = rootView.findViewById(com.iflytek.phoneshow.R.id.clear_edit);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.INVISIBLE);
		searchButton = (TextView) rootView.findViewById(com.iflytek.phoneshow.R.id.search_btn);
		searchButton.setOnClickListener(this);

		searchEdit.setText("");
		searchEdit.requestFocus();
		tipView = rootView.findViewById(R.id.find_tip_iv);

		resultList = (PullToRefreshListView) rootView.findViewById(com.iflytek.phoneshow.R.id.search_list_view);
		resultList.setClickBackTopListener(new BackTopListener(this));
		resultList.setOnRefreshListener(this);
		resultList.setOnScrollListener(this);
		resultList.getRefreshableView().setFastScrollEnabled(false);
		// The list stays hidden and paging stays off until a search succeeds.
		resultList.setVisibility(View.GONE);
		resultList.setMode(Mode.DISABLED);
		
		mLoc = "铃声MV|找人";
		mLocName = "找人";
		mLocType = NewStat.LOCTYPE_FIND_USER;
		StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType, "", "", "1", 0, null );
		return rootView;
	}

	/**
	 * Set after a successful login so the onResume that follows skips the liked-state refresh.
	 */
	private boolean skipResume = false;
	
	@Override
	public void onResume() {
		if (skipResume) {
			skipResume = false;
		} else {
			// After returning from an author's page, the follow flag is read again from the
			// app-wide liked set, since it may have changed there.
			if (selectedAuthor != null) {
				selectedAuthor.mIsUserLiked = MyApplication.getInstance()
						.isLikedAuthor(selectedAuthor.mUserId);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		if (skipResume) {
			skipResume = false;
		} else if (selectedAuthor != null
				&& isSelf(selectedAuthor.mUserId)) {
			String userName = selectedAuthor.mUserName;
			ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
			selectedAuthor.mUserName = config != null && config.isLogin()
					? config.getAccountInfo().mNickName : userName;

			String sign = selectedAuthor.getSign();
			config = UserInfoManager.getInstance().getConfigInfo();
			selectedAuthor.setSign(config != null && config.isLogin()
					? config.getAccountInfo().mSign : sign);

			String userPic = selectedAuthor.mUserPic;
			config = UserInfoManager.getInstance().getConfigInfo();
			selectedAuthor.mUserPic = config != null && config.isLogin()
					? config.getAccountInfo().mHeadPicUrl : userPic;

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		super.onResume();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		CharSequence keyText = searchEdit.getText();
		if (StringUtils.isBlank(keyText)
				|| StringUtils.isBlank(keyText.toString().trim())) {
			return;
		}

		boolean hasResult = false;
		String keyword = keyText.toString().trim();
		// Only one page request at a time, and only after a result that reports more pages.
		if (!loading && findResult != null && findResult.hasMore()
				&& !StringUtils.isBlank(keyword)) {
			loading = true;
			Q_RingShow_Find_Request request = new Q_RingShow_Find_Request(
					keyword);
			request.setPageId(findResult.getPageId());
			// The next page is the current index plus one; after page 1 this sends "2".
			request.setPage(String.valueOf(findResult.getPageIndex() + 1));
			// Negating the type keeps page requests apart from fresh searches; the response and
			// timeout handlers treat -300 as a page and 300 as a fresh search.
			request.requestType = -request.requestType;
			ResponseHandler.execute(request, this).start();
			// The timer uses the same type, so onTickTimeout can cancel the request by tag and
			// route the failure.
			startTimer(request.requestType, 0);
			hasResult = true;
		}

		// If nothing was sent and no load is pending, the refresh indicator is closed so it does
		// not keep spinning.
		if (!hasResult) {
			if (!loading) {
				resultList.onRefreshComplete();
			}
		} else {
			searchKeyword = keyText.toString().trim();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The wait dialog's timeout id is the Volley tag, so cancelling the dialog cancels its
		// request.
		if (dialog != null && dialog instanceof TimeoutDialog) {
			VolleyRequests.cancelAllByTag(((TimeoutDialog) dialog).timeoutId);
		}
		super.onCancel(dialog);
	}

	@Override
	protected void onTickTimeout(int type) {
		// Cancels requests tagged with this type, then reports a failure: a timed-out page shows
		// the timeout toast, and a timed-out fresh search shows the empty view.
		VolleyRequests.cancelAllByTag(Integer.valueOf(type));
		switch (type) {
		case -300:
			handleMoreResult(null, true);
			break;
		case 300:
			showFindResult(null, null);
			break;
		}
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int type) {
		// Same routing as onTickTimeout, but the wait dialog is closed first.
		dismissWaitDialog();
		VolleyRequests.cancelAllByTag(Integer.valueOf(type));
		switch (type) {
		case -300:
			handleMoreResult(null, true);
			break;
		case 300:
			showFindResult(null, null);
			break;
		}
	}

	@Override
	public void onVolleyResponse(BaseResult t, int type, boolean succ, StatItem statItem) {
		// The timer is stopped before routing so a later tick cannot report a timeout for a
		// request that was answered.
		stopTimer(type);
		switch (type) {
		case -300:
			if (t == null || succ) {
				handleMoreResult(null, false);
			} else {
				handleMoreResult((Q_RingShow_Find_Result) t, false);
			}
			break;
		case 300:
			if (t == null || succ) {
				showFindResult(null, statItem);
			} else {
				showFindResult((Q_RingShow_Find_Result) t, statItem);
			}
			break;
		}
	}

	private void showFindResult(Q_RingShow_Find_Result result, StatItem stat) {
		dismissWaitDialog();
		if (result != null && result.requestSuccess()) {
			findResult = result;
			toggleEmptyView(false);
			if (findResult != null) {
				// A new adapter replaces the old list on each successful fresh search, so earlier
				// results and pages are dropped.
				adapter = new AuthorFindAdapter(mActivity,
						findResult.mAuthors);
				adapter.keyword = searchKeyword;
				adapter.listener = this;
				resultList.setAdapter(adapter);
			}
			// Paging is switched on after a fresh search only when the server reports more pages.
			if (findResult != null && findResult.hasMore()) {
				resultList.setMode(Mode.PULL_FROM_END);
			} else {
				resultList.setMode(Mode.DISABLED);
			}
			// Statistics record "1" with the server's description on success and "0" on failure,
			// with a default text when there is no result.
			analyseServerStat(mLoc, "", "", "54", "1",
					result != null ? result.getReturnDesc() : "成功",
					stat != null ? stat.type : "", stat, 0, buildSearchExt());
		} else {
			toggleEmptyView(true);
			analyseServerStat(mLoc, "", "", "54", "0",
					result != null ? result.getReturnDesc() : "失败",
					stat != null ? stat.type : "", stat, 0, buildSearchExt());
		}
	}

	private void handleMoreResult(Q_RingShow_Find_Result result,
			boolean failed) {
		// Cleared before anything else so another pull can start whatever the outcome.
		loading = false;
		resultList.onRefreshComplete();
		if (result != null && result.requestSuccess()) {
			findResult.merge(result);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (findResult != null && findResult.hasMore()) {
				resultList.setMode(Mode.PULL_FROM_END);
			} else {
				resultList.setMode(Mode.DISABLED);
			}
		} else {
			// Message precedence: the timeout text wins, then a non-blank server description, then
			// the generic network text.
			String message = mActivity.getResources().getString(
					com.iflytek.phoneshow.R.string.network_exception_retry_later);
			if (result != null) {
				if (StringUtils.isNotBlank(result.getReturnDesc())) {
					message = result.getReturnDesc();
				}
			}
			if (failed) {
				message = mActivity.getResources().getString(
						com.iflytek.phoneshow.R.string.network_timeout);
			}
			toast(message);
		}
	}

	private void toggleEmptyView(boolean show) {
		if (show) {
			if (emptyView == null) {
				// A ViewStub can inflate only once; its click goes to onClick so the search can be
				// retried.
				emptyView = emptyStub.inflate();
				emptyView.setOnClickListener(this);
				emptyStub = null;
			}
			emptyView.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
		} else {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			resultList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAvatarClick(int position, AuthorItem author) {
		openUserPage(author, position);
	}

	@Override
	public final void onItemClick(int position, AuthorItem author) {
		openUserPage(author, position);
	}

	private void openUserPage(AuthorItem author, int position) {
		if (author == null || StringUtils.isBlank(author.mUserId)) {
			return;
		}
		AccountInfo info = new AccountInfo();
		info.mId = author.mUserId;
		info.mNickName = author.mUserName;
		info.mHeadPicUrl = author.mUserPic;
		// Remembered so onResume can refresh this entry when the user comes back.
		selectedAuthor = author;
		selectedPosition = position;

		Intent intent = new Intent(mActivity,
				UserMainPageActivity.class);
		intent.putExtra("bindinfo", info);
		intent.putExtra("isme", isSelf(info.mId));
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		analyseUserOptStat(mLoc, info.mId, NewStat.OBJTYPE_USER, "1", position, null);
	}

	private static boolean isSelf(String id) {
		// A blank id on either side never counts as the user.
		if (StringUtils.isBlank(id)) {
			return false;
		}
		String selfId = UserInfoManager.getInstance().getConfigInfo()
				.getUserId();
		if (StringUtils.isBlank(selfId)) {
			return false;
		}
		return selfId.equals(id);
	}

	@Override
	public final void onFollowClick(int position, AuthorItem author) {
		toggleFollow(author, position);
	}

	private void toggleFollow(AuthorItem item, int position) {
		if (item == null) {
			return;
		}
		// Stored before the login check so onActivityResult can retry this author after login.
		pendingAuthor = item;
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if (config == null || !config.isLogin()) {
			Intent requestLogin = new Intent(mActivity, LoginAndBindActivity.class);
			requestLogin.putExtra("login_bind_type", 0);
			// Request code 102 is matched in onActivityResult to resume the follow.
			startActivityForResult(requestLogin, 102, R.anim.push_left_in, R.anim.push_right_out);
			return;
		}

		String userId = config.getUserId();
		lastUserId = userId;
		// Tapping follow on your own entry only redraws the list; no request is sent.
		if (userId != null && userId.equals(item.mUserId)) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			return;
		}

		// The flag and the app-wide liked set change before the request is sent;
		// restoreFollowState undoes both if the request fails.
		item.mIsUserLiked = !item.mIsUserLiked;
		if (item.mIsUserLiked) {
			MyApplication.getInstance().addLikedAuthor(item.mUserId);
		} else {
			MyApplication.getInstance().removeLikedAuthor(item.mUserId);
		}
		SetOrCancelEnjoyUserProtocol request = new SetOrCancelEnjoyUserProtocol(
				config.getUserId(), item.mUserId, item.mIsUserLiked);

		String errMsg = null;
		if (item.mIsUserLiked) {
			// The failure text is built now because it names the author and the action that was
			// attempted.
			errMsg = String.format("由于网络原因，关注\"%s\"失败", item.mUserName);
		} else {
			errMsg = String.format("由于网络原因，取消关注\"%s\"失败", item.mUserName);
		}

		adapter.notifyDataSetChanged();

		// The author goes along as the tag, so the failure callback knows which entry to revert.
		MyApplication.getInstance().getTaskExecutor()
				.execute(request, errMsg, item, this);

		// Follow and unfollow send different operation codes to statistics.
		if (item.mIsUserLiked) {
			analyseUserOptStat(mLoc, item.mUserId, NewStat.OBJTYPE_USER,
					"21", position, null);
		} else {
			analyseUserOptStat(mLoc, item.mUserId, NewStat.OBJTYPE_USER,
					"22", position, null);
		}
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult content, int type,
			String errorMsg, Object tag) {
		// A null or failed result goes down the error path with code -1; success needs no work
		// because the state was already flipped.
		if (content == null || content.requestFailed()) {
			onBackgroundPoolRequestError(-1, type, errorMsg, tag);
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errorCode, int type,
			String failedMessage, Object tag) {
		switch (type) {
		// Only type 145 is handled; errors of any other type are ignored.
		case 145:
			// The revert runs on the UI thread because it touches the adapter and shows a toast.
			mActivity.runOnUiThread(new DelayedCallTask(this, failedMessage, tag));
			break;
		}
	}

	// Reverts the optimistic follow toggle after the follow request failed.
	void restoreFollowState(String failedMessage, Object tag) {
		if (tag instanceof AuthorItem && adapter != null) {
			AuthorItem item = (AuthorItem) tag;
			if (item != null) {
				// Flips the flag back and syncs the liked set to match the restored value.
				item.mIsUserLiked = !item.mIsUserLiked;
				adapter.notifyDataSetChanged();
				if (item.mIsUserLiked) {
					MyApplication.getInstance().addLikedAuthor(item.mUserId);
				} else {
					MyApplication.getInstance().removeLikedAuthor(item.mUserId);
				}
			}
			Toast.makeText(mActivity, failedMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Carries the fragment, the message and the tag into the UI-thread revert.
	 */
	private static final class DelayedCallTask implements Runnable {
		private RingShowFindFragment holder;
		private String failedMessage;
		private Object tag;

		DelayedCallTask(RingShowFindFragment holder, String failedMessage,
				Object tag) {
			this.holder = holder;
			this.failedMessage = failedMessage;
			this.tag = tag;
		}

		public void run() {
			holder.restoreFollowState(failedMessage, tag);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the empty view or the search button repeats the search with the current text.
		case com.iflytek.phoneshow.R.id.empty_layout:
			doSearch();
			break;
		case com.iflytek.phoneshow.R.id.search_btn:
			doSearch();
			break;
		case com.iflytek.phoneshow.R.id.clear_edit:
			// Clearing the field also puts focus back and opens the soft keyboard.
			searchEdit.setText("");
			searchEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) searchEdit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchEdit, 0);
			break;
		}
	}

	private void doSearch() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}

		CharSequence keyword = searchEdit.getText();
		// Empty or whitespace-only input shows a prompt, resets the field and sends nothing.
		if (StringUtils.isBlank(keyword)
				|| StringUtils.isBlank(keyword.toString().trim())) {
			toast("请输入ID查找");
			searchEdit.setText("");
			searchEdit.requestFocus();
			return;
		} else {
			tipView.setVisibility(View.GONE);
		}

		searchKeyword = keyword.toString().trim();
		Q_RingShow_Find_Request request = new Q_RingShow_Find_Request(
				searchKeyword);
		ResponseHandler.execute(request, this).start();
		// The wait dialog gets the request type as its timeout id, so onTimeout and onCancel can
		// cancel by that tag.
		showWaitDialog(true, 0, request.requestType);
		analyseUserOptStat(mLoc, "找人", "27", "501", 0,
				buildSearchExt());
	}

	private final class OnTextChangeListener implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// The clear button shows only while the text is not blank; the visibility checks skip
			// needless updates.
			if (StringUtils.isBlank(s) && clearButton.getVisibility() == View.VISIBLE) {
				clearButton.setVisibility(View.INVISIBLE);
			}
			if (StringUtils.isNotBlank(s) && clearButton.getVisibility() != View.VISIBLE) {
				clearButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * Statistics extension that carries the search keyword.
	 */
	private class FindExt extends Ext {
		public String searchkey;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 102:
			// After login succeeds, the pending follow is retried, and the onResume that follows
			// is told to skip its refresh.
			skipResume = true;
			toggleFollow(pendingAuthor, selectedPosition);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Cancels both page and fresh-search requests by their type tags so no response arrives
		// after destroy.
		VolleyRequests.cancelAllByTags(Integer.valueOf(-300), Integer.valueOf(300));
		super.onDestroy();
	}

	private FindExt buildSearchExt() {
		FindExt ext = null;
		// Returns null when there is no keyword, so statistics carry no extension.
		if (StringUtils.isNotBlank(searchKeyword)) {
			ext = new FindExt();
			ext.searchkey = searchKeyword;
		}
		return ext;
	}
}
