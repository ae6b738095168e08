/*
 * Shows one leave-word message with its replies in a pull-to-refresh list, and lets the user reply
 * to it or delete their own entries. The message is inflated as a list header and filled by
 * bindLeaveWord, first from the LeaveWord passed in and then from each detail response. Pulling
 * down re-fetches page one; pulling up asks for the next page using the page index and id held in
 * detailResult. Tapping a reply target builds a draft, shows the bottom input box and records the
 * tapped view's screen bottom, so onSizeChanged can shift the layout above the soft keyboard. Each
 * request starts a 30-second timer that the response handler stops, while a timeout cancels the
 * requests tagged with that type.
 */
package com.iflytek.ui.leavewordboard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.ResizeLayout;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.leaveword.LeaveWord;
import com.iflytek.http.protocol.leaveword.LeaveWordDetailProtocol;
import com.iflytek.http.protocol.leaveword.Q_leaveword_detail_Result;
import com.iflytek.http.protocol.leaveword.ReLeaveWord;
import com.iflytek.http.protocol.leaveword.S_leaveword_Result;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.InputLengthFilter;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.leavewordboard.adapter.ReplyListAdapter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.StringUtils;

/**
 * Acts as its own listener for clicks, list pulls, layout size changes, network responses and
 * reply-list actions, so every callback reads and writes the same detailResult, draft and
 * pendingReply state.
 */
public final class LeaveWordDetailFragment extends LeaveWordBaseEntity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ResizeLayout.SizeChangeListener, ResponseHandler.ResponseListener, ReplyListAdapter.OnReplyActionListener {

	/**
	 * Measured on the first size change and then cached; zero means not yet measured.
	 */
	private int statusBarHeight = 0;
	private int titleHeight = 0;

	/**
	 * Screen y of the bottom edge of the view last tapped to start a reply. It is set by
	 * updateCommentBottom and compared with the old layout height in onSizeChanged.
	 */
	private int commentBottom = 0;

	/**
	 * The passed LeaveWord may be null; it only pre-fills the header before the first refresh. The
	 * stat location appends this screen's name to the caller's, so a caller location "board"
	 * yields "board|留言详情".
	 */
	public LeaveWordDetailFragment(Context context, Application application, AnimationActivity activity, String leaveWordId, LeaveWord leaveWord, String fromLoc) {
		super(context, application, activity);
		wordId = leaveWordId;
		this.leaveWord = leaveWord;
		titleHeight = mContext.getResources().getDimensionPixelSize(R.dimen.title_height);

		mLoc = fromLoc + "|留言详情";
		mLocName = "留言详情";
		mLocId = wordId;
		mLocType = NewStat.LOCTYPE_LEAVEWORDDETAIL;
	}

	@Override
	public CharSequence getTitle() {
		return "留言详情";
	}

	@Override
	protected View createView() {
		LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
		View layout = inflater.inflate(com.iflytek.ringdiyclient.R.layout.leaveword_detail_layout, null);
		rootLayout = (ResizeLayout) layout.findViewById(R.id.root_layout);
		rootLayout.setOnSizeChangedListener(this);

		listView = (PullToRefreshListView) layout.findViewById(com.iflytek.ringdiyclient.R.id.list_view);
		listView.setOnRefreshListener(this);
		listView.setHeaderDefaultSize(DensityUtils.dipToPx(50.0F, mActivity));

		commentView = layout.findViewById(com.iflytek.ringdiyclient.R.id.comment_view);
		postButton = layout.findViewById(com.iflytek.ringdiyclient.R.id.post_btn);
		editText = (EditText) layout.findViewById(com.iflytek.ringdiyclient.R.id.edit_text);
		// Caps input at 500 as counted by InputLengthFilter. setFilters replaces any filters the
		// layout set on the field.
		InputLengthFilter inputFilter = new InputLengthFilter(editText, mContext, 2);
		inputFilter.maxLength = 500;
		editText.setFilters(new InputFilter[] { inputFilter });
		editText.setMaxLines(3);
		postButton.setOnClickListener(this);
		editText.setOnClickListener(this);
		emptyView = (TextView) layout.findViewById(R.id.empty_image);
		emptyView.setOnClickListener(this);

		// 拼接头部
		itemView = inflater.inflate(com.iflytek.ringdiyclient.R.layout.leavewordboard_group_item, null);
		authorLayout = itemView.findViewById(com.iflytek.ringdiyclient.R.id.authoricon_layout);
		authorIcon = (SimpleDraweeView) itemView.findViewById(com.iflytek.ringdiyclient.R.id.author_icon);
		vipIcon = (ImageView) itemView.findViewById(com.iflytek.ringdiyclient.R.id.vip);
		authorName = (TextView) itemView.findViewById(com.iflytek.ringdiyclient.R.id.author_name);
		createTime = (TextView) itemView.findViewById(com.iflytek.ringdiyclient.R.id.create_time);
		deleteButton = itemView.findViewById(R.id.delete);
		commentButton = itemView.findViewById(com.iflytek.ringdiyclient.R.id.comment);
		commentText = (TextView) itemView.findViewById(com.iflytek.ringdiyclient.R.id.comment_text);
		privateIcon = itemView.findViewById(com.iflytek.ringdiyclient.R.id.privateimg);
		divider = itemView.findViewById(R.id.line);
		divider.setVisibility(View.GONE);

		// As a header, the message scrolls with the replies; it is added before any adapter is set
		// on the list.
		listView.getRefreshableView().addHeaderView(itemView);
		// Starts with the reply box hidden and the field not focusable until a reply target is
		// chosen.
		resetReplyBox();

		// 用户访问记录
		analyseUserOptStat(mLoc, wordId, NewStat.OBJTYPE_LEAVEWORDDETAIL, "1", 0, null);

		return layout;
	}

