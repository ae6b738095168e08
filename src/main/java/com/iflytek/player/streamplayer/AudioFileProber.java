/*
 * Identifies a local audio file from its first bytes and reads its stream parameters through the
 * parser that AudioFormatRegistry has enabled for that format. Both probeFormat and readParam use
 * the private read helper. That helper fills a buffer as far as the file allows and closes the
 * stream in a finally block.
 */
package com.iflytek.player.streamplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 本地音频文件的格式识别和参数读取，格式号同AudioFormatRegistry（1 mp3，3 aac，4 m4a）
 */
public final class AudioFileProber {

	/** 读参数时最多读入的字节数 */
	private static final int MAX_PROBE_BYTES = 1024 * 1024;

	/**
	 * 由文件开头判断格式，无法识别或读不了时返回-1
	 */
	public static int probeFormat(File file) {
		// Twelve bytes cover every signature tested below; shorter files are handled by the n
		// checks.
		byte[] head = new byte[12];
		int n;
		try {
			n = read(file, head);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		// The MP4 test runs first: bytes 4–7 spell "ftyp" right after the box size.
		if (n >= 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
			return 4;
		}
		if (n >= 3 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
			return 1;
		}
		// An 11-bit frame sync: a 0xFF byte followed by a byte with its top three bits set.
		if (n >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0) {
			// 层号为0的是ADTS封装的AAC，否则是MPEG音频帧
			return (head[1] & 0x06) == 0 ? 3 : 1;
		}
		return -1;
	}

	/**
	 * 用该格式的参数解析器读文件开头，解析不出时返回null
	 */
	public final AudioParam readParam(File file, int type) throws IOException {
		AudioFormatRegistry.FormatEntry entry = AudioFormatRegistry.getInstance().findEnabledFormat(type);
		if (entry == null) {
			return null;
		}
		// Buffer size is the file length capped at 1 MiB; a 300 KB file is read whole, a 5 MB file
		// only its first 1,048,576 bytes.
		byte[] data = new byte[(int) Math.min(file.length(), MAX_PROBE_BYTES)];
		int n = read(file, data);
		// Trims to the bytes actually read so the parser never sees unfilled zeros.
		if (n < data.length) {
			byte[] part = new byte[n];
			System.arraycopy(data, 0, part, 0, n);
			data = part;
		}
		return entry.handler.parseParam(data);
	}

	private static int read(File file, byte[] buffer) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			int total = 0;
			int n;
			// Stops when the buffer is full or read returns 0 or -1, so the count can be less than
			// buffer.length.
			while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
				total += n;
			}
			return total;
		} finally {
			in.close();
		}
	}
}
