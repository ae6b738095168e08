/*
 * Invisible trampoline opened from a notification: it finishes itself at once and starts the app's
 * SplashActivity in a new task. When the KuRingManagerService is already running, it also asks to
 * reset the task if needed. Otherwise a local-push tap forwards its page id extra. A local-push
 * tap is logged to both statistics services after the launch, including in the running-service
 * case where the page id is not passed on.
 */
package com.iflytek.playnotification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.ServiceChecker;

public class NotificationStartClientActivity extends Activity {
	private String fromType;
	private static int requestCode = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finish only marks the activity to close once onCreate returns, so the intent reads and
		// launches below still run.
		finish();
		Intent intent = getIntent();
		fromType = intent.getStringExtra("from_type");
		// 如果后台应用存在，则跳到应用
		if (ServiceChecker.isServiceRunning(getApplicationContext(),
				"com.iflytek.ui.KuRingManagerService", getPackageName())) {
			Intent start = new Intent();
			start.setAction("android.intent.action.MAIN");
			start.addCategory("android.intent.category.LAUNCHER");
			start.setClassName(getPackageName(),
					"com.iflytek.ui.SplashActivity");// 设置启动目标类
			start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(start);
		} else if ("type_local_push".equals(fromType)) {
			String local_push_pageid = intent
					.getStringExtra("local_push_pageid");
			Intent start1 = new Intent();
			start1.setAction("android.intent.action.MAIN");
			start1.addCategory("android.intent.category.LAUNCHER");
			start1.setClassName(getPackageName(),
					"com.iflytek.ui.SplashActivity");// 设置启动目标类
			start1.putExtra("local_push_pageid", local_push_pageid);
			start1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(start1);
		} else {
			Intent start2 = new Intent();
			start2.setAction("android.intent.action.MAIN");
			start2.addCategory("android.intent.category.LAUNCHER");
			start2.setClassName(getPackageName(),
					"com.iflytek.ui.SplashActivity");// 设置启动目标类
			start2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(start2);
		}

		if ("type_local_push".equals(fromType)) {
			StatEventManager.getInstance().logMsg("localpushmsg",
					"酷音使用提醒", "3", "");
			FlowerCollector.onEvent(NotificationStartClientActivity.this,
					"click_local_push");
		}
	}

}
