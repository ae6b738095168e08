/*
 * Supplies grid cells for a list of Column entries, each cell a single centered TextView built in
 * code rather than inflated from a layout. getView creates or recycles that TextView and sets the
 * column name. It also keeps one ItemClickListener per view in the view's tag and points it at the
 * current column on every bind. A click forwards that column to the OnItemSelectedListener held in
 * the package-private listener field.
 */
package com.iflytek.ui.category.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;

import java.util.ArrayList;

public final class CategoryGridAdapter extends BaseAdapter {
	private LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());

	private ArrayList<Column> columns;
	OnItemSelectedListener listener;
	private Context context;

	public CategoryGridAdapter(Context context, ArrayList<Column> columns) {
		this.context=context;
		this.columns = columns;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return null == columns ? 0 : columns.size();
	}

	@Override
	public Object getItem(int position) {
		return null == columns ? null : columns.get(position);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (null == convertView) {
			textView = new TextView(context);
			// Height is 39 dp converted to pixels for this device, while the padding below is in
			// raw pixels.
			android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(39, context));
			textView.setLayoutParams(params);
			textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.category_item_bg));
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setPadding(5, 5, 5, 5);// 内边距
			textView.setTextColor(Color.parseColor("#362c2d"));
			textView.setTextSize(12);
		} else {
			textView = (TextView) convertView;
		}
		Column column = columns.get(position);
		textView.setText(column.name);
		// The listener travels with the recycled view in its tag, so each view keeps one instance
		// whose column is overwritten on each bind; without that update a reused cell would report
		// the column it showed before.
		ItemClickListener listener = (ItemClickListener) textView.getTag();
		if (null == listener) {
			listener = new ItemClickListener();
			textView.setTag(listener);
		}
		listener.position = position;
		listener.column = column;
		textView.setOnClickListener(listener);
		return textView;
	}

	private final class ItemClickListener implements View.OnClickListener {

		int position;
		Column column;

		@Override
		public final void onClick(View v) {
			// Clicks that arrive before a listener is assigned are dropped.
			if (listener != null) {
				listener.onItemSelected(column);
			}
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(Column column);
	}
}
