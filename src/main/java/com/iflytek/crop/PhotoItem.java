package com.iflytek.crop;

import com.iflytek.callshow.utils.StringUtil;

public final class PhotoItem {

	String path;
	String title;
	long fileSize;
	long dateAdded;

	boolean checked;
	String thumbPath;
	int position;

	public PhotoItem() {
	}

	public final String getDisplayName() {
		// The grid cell's picture: the thumbnail, or the file itself when it has none.
		return StringUtil.isNotBlank(thumbPath) ? thumbPath : path;
	}
}
