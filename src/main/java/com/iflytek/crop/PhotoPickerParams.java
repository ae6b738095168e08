/*
 * Carries the activity, callback and slot counts into the picker; the free count passed on is
 * totalSlots minus usedSlots.
 */
package com.iflytek.crop;

import android.app.Activity;

public final class PhotoPickerParams {
	public PhotoPickerParams(Activity activity, final PhotoPickCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public Activity activity;
	public int totalSlots;
	public int usedSlots;
	public PhotoPickCallback callback;

	public interface PhotoPickCallback {
		public void onPhotosPicked(String... path);
	}
}
