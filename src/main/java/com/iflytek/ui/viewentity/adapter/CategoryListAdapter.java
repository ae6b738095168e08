/*
 * Renders a list of categories, each row showing a title, an optional more button and up to six
 * column tiles in two rows of three. getView inflates a row once and caches its views in a
 * CategoryViewHolder filled by bindColumnView. On every call it then decides from the category's
 * column list how many rows and tiles to show, and fills each tile through bindColumnData. Tile
 * clicks go through a CategoryColumnClickListener kept as a tag on the icon and reused across
 * rebinds, and title clicks go through CategoryMoreListener. Both report to the
 * OnCategoryActionListener passed to the constructor.
 */
package com.iflytek.ui.viewentity.adapter;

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
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ScreenUtils2;

import java.util.ArrayList;

public final class CategoryListAdapter extends BaseAdapter {
		private ArrayList<Category> categories = null;
		private LayoutInflater inflater = LayoutInflater.from(MyApplication
				.getInstance());
		/**
		 * Package-visible so that CategoryMoreListener can read it when the title is clicked.
		 */
		ColumnGridAdapter.OnCategoryActionListener listener;
		/**
		 * Pixel gap from the dimension resource, used on both sides of each of the three tiles in
		 * a row.
		 */
		private int itemSpacing;
		/**
		 * Square side length in pixels given to every tile icon in bindColumnData.
		 */
		private int itemWidth;

		public CategoryListAdapter(ArrayList<Category> categories,
				ColumnGridAdapter.OnCategoryActionListener listener) {
			this.categories = categories;
			this.listener = listener;
			itemSpacing = MyApplication.getInstance().getResources()
					.getDimensionPixelSize(R.dimen.category_item_verticalspacing);
			int screenWidth = ScreenUtils2.getScreenWidth(MyApplication.getInstance());
			// Three tiles share a row with four gaps, so for example a 1080 px screen with 30 px
			// spacing gives (1080 - 120) / 3 = 320 px per tile.
			itemWidth = (screenWidth - itemSpacing * 4) / 3;
		}

		@Override
		public final int getCount() {
			return (categories != null) ? categories.size() : 0;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			CategoryViewHolder holder;

			if (convertView == null) {
				// All six tile slots are looked up here once; later calls with a recycled view
				// only rebind data.
				convertView = inflater.inflate(com.iflytek.ringdiyclient.R.layout.category_item_layout, null);
				holder = new CategoryViewHolder();

				holder.titleLayout = convertView.findViewById(R.id.title_layout);
				holder.titleView = (TextView) convertView
						.findViewById(com.iflytek.ringdiyclient.R.id.category_title);
				holder.moreView = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.more);
				
				holder.firstContainer = convertView.findViewById(com.iflytek.ringdiyclient.R.id.first_container);
				// Slots 0 to 2 sit in firstContainer and slots 3 to 5 in secondContainer, matching
				// the two-row visibility logic below.
				bindColumnView(
					holder.columnHolders[0], 
					convertView, 
					R.id.layout1,
					com.iflytek.ringdiyclient.R.id.icon1, 
					com.iflytek.ringdiyclient.R.id.title1);
				bindColumnView(
					holder.columnHolders[1], 
					convertView, 
					R.id.layout2,
					com.iflytek.ringdiyclient.R.id.icon2, 
					com.iflytek.ringdiyclient.R.id.title2);
				bindColumnView(
					holder.columnHolders[2], 
					convertView, 
					com.iflytek.ringdiyclient.R.id.layout3,
					com.iflytek.ringdiyclient.R.id.icon3, 
					com.iflytek.ringdiyclient.R.id.title3);
				
				holder.secondContainer = convertView.findViewById(com.iflytek.ringdiyclient.R.id.second_container);
				bindColumnView(
						holder.columnHolders[3], 
						convertView, 
						com.iflytek.ringdiyclient.R.id.layout4,
						com.iflytek.ringdiyclient.R.id.icon4, 
						com.iflytek.ringdiyclient.R.id.title4);
					bindColumnView(
						holder.columnHolders[4], 
						convertView, 
						com.iflytek.ringdiyclient.R.id.layout5,
						com.iflytek.ringdiyclient.R.id.icon5, 
						com.iflytek.ringdiyclient.R.id.title5);
					bindColumnView(
						holder.columnHolders[5], 
						convertView, 
						com.iflytek.ringdiyclient.R.id.layout6,
						com.iflytek.ringdiyclient.R.id.icon6, 
						com.iflytek.ringdiyclient.R.id.title6);
				convertView.setTag(holder);

			} else {
				holder = (CategoryViewHolder)convertView.getTag();
			}

