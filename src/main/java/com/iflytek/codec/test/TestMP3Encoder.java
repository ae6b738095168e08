/*
 * Encodes a raw 16-bit PCM file to MP3 through the native Mp3Encoder and writes each encoded block
 * to the output file. The encoder is initialised first and must return 0. Its reported PCM and MP3
 * buffer sizes then set the array lengths. Each read fills a byte buffer, which is converted to
 * shorts and encoded. The loop stops at end of input or on a negative encode result. encodeFlush
 * then emits the remaining data, and unInit runs after it.
 */
package com.iflytek.codec.test;

import com.iflytek.codec.Mp3Encoder;
import com.iflytek.utility.ByteShortConverter;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TestMP3Encoder {
	public static final int BUF_SIZE = 4096;

    public TestMP3Encoder() {
	}

    public static void main(String args[]) {
		TestMP3Encoder.encode("test.pcm", "test.mp3", 2, 44100, 16);
    }

	public static void encode(final String in, final String out,
			final int channels, final int sampleRate, int bitRate) {
		int ret = Mp3Encoder.initWithDefaultBitrate(channels, sampleRate,
				4096, 2);
		LogUtil.logError("fgtian", "encode init = " + ret);
		if (0 != ret) {
			return;
		}

		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(in);
			os = new FileOutputStream(out);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Mp3Encoder.unInit();
			FileUtils2.closeInputStream(is);
			return;
		}

		int pcmBufferSize = Mp3Encoder.getPCMBufferSize();
		int mp3BufferSize = Mp3Encoder.getMP3BufferSize();
		if (pcmBufferSize < 0 || mp3BufferSize < 0) {
			LogUtil.logError("TestMP3Encoder", "数据大小出错，编码出错");
			return;
		}

		// Each short sample takes two bytes, so the byte buffer holds exactly pcmBufferSize
		// samples.
		byte[] buf = new byte[pcmBufferSize * 2];
		short[] pcm = new short[pcmBufferSize];

		byte[] mp3Buf = new byte[mp3BufferSize];
		int sampleSize = 0;
		int mp3EncodedSize = 0;
		sampleSize = TestMP3Encoder.read(is, buf);
		while (sampleSize > 0) {
			// The converter's returned array replaces pcm, so the following encode call uses that
			// array's length.
			pcm = ByteShortConverter.bytesToShorts(buf, sampleSize, pcm);
			mp3EncodedSize = Mp3Encoder.encodeBufferInterleaved(pcm,
					pcm.length / 2, mp3Buf);
			if (mp3EncodedSize < 0) {
				break;
			}

			TestMP3Encoder.write(os, mp3Buf, mp3EncodedSize);
			sampleSize = TestMP3Encoder.read(is, buf);
		}

		// Flushing after the loop emits the frames the encoder still holds. This must happen
		// before unInit releases the encoder.
		mp3EncodedSize = Mp3Encoder.encodeFlush(mp3Buf);
		TestMP3Encoder.write(os, mp3Buf, mp3EncodedSize);
		Mp3Encoder.unInit();

		try {
			is.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void write(FileOutputStream os, byte[] buf, int len) {
		// Zero or negative lengths, including negative encode or flush results, write nothing.
		if (len > 0) {
			try {
				os.write(buf, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static int read(FileInputStream is, byte[] buf) {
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
