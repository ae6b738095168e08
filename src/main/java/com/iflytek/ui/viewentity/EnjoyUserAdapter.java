/*
 * Backs a list of followed users, each row showing an avatar, a nickname and an optional
 * signature. The unfollow button is visible only when the list is the user's own. Row taps and
 * button taps are passed back by position to two listeners. onDestroy drops both listeners, so
 * later taps do nothing. The adapter keeps the account list it is given and reads it directly in
 * every method.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 关注的人列表：头像、昵称、签名；本人的列表每行带取消关注按钮
 */
public class EnjoyUserAdapter extends BaseAdapter {

	/**
	 * 点击某一行的用户
	 */
	public interface ClickUserListener {
		void onClickUser(int position);
	}

	/**
	 * 点击某一行的关注按钮
	 */
	public interface OnClickEnjoyListener {
		void onClickEnjoy(int position);
	}

	private static final class ViewHolder {
		SimpleDraweeView userIcon;
		TextView userName;
		TextView userSign;
		ImageView enjoyImage;
	}

	/**
	 * Held by reference, so changes the owner makes to this list show up after
	 * notifyDataSetChanged; a null list counts as zero rows.
	 */
	private final List<AccountInfo> mAccounts;
	private final boolean mIsMe;
	private ClickUserListener mClickUserListener;
	private OnClickEnjoyListener mEnjoyListener;

	public EnjoyUserAdapter(Context context, List<AccountInfo> accounts, boolean isMe, ClickUserListener listener) {
		mAccounts = accounts;
		mIsMe = isMe;
		mClickUserListener = listener;
	}

	public void setOnClickEnjoyListener(OnClickEnjoyListener listener) {
		mEnjoyListener = listener;
	}

	/**
	 * 功能：适配器被替换或界面销毁时调用，此后行内点击不再回调
	 */
	public void onDestroy() {
		// Both click handlers check for null, so clearing these is enough to stop callbacks
		// without detaching the views.
		mClickUserListener = null;
		mEnjoyListener = null;
	}

	@Override
	public int getCount() {
		return mAccounts == null ? 0 : mAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return mAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with the application context and no parent, so the row layout's own size
			// rules are not taken from the list.
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.user_list_like_me, null);
			holder = new ViewHolder();
			holder.userIcon = (SimpleDraweeView) convertView.findViewById(R.id.user_icon);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.userSign = (TextView) convertView.findViewById(R.id.user_sign);
			holder.enjoyImage = (ImageView) convertView.findViewById(R.id.user_item_enjoy_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AccountInfo info = mAccounts.get(position);
		ImageLoader.loadImage(holder.userIcon, info.mHeadPicUrl);
		// Falls back to the account name when the nickname is blank.
		holder.userName.setText(StringUtils.isBlank(info.mNickName) ? info.mAccount : info.mNickName);
		String sign = info.getSign();
		// Hides the signature line when it is blank, so rows without one take no space for it.
		if (StringUtils.isBlank(sign)) {
			holder.userSign.setVisibility(View.GONE);
		} else {
			holder.userSign.setVisibility(View.VISIBLE);
			holder.userSign.setText(sign);
		}

		// 只有本人的关注列表可以取消关注
		holder.enjoyImage.setVisibility(mIsMe ? View.VISIBLE : View.GONE);
		// Handlers are set again on every bind because rows are reused; each new handler captures
		// the position just bound, so a recycled row never reports the old row's position.
		holder.enjoyImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnjoyListener != null) {
					mEnjoyListener.onClickEnjoy(position);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickUserListener != null) {
					mClickUserListener.onClickUser(position);
				}
			}
		});
		return convertView;
	}
}
