/*
 * Forwards a column picked in a CategoryGridAdapter to the owning CategoryAdapterNew's listener as
 * onColumnClick, paired with the category this callback was built for.
 */
package com.iflytek.ui.category.adapter;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;

final class CategoryColumnCallback implements
		CategoryGridAdapter.OnItemSelectedListener {
	final CategoryAdapterNew adapter;
	final Category category;
	final int position;

	CategoryColumnCallback(CategoryAdapterNew adapter, Category category,
			int position) {
		this.adapter = adapter;
		this.category = category;
		this.position = position;
	}

	@Override
	public final void onItemSelected(Column column) {
		// With no listener set, the selection is dropped.
		if (this.adapter.listener != null) {
			this.adapter.listener.onColumnClick(this.category, column);
		}
	}
}
