/*
 * Handles the heartbeat broadcasts that CoreService schedules; other actions are ignored. It
 * records a statistics event only when the intent carries log=true and the beat_log_on preference
 * is on, which is the default. For every heartbeat broadcast it then restarts the kuyin and push
 * services through ProcessHelper.
 */
package com.iflytek.ipc.kyremoteservice.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.process.ProcessHelper;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;

/**
 * desc:定时任务广播
 */
public class RepeatAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null)
            return;
        String action = intent.getAction();
        if ("action_report_heartbeat_log"
                .equals(action)) {
            new NoOpHolder();
            // A missing extra reads as false, so only alarms scheduled with log=true can record
            // the event.
            boolean log = intent.getBooleanExtra("log",false);
            if(log && MyApplication.getInstance().getApplicationContext()
                    .getSharedPreferences("beat_log_switch", Context.MODE_PRIVATE).getBoolean("beat_log_on", true)){
                //上报
                FlowerCollector.onEvent(context, "daemon_process_heart_beat");
            }
            //确保酷音和推送服务活动在
            ProcessHelper.startKuYinService(context, false);
            ProcessHelper.startPushService(context);
        }
    }

}