	/**
	 * Returns the input to its idle state: empty, not focusable, keyboard hidden, draft cleared
	 * and box hidden. Runs on creation and after a successful submit.
	 */
	private void resetReplyBox() {
		editText.setFocusable(false);
		editText.setOnClickListener(this);
		editText.setText("");
		editText.setHint("写留言...");
		KeyboardUtils.hideKeyboard(editText);
		draft = null;
		commentView.setVisibility(View.GONE);
	}

	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		// Shows the passed-in copy at once; setRefreshing(true) then invokes the refresh listener,
		// which is onPullDownToRefresh, to fetch the current version.
		if (leaveWord != null) {
			bindLeaveWord(leaveWord);
		}
		listView.setRefreshing(true);
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		switch (msg.what) {
			// Sent by onPullUpToRefresh when there is no next page, so the pull indicator is
			// released without any request.
			case 1501:
				listView.onRefreshComplete();
				break;
		}
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int requestType) {
		super.onTimeout(dialog, requestType);
		// Cancels in-flight requests tagged with this type, so Volley does not deliver a late
		// response after the timeout.
		VolleyRequests.cancelAllByTag(Integer.valueOf(requestType));
		switch (requestType) {
			case 299:
				// On a first load with nothing on screen, the timeout replaces the list with the
				// empty view, which retries when tapped; with data already shown, only a toast
				// appears.
				if (detailResult != null && detailResult.mLeaveWord != null) {
					toast(R.string.network_timeout);
				} else {
					showEmptyOrList(true, mContext.getString(R.string.network_timeout));
				}
				break;
			// -1 is the type given to load-more requests in onPullUpToRefresh.
			case -1:
				toast(R.string.network_timeout);
				break;
		}
	}

	// 刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sets no page index or id, so this fetches from the start, and a successful reply
		// replaces detailResult.
		LeaveWordDetailProtocol detailProtocol = new LeaveWordDetailProtocol(wordId);
		ResponseHandler.execute(detailProtocol, this).start();
		startTimer(detailProtocol.requestType, 30 * 1000);
	}

	// 加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		boolean requested = false;

		// Only asks for another page when a previous response exists and reports more. The next
		// index is the last one plus one: after page 2 it requests page 3 with the same page id.
		if (detailResult != null && detailResult.hasMore()) {
			LeaveWordDetailProtocol detailProtocol = new LeaveWordDetailProtocol(wordId);
			// 设置分页
			detailProtocol.setPageIndex(detailResult.getPageIndex() + 1);
			detailProtocol.setPageId(detailResult.getPageId());
			// Marks this as a load-more request so the response and timeout handlers can tell it
			// from a refresh.
			detailProtocol.requestType = -1;
			ResponseHandler.execute(detailProtocol, this).start();
			startTimer(detailProtocol.requestType, 30 * 1000);
			requested = true;
		}

		// Without a request nothing would end the pull, so message 1501 completes it.
		if (!requested) {
			mUIHandler.obtainMessage(1501).sendToTarget();
		}
	}

	/**
	 * isEmpty true swaps the list for the empty view; a blank msg keeps whatever text the empty
	 * view already had.
	 */
	private void showEmptyOrList(boolean isEmpty, String msg) {
		if (isEmpty) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if (StringUtils.isNotBlank(msg)) {
				emptyView.setText(msg);
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Initial copy from the caller; after a refresh the header is bound from
	 * detailResult.mLeaveWord instead.
	 */
	private LeaveWord leaveWord;
	private String wordId;
	/**
	 * Latest detail response, null until the first successful refresh. The handlers treat null, or
	 * a null mLeaveWord, as nothing shown yet.
	 */
	private Q_leaveword_detail_Result detailResult;
	private PullToRefreshListView listView;

	private View itemView;
	public SimpleDraweeView authorIcon;
	public ImageView vipIcon;
	public View authorLayout;
	public TextView authorName;
	public TextView createTime;
	public View deleteButton;
	public View commentButton;
	public TextView commentText;
	public View privateIcon;
	public View divider;
	private EditText editText;
	private View postButton;
	private TextView emptyView;
	private ResizeLayout rootLayout;
	private View commentView;

	/**
	 * Created on the first refreshReplies call and reused after that.
	 */
	private ReplyListAdapter replyAdapter;

	/**
	 * Null input leaves the header untouched. The msid is stored as boardUserId, which is compared
	 * with the logged-in user id along with the author id to decide whether the activity's button
	 * shows.
	 */
	private void bindLeaveWord(LeaveWord wordItem) {

		if (wordItem != null) {
			boardUserId = wordItem.msid;
			ImageLoader.loadImage(authorIcon, wordItem.uspic);

			if (wordItem.isVip())
				// 黄V标志
				vipIcon.setVisibility(View.VISIBLE);
			else
				vipIcon.setVisibility(View.GONE);

			if (StringUtils.isNotBlank(wordItem.usnm)) {
				authorName.setVisibility(View.VISIBLE);
				authorName.setText(wordItem.usnm);
				int size = DensityUtils.dipToPx((float) 14.0, mContext);
				ViewHelper.setGenderIconSized(authorName, wordItem.getGender(), size, size);
			} else {
				authorName.setVisibility(View.GONE);
			}

			createTime.setText(StringUtils.formatRelativeTime(wordItem.ctime));
			commentText.setText(wordItem.cnt);
			authorLayout.setOnClickListener(this);

			// Messages not visible to the public get the private icon and the private background.
			if (!wordItem.isVisible()) {
				privateIcon.setVisibility(View.VISIBLE);
				itemView.setBackgroundResource(com.iflytek.ringdiyclient.R.drawable.leaveword_private_color);
			} else {
				privateIcon.setVisibility(View.GONE);
				itemView.setBackgroundResource(com.iflytek.ringdiyclient.R.drawable.leaveword_public_color);
			}

			commentButton.setOnClickListener(this);

			if (boardUserId != null && boardUserId.equals(UserInfoManager.getInstance().getUserId())) {
				setDiyButtonVisible(true);
			} else if (wordItem.usid != null && wordItem.usid.equals(UserInfoManager.getInstance().getUserId())) {
				setDiyButtonVisible(true);
			} else {
				//其他人看不显示
				setDiyButtonVisible(false);
			}

			// The header's delete button stays hidden with no listener; deleting the message goes
			// through deleteLeaveWord.
			deleteButton.setVisibility(View.GONE);
			deleteButton.setOnClickListener(null);
		}

	}

	/**
	 * Casts the host activity, so this fragment needs a BasePH20Activity host.
	 */
	private void setDiyButtonVisible(boolean visible) {
		((BasePH20Activity)mActivity).showOrHideDiyBtn(visible);
	}

	/**
	 * Does nothing before a message has loaded. Type code "1" marks the message itself, as opposed
	 * to "2" for a reply.
	 */
	public void deleteLeaveWord() {
		if (detailResult != null && detailResult.mLeaveWord != null) {
			confirmDelete(detailResult.mLeaveWord.wordid, "1", false);
		}
	}

	/**
	 * The adapter's privacy flag is set only when the adapter is first built; later calls replace
	 * its reply list and notify it.
	 */
	private void refreshReplies() {
		if (detailResult != null && detailResult.mLeaveWord != null) {
			if (replyAdapter == null) {
				replyAdapter = new ReplyListAdapter(mContext, detailResult.mLeaveWord.mReList, !detailResult.mLeaveWord.isVisible(), this);
				listView.setAdapter(replyAdapter);
			} else {
				// 已有的设置显示等
				replyAdapter.replies = detailResult.mLeaveWord.mReList;
				replyAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onVolleyResponse(BaseResult request, int requestType, boolean isSucess, StatItem statItem) {
		super.onVolleyResponse(request, requestType, isSucess, statItem);

		// Type 299 responses are handled as full refreshes. The timer stop and onRefreshComplete
		// come first, so the pull indicator is released on every outcome.
		if (requestType == 299) {
			stopTimer(requestType);

			listView.onRefreshComplete();

			if (request != null && !isSucess) {
				Q_leaveword_detail_Result result = (Q_leaveword_detail_Result) request;
				if (result.requestSuccess()) {
					// 单独处理刷新数据的问题,对于已删除的数据
					if (result.mLeaveWord != null) {
						detailResult = result;
						bindLeaveWord(detailResult.mLeaveWord);
						refreshReplies();
						// Pull-up loading is enabled only while the server reports further pages.
						if (detailResult.hasMore()) {
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							listView.l();
						}
					} else {
						//被删除了，或者不存在了
						toast("该留言已被删除");
						// A successful reply with no message means it no longer exists, so the
						// activity finishes with a "delete" extra for the caller.
						Intent data = new Intent();
						data.putExtra("delete", true);
						mActivity.setResult(Activity.RESULT_OK, data);
						mActivity.finish();
					}
				} else {
					// Server errors become a toast when data is already shown, and otherwise the
					// empty view with the server's description.
					if (detailResult != null && detailResult.mLeaveWord != null) {
						toast(request.getReturnDesc());
					} else {
						showEmptyOrList(true, result.getReturnDesc());
					}

				}
			} else {
				// 请求失败情况有界面数据没有
				if (detailResult != null && detailResult.mLeaveWord != null) {
					toast(R.string.network_exception_retry_later);
				} else {
					showEmptyOrList(true, null);
				}

			}
		} else if (requestType == -1) {
			stopTimer(requestType);

			listView.onRefreshComplete();

			if (request != null && !isSucess) {
				Q_leaveword_detail_Result result = (Q_leaveword_detail_Result) request;
				if (request.requestSuccess()) {
					if (result.mLeaveWord != null && result.mLeaveWord.reWordsSize() > 0) {
						detailResult.merge(result);
						detailResult.addReWords(result.mLeaveWord.mReList);
						if (replyAdapter != null) {
							replyAdapter.notifyDataSetChanged();
						}
						if (detailResult.hasMore()) {
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							listView.l();
						}
					} else {
						// 没有更多数据了
						toastNoMore();
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						listView.l();
					}
				}
			} else {
				toast(R.string.network_exception_retry_later);
			}
		}
	}

	/**
	 * 监听到软键盘弹起事件
	 **/
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh, int oldHeight, boolean hasSizeChanged) {
		// 底部评论按钮监听到软键盘弹起事件
		if (statusBarHeight <= 0) {
			statusBarHeight = ScreenUtils2.getStatusBarHeight(mActivity);
		}

		// The root is shifted up only when the tapped view's bottom lies below the old height. For
		// commentBottom 1500, titleHeight 120, oldh 1200 and a status bar of 60, the top padding
		// is -(1500+120-1200-60) = -360. Any other change restores zero padding.
		if (commentBottom > oldh) {
			if (hasSizeChanged) {
				int padding = commentBottom + titleHeight - oldh - statusBarHeight;
				rootLayout.setPadding(0, -padding, 0, 0);
			} else {
				rootLayout.setPadding(0, 0, 0, 0);
			}
		} else {
			rootLayout.setPadding(0, 0, 0, 0);
		}
	}

	private void updateCommentBottom(View target) {
		int[] location = new int[2];
		target.getLocationOnScreen(location);
		// Uses screen coordinates, so the value includes the status bar, which onSizeChanged
		// subtracts.
		commentBottom = location[1] + target.getHeight();
	}

	@Override
	public void onClick(View v) {
		if (emptyView == v) {
			// Tapping the empty view brings the list back and restarts the refresh.
			showEmptyOrList(false, null);
			listView.setRefreshing(true);
		} else if (v == postButton) {
			// 点击“发留言”按钮
			String content = editText.getText().toString();
			submitWord(content);
		} else if (v == authorLayout) {
			// 点击进入个人详细的信息界面
			if (detailResult != null && detailResult.mLeaveWord != null) {
				openUserPage(detailResult.mLeaveWord.usid);
			}
		} else if (v == commentButton) {
			// 点击“回复留言”按钮
			if (detailResult != null && detailResult.mLeaveWord != null) {
				// The draft fields are reused here: userId and userName both carry the message id,
				// userPic holds type code "1" for replying to the message, and the replyTo fields
				// name its author.
				showReplyHint(String.format("回复%s:", detailResult.mLeaveWord.usnm));

				draft = new LeaveWordBaseEntity.WordDraft();
				draft.userId = detailResult.mLeaveWord.wordid;
				draft.userName = detailResult.mLeaveWord.wordid;
				draft.visible = false;
				draft.userPic = "1";

				draft.replyToUserId = detailResult.mLeaveWord.usid;
				draft.replyToUserName = detailResult.mLeaveWord.usnm;

				// Records where the tapped button ends on screen before the keyboard resizes the
				// layout.
				updateCommentBottom(v);
			}
		} else if (v == deleteButton) {
			deleteLeaveWord();
		}
	}

	/**
	 * Makes the field focusable and opens the keyboard. Hints longer than 7 characters are cut:
	 * "回复abcdefg:" (10 chars) becomes "回复abcde...".
	 */
	private void showReplyHint(String hint) {
		commentView.setVisibility(View.VISIBLE);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.requestFocusFromTouch();
		KeyboardUtils.showKeyboard(mContext, editText);
		if (StringUtils.isNotBlank(hint)) {
			String actualName = hint.length() > 7 ? hint.substring(0, 7) + "..." : hint;
			editText.setHint(actualName);
		}
	}

	@Override
	public void onReplyAuthorClick(String userId) {
		if (StringUtils.isNotBlank(userId)) {
			openUserPage(userId);
		}
	}

	@Override
	public void onReplyItemClick(View target, ReLeaveWord reLeaveWord) {
		if (reLeaveWord != null) {
			// Needs reLeaveWord.usid to be non-null. Tapping one's own reply asks to delete it and
			// keeps it in pendingReply for onDeleted.
			if (reLeaveWord.usid.equals(UserInfoManager.getInstance().getUserId())) {
				pendingReply = reLeaveWord;
				confirmDelete(reLeaveWord.wordid, "2", true);
			} else {
				showReplyHint(String.format("回复%s:", reLeaveWord.usnm));

				// A reply to a reply uses type code "2", with the reply's id in userId while
				// userName keeps the parent message id.
				draft = new LeaveWordBaseEntity.WordDraft();
				draft.userId = reLeaveWord.wordid;
				draft.userName = detailResult.mLeaveWord.wordid;
				draft.visible = false;
				draft.userPic = "2"; // 回复回复留言

				draft.replyToUserId = reLeaveWord.usid;
				draft.replyToUserName = reLeaveWord.usnm;

				updateCommentBottom(target);
			}
		}
	}

	@Override
	public void onWordSubmitted(S_leaveword_Result result) {
		// Only acts when a draft exists. The new reply is built locally from the account info and
		// the returned word id, added without re-fetching, and the list scrolls to the top.
		AccountInfo accountInfo = UserInfoManager.getInstance().getConfigInfo().getAccountInfo();
		// 发帖成功才更新
		if (result != null && draft != null) {
			if (StringUtils.isNotBlank(draft.userId) && detailResult != null && detailResult.mLeaveWord != null) {
				ReLeaveWord newReply = buildReLeaveWord(accountInfo, result.wordid);
				detailResult.mLeaveWord.addReLeaveWord(newReply);
				refreshReplies();
				listView.getRefreshableView().setSelection(0);
			}

			resetReplyBox();
		}
	}

	@Override
	public void onDeleted() {
		// 区分底下的回复和留言的删除
		if ("1".equals(boardUserName)) {
			toast("删除成功");
			Intent data = new Intent();
			data.putExtra("delete", true);
			mActivity.setResult(Activity.RESULT_OK, data);
			mActivity.finish();
		} else if ("2".equals(boardUserName) && pendingReply != null && detailResult != null && detailResult.mLeaveWord != null) {
			detailResult.mLeaveWord.deleteReword(pendingReply);
			toast("删除成功");
			if (replyAdapter != null) {
				replyAdapter.notifyDataSetChanged();
			}
			pendingReply = null;
		}
	}
}
