/*
 * Runnable that RingDownloadTask posts to the UI thread to report insufficient storage to the
 * task's listener, if still reachable.
 */
package com.iflytek.http;

final class SdcardSpaceNotifier implements Runnable {
	final RingDownloadTask owner;

	SdcardSpaceNotifier(RingDownloadTask ownerTask) {
		super();
		this.owner = ownerTask;
	}

	@Override
	public void run() {
		if (owner.listenerRef != null && owner.listenerRef != null) {
			RingDownloadTask.DownloadListener listener = owner.listenerRef.get();
			if (listener != null)
				listener.onSdcardSpaceError();
		}
	}
}
