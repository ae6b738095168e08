/*
 * Builds the file paths the client uses under a base folder on external storage, creating
 * directories on demand, and answers storage questions. Every path derives from baseDir, which
 * defaults to the external storage root plus a folder name from resources, so changing it moves
 * all later paths. Many getters call ensureDir before returning, while getRingDir, getPicDir,
 * getSplashDir and getAudioCacheDir only build the string. Cache file names come from an MD5 of
 * the source, and work file names carry a millisecond timestamp. The two instance methods, reached
 * through getInstance, delete or measure a directory tree.
 */
package com.iflytek.ui.helper;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Md5Util;
import com.iflytek.utility.StringUtils;

import java.io.File;

public final class StoragePaths {
	public static String baseDir;
	private static StoragePaths instance = null;
	/**
	 * Evaluated when the class loads, so MyApplication's instance must already exist; the value
	 * ends with a separator, which every getter relies on when appending.
	 */
	public static final String defaultBaseDir = new StringBuilder(
			Environment.getExternalStorageDirectory().getAbsolutePath()).append(
			File.separator).append(
			MyApplication.getInstance().getString(R.string.folder_base_dir))
			.append(File.separator).toString();

	static {
		baseDir = defaultBaseDir;
	}

	/**
	 * Lazy and unsynchronized; needed only for deleteRecursive and getFolderSize.
	 */
	public static StoragePaths getInstance() {
		if (instance == null) {
			instance = new StoragePaths();
		}
		return instance;
	}

	/**
	 * 获取mvphoneshow目录路径
	 */
	public static String getShowDir() {
		String path = new StringBuilder(baseDir).append("mvphoneshow")
				.append(File.separator).toString();
		ensureDir(path);
		return path;
	}

	/**
	 * 获取mvphoneshow目录下的子目录
	 */
	public static String getShowSubDir(String dirkey) {
		String path = new StringBuilder(baseDir).append("mvphoneshow")
				.append(File.separator).toString();
		// A blank key returns the same directory as getShowDir.
		if (StringUtils.isNotBlank(dirkey)) {
			path = new StringBuilder(path).append(dirkey).append(File.separator)
					.toString();
		}
		ensureDir(path);
		return path;
	}

	/**
	 * 获取配置文件目录路径，目录无法创建时返回null
	 */
	public static String getConfigDir() {
		String configPath = new StringBuilder(baseDir).append("config")
				.append(File.separator).toString();
		// This getter reports failure, returning null when the directory cannot be made.
		if (!ensureDir(configPath)) {
			return null;
		}
		return configPath;
	}

	/**
	 * 铃音下载目录
	 */
	public static String getRingDir() {
		// Builds the path without creating it; getRingFile creates it before appending a file
		// name.
		String configPath = new StringBuilder(baseDir).append("ring")
				.append("/").toString();
		return configPath;
	}

	public static String getRingFile(String path) {
		String dir = getRingDir();
		ensureDir(dir);
		return dir + path;
	}

	public static String getPicDir() {
		return baseDir + "pic" + "/";
	}

	// 启动页图片存放目录
	public static String getSplashDir() {
		return baseDir + "splash" + "/";
	}

	/**
	 * A plain file with the directory's name is deleted first so the directory can be created in
	 * its place; returns true for an existing directory, otherwise the result of mkdirs.
	 */
	public static boolean ensureDir(String path) {
		File file = new File(path);
		if (file.exists()) {
			if (file.isDirectory()) {
				return true;
			} else {
				file.delete();
			}
		}
		return file.mkdirs();
	}

	/**
	 * @return SD卡是否可用以及可用空间是否大于0；获取空间异常时返回 false
	 */
	public static boolean isSdCardAvailable() {
		// getAvailableSpace returns -1 on error and 0 when full, so both count as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& getAvailableSpace() > 0;
	}

