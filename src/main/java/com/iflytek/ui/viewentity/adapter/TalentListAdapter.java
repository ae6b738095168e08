/*
 * Feeds a pull-to-refresh list with author rows, each showing an avatar, a VIP badge, a follow
 * button, a name and work and fan counts. The constructor and notifyDataSetChanged both reorder
 * the shared authors list so the logged-in user's entry sits at index 0, and selfAtTop records
 * this so getView hides the follow button on row 0. Avatar, follow and row clicks go through
 * listener objects kept in view tags. Each getView rebinds them to the current item and position,
 * and they forward clicks to OnTalentActionListener. The adapter is also the list's scroll
 * listener and reloads the avatars of visible rows when scrolling stops.
 */
package com.iflytek.ui.viewentity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.List;

@SuppressLint("InflateParams")
public final class TalentListAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {

	private PullToRefreshListView listView;
	/**
	 * The same list object the caller passed in; refreshSelfAtTop removes and re-inserts elements,
	 * so it must be modifiable and the caller sees the new order.
	 */
	private List<AuthorItem> authors;
	private Context context;
	private OnTalentActionListener listener;
	/** 自己是否在最前面 */
	private boolean selfAtTop = false;
	/**
	 * Holds the last state passed to onScrollStateChanged and is read only there.
	 */
	private int scrollState = 0;

	/**
	 * While a user is logged in, refreshSelfAtTop iterates authors, so the list must be non-null
	 * here even though getCount accepts null.
	 */
	public TalentListAdapter(Context context, List<AuthorItem> authors,
			OnTalentActionListener listener,
			PullToRefreshListView listView) {
		this.context = context;
		this.authors = authors;
		this.listener = listener;
		// 刷新自己是否在最前面
		refreshSelfAtTop();
		// 必须设置listview,这样在滚动listview时加载图片
		this.listView = listView;
		// Without this registration onScrollStateChanged is never called and avatars are not
		// reloaded when scrolling stops.
		this.listView.setOnScrollListener(this);
	}

	/**
	 * Reorders before notifying, so the rows redrawn next already see the user's entry at index 0;
	 * setAuthors also goes through here.
	 */
	@Override
	public final void notifyDataSetChanged() {
		// 刷新自己是否在最前面
		refreshSelfAtTop();
		super.notifyDataSetChanged();
	}

	/**
	 * 取得当前加载列表的item个数.
	 */
	@Override
	public final int getCount() {
		// A null list and an empty list both count as zero rows.
		return (authors == null) || authors.isEmpty() ? 0 : authors.size();
	}

	/**
	 * 取得某一行的数据.
	 */
	@Override
	public final Object getItem(int position) {
		return authors.get(position);
	}

	/**
	 * 取得某行ID.
	 */
	@Override
	public final long getItemId(int position) {
		// The id is just the position, so an item's id changes when the user's entry moves to the
		// top.
		return position;
	}

	public final void setAuthors(List<AuthorItem> authors) {
		this.authors = authors;
		notifyDataSetChanged();
	}

	/**
	 * 取得某行的显示view
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row inflates against the application context with no parent, and the holder
			// caches its child views in the row's tag for reuse.
			convertView = LayoutInflater.from(MyApplication.getInstance())
					.inflate(R.layout.create_work_talent_item, null);
			holder = new ViewHolder();
			holder.baseLayout = convertView.findViewById(R.id.base_layout);
			holder.authorImg = (SimpleDraweeView) convertView.findViewById(R.id.author_img);
			holder.vipIcon = convertView.findViewById(R.id.vip);
			holder.addLikeText = (TextView) convertView.findViewById(R.id.add_or_cannel_like);
			holder.userNameText = (TextView) convertView.findViewById(R.id.user_name_tv);
			holder.talentInfoText = (TextView) convertView.findViewById(R.id.talent_info_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Content is bound only for a non-null item, but the follow button's visibility and all
		// three listeners are set for every row.
		AuthorItem item = authors.get(position);
		// 可能自己在第一个了，这种情况不显示关注
		if (position == 0 && selfAtTop)
			holder.addLikeText.setVisibility(View.GONE);
		else
			holder.addLikeText.setVisibility(View.VISIBLE);
		if (item != null) {
			// 头像
			ImageLoader.loadImage(holder.authorImg, item.mUserPic);

			// vip
			if (item.mIsDiyRingUser)
				holder.vipIcon.setVisibility(View.VISIBLE);
			else
				holder.vipIcon.setVisibility(View.GONE);

			// 是否关注了
			if (item.mIsUserLiked) {
				holder.addLikeText.setText("已关注");
				holder.addLikeText.setTextColor(context.getResources()
						.getColorStateList(R.color.liked_talent_textcolor));
				holder.addLikeText
						.setBackgroundResource(R.drawable.liked_talent_bg);
			} else {
				holder.addLikeText.setText("+关注");
				holder.addLikeText
						.setTextColor(context.getResources().getColorStateList(
								R.color.add_like_talent_textcolor));
				holder.addLikeText
						.setBackgroundResource(R.drawable.add_like_talents_bg);
			}
			// 姓名和作品、粉丝
			holder.userNameText.setText(item.mUserName);
			String workText = item.mWorkCount;
			String fans = item.mFansCount;
			// A blank count becomes "0" before formatting, so a null mWorkCount is shown as the
			// formatted value of "0".
			holder.talentInfoText.setText(String.format("作品数: %s · 粉丝数: %s",
					CountFormatter.formatCountFromText(StringUtils.isBlank(workText) ? "0" : workText),
					CountFormatter.formatCountFromText(StringUtils.isBlank(fans) ? "0" : fans)));
		}

		// 关注
		LikeClickListener likeListener = (LikeClickListener) holder.addLikeText.getTag();
		// One listener per button is created on first use and kept in the button's tag; bind
		// overwrites it, so a recycled row reports its current item and position.
		if (likeListener == null) {
			likeListener = new LikeClickListener();
			holder.addLikeText.setTag(likeListener);
		}
		likeListener.bind(item, position);
		holder.addLikeText.setOnClickListener(likeListener);

		// 头像
		HeadClickListener headListener = (HeadClickListener) holder.authorImg.getTag();
		if (headListener == null) {
			headListener = new HeadClickListener();
			holder.authorImg.setTag(headListener);
		}
		headListener.bind(item, position);
		holder.authorImg.setOnClickListener(headListener);

		// 列表item
		ItemClickListener clickListener = (ItemClickListener) holder.baseLayout
				.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
		if (clickListener == null) {
			clickListener = new ItemClickListener();
			holder.baseLayout.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
					clickListener);
		}
		clickListener.bind(item, position);
		holder.baseLayout.setOnClickListener(clickListener);

		return convertView;
	}

	private final class ViewHolder {
		public View baseLayout;
		public SimpleDraweeView authorImg;
		public View vipIcon;
		public TextView addLikeText;
		public TextView userNameText;
		public TextView talentInfoText;
	}

	/**
	 * bind stores the item and position at bind time, and onClick reports whatever was bound last.
	 */
	public abstract class ActionClickListener implements View.OnClickListener {
		protected AuthorItem item;
		protected int position;

