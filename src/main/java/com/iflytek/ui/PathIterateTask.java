/*
 * Runnable that walks the owning service's scanPaths in order and passes each path to the static
 * KuRingManagerService.scanPath, skipping the remaining paths once its thread is interrupted.
 */
package com.iflytek.ui;

/**
 * 逐个扫描路径列表。
 */
final class PathIterateTask implements Runnable {

	PathIterateTask(KuRingManagerService parent) {
		service = parent;
	}

	final KuRingManagerService service;

	@Override
	public final void run() {
		for (String path : service.scanPaths) {
			// The interrupt check does not break the loop. After an interrupt, the loop keeps
			// iterating but scans nothing more, so a path already being scanned still finishes.
			if (!Thread.currentThread().isInterrupted()) {
				KuRingManagerService.scanPath(path);
			}
		}
	}

}
