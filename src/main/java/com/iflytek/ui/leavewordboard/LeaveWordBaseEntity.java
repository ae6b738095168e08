/*
 * Shared logic for screens that post and delete messages on a user's board. submitWord checks the
 * content, sends the user to login when no account exists, and otherwise sends the draft. The
 * response arrives in onVolleyResponse, which passes successes to the overridable onWordSubmitted
 * and onDeleted hooks. Deletion goes confirmDelete, then deleteWord's ask dialog, then
 * ConfirmDeleteListener's request. Each wait dialog carries the request type, which onCancel and
 * onTimeout use to cancel pending Volley requests.
 */
package com.iflytek.ui.leavewordboard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.ConfirmClickHandler;
import com.iflytek.control.dialog.KeyBackDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.leaveword.LeaveWord;
import com.iflytek.http.protocol.leaveword.ReLeaveWord;
import com.iflytek.http.protocol.leaveword.S_leaveword_Result;
import com.iflytek.http.protocol.leaveword.SendLeaveWordProtocol;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.StringUtils;

public class LeaveWordBaseEntity extends BaseViewEntity implements ResponseHandler.ResponseListener {
	// data
	protected ReLeaveWord pendingReply;

	protected String boardUserId, boardUserName;
	protected LeaveWord selectedWord;

	/**
	 * Sets the visibility of a newly created draft: it is public unless this is true.
	 */
	protected boolean hidden = false; // 隐藏

	// 上次发布的留言
	private String pendingContent;

	/**
	 * The message being composed. submitWord creates it once and reuses it, so later sends keep
	 * its visibility and sender fields and replace only the content.
	 */
	protected final class WordDraft {
		public String content;
		public boolean visible = true; // 是否公开
		public String userId, userName, userPic;
		public String replyToUserId, replyToUserName;
	}

	protected WordDraft draft;
	protected LeaveWord pendingWord;

