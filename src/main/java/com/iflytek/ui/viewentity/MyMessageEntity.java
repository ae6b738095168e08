/*
 * Lists one category of the current user's push messages read from the local cache. The newest
 * messages appear first. The list is built once, when the view is created. Messages not seen
 * before show as unread this time, and their ids are saved as read, so they show as read on the
 * next visit. Tapping a message marks it read in memory and opens either a ring-request detail or
 * a work detail page.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * 我的消息：某一分类的用户消息。消息由推送收到后存在本地（MyPushMessageReceiver），这里按分类列出
 */
public class MyMessageEntity extends BaseViewEntity implements UserMessageAdapter.OnClickMessageListener {

	/**已读消息id的缓存键，后接用户id**/
	private static final String KEY_READ_MESSAGE = "key_message_read_%s";

	/**消息分类，为空时列出全部消息**/
	private Q_unread_msgtype_count_Result.UserMessageCategory mCategory;

	private ListView mListView;
	private TextView mEmptyView;

	/**本分类的消息，新消息在前**/
	private QueryUserPushMsgResult mMessageResult = new QueryUserPushMsgResult();

	public MyMessageEntity(Context context, Application application, AnimationActivity activity,
			Q_unread_msgtype_count_Result.UserMessageCategory category, String tagLoc) {
		super(context, application, activity);
		mCategory = category;
		// A null category means all messages, under the name my messages.
		mLocName = category != null ? category.mName : "我的消息";
		// The location is the caller's tag plus the name; for example, tag A and category name B
		// give A|B.
		mLoc = tagLoc + "|" + mLocName;
		mLocType = NewStat.LOCTYPE_MYMSG;
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.my_message_layout, null);
		mListView = (ListView) view.findViewById(R.id.listview);
		mEmptyView = (TextView) view.findViewById(R.id.empty_image);
		// Messages must be loaded before the adapter is built, since the adapter gets the same
		// list object and the empty check below reads it.
		loadMessages();
		UserMessageAdapter adapter = new UserMessageAdapter(mMessageResult.mMessageList, mContext, 0, this);
		mListView.setAdapter(adapter);
		if (mMessageResult.mMessageList.isEmpty()) {
			mEmptyView.setText(R.string.no_msg_tip);
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * 从本地读出当前用户本分类的消息。未看过的消息这次仍显示为未读，同时记为已读
	 */
	private void loadMessages() {
		// With no logged-in user nothing is loaded, and the page shows the empty tip.
		String userId = UserInfoManager.getInstance().getUserId();
		if (StringUtils.isBlank(userId)) {
			return;
		}
		// Messages are cached per user under key_message_ plus the user id; anything other than a
		// helper with a list is ignored.
		Object obj = CacheForEverHelper.load(String.format("key_message_%s", userId));
		if (!(obj instanceof CacheForEverHelper.ArrayListPushHelper)
				|| ((CacheForEverHelper.ArrayListPushHelper) obj).mList == null) {
			return;
		}
		ArrayList<BaiduPushMessage> list = ((CacheForEverHelper.ArrayListPushHelper) obj).mList;
		ArrayList<String> readIds = loadReadIds(userId);
		boolean changed = false;
		// Walks the stored list from its end, so the last stored message is listed first.
		for (int i = list.size() - 1; i >= 0; i--) {
			BaiduPushMessage msg = list.get(i);
			// Skips messages whose subtype is not in the category; a null category keeps them all.
			if (mCategory != null && !mCategory.containsType(msg.mMsgSubType)) {
				continue;
			}
			QueryUserPushMsgResult.BaiduUserPushMessageWrapper wrapper = new QueryUserPushMsgResult.BaiduUserPushMessageWrapper();
			wrapper.mMessage = msg;
			wrapper.mCreatedTime = msg.mMsgTime;
			// Read state comes only from the saved ids, so a message shows unread on the visit
			// when it is first listed.
			wrapper.mIsRead = readIds.contains(msg.mID);
			mMessageResult.mMessageList.add(wrapper);
			if (!wrapper.mIsRead) {
				// The id is added at once so it is saved as read, even though this visit still
				// shows it as unread.
				readIds.add(msg.mID);
				changed = true;
			}
		}
		if (changed) {
			// Saves only when a new id was added, which avoids rewriting the cache on every visit.
			CacheForEverHelper.save(String.format(KEY_READ_MESSAGE, userId), readIds, -1);
		}
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<String> loadReadIds(String userId) {
		Object obj = CacheForEverHelper.load(String.format(KEY_READ_MESSAGE, userId));
		// Any cached value that is not an ArrayList yields an empty list, so every message counts
		// as unread.
		if (obj instanceof ArrayList) {
			return (ArrayList<String>) obj;
		}
		return new ArrayList<String>();
	}

	@Override
	public void onClickUserMessageItem(int position, QueryUserPushMsgResult.BaiduUserPushMessageWrapper message) {
		if (message == null || message.mMessage == null) {
			return;
		}
		// Marks the message read only in memory to update its row; the stored read ids were
		// already saved during loading.
		if (!message.mIsRead) {
			message.mIsRead = true;
			((UserMessageAdapter) mListView.getAdapter()).notifyDataSetChanged();
		}
		Intent intent = getMessageIntent(message.mMessage);
		if (intent != null) {
			mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	/**
	 * 消息指向的页面：求铃消息打开求铃详情，其他消息打开消息所指的作品详情
	 */
	private Intent getMessageIntent(BaiduPushMessage msg) {
		// A message with no target id opens nothing.
		if (msg.mMetaData == null || StringUtils.isBlank(msg.mMetaData.mID)) {
			return null;
		}
		// Appends the message's description to this page's location for the ring-request page's
		// statistics.
		String tagLoc = mLoc + "|" + msg.getDescription();
		Intent intent;
		// The three ring-request subtypes open the request detail, with their values wrapped in
		// one bundle under come_from_seekringtab.
		if (BaiduPushMessage.MST_SEEKRING.equals(msg.mMsgSubType) || BaiduPushMessage.MST_SEEKRING_ANSWERD.equals(msg.mMsgSubType)
				|| BaiduPushMessage.MST_SEEKRING_TACKED.equals(msg.mMsgSubType)) {
			intent = new Intent(mContext, SeekRingDetailActivity.class);
			Bundle extras = new Bundle();
			extras.putString("askring_id", msg.mMetaData.mID);
			extras.putString("from_type", "from_type_msg");
			extras.putString("formsg_requesturl", msg.mBurl);
			extras.putString("tag_loc", tagLoc);
			intent.putExtra("come_from_seekringtab", extras);
		} else {
			// Every other subtype treats the target id as a work id and opens the work detail
			// page.
			intent = new Intent(mContext, RingDetailActivity.class);
			intent.putExtra("workid", msg.mMetaData.mID);
			intent.putExtra("from_type", "msg");
			intent.putExtra("formsg_requesturl", msg.mBurl);
			intent.putExtra("reqforcomment", false);
		}
		return intent;
	}

	/**
	 * 推送消息不带发送者，头像和昵称没有可打开的内容
	 */
	@Override
	public void onClickAuthor(int position) {
	}

	@Override
	public void onClickNickName(int position) {
	}

	@Override
	public void onClickNoticeBt() {
	}

	@Override
	public CharSequence getTitle() {
		return mLocName;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int requestType) {
	}
}
