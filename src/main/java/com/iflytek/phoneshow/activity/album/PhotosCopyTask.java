/*
 * Copies photo files into one directory on a background thread, skipping blank paths and paths
 * that do not exist. Each copy can be renamed to a running number, and the first path can also be
 * copied to a cover file. A progress pair is published after each successful copy, so the caller
 * can map each old path to its new one.
 */
package com.iflytek.phoneshow.activity.album;

import android.os.AsyncTask;
import android.util.Pair;

import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.StringUtil;

import java.io.File;

/**
 * 把处理好的照片拷到目标目录。参数：{照片路径...}, {目标目录}[, {封面路径}]；
 * 给了封面路径时第一张照片再拷一份到封面路径。
 * 每拷完一张发布一次 (原路径, 新路径)；结果是拷成功的张数。
 */
public class PhotosCopyTask extends AsyncTask<String[], Pair<String, String>, Integer> {

	private static final String TAG = "PhotosCopyTask";

	private final int mStartIndex;
	private final boolean mNameByIndex;

	/**
	 * @param hasPicNum   目录里已有的张数，按序号命名时从这个数接着编
	 * @param nameByIndex true 时按序号命名（如 3.jpg），false 时保留原文件名
	 */
	public PhotosCopyTask(int hasPicNum, boolean nameByIndex) {
		mStartIndex = hasPicNum;
		mNameByIndex = nameByIndex;
	}

	@Override
	protected Integer doInBackground(String[]... params) {
		String[] paths = params[0];
		File dir = new File(params[1][0]);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		int copied = 0;
		for (String path : paths) {
			if (StringUtil.isBlank(path) || !new File(path).exists()) {
				continue;
			}
			String name = new File(path).getName();
			if (mNameByIndex) {
				int dot = name.lastIndexOf('.');
				// Numbers start at hasPicNum and advance only on success. With hasPicNum 3, a.png
				// and b.jpg become 3.png and 4.jpg; a failed copy leaves its number for the next
				// file.
				name = (mStartIndex + copied) + (dot < 0 ? "" : name.substring(dot));
			}
			File dest = new File(dir, name);
			if (StringUtil.copyFile(path, dest.getAbsolutePath())) {
				copied++;
				publishProgress(new Pair<String, String>(path, dest.getAbsolutePath()));
			} else {
				LoggerEx.e(TAG, "copy failed: " + path);
			}
		}
		// The cover is copied from paths[0] as given, whether or not that path was copied above.
		if (params.length > 2 && paths.length > 0 && StringUtil.isNotBlank(params[2][0])) {
			File poster = new File(params[2][0]);
			if (poster.getParentFile() != null) {
				poster.getParentFile().mkdirs();
			}
			StringUtil.copyFile(paths[0], poster.getAbsolutePath());
		}
		return copied;
	}
}
