/*
 * Runnable run by the SD card receiver's thread. It scans each of the service's paths in order,
 * reaching the service through the receiver, and stops at the next path once its thread is
 * interrupted.
 */
package com.iflytek.ui;

/**
 * SD卡挂载后逐个扫描路径列表。
 */
final class SdCardScanTask implements Runnable {

	SdCardScanTask(SdCardReceiver receiver) {
		this.receiver = receiver;
	}

	final SdCardReceiver receiver;

	@Override
	public final void run() {
		for (String path : receiver.service.scanPaths) {
			// The interrupt is checked before each path, so a path already being scanned is
			// finished before the loop exits.
			if (Thread.currentThread().isInterrupted()) {
				break;
			}
			KuRingManagerService.scanPath(path);
		}
	}
}
