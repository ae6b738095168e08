/*
 * Accepts only .temp files sitting directly in the ring directory, whose path is read once when
 * the class loads.
 */
package com.iflytek.ringitemdownload;

import android.text.TextUtils;

import com.iflytek.ui.helper.StoragePaths;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 铃声目录下临时文件（.temp）过滤器
 *
 */
public final class TempFileFilter implements FilenameFilter {

	/** 铃声目录 **/
	private static final String tempDirPath;

	static {
		StoragePaths.getInstance();
		tempDirPath = StoragePaths.getRingDir();
	}

	@Override
	public final boolean accept(File dir, String name) {
		// The stored path loses its last character before the comparison, so a ring dir stored as
		// ring/ matches the directory ring.
		return dir != null && !TextUtils.isEmpty(tempDirPath) && !TextUtils.isEmpty(name) && tempDirPath.substring(0, tempDirPath.length() - 1).equals(dir.getAbsolutePath()) && name.endsWith(".temp");
	}
}
