/*
 * Base for stream downloaders: subclasses implement open and cancel, push received bytes to the
 * optional DataSink through writeData, and send start, progress and end events to the optional
 * PlaybackListener. Each helper does nothing when its target is null.
 */
package com.iflytek.player.streamplayer;

import java.io.IOException;

public abstract class StreamPlayerBase {

	DataSink sink;
	PlaybackListener listener;
	PlayerCallback reporter;
	private boolean started = false;

	public abstract void open(String url, int bufferSize,
			boolean fragmentDownload) throws IOException;

	public abstract void cancel() throws IOException;

	public final void writeData(byte[] buffer, int length) {
		if (sink != null) {
			sink.onData(buffer, length);
		}
	}

	public final void notifyStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	public final void notifyEnd() {
		if (listener != null) {
			listener.onEnd();
		}
	}

	public final void notifyProgress(long position) {
		if (listener != null) {
			listener.onProgress(position);
		}
	}

	/**
	 * The source type is reported at most once per instance, since started is set after the first
	 * report and never cleared here.
	 */
	public final void reportSource(String mimeType) {
		if (!started && reporter != null) {
			reporter.reportSource(mimeType);
			started = true;
		}
	}

	public interface PlaybackListener {

		void onStart();

		void onProgress(long position);

		void onEnd();
	}

	public interface DataSink {

		void onData(byte[] buffer, int length);
	}
}
