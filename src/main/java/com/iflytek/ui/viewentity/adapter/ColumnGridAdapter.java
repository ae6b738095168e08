/*
 * Shows the columns of one category in a three-column grid of square tiles with a title and cover
 * image. getView inflates a tile once and caches its views in a ColumnViewHolder, then on every
 * bind sets padding from the tile's row and column, reuses a ColumnClickListener stored as a tag
 * on the icon, and fills text and image. Clicks report the adapter's category together with the
 * column and its position to the OnCategoryActionListener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ScreenUtils2;

import java.util.ArrayList;

public final class ColumnGridAdapter extends BaseAdapter {

		/**
		 * onClickCategoryItem reports a tile click, and onClickCategoryGetMore a request for the
		 * rest of a category. CategoryListAdapter uses this listener type as well.
		 */
		public interface OnCategoryActionListener {
			public void onClickCategoryItem(Category category, Column column, int index);
			public void onClickCategoryGetMore(Category category, int position);
		}
		private Context context;
		private ArrayList<Column> columns;
		private Category category;
		private LayoutInflater inflater;
		private int itemSpacing;
		/**
		 * Extra top padding of 20 dp given only to the first row.
		 */
		private int edgePadding;
		private OnCategoryActionListener listener;
		private int itemWidth;
		
		//是否在getView中手动设置列表项的padding
		private boolean ready = false;

		public ColumnGridAdapter(Context context, Category category,
				ArrayList<Column> columns, OnCategoryActionListener listener) {
			this.context = context;
			this.category = category;
			this.columns = columns;
			this.inflater = LayoutInflater.from(MyApplication.getInstance());
			this.itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.category_item_verticalspacing);
			this.edgePadding = DensityUtils.dipToPx(20.0F, context);
			int screenWidth = ScreenUtils2.getScreenWidth(context);
			// Three tiles and four gaps share the screen width, for example (1080 - 4 * 30) / 3 =
			// 320 px.
			itemWidth = (screenWidth - itemSpacing * 4) / 3;
			this.listener = listener;

			// Set at the end of the constructor, so the padding branch in getView runs for every
			// bound item.
			ready = true;
		}

		@Override
		public final int getCount() {
			return (columns != null) ? columns.size() : 0;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ColumnViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(com.iflytek.ringdiyclient.R.layout.category_grid_item_layout, null);
				holder = new ColumnViewHolder();

				holder.container = convertView.findViewById(com.iflytek.ringdiyclient.R.id.icon_layout);
				holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				
				convertView.setTag(holder);
				
				// The tile container is made square once, when the view is inflated.
				ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
				lp.width = lp.height = itemWidth;
			} else {
				holder = (ColumnViewHolder)convertView.getTag();
			}

			final Column column = columns.get(position);
			if (column != null) {
				//按所在行列手动设置列表项的padding，第一行顶部留出额外空隙
				if(ready){
					//第一行
					if(position == 0){
						// The outer edges get the full spacing and inner edges get half, so two
						// neighbouring tiles together leave one full spacing between them.
						convertView.setPadding(itemSpacing, edgePadding, itemSpacing / 2, itemSpacing);
					}else if(position == 1){
						convertView.setPadding(itemSpacing / 2, edgePadding, itemSpacing / 2, itemSpacing);
					}else if(position == 2){
						convertView.setPadding(itemSpacing / 2, edgePadding, itemSpacing, itemSpacing);
					}else{
						// From the fourth item on, the column comes from the position: for
						// example, 6 % 3 == 0 puts item 6 in the first column, and (5 + 1) % 3 ==
						// 0 puts item 5 in the third. Top padding is zero there, because each tile
						// above already adds bottom spacing.
						if(position % 3 == 0){ //第一列
							convertView.setPadding(itemSpacing, 0, itemSpacing / 2, itemSpacing);
						}else if((position + 1) % 3 == 0){//第三列
							convertView.setPadding(itemSpacing / 2, 0, itemSpacing, itemSpacing);
						}else{
							convertView.setPadding(itemSpacing / 2, 0, itemSpacing / 2, itemSpacing);
						}
					}
				}
				//点击事件
				ColumnClickListener listener = (ColumnClickListener) holder.icon.getTag(R.id.adapter_clike_listener_tag);
				if(listener == null){
					listener = new ColumnClickListener(position, column);
					holder.icon.setTag(R.id.adapter_clike_listener_tag, listener);
				}else{
					// A recycled icon keeps its old listener, so its fields are rebound to the
					// current item.
					listener.position = position;
					listener.column = column;
				}
				holder.icon.setOnClickListener(listener);
				
				holder.title.setText(column.name);
				ImageLoader.loadImage(holder.icon, column.covimg);
			}
			return convertView;
		}

		private final class ColumnViewHolder {
			
			public View container;
			public SimpleDraweeView icon;
			public TextView title;
		}
		
		/**
		 * Holds the position and column of one tile. The category comes from the adapter at click
		 * time.
		 */
		private final class ColumnClickListener implements View.OnClickListener{
			
			int position;
			Column column;
			
			public ColumnClickListener(int position,Column column){
				this.position = position;
				this.column = column;
			}
			
			@Override
			public final void onClick(View v) {
				if (listener != null) {
					listener.onClickCategoryItem(category, column,	position);
				}
			}
		}

	}
