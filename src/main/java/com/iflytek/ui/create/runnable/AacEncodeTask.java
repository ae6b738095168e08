/*
 * Encodes a raw audio file into AAC with the native AACEncoder, 4 KB at a time, and reports the
 * result through the AudioTask listener. The encoder is set up from the public format fields
 * before any read. It is released in finally on every exit path, including the early return after
 * a cancel. A cancel from another thread stops the loop and mutes the completion report.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.codec.AACEncoder;
import com.iflytek.utility.IoUtils;
import com.iflytek.voicemodel.VoiceModelCache;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;

public final class AacEncodeTask extends AudioTask {

	/**
	 * init reads these format fields at the start of run, so set them before the task is started.
	 */
	public int sampleRate = 16000;
	public int channelCount = 1;
	public long bitRate = 128000;
	public int bitDepth = 16;

	public AacEncodeTask(String sourcePath, String targetPath, Listener listener) {
		super(sourcePath, targetPath, listener);
		taskType = 8;
	}

	@Override
	public final void run() {

		InputStream input = null;
		OutputStream output = null;
		try {
			AACEncoder.init((int) bitRate, channelCount, sampleRate, bitDepth);

			if (cancelled)
				return;

			input = new FileInputStream(sourcePath);
			output = new FileOutputStream(targetPath);

			byte[] buffer = new byte[bufferSize];
			int length;
			int outLen;

			length = input.read(buffer);
			while (length > 0 && !cancelled) {
				if (Thread.currentThread().isInterrupted())
					throw new InterruptedIOException();
				if (cancelled)
					break;

				// The last short read is passed as a trimmed copy; e.g. a 10000-byte file goes in
				// as 4096, 4096 and 1808 bytes.
				byte[] encoded = AACEncoder.encode(length == buffer.length ? buffer : Arrays.copyOf(buffer, length));

				if (encoded == null || cancelled) {
					break;
				}

				outLen = encoded.length;
				if (outLen > 0) {
					if (outLen > encoded.length) {
						outLen = encoded.length;
					}
					output.write(encoded, 0, outLen);
				}

				if (cancelled)
					break;

				length = input.read(buffer);
			}

			reportComplete();

		} catch (FileNotFoundException e) {
			VoiceModelCache.deleteFile(targetPath);
			reportError(-1);
			e.printStackTrace();
		} catch (IOException e) {
			VoiceModelCache.deleteFile(targetPath);
			if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
				reportError(-3);
			} else {
				reportError(-1);
			}
			e.printStackTrace();
		} finally {
			AACEncoder.uninit();
			IoUtils.closeInputStream(input);
			IoUtils.closeOutputStream(output);
		}
	}

}
