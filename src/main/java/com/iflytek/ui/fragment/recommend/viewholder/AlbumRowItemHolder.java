/*
 * Stacks three single-item album rows in the inherited base layout, each padded 8dp at the sides
 * and given a fixed height, and shows the first index+1 rows.
 */
package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;
import com.lg.lrcview_master.DensityUtil;

public class AlbumRowItemHolder extends ColItemViewHolder {
	public int itemCount = 3;

	public AlbumItemViewHolder[] itemHolders = new AlbumItemViewHolder[itemCount];

	private int spacing = DensityUtil.dip2px(8, MyApplication.getInstance()
			.getApplicationContext());

	public AlbumRowItemHolder(View rootView) {
		super(rootView);
		// Called after super, so itemHolders and spacing are already initialized.
		initViews();
	}

	@Override
	protected final void initViews() {
		View view;
		for (int index = 0; index < itemCount; index++) {
			view = inflater.inflate(R.layout.recommend_item_single_item_per_row_layout,
					null);
			view.setPadding(spacing, 0, spacing, 0);
			itemHolders[index] = new AlbumItemViewHolder(view);
			baseLayout.addView(view);

			// Read after addView: when item_root_layout is the inflated root, baseLayout supplies
			// the LinearLayout params that this cast needs.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemHolders[index].rootLayout
					.getLayoutParams();
			layoutParams.height = baseLayout.getContext().getResources()
					.getDimensionPixelSize(R.dimen.album_row_item_height);
		}
	}

	/**
	 * Rows 0..index become VISIBLE and later rows GONE; for example, index 0 leaves one row. A
	 * negative index hides all rows, and itemCount or more shows all three. Out-of-range values
	 * other than itemCount are logged.
	 */
	public final void syncItemVisibility(int index) {
		if (index < 0 || index >= itemCount) {
			if (index != itemCount) {
				LogUtil.logError("AlbumRowItemHolder",
						"syncItemViewShow: index " + index
								+ " out of bounds...");
			}
		}
		for (int i = 0; i < itemCount; i++) {
			if (i <= index) {
				if (itemHolders[i].rootLayout.getVisibility() != View.VISIBLE) {
					itemHolders[i].rootLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (itemHolders[i].rootLayout.getVisibility() != View.GONE) {
					itemHolders[i].rootLayout.setVisibility(View.GONE);
				}
			}
		}
	}
}
