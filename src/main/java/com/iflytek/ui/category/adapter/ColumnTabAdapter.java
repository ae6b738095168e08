/*
 * Backs a row of column tabs in which each item shows a column name, and an underline plus a text
 * color mark the tab at selectedPosition. The constructor fixes a minimum tab width from the
 * screen width, and getView applies it to every name. Views are recycled through a ViewHolder.
 * Each root carries a TabClickListener under a keyed tag, with its position refreshed on each
 * bind, and a click on the name reports that position to the OnTabSelectedListener.
 */
package com.iflytek.ui.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.util.List;

public final class ColumnTabAdapter extends BaseAdapter {
	
	/**
	 * Nothing in this class changes this value; getView reads it only when rows are bound, so a
	 * new value shows once the views are redrawn.
	 */
	public int selectedPosition = 0;
	
	private Context context;
	private List<Column> columns;
	private OnTabSelectedListener listener;
	private int itemMinWidth;
	
	public ColumnTabAdapter(Context context, List<Column> columns, OnTabSelectedListener listener) {
		this.context = context == null ? MyApplication.getInstance() : context;
		this.columns = columns;
		this.listener = listener;
		// Without a listener, or with an empty list, itemMinWidth stays 0 and tabs get no minimum
		// width.
		if(listener != null) {
			if(columns.size() > 0) {
				// Fit at most 4.5 tabs across the screen width
				float comlumCount = (float) (columns.size() > 5 ? 4.5 : columns.size()); 
				itemMinWidth = (int) (MyApplication.getInstance().screenInfo.width / comlumCount);			
			}
		}
	}

	@Override
	public int getCount() {
		return null == columns ? 0 : columns.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Column.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.shortcut_detail_tab_item, null);
			holder.root = convertView.findViewById(com.iflytek.phoneshow.R.id.root);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.selLine = convertView.findViewById(R.id.sel_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Column column = columns.get(position);
		
		holder.name.setMinWidth(itemMinWidth);
		if(StringUtils.isBlank(column.name)) {
			// A blank name shows a fixed placeholder label instead.
			holder.name.setText("未知");
		} else {
			holder.name.setText(column.name);
		}
		if(position == selectedPosition) {
			holder.selLine.setVisibility(View.VISIBLE);
			holder.name.setTextColor(context.getResources().getColor(R.color.shortcut_detail_tab_title_sel));
		} else {
			// INVISIBLE rather than GONE keeps the line's space, so the layout does not shift when
			// the selection moves.
			holder.selLine.setVisibility(View.INVISIBLE);
			holder.name.setTextColor(context.getResources().getColor(R.color.shortcut_detail_tab_title_nor));
		}
		
		TabClickListener listener = (TabClickListener) holder.root.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
		if(null == listener) {
			listener = new TabClickListener(position, column);
			holder.root.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, listener);
		} else {
			listener.position = position;
			listener.column = column;
		}
		holder.name.setOnClickListener(listener);
		return convertView;
	}
	
	private final class ViewHolder {

		View root;
		TextView name;
		View selLine;
	}

	private final class TabClickListener implements View.OnClickListener {

		int position;
		Column column;

		public TabClickListener(int position, Column column) {
			this.position = position;
			this.column = column;
		}

		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onTabSelected(position);
			}
		}
	}
	
	public interface OnTabSelectedListener {
		void onTabSelected(int position);
	}
}
