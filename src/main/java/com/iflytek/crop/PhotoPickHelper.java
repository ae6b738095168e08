/*
 * Dispatches the results of the photo requests to the caller's PhotoPickerParams.callback, passing
 * the picked file path or paths. Non-OK results and a null params or callback are ignored.
 */
package com.iflytek.crop;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 把选图相关的 Activity 结果交给 PhotoPickerParams.callback：
 * 3380 相册多选(SelectPhotoActivity)，3382 拍照，3383 裁剪(CropImageActivity)
 */
public final class PhotoPickHelper {

	/** 相册选图的请求码，结果里 EXTRA_PATHS 为所选图片路径 */
	public static final int REQUEST_SELECT_PHOTO = 3380;
	/** 拍照的请求码，照片写在 CaptureState.photoPath */
	public static final int REQUEST_CAPTURE = 3382;
	/** 裁剪的请求码，结果里 EXTRA_PATH 为裁剪后的图片路径 */
	public static final int REQUEST_CROP = 3383;

	public static final String EXTRA_PATHS = "paths";
	public static final String EXTRA_PATH = "path";

	private PhotoPickHelper() {
	}

	public static void onActivityResult(PhotoPickerParams params, int requestCode, int resultCode, Intent data) {
		if (params == null || params.callback == null || resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_SELECT_PHOTO:
			if (data != null) {
				// An absent or empty path array produces no callback.
				String[] paths = data.getStringArrayExtra(EXTRA_PATHS);
				if (paths != null && paths.length > 0) {
					params.callback.onPhotosPicked(paths);
				}
			}
			break;
		case REQUEST_CAPTURE:
			// The capture path comes from static CaptureState rather than the result intent, so it
			// must have been set before the camera launched.
			String photoPath = CaptureState.photoPath;
			// 相机未写入内容时不回调
			if (StringUtils.isNotBlank(photoPath) && new File(photoPath).length() > 0) {
				params.callback.onPhotosPicked(photoPath);
			}
			break;
		case REQUEST_CROP:
			if (data != null) {
				String path = data.getStringExtra(EXTRA_PATH);
				// Blank crop paths are dropped.
				if (StringUtils.isNotBlank(path)) {
					params.callback.onPhotosPicked(path);
				}
			}
			break;
		default:
			break;
		}
	}
}
