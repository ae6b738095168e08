/*
 * Decompresses a gzip payload held in a ByteArrayOutputStream into a new in-memory stream, copying
 * 4 KB at a time.
 */
package com.iflytek.phoneshow.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class PhoneShowGZipManager {

	/**
	 * 解开 gzip 数据
	 */
	public static ByteArrayOutputStream unCompressData(ByteArrayOutputStream data) throws IOException {
		if (data == null) {
			throw new IOException("no data");
		}
		// The GZIPInputStream constructor reads the gzip header, so data that is not gzip fails
		// here with an IOException.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data.toByteArray()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out;
	}
}