	/**
	 * @return 返回-1表示SD卡有异常
	 */
	public static long getAvailableSpace() {
		long freeSpace = 0L;
		try {
			// API 18 and later use the long getters; older releases use the int ones.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				File dir = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(dir.getPath());
				long blockSize = stat.getBlockSizeLong();
				long availableBlocks = stat.getAvailableBlocksLong();
				freeSpace = availableBlocks * blockSize;
			} else {
				File dir = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(dir.getPath());
				@SuppressWarnings("deprecation")
				long blockSize = stat.getBlockSize();
				@SuppressWarnings("deprecation")
				long availableBlocks = stat.getAvailableBlocks();
				// Storing the int results in long variables makes this a long multiplication, so
				// e.g. 2,000,000 blocks of 4096 bytes give 8,192,000,000 instead of overflowing
				// int.
				freeSpace = availableBlocks * blockSize;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return freeSpace;
	}

	/**
	 * 背景音乐存放根目录
	 */
	public static String getBgmDir() {
		String pcmPath = baseDir + "bgm" + "/";
		ensureDir(pcmPath);
		return pcmPath;
	}

	/**
	 * 声音模板的背景音存放目录
	 */
	public static String getBackgroundDir() {
		String dir = baseDir + "background" + "/";
		ensureDir(dir);
		return dir;
	}

	/**
	 * 声音模板的片头片尾存放目录
	 */
	public static String getPrefixTailDir() {
		String dir = baseDir + "prefixtail" + "/";
		ensureDir(dir);
		return dir;
	}

	/**
	 * 获取用户图片临时保存根目录
	 */
	public static String getUserImgDir() {
		String userImgDir = baseDir + "userimg" + "/";
		ensureDir(userImgDir);
		return userImgDir;
	}

	/**
	 * E.g. source "a" with suffix "mp3" gives the Md5Util hash of "a" followed by ".mp3"; a suffix
	 * already starting with "." is used as is. A null source gives null, and a null suffix gives
	 * the bare hash.
	 */
	public static String buildFileName(String source, String suffix) {
		String fileName = null;
		if (source != null) {
			fileName = Md5Util.md5(source);

			if (fileName != null && suffix != null) {
				if (!suffix.startsWith(".")) {
					suffix = "." + suffix;
				}
				fileName = new StringBuilder(fileName).append(suffix).toString();
			}
		}

		return fileName;
	}

	public static String getAudioCacheDir() {
		return baseDir + "audio_cache"
				+ "/";
	}

	/**
	 * 获取音频缓存文件路径
	 * 
	 * @param source
	 *            文件完整路径或者url
	 * @param suffix
	 *            文件扩展名
	 */
	public static String getAudioCacheFile(String source, String suffix) {
		String audioCacheDir = getAudioCacheDir();
		ensureDir(audioCacheDir);
		return audioCacheDir + buildFileName(source, suffix);
	}

	/**
	 * 获取我的作品目录
	 */
	public static String getMyWorksDir() {
		// 若存在名为my_works的文件则先删除
		String keyDir = baseDir
				+ "my_works";
		// A plain file named my_works is removed so the directory of that name can be created.
		File file = new File(keyDir);
		if (file.exists() && file.isFile()) {
			file.delete();
		}

		keyDir = baseDir + "my_works" + "/";
		ensureDir(keyDir);
		return keyDir;
	}

	/**
	 * 获取我的作品pcm文件路径
	 */
	public static String getMyWorksPcmPath(String fileName) {
		String keyDir = getMyWorksDir();
		keyDir += fileName;
		// The millisecond time makes names differ per call, e.g. fileName "rec" at time 123456
		// gives "rec123456.pcm"; two calls in the same millisecond give the same path.
		keyDir += System.currentTimeMillis();
		return keyDir += ".pcm";
	}

	/**
	 * 获取我的作品音频文件，包括合成文件
	 * 
	 * @param suffixName
	 *            文件的扩展名，包含"."
	 */
	public static String getMyWorksFilePath(String fileName, String suffixName) {
		// suffixName is appended verbatim, so it must include the dot.
		String keyDir = getMyWorksDir();
		keyDir += fileName;
		keyDir += System.currentTimeMillis();
		return keyDir += suffixName;
	}

	/**
	 * 裁剪图片存放目录
	 */
	public static String getCropImgDir() {
		String keyDir = baseDir + "cropimg" + "/";
		ensureDir(keyDir);
		return keyDir;
	}

	/**
	 * 临时裁剪目录
	 */
	public static String getTmpCropDir() {
		String keyDir = baseDir + "tmp_crop" + "/";
		ensureDir(keyDir);
		return keyDir;
	}

	/**
	 * 获取音频特效目录
	 */
	public static String getAudioEffDir() {
		String keyDir = baseDir + "audio_eff" + "/";
		ensureDir(keyDir);
		return keyDir;
	}

	/**
	 * apk路径
	 */
	public static String getAppDir() {
		String appDir = baseDir + "app" + "/";
		ensureDir(appDir);
		return appDir;
	}

	/**
	 * 递归删除目录下的文件
	 */
	public final void deleteRecursive(File dir) {
		// Only files are deleted; directories, including dir itself, stay in place, emptied of
		// files.
		if (dir.isFile()) {
			dir.delete();
		} else if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null && files.length != 0) {
				for (File file : files) {
					deleteRecursive(file);
				}
			}
		}
	}

	/**
	 * 递归计算文件夹大小
	 */
	public final long getFolderSize(File dir) {
		// Sums file lengths through every subdirectory; a path that is neither file nor directory
		// adds 0.
		long size = 0;
		if (dir.isFile()) {
			size += dir.length();
		} else if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null && files.length != 0) {
				for (File subFile : files) {
					size += getFolderSize(subFile);
				}
			}
		}
		return size;
	}
}
