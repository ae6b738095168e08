/*
 * List row holding a titled group of photos, drawn with the four-photo row layout.
 */
package com.iflytek.crop;

import com.iflytek.ringdiyclient.R;

import java.util.List;

public final class PhotoRowItem implements LayoutProvider {
	List<PhotoItem> photos;
	String title;

	@Override
	public final int getLayoutId() {
		return R.layout.list_item_4photos;
	}
}
