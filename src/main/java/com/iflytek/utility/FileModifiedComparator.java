/*
 * Orders files by last-modified time, oldest first.
 */
package com.iflytek.utility;

import java.io.File;
import java.util.Comparator;

/**
 * 按最后修改时间排序，旧的在前，缓存清理时先删
 */
final class FileModifiedComparator implements Comparator<File> {

	final FileDiskCache cache;

	FileModifiedComparator(FileDiskCache cache) {
		this.cache = cache;
	}

	@Override
	public int compare(File lhs, File rhs) {
		long l = lhs.lastModified();
		long r = rhs.lastModified();
		// Compares the two longs directly, so no subtraction can overflow; a missing file reports
		// 0 and sorts first.
		return l < r ? -1 : (l == r ? 0 : 1);
	}
}
