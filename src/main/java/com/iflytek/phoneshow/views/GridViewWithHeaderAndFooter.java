/*
 * Wraps any adapter so a GridView can show full-width header and footer rows. setAdapter installs
 * a HeaderViewGridAdapter that maps each grid position to a header cell, a data item, a filler
 * cell or a footer cell, using the two FixedViewInfo lists. onMeasure feeds the wrapper the
 * measured column count. Adding a header or footer, a change in column count and any change in the
 * wrapped adapter all call notifyDataSetChanged on the wrapper, so positions are recomputed.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加表头、表尾的 GridView。表头表尾各占整整一行：行首一格放一个按整个列表宽度测量的容器，
 * 同行其余格放不可见、与它等高的占位；数据末行不满时也补占位，使表尾另起一行。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * Holds the caller's view, the full-width container that is actually handed to the grid, the
	 * object getItem returns for the row, and whether the row can be clicked.
	 */
	private static class FixedViewInfo {
		View view;
		ViewGroup viewContainer;
		Object data;
		boolean isSelectable;
	}

	private final List<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
	private final List<FixedViewInfo> mFooterViewInfos = new ArrayList<FixedViewInfo>();

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {
		// Works before or after setAdapter, since the wrapper reads the header list each time it
		// counts positions.
		mHeaderViewInfos.add(newInfo(v, data, isSelectable));
		notifyWrapper();
	}

	public void addFooterView(View v, Object data, boolean isSelectable) {
		mFooterViewInfos.add(newInfo(v, data, isSelectable));
		notifyWrapper();
	}

	private FixedViewInfo newInfo(View v, Object data, boolean isSelectable) {
		FixedViewInfo info = new FixedViewInfo();
		FullWidthFixedViewLayout container = new FullWidthFixedViewLayout(getContext());
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp != null) {
			// The caller's width and height are copied into FrameLayout params for the view and
			// AbsListView params for the container; when the view has no params, neither gets any
			// set here.
			v.setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
			container.setLayoutParams(new AbsListView.LayoutParams(lp.width, lp.height));
		}
		container.addView(v);
		info.view = v;
		info.viewContainer = container;
		info.data = data;
		info.isSelectable = isSelectable;
		return info;
	}

	private void notifyWrapper() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewGridAdapter) {
			((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		// The old wrapper stops listening to its adapter, so it no longer relays that adapter's
		// changes.
		if (old instanceof HeaderViewGridAdapter) {
			((HeaderViewGridAdapter) old).detach();
		}
		// A null adapter is passed through without a wrapper.
		super.setAdapter(adapter == null ? null : new HeaderViewGridAdapter(adapter));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// the column count is only known after measuring (auto_fit); re-lay the rows when it changes
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewGridAdapter) {
			((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumns());
		}
	}

	/**
	 * 表头表尾的容器：宽度取整个 GridView 的内容宽度，而不是一格的宽度
	 */
	private class FullWidthFixedViewLayout extends FrameLayout {
		FullWidthFixedViewLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width is the grid's inner width even though the container sits in a single
			// column cell; a 1080-pixel grid with 16 pixels of padding on each side gives 1048.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * 占位格：不可见，高度跟同一行行首的表头/表尾一样
	 */
	private static class PlaceholderView extends View {
		private final View mTwin;

		PlaceholderView(Context context, View twin) {
			super(context);
			mTwin = twin;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height is read from the twin's last measurement, so it depends on the twin being
			// measured first, as happens when a row's cells are made from left to right.
			int height = mTwin == null ? 0 : mTwin.getMeasuredHeight();
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	private class HeaderViewGridAdapter extends android.widget.BaseAdapter {
		private final ListAdapter mAdapter;
		private int mNumColumns = 1;
		/**
		 * 上一次交出的格子；GridView 按从左到右的顺序取一行的格子，末行的占位格照它的高度
		 */
		private View mPreviousCell;

		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderViewGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Changes in the wrapped adapter are relayed, so the grid recounts positions.
			mAdapter.registerDataSetObserver(mObserver);
		}

		private void detach() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		void setNumColumns(int numColumns) {
			// A value of 0 or an unchanged count is ignored, so only a real column change rebuilds
			// the positions.
			if (numColumns > 0 && numColumns != mNumColumns) {
				mNumColumns = numColumns;
				notifyDataSetChanged();
			}
		}

		private int headerCells() {
			return mHeaderViewInfos.size() * mNumColumns;
		}

		/**
		 * 数据格加上补齐末行的占位格
		 */
		private int adapterCells() {
			int count = mAdapter.getCount();
			// Rounds the data count up to whole rows: 7 items in 3 columns give 7 + (3 - 1) % 3 =
			// 9 cells, while 6 items give 6 + 0 = 6.
			return count + (mNumColumns - count % mNumColumns) % mNumColumns;
		}

		@Override
		public int getCount() {
			// Example: 1 header, 7 items, 1 footer and 3 columns give 3 + 9 + 3 = 15 positions,
			// with the header at 0 to 2, data at 3 to 9, filler at 10 and 11, and the footer at 12
			// to 14.
			return headerCells() + adapterCells() + mFooterViewInfos.size() * mNumColumns;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			FixedViewInfo info = fixedInfo(position);
			if (info != null) {
				// Only the first cell of a fixed row can be clicked, and only if the row was added
				// as selectable.
				return position % mNumColumns == 0 && info.isSelectable;
			}
			int adjPosition = position - headerCells();
			// Filler cells past the end of the data are disabled.
			return adjPosition < mAdapter.getCount() && mAdapter.isEnabled(adjPosition);
		}

		/**
		 * position 落在表头或表尾行时返回对应的信息，否则返回 null
		 */
		private FixedViewInfo fixedInfo(int position) {
			int headers = headerCells();
			if (position < headers) {
				// Each fixed row spans mNumColumns positions, so dividing by the column count
				// gives the row index.
				return mHeaderViewInfos.get(position / mNumColumns);
			}
			int footerStart = headers + adapterCells();
			if (position >= footerStart) {
				// With the numbers above, footerStart is 12, so position 13 maps to footer (13 -
				// 12) / 3 = 0.
				return mFooterViewInfos.get((position - footerStart) / mNumColumns);
			}
			return null;
		}

		@Override
		public Object getItem(int position) {
			FixedViewInfo info = fixedInfo(position);
			if (info != null) {
				return position % mNumColumns == 0 ? info.data : null;
			}
			int adjPosition = position - headerCells();
			return adjPosition < mAdapter.getCount() ? mAdapter.getItem(adjPosition) : null;
		}

		@Override
		public long getItemId(int position) {
			int adjPosition = position - headerCells();
			if (fixedInfo(position) == null && adjPosition < mAdapter.getCount()) {
				return mAdapter.getItemId(adjPosition);
			}
			// Header, footer and filler cells all report -1 as their id.
			return -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			int adjPosition = position - headerCells();
			if (fixedInfo(position) == null && adjPosition < mAdapter.getCount()) {
				return mAdapter.getItemViewType(adjPosition);
			}
			// header, footer and placeholder cells are never recycled
			return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
		}

		@Override
		public int getViewTypeCount() {
			// Fixed and filler cells use the separate header-or-footer type, so the number of view
			// types is the wrapped adapter's own.
			return mAdapter.getViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cell;
			FixedViewInfo info = fixedInfo(position);
			int adjPosition = position - headerCells();
			if (info != null) {
				// The container goes in the row's first cell; the other cells get invisible
				// placeholders that take its height.
				cell = position % mNumColumns == 0 ? info.viewContainer
						: new PlaceholderView(parent.getContext(), info.viewContainer);
			} else if (adjPosition < mAdapter.getCount()) {
				// convertView is passed only to the wrapped adapter, because fixed and filler
				// cells are not recycled.
				cell = mAdapter.getView(adjPosition, convertView, parent);
			} else {
				// fills the rest of the last data row
				cell = new PlaceholderView(parent.getContext(), mPreviousCell);
			}
			// Remembered so that a filler cell created next takes this cell's height.
			mPreviousCell = cell;
			return cell;
		}
	}
}
