/*
 * Maps each url to a fixed file in the audio cache directory and memoises the mapping in a static
 * map guarded by the class lock.
 */
package com.iflytek.voicemodel;

import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.Md5Util;

import java.io.File;
import java.util.HashMap;

/**
 * 变声模型素材（背景音、前后缀音频）的本地缓存：同一 url 只下载一次，存在音频缓存目录下，
 * 文件名由 url 的 md5 得出。也负责删除处理过程中产生的中间文件。
 */
public final class VoiceModelCache {

	/** url -> 本地文件，进程内记录；文件本身跨进程保留。 */
	private static final HashMap<String, String> sCached = new HashMap<String, String>();

	private VoiceModelCache() {
	}

	/** url 对应的本地缓存路径（文件可能尚未下载）。 */
	public static synchronized String getCachePath(String url) {
		String path = sCached.get(url);
		if (path == null) {
			String dir = StoragePaths.getAudioCacheDir();
			StoragePaths.ensureDir(dir);
			// The path depends only on the url's md5, so the same url maps to the same file across
			// runs.
			path = dir + "vm_" + Md5Util.md5(url);
			sCached.put(url, path);
		}
		return path;
	}

	/** url 的素材是否已完整下载到本地。 */
	public static boolean isCached(String url) {
		// Checks only that the file exists, not its size or contents.
		return new File(getCachePath(url)).exists();
	}

	/** 删除文件，并把指向它的缓存记录一并去掉；空路径不做任何事。 */
	public static synchronized void deleteFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		// Removes one map entry whose value equals path; the next getCachePath call for that url
		// recomputes the same path.
		sCached.values().remove(path);
	}
}