		protected final void bind(AuthorItem item, int position) {
			this.item = item;
			this.position = position;
		}
	}

	/** 头像 */
	public final class HeadClickListener extends ActionClickListener {

		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onClickUserHead(item, position);
			}
		}

	}

	/** 关注 */
	public final class LikeClickListener extends ActionClickListener {

		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onClickAddOrCancelLike(item, position);
			}
		}

	}

	/** 列表item */
	public final class ItemClickListener extends ActionClickListener {

		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onClickItem(item, position);
			}
		}

	}

	/**
	 * Each callback is invoked only while the listener given to the constructor is non-null.
	 */
	public interface OnTalentActionListener {
		public void onClickItem(AuthorItem item, int position);

		public void onClickUserHead(AuthorItem item, int position);

		public void onClickAddOrCancelLike(AuthorItem item, int position);
	}

	// 遍历authors，看是否有当前用户，有的话放到第一个
	private void refreshSelfAtTop() {
		// Reset first, so after a logout, or once the user's entry is gone, row 0 shows the follow
		// button again.
		selfAtTop = false;

		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo == null || !configInfo.isLogin())
			return;

		AccountInfo loginAccount = configInfo.getAccountInfo();
		if (loginAccount == null)
			return;
		String tradeId = loginAccount.mId;
		if (!StringUtils.isNotBlank(tradeId))
			return;

		// For example, [A, B, Me, C] becomes [Me, A, B, C]. Removing inside the for-each works
		// only because the loop breaks right after; continuing would throw
		// ConcurrentModificationException.
		for (AuthorItem a : authors) {
			if (tradeId.equals(a.mUserId)) {
				authors.remove(a);
				authors.add(0, a);
				selfAtTop = true;
				break;
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Avatars are reloaded only in the idle state; fling and touch-scroll states just record
		// the value.
		if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			try {
				// 仅仅在滚动停止的时候强制刷新当前可见的item
				ListView absListView = listView.getRefreshableView();
				int first = absListView.getFirstVisiblePosition();
				int header = absListView.getHeaderViewsCount();
				int last = absListView.getLastVisiblePosition();

				// count = min(size + header, last + 1) - first. For example, with first=3, last=8 and 20
				// authors, 6 rows are refreshed.
				int listViewCount = authors.size() + header;
				// Capping at last + 1 keeps count within the visible children even when the
				// adapter holds more rows.
				int count = listViewCount > last + 1 ? last + 1 : listViewCount;
				count = count - first;

				for (int i = 0; i < count; i++) {
					// Header rows map to negative author indices and are skipped: with one header
					// and first=0, i=0 gives index -1.
					if (i + first - header < 0)
						continue;
					AuthorItem author = authors.get(i + first - header);
					// getChildAt takes an index relative to the first visible row, which is why i
					// is used here and not the adapter position.
					ViewHolder holder = (ViewHolder) absListView.getChildAt(i).getTag();
					if (holder != null) {
						// 刷新
						ImageLoader.loadImage(holder.authorImg, author.mUserPic);
					}
				}

			} catch (Exception e) {
				// Any exception ends the loop, so the remaining visible rows keep their current
				// avatars.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing while scrolling; avatar reloads happen only when scrolling stops.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
