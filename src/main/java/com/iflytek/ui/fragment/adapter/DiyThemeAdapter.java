/*
 * Lists DIY themes in a two-column grid, where each list row holds up to two theme covers and an
 * optional activity banner takes the first row. The constructor, setThemes and setAct keep
 * itemCount equal to the number of theme rows plus one for the banner. getView maps each row
 * position back to theme indexes using that same layout. Taps on covers and the banner go to a
 * DiyThemeCallback through click listeners cached on the views.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;

import java.util.ArrayList;

public final class DiyThemeAdapter extends BaseAdapter {
	private ArrayList<DiyTheme> themes;

	private PullToRefreshListView listView;
	private Context context;

	/**
	 * Banner shown as row 0 when non-null; ActClickListener reads it at click time, not at bind
	 * time.
	 */
	DiyAct act;

	public interface DiyThemeCallback {
		void onClickTheme(int position, DiyTheme theme);

		void onClickAct(DiyAct act);
	}

	/**
	 * Receives theme and banner taps; when it is null, every tap is ignored.
	 */
	DiyThemeCallback listener;

	/**
	 * Width and height in pixels given to both cover views when a row view is first inflated.
	 */
	private int itemSize;

	public DiyThemeAdapter(Context context, PullToRefreshListView listView, ArrayList<DiyTheme> themes,
			DiyThemeCallback l, int itemSize, DiyAct act) {
		this.context = context;
		this.listView = listView;
		this.themes = themes;
		this.itemSize = itemSize;
		this.listener = l;

		if (themes != null) {
			// Two themes per row, rounded up: 5 themes give (5+1)/2 = 3 rows.
			itemCount = (themes.size() + 1) / 2;
		}

		this.act = act;
		// The banner adds one row in front of the theme rows, so 5 themes plus an act give 4.
		if (this.act != null) {
			itemCount += 1;
		}

		if (this.context == null) {
			this.context = MyApplication.getInstance();
		}
	}

	/**
	 * Recomputes itemCount from scratch for the new list; it does not notify the list view, so a
	 * refresh is left to the caller.
	 */
	public final void setThemes(ArrayList<DiyTheme> themes) {
		this.themes = themes;
		itemCount = 0;

		if (this.themes != null) {
			itemCount = (themes.size() + 1) / 2;
		}

		if (act != null) {
			itemCount += 1;
		}
	}

	/**
	 * Changes itemCount by one only when the act switches between null and non-null, then clamps
	 * it at zero; it does not notify the list view either.
	 */
	public final void setAct(DiyAct act) {
		if (act == null && this.act != null) {
			itemCount -= 1;
		} else if (act != null && this.act == null) {
			itemCount += 1;
		}

		if (itemCount < 0) {
			itemCount = 0;
		}

		this.act = act;

	}

	private int itemCount = 0;

	@Override
	public final int getCount() {
		return itemCount;
	}

	/**
	 * Returns the row position itself, boxed; no theme object is exposed through the adapter.
	 */
	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row's subviews in the view tag so recycled rows skip the findViewById lookups.
	 */
	private static final class DiyViewHolder {
		public SimpleDraweeView item1View;
		public SimpleDraweeView item2View;
		public SimpleDraweeView actImage;
		public View actImageLayout;
		public View diyNewFlag;

		public View tabLayout;
		public View tabTalents;
		public View tabSeek;
	}

	/**
	 * Base for the cover click listeners; bind lets a recycled view reuse its listener with a new
	 * theme index and theme instead of allocating another.
	 */
	private abstract class ThemeClickListenerBase implements View.OnClickListener {
		protected int position;
		protected DiyTheme theme;

		public ThemeClickListenerBase(int position, DiyTheme theme) {
			this.position = position;
			this.theme = theme;
		}

		public final void bind(int position, DiyTheme theme) {
			this.position = position;
			this.theme = theme;
		}
	}

	private final class LeftThemeClickListener extends ThemeClickListenerBase {
		public LeftThemeClickListener(int position, DiyTheme theme) {
			super(position, theme);
		}

		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onClickTheme(position, theme);
			}
		}
	}

	private final class RightThemeClickListener extends ThemeClickListenerBase {
		public RightThemeClickListener(int position, DiyTheme theme) {
			super(position, theme);
		}

		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onClickTheme(position, theme);
			}
		}
	}

	/**
	 * Builds or recycles a row view, then fills it with either the banner or a pair of theme
	 * covers for the position.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		DiyViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(MyApplication.getInstance());
			view = mInflater.inflate(R.layout.diy_square_item, null);
			holder = new DiyViewHolder();
			holder.item1View = (SimpleDraweeView) view.findViewById(com.iflytek.phoneshow.R.id.item1);
			holder.item2View = (SimpleDraweeView) view.findViewById(com.iflytek.phoneshow.R.id.item2);

			holder.actImage = (SimpleDraweeView) view.findViewById(R.id.act_img);
			holder.actImageLayout = view.findViewById(R.id.act_img_layout);
			holder.diyNewFlag = view.findViewById(R.id.diy_new_flag);

			holder.tabLayout = view.findViewById(R.id.tab_layout);
			holder.tabSeek = view.findViewById(R.id.tab_seek);
			holder.tabTalents = view.findViewById(R.id.tab_talents);

			view.setTag(holder);
			
			// Cover size is set only for newly inflated views; recycled views keep the size they
			// were created with.
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.item1View.getLayoutParams();
			params1.width = itemSize;
			params1.height = itemSize;
			
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.item2View.getLayoutParams();
			params2.width = itemSize;
			params2.height = itemSize;
		} else {
			view = convertView;
			holder = (DiyViewHolder) view.getTag();
		}
		if (itemCount == 0) {
			view.setVisibility(View.INVISIBLE);
		} else {
			holder.tabLayout.setVisibility(View.GONE);
			if (act != null && position == 0) {
				holder.actImageLayout.setVisibility(View.VISIBLE);

				if (MyApplication.getInstance().diyNewFlag) {
					holder.diyNewFlag.setVisibility(View.VISIBLE);
				} else {
					holder.diyNewFlag.setVisibility(View.GONE);
				}

				holder.item1View.setVisibility(View.GONE);
				holder.item2View.setVisibility(View.GONE);

				// A new ActClickListener is attached to the banner image on each bind.
				ImageLoader.loadImage(holder.actImage, act.mCoverImgUrl);

				holder.actImage.setOnClickListener(new ActClickListener(this));
			} else {
				holder.actImageLayout.setVisibility(View.GONE);
				holder.item1View.setVisibility(View.VISIBLE);
				holder.item2View.setVisibility(View.VISIBLE);
				// the act banner takes the first row when present
				int tmpPos = act != null ? position - 1 : position;
				
				// The left cover index is twice the theme row: with an act, position 3 gives
				// tmpPos 2 and themes 4 and 5.
				int themePos1 = tmpPos * 2;
				
				DiyTheme theme1 = themes.get(themePos1);

				ImageLoader.loadImage(holder.item1View, theme1.coverImgUrl);
				
				// Reuse the listener stored under the listener tag id, rebinding it so a recycled
				// view reports the theme it now shows.
				LeftThemeClickListener clickLsn1 = (LeftThemeClickListener)holder.item1View.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
				
				if(clickLsn1 == null)
				{
					clickLsn1 = new LeftThemeClickListener(themePos1, theme1);
					holder.item1View.setOnClickListener(clickLsn1);
					holder.item1View.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, clickLsn1);
				}
				else
				{
					clickLsn1.bind(themePos1, theme1);
					holder.item1View.setOnClickListener(clickLsn1);
				}

				// The right cell is filled only if the list has an element at the odd index; with
				// 5 themes, the last row holds index 4 alone.
				if ((tmpPos * 2 + 1) < themes.size()) {
					int themePos2 = tmpPos * 2 + 1;
					
					holder.item2View.setVisibility(View.VISIBLE);

					DiyTheme theme2 = themes.get(themePos2);
					ImageLoader.loadImage(holder.item2View, theme2.coverImgUrl);
					
					RightThemeClickListener clickLsn2 = (RightThemeClickListener)holder.item2View.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
				
					if(clickLsn2 == null)
					{
						clickLsn2 = new RightThemeClickListener(themePos2, theme2);
						holder.item2View.setOnClickListener(clickLsn2);
						holder.item2View.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, clickLsn2);
					}
					else
					{
						clickLsn2.bind(themePos2, theme2);
						holder.item2View.setOnClickListener(clickLsn2);
					}
					
				} else {
					// INVISIBLE keeps the cell's space in the row; clearing the listener stops a
					// recycled view from reporting the theme it showed before.
					holder.item2View.setVisibility(View.INVISIBLE);
					holder.item2View.setOnClickListener(null);
				}
			}
		}

		return view;
	}


}
