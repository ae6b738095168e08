/*
 * Shows a grid of banner images, one per Colres entry, with each icon's height scaled to the
 * screen width. getView inflates an item once and caches its icon in a ColResViewHolder, then
 * loads the image and reuses a ColResClickListener stored as a tag on the icon. Clicks report the
 * bound entry to the OnColResClickListener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ScreenUtils2;

import java.util.List;

public final class ColResGridAdapter extends BaseAdapter {
		
		public interface OnColResClickListener {
			public void onItemClick(Colres colRes);
		}

		private Context context;
		private List<Colres> colResList;
		private int itemHeight;
		private OnColResClickListener listener;

		public ColResGridAdapter(Context context, List<Colres> colResList,
				OnColResClickListener listener) {
			this.context = context;
			this.colResList = colResList;
			this.listener = listener;
			int totalWidth = ScreenUtils2.getScreenWidth(context);
			// Height uses a 102:340 ratio of the screen width, for example 1080 * 102 / 340 = 324
			// px. Multiplying first keeps the integer division from losing precision.
			this.itemHeight = totalWidth * 102 / 340;
		}

		@Override
		public final int getCount() {
			// A null or empty list gives zero items.
			return (colResList == null || colResList.isEmpty()) ? 0 : colResList.size();
		}

		@Override
		public final Object getItem(int position) {
			return colResList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ColResViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.category_grid_item_layout, null);
				holder = new ColResViewHolder();
				holder.icon = (SimpleDraweeView) convertView
						.findViewById(com.iflytek.phoneshow.R.id.icon);

				convertView.setTag(holder);

				// The height is set only when the view is inflated, since it is the same for every
				// item.
				ViewGroup.LayoutParams iconLp = holder.icon.getLayoutParams();
				iconLp.height = itemHeight;

			} else {
				holder = (ColResViewHolder) convertView.getTag();
			}

			final Colres colRes = colResList.get(position);
			// A null entry leaves the view as it was last bound.
			if (colRes != null) {
				ImageLoader.loadImage(holder.icon, colRes.limg);
				
				ColResClickListener listener = (ColResClickListener) holder.icon.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
				if(listener == null){
					listener = new ColResClickListener();
					holder.icon.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, listener);
				}
				// Position and entry are rewritten on every bind because the listener stays with a
				// recycled icon.
				listener.position = position;
				listener.colres = colRes;
				holder.icon.setOnClickListener(listener);
			}
			return convertView;
		}

		private final class ColResViewHolder {
			public SimpleDraweeView icon;
		}

		final class ColResClickListener implements View.OnClickListener{
			int position;
			Colres colres;
			
			@Override
			public final void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(colres);
				}
			}
		}

	}
