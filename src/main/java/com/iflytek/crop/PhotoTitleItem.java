/*
 * List entry holding a section title, drawn with the photos title layout.
 */
package com.iflytek.crop;

import com.iflytek.ringdiyclient.R;

public final class PhotoTitleItem implements LayoutProvider {
	String title;
	public PhotoTitleItem(String title) {
		this.title = title;
	}
	@Override
	public final int getLayoutId() {
		return R.layout.list_item_photos_title;
	}
}
