/*
 * Runnable wrapper that runs BusinessStatusManager's static token-update check on whichever thread
 * executes it.
 */
package com.iflytek.ui;

final class LoginCheckTask implements Runnable {

	LoginCheckTask(BusinessStatusManager ower) {
		service = ower;
	}

	final BusinessStatusManager service;

	@Override
	public final void run() {
		BusinessStatusManager.check4UpdatingToken();// 检查令牌更新
	}
}
