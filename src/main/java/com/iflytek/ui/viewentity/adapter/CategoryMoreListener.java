/*
 * Handles a click on a category row title by forwarding that row's category and position to the
 * adapter's listener, which is read at click time and skipped when null.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querycategorylist.Category;

final class CategoryMoreListener implements View.OnClickListener{
		
		final Category category;
		final int position;
		final CategoryListAdapter outer;
		
		CategoryMoreListener(CategoryListAdapter outer, Category category, int position){
			this.outer = outer;
			this.category = category;
			this.position = position;
		}

		@Override
		public final void onClick(View v) {
			if(outer.listener != null){
				outer.listener.onClickCategoryGetMore(category, position);
			}
		}
		
	}
