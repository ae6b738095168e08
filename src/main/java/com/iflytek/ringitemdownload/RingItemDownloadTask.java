/*
 * Deletes each file in the ring directory that TempFileFilter accepts, and returns early when the
 * path is null or listing fails.
 */
package com.iflytek.ringitemdownload;

import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

/**
 * 退出时在后台删除铃声目录下未下载完的临时文件（.temp）
 */
public final class RingItemDownloadTask implements Runnable {

	@Override
	public final void run() {
		StoragePaths.getInstance();
		String ringDir = StoragePaths.getRingDir();
		if (ringDir == null) {
			return;
		}
		File[] temps = new File(ringDir).listFiles(new TempFileFilter());
		if (temps == null) {
			return;
		}
		for (File f : temps) {
			f.delete();
		}
	}
}
