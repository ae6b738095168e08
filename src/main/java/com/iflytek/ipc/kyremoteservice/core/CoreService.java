/*
 * A bound service that runs in the foreground, starts the kuyin service and schedules two
 * repeating broadcasts to RepeatAlarmReceiver. onCreate posts a notification under id 74565 and
 * calls ProcessHelper. It then sets two ELAPSED_REALTIME alarms that first fire at once: one
 * repeats at the configured interval with log=true, the other every five minutes with log=false.
 * Clients that bind receive a CoreServiceBinder, whose keepAlive reinitialises application caches.
 */
package com.iflytek.ipc.kyremoteservice.core;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.iflytek.ipc.kyremoteservice.BaseRemoteService;
import com.iflytek.process.ProcessHelper;
import com.iflytek.ui.MyApplication;

/**
 * desc:常驻服务
 */
public class CoreService extends BaseRemoteService {

    private CoreAidlInterface.CoreStub binder = new CoreServiceBinder(this);

    public static class InnerService extends Service {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentText("");
            builder.setWhen(System.currentTimeMillis());
            Notification notification = builder.build();
            // Uses the same notification id 74565 as CoreService and stops itself right after
            // entering the foreground.
            startForeground(74565, notification);
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Below API 18 an empty Notification is passed; from 18 on, a built notification is posted
        // and InnerService is also started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(74565, new Notification());
        } else {
            startService(new Intent(this, InnerService.class));
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentText("");
            builder.setWhen(System.currentTimeMillis());
            Notification notification = builder.build();
            startForeground(74565, notification);
        }
        ProcessHelper.startKuYinService(this, false);
        if (CoreInstanceHolder.instance == null) {
            CoreInstanceHolder.instance = new CoreInstanceHolder();
        }
        final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, RepeatAlarmReceiver.class);
        intent.setAction("action_report_heartbeat_log");
        intent.putExtra("log", true);
        // Request code 291 differs from the 292 used below. Both intents are equal under
        // Intent.filterEquals, which ignores extras, so with a single code FLAG_UPDATE_CURRENT
        // would merge them into one PendingIntent carrying the later log extra.
        PendingIntent operation = PendingIntent.getBroadcast(this, 291, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long startTime = SystemClock.elapsedRealtime();
        new NoOpHolder();
        // Interval in seconds read from preferences, 1800 when unset.
        long delaySeconds = MyApplication.getInstance().getApplicationContext()
                .getSharedPreferences("beat_log_switch", Context.MODE_PRIVATE).getLong("beat_log_interval_time", 1800L);
        // A stored value above 7200, or any negative one, is replaced by 1800 before conversion to
        // milliseconds: 3600 gives 3,600,000 ms and 9000 gives 1,800,000 ms. ELAPSED_REALTIME
        // alarms don't wake a sleeping device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, startTime,
                (delaySeconds > 7200L || delaySeconds < delaySeconds / 30L ? 1800L : delaySeconds) * 1000L,
                operation);
        Intent pushIntent = new Intent(this, RepeatAlarmReceiver.class);
        pushIntent.setAction("action_report_heartbeat_log");
        pushIntent.putExtra("log", false);
        PendingIntent pushOperation = PendingIntent.getBroadcast(this, 292, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Fires every 300,000 ms with log=false, so the receiver only restarts services and sends
        // no heartbeat event.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, startTime,
                300000L, pushOperation);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
