/*
 * Backs a friend list drawn from one WeiboFriends source, showing a name, an account and an invite
 * button per row. Registered friends hide the button unless invite mode is on. Friends with status
 * 3 show a disabled button marked as invited. Every callback passes the source's account type, so
 * one listener can serve all three list kinds.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

/**
 * 好友列表（通讯录、腾讯微博、新浪微博）：已注册的好友可打开主页，未注册的可邀请。
 * 回调里的 accountSrc 为列表的帐号类型："1" 手机，"2" 腾讯微博，"3" 新浪微博
 */
public class MyFriendsListAdapter extends BaseAdapter {

	public interface InviteListener {
		void onInvite(String accountSrc, WeiboFriends.WeiboFriend friend);

		void onClickFriendItem(String accountSrc, int position, MyFriendsListAdapter adapter,
				WeiboFriends.WeiboFriend friend);
	}

	private static final class ViewHolder {
		TextView nameText;
		TextView accountText;
		TextView inviteText;
	}

	private final WeiboFriends mFriends;
	private final InviteListener mListener;
	/** 邀请模式下只列出邀请按钮，不区分是否已注册 */
	private boolean mInviteMode = false;

	public MyFriendsListAdapter(Context context, WeiboFriends friends, InviteListener listener) {
		mFriends = friends;
		mListener = listener;
	}

	/**
	 * Redraws at once because the rule for showing the invite button depends on this flag.
	 */
	public void setInviteMode(boolean inviteMode) {
		mInviteMode = inviteMode;
		notifyDataSetChanged();
	}

	private String getAccountSrc() {
		// Read at click time, not at bind time, so a callback carries the source's account type as
		// it is when the tap happens.
		return mFriends == null ? null : mFriends.getAccType();
	}

	@Override
	public int getCount() {
		// Counts zero rows when there is no source or the source has no list.
		return mFriends == null || mFriends.getFriendsList() == null ? 0 : mFriends.getListSize();
	}

	@Override
	public Object getItem(int position) {
		return mFriends.getFriendsList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.myfriends_item_layout, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.friend_name);
			holder.accountText = (TextView) convertView.findViewById(R.id.friend_account);
			holder.inviteText = (TextView) convertView.findViewById(R.id.invite_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final WeiboFriends.WeiboFriend friend = mFriends.getFriendsList().get(position);
		String name = friend.getNickName();
		// Uses the real name when the nickname is blank; either may still be null, which shows as
		// empty text.
		if (StringUtils.isBlank(name)) {
			name = friend.getName();
		}
		holder.nameText.setText(name == null ? "" : name);
		holder.accountText.setText(friend.getAccount() == null ? "" : friend.getAccount());

		// The button is hidden only for a registered friend outside invite mode; in invite mode
		// every row shows it.
		if (!mInviteMode && friend.hasRegister()) {
			holder.inviteText.setVisibility(View.GONE);
		} else {
			holder.inviteText.setVisibility(View.VISIBLE);
			// 状态 3 为已邀请
			boolean invited = friend.getStatus() == 3;
			holder.inviteText.setText(invited ? "已邀请" : "邀请");
			// Disables the button for friends already invited, so the same person cannot be
			// invited twice from this row.
			holder.inviteText.setEnabled(!invited);
		}
		// Bound on every row even when the button is hidden, since a hidden view takes no taps.
		holder.inviteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onInvite(getAccountSrc(), friend);
				}
			}
		});
		// The whole row reports the tap with its position, the adapter itself and the friend, so
		// the listener can update this adapter afterwards.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickFriendItem(getAccountSrc(), position, MyFriendsListAdapter.this, friend);
				}
			}
		});
		return convertView;
	}
}
