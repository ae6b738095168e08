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
		// Falls back to the file path when the title is blank.
		return StringUtil.isNotBlank(title) ? title : path;
	}
}
