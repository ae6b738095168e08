package com.iflytek.utility;

import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 本地文件缓存（超过最大缓存大小，先删除最先缓存的文件）
 * 
 * 
 */
public final class FileDiskCache {

	/** The directory to use for caching files on the device. */
	private final File cacheDir;
	/**
	 * Size limit of the cache in bytes, 0 or less to use a tenth of the
	 * available space on cache directory.
	 */
	public long sizeLimit = 0;
	/** Size of all cache files currently in bytes. */
	long cacheSize;
	/** Available space in cache directory in bytes. */
	long freeSpace;
	private final ConcurrentLinkedQueue<File> queuedFiles = new ConcurrentLinkedQueue<File>();
	
	/**
	 * 每touch interval次检测一次当前Cache的大小，超过限制时启动删除线程；为0时不检测
	 */
	public int trimInterval = 10;
	
	private final ThreadPoolExecutor executor;
	private int counter = 1;

	/**
	 * 需要排除的后缀
	 */
	String[] excludedSuffixes = null;

	public FileDiskCache(File cacheDir) {
		// 建立线程池，在后台计算缓存大小和删除多余的缓存文件
		this.executor = new ThreadPoolExecutor(1, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		this.cacheDir = cacheDir;
		if (!this.cacheDir.isDirectory()) {
			this.cacheDir.delete();
		}
		if (!this.cacheDir.exists()) {
			this.cacheDir.mkdirs();
		}
		scheduleSizeUpdate();
	}

	/** 排除指定后缀的文件 */
	private final ExcludeSuffixFilter fileFilter = new ExcludeSuffixFilter();
	private final Comparator<File> fileComparator = new FileModifiedComparator(this);

	/**
	 * 排除一些不需要删除的文件
	 * 
	 * @see excludedSuffixes
	 * 
	 */
	private boolean hasIgnoredSuffix(File f) {
		if (excludedSuffixes == null || excludedSuffixes.length <= 0) {
			return false;
		}
		final int extCnt = excludedSuffixes.length;
		final String fileName = f.getName();
		for (int i = 0; i < extCnt; i++) {
			if (fileName.endsWith(excludedSuffixes[i])) {
				return true;
			}
		}
		return false;
	}

	private void scheduleSizeUpdate() {
		// create and execute the update task.
		executor.execute(new CacheSizeTask(this));
	}
	
	/**
	 * Returns available space in cache directory.
	 * 
	 */
	@SuppressWarnings("deprecation")
	final long getAvailableSpace() {
		if (!cacheDir.exists()) {
			return 0;
		}
		StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
		final long availableBlocks = statFs.getAvailableBlocks();
		final long blockSize = statFs.getBlockSize();
		return availableBlocks * blockSize;
	}
	
	/**
	 * Adds file "touch" to cache, touch queue.
	 * 
	 * @param name
	 *            Name of the file in the cache directory.
	 */
	synchronized final public void touch(String name) {
		final File touchFile = new File(cacheDir, name);
		if (touchFile.exists()) {
			touchFile.setLastModified(System.currentTimeMillis());
			cacheSize += touchFile.length();
			
			// makes sure queue is most recent
			if (queuedFiles.contains(touchFile)) {
				queuedFiles.remove(touchFile);
			}
			queuedFiles.add(touchFile);
			
			if (trimInterval != 0) {
				counter = (counter + 1) % trimInterval;
				if (counter == 0 && cacheSize > Math.min(freeSpace, sizeLimit)) {
			      	// 执行删处操作,当sizeLimit==0,或者缓存文件大小>当前可以用的Space的大小时，执行删除操作
					// execute cache trim task.
					final CacheTrimTask task = new CacheTrimTask(this);
					executor.execute(task);
				}
				scheduleSizeUpdate();
			}
		}
	}
	
	/**
	 * Deletes file synchronously and removes its size from cache size.
	 * 
	 * @param file
	 *            The file to delete.
	 * @return true if file is deleted.
	 */
	synchronized final private boolean delete(File file) {
		boolean result = true;
		if (file.exists()) {
			final long fileSize = file.length();
			result = file.delete();
			if (result) {
				cacheSize -= fileSize;
			}
		}
		return result;
	}
	
	/** Calculates the sum of all cache files' sizes. */
	final long calculateSize() {
		long result = 0;
		final File[] files = cacheDir.listFiles(fileFilter);
		if (files == null || files.length == 0) {
			return result;
		}
		for (final File file : files) {
			result += file.length();
		}
		return result;
	}
	
	/**
	 * Trims cache to the given size limit, starting from the oldest file,
	 * removes all the untouched files first.
	 * 
	 * @return -1 if target directory can not be listed, otherwise returns
	 *         freed size.
	 */
	synchronized public long trimToSize() {
		long result = 0;
		long availableSpace = getAvailableSpace();
		long sizeLimitForTrim = Math.min(availableSpace, (sizeLimit > 0) ? sizeLimit : (availableSpace / 10));
		final long sizeToTrim = Math.max(0, calculateSize() - sizeLimitForTrim); // =
		                                                                         // currentsize
		                                                                         // -
		                                                                         // tobesize
		if (sizeToTrim == 0) {
			return result;
		}
		
		if (cacheDir == null || cacheDir.listFiles(fileFilter) == null) {
			return -1;
		}
		
		final List<File> dirFiles = Arrays.asList(cacheDir.listFiles(fileFilter));
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(dirFiles, fileComparator);
		for (final File file : dirFiles) {
			if (queuedFiles.contains(file)) {
				continue;
			}
			
			final long fileSize = file.length();
			if (delete(file)) {
				result += fileSize;
				LogUtil.logDebug("FileDiskCache", "trimmed unqueued " + file.getName() + " from cache.");
			}
			
			if (result >= sizeToTrim) {
				break;
			}
			
		}
		// Delete requested files from top of queue
		while (result < sizeToTrim && !queuedFiles.isEmpty()) {
			final File fileToTrim = queuedFiles.poll();
			if (fileToTrim == null) {
				break;
			}
			final long fileSize = fileToTrim.length();
			if (delete(fileToTrim)) {
				result += fileSize;
				LogUtil.logDebug("FileDiskCache", "trimmed " + fileToTrim.getName() + " from cache.");
			} else {
				LogUtil.logError("FileDiskCache", "error deleting " + fileToTrim);
			}
		}
		LogUtil.logDebug("FileDiskCache", "trimmed a total of " + result + " bytes from cache.");
		return result;
	}
	
	/** File name filter */
	private final class ExcludeSuffixFilter implements FileFilter {

		@Override
		public boolean accept(File pathname) {
			return hasIgnoredSuffix(pathname) ? false : true;
		}

	}
}
