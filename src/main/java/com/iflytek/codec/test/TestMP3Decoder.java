/*
 * Reads an MP3 file in 4096-byte chunks, passes each chunk to the native Mp3Decoder, and appends
 * the decoded PCM bytes to an output file. Mp3Decoder.init must return 0 before any decode call.
 * unInit runs once after the read loop ends, and if init fails the streams are only closed. The
 * largest decoded size seen is tracked and logged along with the elapsed time.
 */
package com.iflytek.codec.test;

import com.iflytek.codec.Mp3Decoder;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TestMP3Decoder {
	public static final int BUF_SIZE = 4096;
	public static final int OUT_BUF_SIZE = 81920;

    public TestMP3Decoder() {
	}

    public static void main(String args[]) {
		TestMP3Decoder.decode("test.mp3", "test.pcm");
    }

	public static void decode(final String in, final String out) {
		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(in);
			os = new FileOutputStream(out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			FileUtils2.closeInputStream(is);
			return;
		}

		byte[] buf = new byte[BUF_SIZE];
		// 5 * 16384 is 81920 bytes, equal to OUT_BUF_SIZE; write clips any decode result larger
		// than this.
		byte[] outBuf = new byte[5 * 16384];
		int ret = 0;
		ret = Mp3Decoder.init(4096);
		LogUtil.logError("fgtian", "init decoder: " + ret);
		int  maxLen = 0;
		if (ret == 0) {
			long t = System.currentTimeMillis();
			int l = TestMP3Decoder.read(is, buf);
			// The loop stops when read returns 0 or -1, which covers end of file, a read
			// IOException and a null stream.
			while (l > 0) {
				ret = Mp3Decoder.decode(buf, l, outBuf, false);
				if (ret > maxLen) {
					maxLen = ret;
				}
				LogUtil.logError("fgtian", "decode decoder: " + ret);
				TestMP3Decoder.write(os, outBuf, ret);
				l = TestMP3Decoder.read(is, buf);
			}
			LogUtil.logError("fgtian", "解码用时：" + (System.currentTimeMillis() - t));
			ret = Mp3Decoder.unInit();
			LogUtil.logError("fgtian", "unInit decoder: " + ret);
			LogUtil.logError("fgtian", "max length = " + maxLen);
		}

		try {
			is.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void write(FileOutputStream os, byte[] buf, int len) {
		int myLen = len;
		if (myLen > 0) {
			// Clamping means a reported length of 90000 writes only 81920 bytes instead of
			// throwing IndexOutOfBoundsException.
			if (myLen > buf.length) {
				myLen = buf.length;
			}
			try {
				os.write(buf, 0, myLen);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static int read(FileInputStream is, byte[] buf) {
		// A null stream or a failed read returns -1, so the caller's loop stops the same way it
		// does at end of file.
		int len = -1;
		if (is != null) {
			try {
				len = is.read(buf);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return len;
	}
}
