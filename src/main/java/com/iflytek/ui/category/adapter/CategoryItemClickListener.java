/*
 * Reports a click on a category item view to the CategoryAdapterNew's listener through
 * onColumnClick, with the captured category and the column at the captured index of the captured
 * list.
 */
package com.iflytek.ui.category.adapter;

import android.view.View;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;

import java.util.ArrayList;

final class CategoryItemClickListener implements View.OnClickListener {
	final CategoryAdapterNew adapter;
	final Category category;
	final ArrayList columns;
	final int position;

	CategoryItemClickListener(CategoryAdapterNew adapter, Category category,
			ArrayList columns, int position) {
		this.adapter = adapter;
		this.category = category;
		this.columns = columns;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (this.adapter.listener != null) {
			// The raw list element is cast to Column when read; an element that is not a Column
			// throws ClassCastException.
			this.adapter.listener.onColumnClick(this.category,
					(Column) columns.get(position));
		}
	}
}
