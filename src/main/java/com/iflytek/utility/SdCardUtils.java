/*
 * Answers whether external storage is mounted and has free space, optionally showing a toast that
 * says which check failed. Free space is computed from StatFs block counts, and the two-part
 * checks always test the mount state first.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.iflytek.phoneshow.R;

/**
 * <p>
 * Description: SD工具类，提供检查SD存储状态、存储空间的方法
 * </p>
 */
public final class SdCardUtils {
	
	/**
	 * 检测sdcard是否可用
	 * 
	 * @param context
	 *            Context环境
	 * @param isShow
	 *            是否Toast提示信息， 如果是true提示，false不提示
	 * @return 返回为真(true)时表示sd卡可用，返回为假(false)时sd卡不可用
	 */
	public static final boolean checkSdCard(Context context, boolean isShow) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (isShow) {
				Toast.makeText(context, R.string.sd_check_tips, Toast.LENGTH_LONG)
						.show();
			}
			return false;
		}
		return true;
	}
	
	/**
	 * 检测sdcard是否可用
	 * @return true 可用; false 不可用
	 */
	public static final boolean isSdCardAvailable() {
		// The && short-circuits, so StatFs is only queried once storage reports MEDIA_MOUNTED.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
				getSdCardAvailableSize() > 0)	return true;
		else return false;
	}

	/**
	 * 检测sdcard状态
	 * @param context
	 * 			Context环境
	 * @return 返回为真(true)时表示sd卡可用，返回为假(false)时sd卡不可用
	 */
	public static final boolean checkSdCardStorage(Context context) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, R.string.sd_check_tips, Toast.LENGTH_LONG).show();
			return false;
		} else {
			if(getSdCardAvailableSize() > 0) return true;
			else {
				// A mounted card with zero free bytes gets a different message than an unmounted
				// one.
				Toast.makeText(context, R.string.sd_no_storage_tips, Toast.LENGTH_LONG).show();
				return false;
			}
		}
	}

	/**
	 * 获取当前可用的SDCARD空间的大小
	 * 
	 * @return 当前可用的SDCARD空间的大小，单位byte
	 */
	public static final long getSdCardAvailableSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both values are longs before multiplying, e.g. 1000 available blocks of 4096 bytes give
		// 4,096,000 bytes without int overflow.
		return availableBlocks * blockSize;
	}
}
