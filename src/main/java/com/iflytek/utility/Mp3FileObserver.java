/*
 * Watches one folder and hands each .mp3 file that finishes writing or is moved in to the media
 * scanner, building a full path from the folder and the reported name.
 */
package com.iflytek.utility;

import android.os.FileObserver;

/**
 * <p>
 * Description: Mp3文件更新监听类
 * </p>
 */
public final class Mp3FileObserver extends FileObserver {
	
	/**
	 * 观察者观察的文件夹路径
	 */
	private String dirPath;

	/**
	 * 创建观察者
	 * @param path 观察者观察的文件夹路径
	 */
	public Mp3FileObserver(String path) {
		super(path);
		dirPath = path;
		// Ensures a trailing separator, so "/music" plus "a.mp3" becomes "/music/a.mp3".
		if(!dirPath.endsWith("/")) dirPath += "/";
	}

	@Override
	public final void onEvent(int event, String path) {
		switch (event) {
		case FileObserver.MOVED_TO: 
		case FileObserver.CLOSE_WRITE:
			// The extension test trims and lower-cases, so "A.MP3 " passes, but the untrimmed name
			// is what gets scanned.
			if(path != null && path.trim().toLowerCase().endsWith(".mp3"))
				MediaScanUtils.scanMediaFile(path.indexOf("/") < 0 ? dirPath + path : path);
			break;
		}
	}
}
