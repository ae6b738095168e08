/*
 * Derives every theme cache path from the one theme list directory and a theme uuid;
 * getResourceZipPath returns exactly the download path.
 */
package com.iflytek.phoneshow.utils;

import com.iflytek.phoneshow.constant.FileConstant;

import java.io.File;

/**
 * 主题缓存路径：主题包下载到 themeList/&lt;uuid&gt;.zip，解压到 themeList/&lt;uuid&gt;/
 */
public class CacheUtil {

	public static String getCacheDownloadPath() {
		return FileConstant.getThemeListPath();
	}

	public static String getThemePath(String uuid) {
		return getCacheDownloadPath() + File.separator + uuid;
	}

	public static String getFileDownloadCacheName(String uuid) {
		return getCacheDownloadPath() + File.separator + uuid + ".zip";
	}

	public static String getResourceZipPath(String uuid) {
		return getFileDownloadCacheName(uuid);
	}

	/**
	 * 主题目录下有 theme.json 时返回主题目录，否则返回 null
	 */
	public static String checkResourceIsExist(String uuid) {
		// The search is recursive and case-insensitive, so a theme.json inside a subfolder also
		// counts. A missing directory gives an empty result and therefore null.
		String themePath = getThemePath(uuid);
		File[] configs = FileUtils.searchFile(new File(themePath), true, true, "theme.json", true);
		return configs.length > 0 ? themePath : null;
	}
}
