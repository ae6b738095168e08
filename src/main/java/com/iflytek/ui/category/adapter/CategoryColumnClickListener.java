/*
 * Turns a view click into onColumnClick on the CategoryAdapterNew's listener, passing the stored
 * category and the column found at the stored position in the stored list.
 */
package com.iflytek.ui.category.adapter;

import android.view.View;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;

import java.util.ArrayList;

final class CategoryColumnClickListener implements View.OnClickListener {
	final CategoryAdapterNew adapter;
	final Category category;
	final ArrayList columns;
	final int position;

	CategoryColumnClickListener(CategoryAdapterNew adapter, Category category,
			ArrayList columns, int position) {
		this.adapter = adapter;
		this.category = category;
		this.columns = columns;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (this.adapter.listener != null) {
			// The list is read at click time, so the position must still be in range or get
			// throws.
			this.adapter.listener.onColumnClick(this.category,
					(Column) columns.get(position));
		}
	}
}
