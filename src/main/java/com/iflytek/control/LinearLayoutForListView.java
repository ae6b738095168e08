/*
 * Shows every adapter item as a child of a LinearLayout, with no recycling. All children are
 * rebuilt from scratch whenever setAdapter is called or the registered observer reports a change.
 */
package com.iflytek.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 用 LinearLayout 排出适配器的全部项（不回收），可嵌在滚动视图中；数据变化时重建各项
 */
public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only onChanged is handled; an invalidation leaves the current children in place.
			fillChildren();
		}
	};

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillChildren();
	}

	private void fillChildren() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Each item gets a fresh view with no convertView, so the cost of every change grows
			// with the item count.
			addView(mAdapter.getView(i, null, this));
		}
	}
}
