/*
 * Static holder for the camera output file, set before the camera launches and read back when
 * request 3382 returns.
 */
package com.iflytek.crop;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照时写入的文件：拍照前设好，拍照返回(请求码3382)时由 PhotoPickHelper 读取
 */
public final class CaptureState {

	/**
	 * These are process-wide statics, so a later capture overwrites them.
	 */
	public static String photoName;
	public static String photoPath;
	public static Uri photoUri;

	private CaptureState() {
	}

	/** 按当前时间生成照片文件名，如 IMG_20150102_030405.jpg */
	public static String newPhotoName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}
}