	public LeaveWordBaseEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
	}

	/**
	 * Both handled types close the wait dialog first. A null or cancelled result is shown as a
	 * network error, so the hooks run only for real responses.
	 */
	@Override
	public void onVolleyResponse(BaseResult result, int requestType, boolean cancel, StatItem statItem) {
		switch (requestType) {
		case 296: {
			dismissWaitDialog();
			if (result == null || cancel) {
				toast(R.string.network_exception_retry_later);
				break;
			}

			S_leaveword_Result saveResult = (S_leaveword_Result) result;
			// A send counts as saved only when the server reports success and returns a non-blank
			// word id; otherwise the server's description is toasted.
			if (result.requestSuccess() && StringUtils.isNotBlank(saveResult.wordid))
				onWordSubmitted(saveResult);
			else
				toast(result.getReturnDesc());
		}
			break;

		case 298:
			dismissWaitDialog();
			if (result == null || cancel) {
				toast(R.string.network_exception_retry_later);
				break;
			}

			if (result.requestSuccess())
				onDeleted();
			else
				toast(result.getReturnDesc());
			break;
		}
	}

	protected void onWordSubmitted(S_leaveword_Result result) {
	}

	public void onDeleted() {
	}

	@Override
	public CharSequence getTitle() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the login screen started from submitWord, so after a successful login
		// the remembered content is sent again.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
			submitWord(pendingContent);
	}

	@Override
	protected View createView() {
		return null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		TimeoutDialog d = (TimeoutDialog) dialog;
		// Cancels every Volley request tagged with the dialog's timeoutId when the user backs out
		// of the wait dialog.
		VolleyRequests.cancelAllByTag(Integer.valueOf(d.timeoutId));
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int timeoutId) {
		// Pending requests under this id are cancelled for any id, but only the two known request
		// types show a timeout toast.
		VolleyRequests.cancelAllByTag(Integer.valueOf(timeoutId));
		switch (timeoutId) {
		case 296:
			toast(R.string.network_timeout);
			break;
		case 298:
			toast(R.string.network_timeout);
			break;
		}
	}

	/**
	 * pendingContent is saved before the login check, so onActivityResult can resend the same text
	 * after a successful login.
	 */
	protected final void submitWord(String content) {
		if (StringUtils.isBlank(content)) {
			toast(com.iflytek.ringdiyclient.R.string.no_leaveword_content);
			return;
		}

		pendingContent = content;// 记录本次发布的留言内容

		// 未登录，启动登陆窗口
		if (UserInfoManager.getInstance().getConfigInfo().getAccountInfo() == null) {
			Intent intent = new Intent(mContext, LoginAndBindActivity.class);
			intent.putExtra("login_bind_type", 0);
			// Request code 1 must match the check in onActivityResult.
			mActivity.startActivityForResult(intent, 1);
			return;
		}

		// 开始发送留言
		if (draft == null) {
			draft = new WordDraft();
			draft.visible = !hidden;
		}

		// Only the content changes per call; visibility and sender fields keep their first values.
		draft.content = content;

		SendLeaveWordProtocol protocol = new SendLeaveWordProtocol(boardUserId, draft.userId, draft.userName,
				draft.userPic, draft.visible, draft.content);
		ResponseHandler.execute(protocol, this).start();
		showWaitDialog(0, true, protocol.requestType);
	}

	/**
	 * Builds a LeaveWord from the current draft and the sender's account, stamped with the current
	 * time. draft must already exist, which submitWord ensures. A null account leaves the sender
	 * fields unset.
	 */
	public final LeaveWord buildLeaveWord(AccountInfo accountInfo, String wordId) {
		LeaveWord word = new LeaveWord();
		word.cnt = draft.content;
		word.ctime = DateUtils.nowDateTime();

		if (accountInfo != null) {
			word.usid = accountInfo.mId;
			word.uspic = accountInfo.mHeadPicUrl;
			word.usnm = accountInfo.formatNickName();
			word.usvip = accountInfo.isDiyRingUser2() ? "1" : "0";
			word.usex = accountInfo.mSex;
		}

		// Visibility is stored as "1" when public, otherwise "2".
		word.visible = draft.visible ? "1" : "2";
		word.wordid = wordId;

		return word;
	}

	/**
	 * Like buildLeaveWord but for a reply: only the sender's id and nickname are copied, and the
	 * reply target comes from the draft.
	 */
	public final ReLeaveWord buildReLeaveWord(AccountInfo accountInfo, String wordId) {
		ReLeaveWord word = new ReLeaveWord();
		word.cnt = draft.content;
		word.ctime = DateUtils.nowDateTime();

		if (accountInfo != null) {
			word.usid = accountInfo.mId;
			word.usnm = accountInfo.formatNickName();
		}

		word.visible = draft.visible ? "1" : "2";

		word.wordid = wordId;
		word.belvdusid = draft.replyToUserId;
		word.belvdusnm = draft.replyToUserName;

		return word;
	}

	/**
	 * With needConfirm, a bottom menu comes first and its delete button reaches deleteWord through
	 * DeleteDialogListener. Without it, deleteWord runs directly. In both cases nothing is sent
	 * before the ask dialog's OK.
	 */
	public final void confirmDelete(String wordId, String ownerName, boolean needConfirm) {
		if (needConfirm) {
			ConfirmClickHandler handler = new ConfirmClickHandler(mContext, new DeleteDialogListener(this, wordId,
					ownerName));
			// 首次显示时创建底部弹出的删除菜单
			if (handler.dialog == null) {
				// Both buttons use the handler as their click listener, so it decides between
				// confirm and cancel.
				View view = LayoutInflater.from(MyApplication.getInstance())
						.inflate(com.iflytek.ringdiyclient.R.layout.custombottom_dialog_layout, null);
				handler.okButton = view.findViewById(R.id.delete);
				handler.okButton.setOnClickListener(handler);
				handler.cancelButton = view.findViewById(R.id.dlg_cancel);
				handler.cancelButton.setOnClickListener(handler);
				handler.dialog = new KeyBackDialog(handler.context);
				handler.dialog.setContentView(view);
			}
			handler.dialog.show();
		} else {
			deleteWord(wordId, ownerName);
		}
	}

	void deleteWord(String wordId, String ownerName) {
		AskDialog askdialog = new AskDialog(mContext, "确定删除这条留言？", null, false);
		// ConfirmDeleteListener takes the owner name before the word id, the reverse of this
		// method's order.
		askdialog.setListener(new ConfirmDeleteListener(this, ownerName, wordId));
		askdialog.show();
	}

	/**
	 * Opens another user's page from just an id, passed in a bare AccountInfo as "bindinfo" with
	 * "isme" set to false.
	 */
	public final void openUserPage(String uid) {
		AccountInfo bindInfo = new AccountInfo();
		bindInfo.mId = uid;

		Intent intent = new Intent(mActivity, UserMainPageActivity.class);
		intent.putExtra("bindinfo", bindInfo);
		intent.putExtra("isme", false);
		mActivity.startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in,
				com.iflytek.ringdiyclient.R.anim.push_right_out);
	}
}
