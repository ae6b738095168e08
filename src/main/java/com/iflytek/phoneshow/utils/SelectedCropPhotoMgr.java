/*
 * Launches the camera, the gallery picker or the system crop activity for a result. The target
 * file URIs of the camera photo and of the crop output are recorded in static fields that the
 * caller's result handling can read afterwards. Both launches that produce a file first create the
 * temp photo directory and name the file with the current time in milliseconds, so each launch
 * writes a new file and replaces the stored URI.
 */
package com.iflytek.phoneshow.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.iflytek.phoneshow.constant.FileConstant;

import java.io.File;

/**
 * 拍照、选相册图片和调用系统裁剪。裁剪结果写到 mCropSaveUri。
 */
public class SelectedCropPhotoMgr {

	/** 拍照保存的位置 */
	public static Uri mPhotoSaveUri;
	/** 裁剪结果保存的位置 */
	public static Uri mCropSaveUri;

	public static void onTakePhoto(Activity activity, int requestCode) {
		// The directory has to exist before the camera app is asked to write into it.
		File dir = new File(FileConstant.getPhotoTempPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mPhotoSaveUri = Uri.fromFile(new File(dir, "camera_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to mPhotoSaveUri instead of returning
		// a thumbnail in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoSaveUri);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void onSelectAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*;video/mp4");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 相册返回的图片交给系统裁剪
	 */
	public static void getAlbumPhoto(Activity activity, Intent data, int width, int height, int requestCode) {
		if (data == null || data.getData() == null) {
			return;
		}
		startCropPhoto(activity, data.getData(), width, height, requestCode);
	}

	public static void startCropPhoto(Activity activity, Uri uri, int width, int height, int requestCode) {
		if (uri == null) {
			return;
		}
		File dir = new File(FileConstant.getPhotoTempPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mCropSaveUri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The aspect ratio and the output size use the same two numbers, so the crop keeps
		// width:height and is scaled to exactly width by height pixels; for example, 720 and 1280
		// give a 9:16 crop of 720x1280.
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// With return-data false and EXTRA_OUTPUT set, the cropped image is written to
		// mCropSaveUri rather than sent back as a bitmap in the intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropSaveUri);
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, requestCode);
	}
}
