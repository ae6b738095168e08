/*
 * Reports a row click as onColumnClick on the CategoryAdapterNew's listener, giving the captured
 * category and the column at the captured position of the captured list.
 */
package com.iflytek.ui.category.adapter;

import android.view.View;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;

import java.util.ArrayList;

final class CategoryRowClickListener implements View.OnClickListener {
	final CategoryAdapterNew adapter;
	final Category category;
	final ArrayList columns;
	final int position;

	CategoryRowClickListener(CategoryAdapterNew adapter, Category category,
			ArrayList columns, int position) {
		this.adapter = adapter;
		this.category = category;
		this.columns = columns;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// Nothing is reported while the adapter has no listener, and the list lookup happens only
		// after that check.
		if (this.adapter.listener != null) {
			this.adapter.listener.onColumnClick(this.category,
					(Column) columns.get(position));
		}
	}
}
