/*
 * Handles local files: each create gives a new FileSource, whose open checks the path and starts a
 * reader thread that hands chunks on through the StreamPlayerBase methods.
 */
package com.iflytek.player.streamplayer;

import android.net.Uri;

import com.iflytek.utility.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileProtocolHandler extends ProtocolHandler {

	@Override
	public final StreamPlayerBase create() {
		return new FileSource();
	}

	/**
	 * 在自己的线程里读本地文件：先报扩展名和文件长度，再逐块交出数据，读完调用notifyStart，
	 * 出错调用notifyEnd
	 */
	static final class FileSource extends StreamPlayerBase implements Runnable {

		private File file;
		private int bufferSize;
		/**
		 * Volatile because cancel runs on the caller's thread while run reads it on the reader
		 * thread.
		 */
		private volatile boolean cancelled;

		@Override
		public final void open(String url, int bufferSize, boolean fragmentDownload)
				throws IOException {
			String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
			file = new File(path);
			// Missing paths and directories fail here, before any thread starts.
			if (!file.isFile()) {
				throw new IOException("文件不存在：" + path);
			}
			this.bufferSize = bufferSize;
			// Cleared on each open so a source cancelled earlier can read again.
			cancelled = false;
			new Thread(this).start();
		}

		@Override
		public final void cancel() {
			cancelled = true;
		}

		@Override
		public final void run() {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				// Reports the text after the last dot, e.g. "song.mp3" gives "mp3"; a name with no
				// dot is reported whole.
				reportSource(dot >= 0 ? name.substring(dot + 1) : name);
				notifyProgress(file.length());
				byte[] buffer = new byte[bufferSize];
				int read;
				// Cancellation is seen only between chunks, so one more writeData call can follow
				// cancel.
				while (!cancelled && (read = in.read(buffer)) != -1) {
					writeData(buffer, read);
				}
				// A cancelled read ends silently, with neither notifyStart nor notifyEnd.
				if (!cancelled) {
					notifyStart();
				}
			} catch (IOException e) {
				LogUtil.logError("StreamAudioPlayer", "读文件出错：" + e);
				if (!cancelled) {
					notifyEnd();
				}
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
