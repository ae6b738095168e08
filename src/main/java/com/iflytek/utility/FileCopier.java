/*
 * Copies one file to another path byte for byte in 4 KB chunks, deleting any existing destination
 * first. Both streams are closed even if a read or a write throws.
 */
package com.iflytek.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class of file copying
 * 
 */
public final class FileCopier {

	public static final void copyFile(String srcPath, String destPath) throws IOException {
		File destFile = new File(destPath);
		if (destFile.exists()) {
			destFile.delete();
		}
		FileInputStream fis = new FileInputStream(srcPath);
		try {
			FileOutputStream fos = new FileOutputStream(destPath);
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = fis.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
			} finally {
				fos.close();
			}
		} finally {
			fis.close();
		}
	}
}
