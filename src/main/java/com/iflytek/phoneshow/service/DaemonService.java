/*
 * Keeper service that starts CallShowService2 and posts a statistics event on the shared EventBus
 * each time it receives a start command; it cannot be bound.
 */
package com.iflytek.phoneshow.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.services.EventBusManager;

/**
 * 守护服务：每次被启动时拉起来电秀服务 CallShowService2，并发出统计事件
 */
public class DaemonService extends Service {

	public static void startService(Context context) {
		context.startService(new Intent(context, DaemonService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CallShowService2.startService(this);
		EventBusManager.getEventBusInstance().post(
				new PhoneShowAPI.EventStatistics(PhoneShowAPI.EventStatistics.DAEMONSERVICE_PULL_CALLSHOWSERVICE));
		// START_STICKY asks the system to recreate the service after it is killed and to call
		// onStartCommand again with a null intent, which this method does not read.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
