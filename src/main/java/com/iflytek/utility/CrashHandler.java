/*
 * Process-wide handler for uncaught exceptions. It logs the throwable, then tears the app down
 * according to the process type reported by ProcessHelper. The teardown stops the ring service,
 * notification playback and notifications, and finishes all activities. After that it either kills
 * the process or restarts the service, and finally passes the exception to any handler held in
 * defaultHandler.
 */
package com.iflytek.utility;

import android.content.Intent;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.process.ProcessHelper;
import com.iflytek.ui.ActivityStack;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;

/**
 * UncaughtExceptionHandler：线程未捕获异常控制器是用来处理未捕获异常的。
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	// 单例
	private static CrashHandler instance = null;
	
	/**
	 * When non-null, this receives the exception after this handler's own cleanup.
	 */
	public Thread.UncaughtExceptionHandler defaultHandler;
	
	private CrashHandler() {
	}
	
	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		if(instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}
	
	// 当UncaughtException发生时会转入该重写的方法来处理
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// Everything is wrapped so that a failure during cleanup is printed instead of thrown from
		// inside the crash handler.
		try {
			if(ex != null) {
				ex.printStackTrace();
				if(Logger.logFlag) {
					Logger.log2File("exception").printStackTrace(ex);
				}
			}
			
			// 按进程类型处理
			switch (ProcessHelper.getProcessType()) {
			// Type 1 kills its own pid and exits, so the delegation below is not reached for this
			// type.
			case 1:
				//进程独立退出
				shutdownApp();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				break;

			// Types 2 and 3 keep the process running, restart the service after cleanup, and then
			// delegate.
			case 2:
			case 3:
				shutdownApp();
				ProcessHelper.startKuYinServiceOnException(MyApplication.getInstance().getApplicationContext());
				
				break;
			}
			
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		} catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	private static void shutdownApp() {
		Intent serviceIntent = new Intent(MyApplication.getInstance(), KuRingManagerService.class);
		MyApplication.getInstance().stopService(serviceIntent);
		
		RingPlayAtNotificationManager.getInstance().stop();
		MyApplication.getInstance().cancelNotifications();
		ActivityStack.getInstance().finishAll();
	}
}
