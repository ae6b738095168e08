/*
 * Accepts only directories whose name exactly matches, case-sensitively, one of five fixed names;
 * plain files are always rejected.
 */
package com.iflytek.phoneshow.task.resmovetask;

import java.io.File;
import java.io.FileFilter;

/**
 * 旧缓存目录中属于来电秀的资源目录
 */
public class CallShowResFilter implements FileFilter {

	private static final String[] RES_DIRS = { "Image", "themeList", "bitmap", "themeTmp", "db" };

	@Override
	public boolean accept(File file) {
		if (!file.isDirectory()) {
			return false;
		}
		for (String name : RES_DIRS) {
			if (name.equals(file.getName())) {
				return true;
			}
		}
		return false;
	}
}