			Category category = categories.get(position);
			if (category != null) {
				int needShowColNum = 0;
				// The more button depends on colnum, the reported column count, not on how many
				// columns are in cols, while at most six tiles are ever drawn.
				if(category.cols != null && category.colnum > 6){
					//多于6个，显示更多按钮
					holder.moreView.setVisibility(View.VISIBLE);
					// A new listener is made on each bind so that it carries this row's category
					// and position.
					holder.titleLayout.setOnClickListener(new CategoryMoreListener(this, category, position));
				}else{
					//否则不显示更多按钮，同时去掉标题的点击事件
					holder.moreView.setVisibility(View.GONE);
					holder.titleLayout.setOnClickListener(null);
				}

				if(category.cols == null){
					// A null list is replaced on the category object itself, so later code and
					// later binds can read cols.size() directly.
					category.cols = new ArrayList<Column>();
				}
				int size = category.cols.size();
				if(size == 0){ 
					holder.firstContainer.setVisibility(View.GONE);
					holder.secondContainer.setVisibility(View.GONE);
				}else if(size <= 3){//不多于三个显示一行,否则两行显示
					holder.firstContainer.setVisibility(View.VISIBLE);
					holder.secondContainer.setVisibility(View.GONE);
					needShowColNum = 3;
				}else{
					holder.firstContainer.setVisibility(View.VISIBLE);
					holder.secondContainer.setVisibility(View.VISIBLE);
					needShowColNum = 6;
				}
				
				// Slots beyond the row count are never touched, and with more than six columns
				// only the first six are bound.
				for (int i = 0; i < needShowColNum; i++) {
					if(i <  size){
						holder.columnHolders[i].container.setVisibility(View.VISIBLE);
						bindColumnData(holder.columnHolders[i], category,
								category.cols.get(i), i);
					}else{
						//因为要控制这些Item的位置，因此这里要防止他们跑偏
						holder.columnHolders[i].container.setVisibility(View.INVISIBLE);
					}
				}
				holder.titleView.setText(category.name);
			}
			return convertView;
		}
	
		/**
		 * Copies the three views of one tile into its holder; it assumes the holder was already
		 * created by the CategoryViewHolder constructor.
		 */
		private static void bindColumnView(CategoryViewHolder.CategoryColumnHolder columnHolder,
				View baseView, int layoutId, int iconId, int titleId) {
			columnHolder.container = baseView.findViewById(layoutId);
			columnHolder.icon = (SimpleDraweeView) baseView.findViewById(iconId);
			columnHolder.title = (TextView) baseView.findViewById(titleId);
		}

		/**
		 * Fills one tile and wires its click. Because rows are recycled, the icon may already
		 * carry a listener from an earlier bind, and that one is updated instead of replaced.
		 */
		private void bindColumnData(CategoryViewHolder.CategoryColumnHolder columnHolder,
				Category category, Column column, int position) {
			CategoryColumnClickListener listener = (CategoryColumnClickListener) columnHolder.icon.getTag(R.id.adapter_clike_listener_tag);
			if(listener == null){
				listener = new CategoryColumnClickListener(position, category, column);
				columnHolder.icon.setTag(R.id.adapter_clike_listener_tag, listener);
			}else{
				listener.position = position;
				listener.category = category;
				listener.column = column;
			}
			columnHolder.icon.setOnClickListener(listener);
			ImageLoader.loadImage(columnHolder.icon, column.covimg);
			columnHolder.title.setText(column.name);
			ViewGroup.LayoutParams iconLp = columnHolder.icon.getLayoutParams();
			// The icon is made square at itemWidth on every bind, so recycled rows keep the
			// computed size.
			iconLp.width = iconLp.height = itemWidth;
		}

		
		/**
		 * Keeps the tile's category, column and index so a click can report them to the adapter's
		 * listener.
		 */
		private final class CategoryColumnClickListener implements View.OnClickListener{
			
			int position;
			Category category;
			Column column;
			
			public CategoryColumnClickListener(int position, Category category, Column column){
				this.position = position;
				this.category = category;
				this.column = column;
			}
			
			@Override
			public final void onClick(View v) {
				if (listener != null) {
					listener.onClickCategoryItem(category,column, position);
				}
			}
		}
		

		/**
		 * Caches the views of one row so that recycled rows skip findViewById.
		 */
		private final class CategoryViewHolder {
			
			public View titleLayout;
			public TextView titleView;
			public TextView moreView;
			
			public View firstContainer;
			public View secondContainer;

			public final CategoryColumnHolder[] columnHolders = new CategoryColumnHolder[6];
			
			/**
			 * Fills all six column holders up front so that bindColumnView can write into them
			 * right away.
			 */
			CategoryViewHolder(){
				for(int i = 0; i < columnHolders.length; i++){
					columnHolders[i] = new CategoryColumnHolder();
				}
			}
			
			final class CategoryColumnHolder{
				
				public View container;
				public SimpleDraweeView icon;
				public TextView title;
			}
		}

		
	}
