/*
 * Each public method passes its stream or channel to one shared helper, which ignores null and
 * logs, rather than throws, any IOException raised while closing.
 */
package com.iflytek.utility;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * 关闭流和通道，忽略关闭时的异常
 */
public final class IoUtils {

	public static void closeInputStream(InputStream in) {
		close(in);
	}

	public static void closeOutputStream(OutputStream out) {
		close(out);
	}

	public static void closeChannel(FileChannel channel) {
		close(channel);
	}

	private static void close(Closeable c) {
		if (c == null) {
			return;
		}
		// Only IOException is caught; any other exception from close still reaches the caller.
		try {
			c.close();
		} catch (IOException e) {
			LogUtil.logError("IoUtils", "close failed: " + e);
		}
	}
}
