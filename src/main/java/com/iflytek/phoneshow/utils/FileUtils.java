/*
 * Static file helpers built around one buffered stream copy. copy(File, File), copyfile,
 * copyDirectory and file2Stream all go through copy(InputStream, OutputStream), which closes the
 * output it is given while callers close their own input. The deletion helpers empty directories
 * depth-first, and searchFile collects entries by exact name.
 */
package com.iflytek.phoneshow.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件操作工具
 */
public class FileUtils {

	private static final int BUFFER_SIZE = 8192;

	public static boolean isFileExist(String path) {
		return path != null && new File(path).isFile();
	}

	public static boolean isMP4(String path) {
		return path != null && path.toLowerCase(Locale.US).endsWith(".mp4");
	}

	/**
	 * 去掉扩展名的文件名，如 "a.zip" 得 "a"
	 */
	public static String getFileName(String name) {
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps names that start with a dot whole, so ".nomedia" stays ".nomedia";
		// "a.b.zip" gives "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Sizes below 1024 print as whole bytes. Larger sizes keep one decimal in base 1024, so 1536
	 * gives "1.5KB".
	 */
	public static String getFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.0");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 在 dir 下查找名为 name 的文件。
	 *
	 * @param recursive  是否查找子目录
	 * @param ignoreCase 名字是否忽略大小写
	 * @param fileOnly   只收文件，不收目录
	 * @return 找到的文件，没有时为空数组
	 */
	public static File[] searchFile(File dir, boolean recursive, boolean ignoreCase, String name, boolean fileOnly) {
		List<File> result = new ArrayList<File>();
		if (dir != null && name != null) {
			searchFile(dir, recursive, ignoreCase, name, fileOnly, result);
		}
		return result.toArray(new File[result.size()]);
	}

	/**
	 * One level's entries are all checked before descending, so a directory's own matches come
	 * before those of its subdirectories. An unreadable directory, where listFiles returns null,
	 * is skipped silently.
	 */
	private static void searchFile(File dir, boolean recursive, boolean ignoreCase, String name, boolean fileOnly,
			List<File> result) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		List<File> subDirs = new ArrayList<File>();
		for (File f : files) {
			boolean match = ignoreCase ? f.getName().equalsIgnoreCase(name) : f.getName().equals(name);
			// With fileOnly false, a directory with the matching name is returned as well, and it
			// is still searched.
			if (match && (!fileOnly || f.isFile())) {
				result.add(f);
			}
			if (f.isDirectory()) {
				subDirs.add(f);
			}
		}
		if (recursive) {
			for (File sub : subDirs) {
				searchFile(sub, true, ignoreCase, name, fileOnly, result);
			}
		}
	}

	/**
	 * Always closes out, but never closes in; the caller owns the input.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	public static void copy(File src, File dest) throws IOException {
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(src);
		try {
			copy(in, new FileOutputStream(dest));
		} finally {
			in.close();
		}
	}

	/**
	 * 复制单个文件
	 *
	 * @param rewrite      目标存在时是否覆盖
	 * @param preserveDate 是否保留修改时间
	 */
	public static boolean copyfile(File from, File to, boolean rewrite, boolean preserveDate) {
		if (from == null || !from.isFile() || to == null) {
			return false;
		}
		if (to.exists()) {
			if (!rewrite) {
				return false;
			}
			// With rewrite true the old target is deleted first, so if the copy then fails the
			// target is gone and false is returned.
			to.delete();
		}
		try {
			copy(from, to);
			if (preserveDate) {
				to.setLastModified(from.lastModified());
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 复制整个目录
	 *
	 * @param overwrite    已有文件是否覆盖
	 * @param preserveDate 是否保留修改时间
	 */
	public static void copyDirectory(File srcDir, File destDir, boolean overwrite, boolean preserveDate)
			throws IOException {
		if (srcDir == null || !srcDir.exists()) {
			throw new IOException("source not found: " + srcDir);
		}
		// Files are the recursion's leaf case; an existing target is left alone unless overwrite
		// is set.
		if (srcDir.isFile()) {
			if (overwrite || !destDir.exists()) {
				copy(srcDir, destDir);
				if (preserveDate) {
					destDir.setLastModified(srcDir.lastModified());
				}
			}
			return;
		}
		if (!destDir.exists() && !destDir.mkdirs()) {
			throw new IOException("cannot create " + destDir);
		}
		File[] files = srcDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			copyDirectory(f, new File(destDir, f.getName()), overwrite, preserveDate);
		}
	}

	public static boolean delFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * 删除目录及其中的全部内容
	 */
	public static void delFolder(String folderPath) {
		if (folderPath == null) {
			return;
		}
		delAllFile(folderPath);
		new File(folderPath).delete();
	}

	/**
	 * 删除目录中的全部内容，目录本身保留
	 */
	public static void delAllFile(String path) {
		delAllFile(path, null);
	}

	/**
	 * 删除目录中的内容，excludePaths 中的文件或目录（绝对路径）保留
	 */
	public static void delAllFile(String path, List<String> excludePaths) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Exclusion compares exact absolute paths, so an entry given in another form, such as
			// relative, is not kept.
			if (excludePaths != null && excludePaths.contains(f.getAbsolutePath())) {
				continue;
			}
			if (f.isDirectory()) {
				delAllFile(f.getAbsolutePath(), excludePaths);
				// A subdirectory is removed only if emptying it left nothing. A directory holding
				// an excluded entry or an undeletable file therefore survives.
				String[] left = f.list();
				if (left == null || left.length == 0) {
					f.delete();
				}
			} else {
				f.delete();
			}
		}
	}

	/**
	 * 读入整个文件，失败时返回 null
	 */
	public static ByteArrayOutputStream file2Stream(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = new FileInputStream(file);
			try {
				// copy closes out, which has no effect on a ByteArrayOutputStream, so it can still
				// be returned and read.
				copy(in, out);
			} finally {
				in.close();
			}
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean bitmpToFile(Bitmap bitmap, File file, int quality) {
		if (bitmap == null || file == null) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Always writes JPEG, so transparency is not kept; compress's false result is passed
			// straight back.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
