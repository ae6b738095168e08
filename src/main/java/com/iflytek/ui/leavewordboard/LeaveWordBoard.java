/*
 * Shows one user's message board as a pull-to-refresh expandable list, where each group is a
 * LeaveWord and its replies are children that are re-expanded after every update. Loading begins
 * in onAsyncAction with LoadCacheTask, which fills wordList from cache and posts message 1501;
 * that handler shows the cached list and sets the list refreshing. Responses for request type 297
 * replace wordList and save it back to the cache, while type -1 appends the next page. Reply and
 * comment taps fill draft and pendingWord (fields inherited from the base class) for
 * onWordSubmitted, and deletions come back through onDeleted.
 */
package com.iflytek.ui.leavewordboard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.ResizeLayout;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.leaveword.LeaveWord;
import com.iflytek.http.protocol.leaveword.LeaveWordListProtocol;
import com.iflytek.http.protocol.leaveword.Q_leaveword_list_Result;
import com.iflytek.http.protocol.leaveword.ReLeaveWord;
import com.iflytek.http.protocol.leaveword.S_leaveword_Result;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.InputLengthFilter;
import com.iflytek.ui.leavewordboard.adapter.LeaveWordAdapter;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.StringUtils;

public final class LeaveWordBoard extends LeaveWordBaseEntity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ExpandableListView>, ResizeLayout.SizeChangeListener,
		ResponseHandler.ResponseListener, LeaveWordAdapter.OnLeaveWordActionListener {
	private ResizeLayout rootLayout;
	private ImageView privateImage;
	private TextView privateText;
	private View privateLayout, postButton;
	private EditText editText;
	private PullToRefreshExpandableListView wordsList;
	private ExpandableListView expandableList;
	/**
	 * Package-private so LoadCacheTask can assign it directly; null until the cache or the server
	 * supplies a list.
	 */
	Q_leaveword_list_Result wordList;
	private LeaveWordAdapter adapter;
	private TextView emptyImage;
	private int statusBarHeight = 0;
	private int titleHeight = 0;
	/**
	 * Screen y of the bottom of the view last tapped for a reply, set by measureAnchor and read in
	 * onSizeChanged.
	 */
	private int inputBottom = 0;
	/**
	 * Word whose detail activity was opened by onItemClick; onActivityResult clears it only when
	 * result data comes back.
	 */
	private LeaveWord openedWord;

	public LeaveWordBoard(Context context, Application app, AnimationActivity parent, String boardUserId, String loc) {
		super(context, app, parent);
		this.boardUserId = boardUserId;
		titleHeight = mContext.getResources().getDimensionPixelSize(R.dimen.title_height);
		// The board name is appended to the caller's location so stat events record where the
		// board was reached from.
		this.mLoc = loc + "|留言板";
		this.mLocName = "留言板";
		this.mLocType = NewStat.LOCTYPE_LEAVEWORDBOARD;
		this.mLocId = this.boardUserId;
	}

	@Override
	protected final View createView() {
		LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
		View juView = inflater.inflate(com.iflytek.ringdiyclient.R.layout.leavewordboard_layout, null);
		rootLayout = (ResizeLayout) juView.findViewById(R.id.root_layout);
		rootLayout.setOnSizeChangedListener(this);
		privateLayout = juView.findViewById(com.iflytek.ringdiyclient.R.id.private_layout);
		privateImage = (ImageView) juView.findViewById(com.iflytek.ringdiyclient.R.id.privateimg);
		privateText = (TextView) juView.findViewById(com.iflytek.ringdiyclient.R.id.privatetext);
		postButton = juView.findViewById(com.iflytek.ringdiyclient.R.id.post_btn);
		editText = (EditText) juView.findViewById(com.iflytek.ringdiyclient.R.id.edit_text);
		wordsList = (PullToRefreshExpandableListView) juView.findViewById(com.iflytek.ringdiyclient.R.id.wordslist);
		expandableList = wordsList.getRefreshableView();
		expandableList.setGroupIndicator(null);
		wordsList.setOnRefreshListener(this);
		InputLengthFilter filter = new InputLengthFilter(editText, mContext, 2);
		// The filter caps typed content at 500.
		filter.maxLength = 500;
		editText.setFilters(new InputFilter[] { filter });
		editText.setMaxLines(3);
		postButton.setOnClickListener(this);
		editText.setOnClickListener(this);
		privateText.setOnClickListener(this);
		privateImage.setOnClickListener(this);
		emptyImage = (TextView) juView.findViewById(R.id.empty_image);
		emptyImage.setOnClickListener(this);
		// Starts the input collapsed and unfocusable, so the first tap reaches onClick and then
		// focusInput.
		resetInputState();

		analyseUserOptStat(mLoc, boardUserId, NewStat.OBJTYPE_LEAVEWORDBOARD, "1", 0, null);
		return juView;
	}

	@Override
	protected final void onAsyncAction() {
		Runnable command = new LoadCacheTask(LeaveWordBoard.this);
		// If the cache helper refuses the task, it runs inline on this thread, so the cache load
		// and message 1501 still happen.
		if (!CacheForEverHelper.post(command)) {
			command.run();
		}
	}

	@Override
	protected final void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch (msg.what) {
		// Posted by LoadCacheTask: a non-empty cached list is shown at once, and setting the list
		// refreshing then asks the server for the current copy.
		case 1501: {
			if (wordList != null && !wordList.isEmpty()) {
				refreshList();
			}
			wordsList.setRefreshing(true);
			break;
		}
		// Sent by onPullUpToRefresh when there is no list to page from; it only stops the spinner.
		case 1502: {
			wordsList.onRefreshComplete();
			break;
		}
		}
	}

	@Override
	public final CharSequence getTitle() {
		return "留言板";
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Request code 2 matches onItemClick. openedWord stays set if no data comes back.
		 if (requestCode == 2 && resultCode == Activity.RESULT_OK && openedWord != null) {
			 if (data != null) {
				 // A true "delete" extra means the word was removed on the detail page, so it is
				 // dropped locally, and a refresh starts if the list is now empty.
				 if (data.getBooleanExtra("delete", false)) {
					if (wordList != null) {
						wordList.deleteWord(openedWord);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (wordList.isEmpty()) {
							wordsList.setRefreshing(true);
						}
					}
				 }
				 openedWord = null;
			 }
		 }
	 }

	@Override
	public final void onCancel(DialogInterface dialog) {
		final int tmId = ((TimeoutDialog) dialog).timeoutId;
		// The dialog's timeoutId is the tag its request was sent with, so this cancels that
		// request.
		VolleyRequests.cancelAllByTag(Integer.valueOf(tmId));
	}

	@Override
	public final void onTimeout(TimeoutDialog dialog, int timerId) {
		super.onTimeout(dialog, timerId);
		// 取消请求
		VolleyRequests.cancelAllByTag(Integer.valueOf(timerId));
		switch (timerId) {
		// -1 is the paging timer; 297 is the first-page timer, whose timeout text goes to the
		// empty view when nothing is shown yet.
		case -1:
			wordsList.onRefreshComplete();
			toast(R.string.network_timeout);
			break;
		case 297: {
			wordsList.onRefreshComplete();
			if (wordList == null || wordList.isEmpty()) {
				showEmptyState(true, mContext.getString(R.string.network_timeout));
			} else {
				toast(R.string.network_timeout);
			}
			break;
		}
		}
	}

	@Override
	public final void onSizeChanged(int l, int t, int r, int b, int oldb, boolean sizeChanged) {
		if (statusBarHeight <= 0) {
			// The status bar height is looked up once; it is looked up again only while the stored
			// value is 0 or less.
			statusBarHeight = ScreenUtils2.getStatusBarHeight(mActivity);
		}
		if (inputBottom > b) {
			if (sizeChanged) {
				// Example: inputBottom 1200, titleHeight 100, bottom 900 after the keyboard opens
				// and status bar 50 give 1200+100-900-50 = 350, so a top padding of -350 lifts the
				// content until the tapped view is above the keyboard.
				int padding = inputBottom + titleHeight - b - statusBarHeight;
				rootLayout.setPadding(0, -padding, 0, 0);
			} else {
				rootLayout.setPadding(0, 0, 0, 0);
			}
		} else {
			rootLayout.setPadding(0, 0, 0, 0);
		}
	}

	// 测量锚点视图的底端坐标
	private void measureAnchor(View view) {
		int[] aAnchor = new int[2];
		view.getLocationOnScreen(aAnchor);
		// Bottom edge in screen coordinates is the view's top y plus its height.
		inputBottom = aAnchor[1] + view.getHeight();
	}

	private void showEmptyState(boolean showEmptyView, String reson) {
		if (showEmptyView) {
			wordsList.setVisibility(View.GONE);
			emptyImage.setVisibility(View.VISIBLE);
			// A null or blank reason keeps whatever text the empty view showed before.
			if (StringUtils.isNotBlank(reson)) {
				emptyImage.setText(reson);
			}
		} else {
			wordsList.setVisibility(View.VISIBLE);
			emptyImage.setVisibility(View.GONE);
		}
	}

	private void refreshList() {
		// Does nothing while wordList is null; the adapter is created once and after that only
		// gets the new word list.
		if (wordList != null) {
			if (!wordList.isEmpty()) {
				if (adapter != null) {
					adapter.setLeaveWords(wordList.mWords);
				} else {
					adapter = new LeaveWordAdapter(mContext, wordList.mWords, boardUserId, this);
					wordsList.setAdapter(adapter);
				}
				int groupCount = adapter.getGroupCount();
				for (int x = 0; x < groupCount; x++) {
					// Each group is expanded so every word's replies are visible without tapping.
					expandableList.expandGroup(x);
				}
				showEmptyState(false, null);
			} else {
				if (adapter != null) {
					adapter.setLeaveWords(null);
				}
				showEmptyState(true, mContext.getString(com.iflytek.ringdiyclient.R.string.no_leaveword_tip));
			}
		}
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		LeaveWordListProtocol request = new LeaveWordListProtocol(boardUserId);
		ResponseHandler.execute(request, this).start();
		// The timer id is the request's requestType, which lets onTimeout and onVolleyResponse
		// tell the request kinds apart; the timeout is 30000 ms.
		startTimer(request.requestType, 30000);
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// Paging needs the index and pageId of a loaded list; without one, message 1502 ends the
		// pull-up spinner.
		boolean retFlag = false;
		if (wordList != null) {
			LeaveWordListProtocol request = new LeaveWordListProtocol(boardUserId);
			// 向后翻一页
			request.setPageIndex(wordList.getPageIndex() + 1);
			request.setPageId(wordList.getPageId());
			// Switching requestType to -1 routes the timer and the response to the paging
			// branches.
			request.requestType = -1;
			ResponseHandler.execute(request, this).start();
			startTimer(request.requestType, 30000);
			retFlag = true;
		}
		if (!retFlag) {
			mUIHandler.obtainMessage(1502).sendToTarget();
		}
	}

	@Override
	public final void onVolleyResponse(BaseResult result, int requestType, boolean cancel, StatItem statItem) {
		super.onVolleyResponse(result, requestType, cancel, statItem);
		// On success the whole list is replaced, cached under a key built from boardUserId, and
		// pulling from both ends is enabled. On failure a toast appears only if a list is already
		// shown. A null or cancelled result shows the empty view only when nothing is shown.
		if (requestType == 297) {    //初次拉取列表
			stopTimer(requestType);
			wordsList.onRefreshComplete();
			if (result != null && !cancel) {
				Q_leaveword_list_Result rs = (Q_leaveword_list_Result) result;
				if (rs.requestSuccess()) {
					wordList = rs;
					refreshList();
					if (boardUserId != null && wordList != null) {
						CacheForEverHelper.save(String.format("key_leavewords_result_%s", boardUserId), wordList, 10);
					}
					wordsList.setMode(PullToRefreshBase.Mode.BOTH);
					wordsList.m();
				} else {
					if (wordList != null && !wordList.isEmpty()) {
						toast(result.getReturnDesc());
					} else {
						showEmptyState(true, mContext.getString(com.iflytek.ringdiyclient.R.string.no_leaveword_tip));
					}
				}
			} else {
				if (wordList == null || wordList.isEmpty()) {
					showEmptyState(true, null);
				}
			}

		} else if (requestType == -1) {
			stopTimer(requestType);
			wordsList.onRefreshComplete();
			if (result != null && !cancel) {
				if (result.requestSuccess()) {
					Q_leaveword_list_Result wSeck = (Q_leaveword_list_Result) result;
					if (!wSeck.isEmpty()) {
						// The page's metadata is merged before its words are appended, so the next
						// pull-up uses the new page values.
						wordList.merge(wSeck);
						wordList.addAll(wSeck.mWords);
						// 更新列表
						notifyDataChanged();
					} else {
						// An empty page means no more data, so only pull-down stays enabled.
						toastNoMore();
						wordsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						wordsList.l();
					}
				} else {
					toast(result.getReturnDesc());
				}
			} else {
				toast(R.string.network_exception_retry_later);
			}
		}
	}

	@Override
	public final void onClick(View v) {
		if (v == emptyImage) {
			// Tapping the empty view hides it and retries the load.
			showEmptyState(false, null);
			wordsList.setRefreshing(true);
		} else if (v == postButton) { // 回复或提交留言
			String sContent = editText.getText().toString();
			submitWord(sContent);
		} else if (v == privateImage || v == privateText) {
			// 私密
			hidden = !hidden;
			if (hidden) {
				privateImage.setImageResource(com.iflytek.ringdiyclient.R.drawable.mv_release_private);
				privateText.setText("私密");
			} else {
				privateImage.setImageResource(com.iflytek.ringdiyclient.R.drawable.mv_release_public);
				privateText.setText("公开");
			}
		} else if (v == editText) {
			// editText reaches this only while collapsed, because focusInput removes its click
			// listener.
			focusInput(null);
		}
	}

	@Override
	public final void onAuthorClick(String userId) {
		if (StringUtils.isNotBlank(userId)) {
			openUserPage(userId);
		}
	}

	@Override
	public final void onCommentClick(View view, LeaveWord dw) {
		if (dw != null) {
			// Replies have no privacy choice, so that option is hidden while this draft is open.
			privateLayout.setVisibility(View.GONE);
			String hint = String.format("回复%s:", dw.usnm);
			focusInput(hint);
			pendingWord = dw;
			draft = new WordDraft();
			// A non-blank draft.userId makes onWordSubmitted treat the post as a reply; userPic
			// "1" marks a reply to a word, and onReplyClick uses "2" for a reply to a reply.
			draft.userId = dw.wordid;
			draft.userName = dw.wordid;
			draft.visible = false;
			draft.userPic = "1";
			draft.replyToUserId = dw.usid;
			draft.replyToUserName = dw.usnm;
			measureAnchor(view);
		}
	}

	@Override
	public final void onItemClick(LeaveWord dw) {
		if (dw != null) {
			// Kept so onActivityResult (request code 2) can find the word if the detail page
			// deletes it.
			openedWord = dw;
			Intent intent = new Intent(mActivity, LeaveWordDetailActivity.class);
			intent.putExtra("wordid", dw.wordid);
			intent.putExtra("leaveword", dw);
			intent.putExtra("tag_loc", mLoc);
			mActivity.startActivityForResult(intent, 2, com.iflytek.ringdiyclient.R.anim.push_left_in,
					com.iflytek.ringdiyclient.R.anim.push_right_out);
		}
	}

	@Override
	public final void onReplyClick(View view, LeaveWord dw, ReLeaveWord rw) {
		if (rw != null) {
			String iUserId = UserInfoManager.getInstance().getUserId();
			// Tapping one of the current user's own replies asks for deletion, type "2"; any other
			// reply opens a reply draft instead.
			if (rw.usid.equals(iUserId)) { // 删除我的评论
				// 这里先记录是哪一条留言，删除回调后更新界面要用
				selectedWord = dw;
				pendingReply = rw;
				confirmDelete(rw.wordid, "2", true);
			} else { // 回复评论
				privateLayout.setVisibility(View.GONE);
				String hint = String.format("回复%s:", rw.usnm);
				focusInput(hint);
				pendingWord = dw;
				draft = new WordDraft();
				draft.userId = rw.wordid;
				draft.userName = dw.wordid;
				draft.visible = false;
				draft.userPic = "2";
				draft.replyToUserId = rw.usid;
				draft.replyToUserName = rw.usnm;
				measureAnchor(view);
			}
		}
	}

	@Override
	public final void onWordSubmitted(S_leaveword_Result result) {
		AccountInfo iUser = UserInfoManager.getInstance().getConfigInfo().getAccountInfo();
		// Nothing happens unless both result and draft are non-null.
		if (result != null && draft != null) {
			if (StringUtils.isNotBlank(draft.userId)) {
				if (pendingWord != null) {
					// 假装成功
					ReLeaveWord mWord = buildReLeaveWord(iUser, result.wordid);
					pendingWord.addReLeaveWord(mWord);
					notifyDataChanged();
				}
			} else {
				// A new top-level word goes in at index 0; with no list yet, a fresh result object
				// is made so refreshList can create the adapter.
				LeaveWord fWord = buildLeaveWord(iUser, result.wordid);
				if (wordList != null && !wordList.isEmpty()) {
					wordList.add(fWord, 0);
					notifyDataChanged();
				} else {
					wordList = new Q_leaveword_list_Result();
					wordList.add(fWord, 0);
					refreshList();
				}
				expandableList.setSelectedGroup(0);
			}

			// Clears draft and pendingWord, so the next post is a new word again.
			resetInputState();
		}

	}

	/**
	 * Groups added after notifyDataSetChanged show up collapsed, so each group is expanded again.
	 */
	private void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// 展开所有group
		int groupCount = adapter != null ? adapter.getGroupCount() : 0;
		for (int x = 0; x < groupCount; x++) {
			expandableList.expandGroup(x);
		}
	}

	final void focusInput(String hint) {
		// focus
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.requestFocusFromTouch();
		// keyboard
		KeyboardUtils.showKeyboard(mContext, editText);
		editText.setOnClickListener(null);
		if (StringUtils.isNotBlank(hint)) {
			// Example: a 12-character hint keeps its first 7 characters followed by "...".
			if (hint.length() > 7) {
				hint = hint.substring(0, 7) + "...";
			}
			editText.setHint(hint);
		}
	}

	/**
	 * Undoes focusInput: unfocuses the box, restores its click listener, clears the text, draft
	 * and pendingWord, and sets privacy back to public.
	 */
	final void resetInputState() {
		// reset
		privateLayout.setVisibility(View.VISIBLE);
		editText.setFocusable(false);
		editText.setOnClickListener(this);
		editText.setText("");
		editText.setHint("写留言...");
		KeyboardUtils.hideKeyboard(editText);
		pendingWord = null;
		draft = null;
		editText.setOnClickListener(this);
		privateImage.setImageResource(com.iflytek.ringdiyclient.R.drawable.mv_release_public);
		privateText.setText("公开");
		hidden = false;
	}

	@Override
	public final void onDeleted() {
		// boardUserName holds the deletion kind here: "1" deletes a word, with a refresh if the
		// list becomes empty, and "2" deletes selectedWord's pendingReply.
		if ("1".equals(boardUserName)) { // 删除留言的回调
			if (selectedWord != null) {
				wordList.deleteWord(selectedWord);
				toast("删除成功");
				notifyDataChanged();
				selectedWord = null;
				if (wordList.isEmpty()) {
					wordsList.setRefreshing(true);
				}
			}
		} else if ("2".equals(boardUserName)) { // 删除回复的回调
			if (pendingReply != null && selectedWord != null) {
				selectedWord.deleteReword(pendingReply);
				toast("删除成功");
				notifyDataChanged();
				selectedWord = null;
				pendingReply = null;
			}
		}
	}
}
