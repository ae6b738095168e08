/*
 * Extracts a zip file into a directory and packs a directory tree into a zip file, returning false
 * instead of throwing on I/O errors. unzip walks the entries in order, rejects any entry whose
 * resolved path leaves the target directory, and writes each file through a shared 8 KB buffer.
 * zip recurses through addToZip, so entry names are paths relative to the source folder.
 */
package com.iflytek.phoneshow.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * 解压 zipPath 到 targetDir，成功返回 true
	 */
	public static boolean unzip(String zipPath, String targetDir) {
		if (zipPath == null || targetDir == null || !new File(zipPath).isFile()) {
			return false;
		}
		File target = new File(targetDir);
		if (!target.exists() && !target.mkdirs()) {
			return false;
		}
		ZipInputStream zis = null;
		try {
			// The trailing separator stops a sibling such as /data/out2 from passing the prefix
			// test against /data/out.
			String targetCanonical = target.getCanonicalPath() + File.separator;
			zis = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(target, entry.getName());
				// 不允许解压到目标目录之外
				if (!out.getCanonicalPath().startsWith(targetCanonical)) {
					// An entry like "../evil.txt" resolves outside the target and stops the whole
					// extraction with false; files already written stay on disk, and the finally
					// block still closes the stream.
					return false;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					// ZipInputStream.read returns -1 at the end of the current entry, not at the
					// end of the archive, so this loop copies exactly one entry.
					while ((len = zis.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把 srcDir 下的全部文件压缩到 zipPath，条目路径相对 srcDir
	 */
	public static boolean zip(String srcDir, String zipPath) {
		File src = new File(srcDir);
		if (!src.isDirectory()) {
			return false;
		}
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipPath));
			addToZip(zos, src, "");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void addToZip(ZipOutputStream zos, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		byte[] buffer = new byte[8192];
		for (File f : files) {
			// Entry names use "/" at every level, e.g. a/b.txt; directories get no entry of their
			// own, so empty folders are not stored.
			String name = prefix + f.getName();
			if (f.isDirectory()) {
				addToZip(zos, f, name + "/");
			} else {
				zos.putNextEntry(new ZipEntry(name));
				InputStream in = new FileInputStream(f);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						zos.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				zos.closeEntry();
			}
		}
	}
}
