/*
 * Shows a list of AppItem entries as rows with an icon, a name and a description, and reports a
 * tap on a row to an AppItemListener with that row's position and item. getView inflates a row
 * only when it is given no recycled view. It keeps the row's child views in a holder stored as the
 * view's plain tag. It keeps one click listener per row view under a separate keyed tag and points
 * that listener at the current position and item on every bind.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {
	public static interface AppItemListener {
		public void onClickAppItem(int position, AppItem item);
	}

	private static final class AppViewHolder {
		public SimpleDraweeView iconView;
		public TextView nameText;
		public TextView descText;
		private AppViewHolder() {
		}// private constructor
	}

	/**
	 * The fields are mutable so getView can point a recycled row's existing listener at its new
	 * row. The listener field is read at click time, so when it is null a tap does nothing.
	 */
	private final class AppClickListener implements View.OnClickListener {
		int position;
		AppItem item;

		AppClickListener(int position, AppItem item) {
			this.position = position;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onClickAppItem(position, item);
			}
		}
	}

	private LayoutInflater inflater;
	private List<AppItem> items;
	private Context context;
	private AppItemListener listener;
	public AppListAdapter(Context context, List<AppItem> items, AppItemListener listener) {
		this.context = context;
		// The inflater always comes from the application instance, not from the context that was
		// passed in.
		this.inflater = LayoutInflater.from(MyApplication.getInstance());
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so getView is never asked for an item in that case.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers get the position boxed as an Integer, not the AppItem at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new AppViewHolder();
			// Inflating with a null parent drops the layout params of the row layout's root.
			convertView = inflater.inflate(R.layout.app_item, null);
			// image
			viewHolder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.app_image);
			// name
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.app_name);
			// desc
			viewHolder.descText = (TextView) convertView.findViewById(R.id.app_desc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AppViewHolder) convertView.getTag();
		}

		AppItem item = items.get(position);

		ImageLoader.loadImage(viewHolder.iconView, item.mAppIcon);
		viewHolder.nameText.setText(item.mAppName);
		viewHolder.descText.setText(item.mAppDesc);

		{
			// This keyed tag is stored next to the holder in the plain tag, so both stay on the
			// view when it is recycled.
			AppClickListener clickListener = (AppClickListener) convertView.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
			if (clickListener == null) {
				clickListener = new AppClickListener(position, item);
				convertView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, clickListener);
			} else {
				clickListener.position = position;
				clickListener.item = item;
			}
			convertView.setOnClickListener(clickListener);
		}

		return convertView;
	}
}
