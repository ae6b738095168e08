/*
 * Receiver that keeps the service's MP3 file observers and background scan thread in step with SD
 * card state. On eject it stops the observers, interrupts the scan and clears both fields. On
 * mount it stops and interrupts any existing ones, then creates new observers for scanPaths and
 * starts a fresh SdCardScanTask thread. Other actions are only logged.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.utility.LogUtil;
import com.iflytek.utility.Mp3FileObserverGroup;

/**
 * 接收SD卡的广播。
 * 
 */
final class SdCardReceiver extends BroadcastReceiver {

	SdCardReceiver(KuRingManagerService owner) {
		service = owner;
	}

	final KuRingManagerService service;

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.logError("devlog",
				"PlayerService SD card action: " + intent.getAction());

		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			// SD卡被弹出
			if (service.observerGroup != null) {
				service.observerGroup.stopAll();
				// The fields are cleared on eject, so a later mount starts from a clean state.
				service.observerGroup = null;
			}
			if (service.scanThread != null) {
				service.scanThread.interrupt();
				service.scanThread = null;
			}
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			// SD卡插入
			if (service.observerGroup != null) {
				service.observerGroup.stopAll();
			}
			if (service.scanThread != null) {
				// An interrupt only asks the old scan to stop at its next path. The new thread
				// starts at once, so the old scan can still be finishing one path while the new
				// one runs.
				service.scanThread.interrupt();
			}
			// The field is reassigned to new observers; the stopped group from before the mount is
			// dropped.
			service.observerGroup = new Mp3FileObserverGroup(service.scanPaths);
			service.observerGroup.startAll();
			service.scanThread = new Thread(new SdCardScanTask(this));
			service.scanThread.start();
		}
	}
}
