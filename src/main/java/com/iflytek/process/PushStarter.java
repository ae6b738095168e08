/*
 * Lazily created singleton that starts the push library when no service with its class name is
 * running. It passes the api_key value read from the app's metadata, then calls enableLbs, and
 * logs a timestamp around each call.
 */
package com.iflytek.process;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.iflytek.push.PushBindPrefs;
import com.iflytek.utility.LogUtil;

import java.util.Calendar;

public class PushStarter {
	private static PushStarter _instance;

	static PushStarter getInstance() {
		if (_instance == null) {
			_instance = new PushStarter();
		}
		return _instance;
	}

	private PushStarter() {

	}

	void startPushService(Context context) {
		if (!ProcessHelper.isServiceRunning(context,
				"com.baidu.android.pushservice.PushService")) {
			LogUtil.logDebug("YYY", "before start work at " + Calendar.getInstance().getTimeInMillis( ));
			PushManager.startWork(context, 0,
					PushBindPrefs.getMetaDataString(context, "api_key"));
			LogUtil.logDebug("YYY", "after start work at " + Calendar.getInstance().getTimeInMillis( ));
			PushManager.enableLbs(context);
			LogUtil.logDebug("YYY", "after enableLbs at " + Calendar.getInstance().getTimeInMillis( ));
		}
	}
}
