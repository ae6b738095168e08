/*
 * Mutes the ringer briefly when an SMS change arrives inside a do-not-disturb window. On each
 * change it checks that a PhoneNoDisturb is set, working and valid, and builds today's start and
 * end instants from its hours and minutes. If now falls in that window, it saves the notification
 * volume, ring volume and ringer mode, zeroes them and switches to silent. A handler message sent
 * 2000 ms later restores the saved values, so those fields are shared between onChange and the
 * restore handler.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ipc.kyremoteservice.nodisturb.PhoneNoDisturb;
import com.iflytek.ui.MyApplication;

import java.util.Calendar;

/**
 * 免打扰模式短信监控observer
 */
public final class SmsNoDisturbObserver extends ContentObserver {

    public static final Uri smsUri = Uri.parse("content://sms/");
    public static final Uri smsInboxUri = Uri.parse("content://sms");

    /**
     * The caller must assign this field, because changes are ignored while it is null or not
     * working.
     */
    public PhoneNoDisturb phoneNoDisturb;
    private Context context;
    private AudioManager audioManager;
    /**
     * It is created with the no-argument Handler constructor, so it is bound to the Looper of the
     * thread that constructs this observer.
     */
    private RingerRestoreHandler restoreHandler = new RingerRestoreHandler();
    /**
     * A value of -1 means no mode is saved, and the restore handler resets it to -1 after use.
     */
    private int savedRingerMode = -1;
    private int savedNotificationVolume;
    private int savedVoiceVolume;

    public SmsNoDisturbObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try {
            if (phoneNoDisturb == null) {
                return;
            }
            if (!phoneNoDisturb.mWorking) {
                return;
            }

            boolean isNodisturbTime = false;

            if (phoneNoDisturb != null && phoneNoDisturb.isValid()) {
                Calendar beginDate, endDate;
                long begin, end;
                beginDate = Calendar.getInstance();
                beginDate.set(Calendar.HOUR_OF_DAY, phoneNoDisturb.mStartHour);
                beginDate.set(Calendar.MINUTE, phoneNoDisturb.mStartMinute);
                beginDate.set(Calendar.SECOND, 0);
                beginDate.set(Calendar.MILLISECOND, 0);
                begin = beginDate.getTimeInMillis();
                // endDate is the same Calendar as beginDate, but begin was already read into a
                // long, so overwriting the hour and minute does not change it.
                endDate = beginDate;
                endDate.set(Calendar.HOUR_OF_DAY, phoneNoDisturb.mEndHour);
                endDate.set(Calendar.MINUTE, phoneNoDisturb.mEndMinute);
                end = endDate.getTimeInMillis();
                long now = System.currentTimeMillis();
                // For example, a start of 22:00 and an end of 07:00 give begin > end, so both
                // 23:30 and 06:00 count. An equal start and end match neither branch, so the
                // ringer is never muted.
                if (begin < end) { // does not cross midnight
                    if (now >= begin && now <= end)
                        isNodisturbTime = true;
                } else if (begin > end) { // crosses midnight
                    if (now >= begin || now <= end)
                        isNodisturbTime = true;
                }
            }

            if (isNodisturbTime) {
                if (audioManager == null) {
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }

                int notification = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                int voice = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                int ringerMode = audioManager.getRingerMode();
                // Only a normal ringer with some audible notification or ring volume is saved and
                // muted. Silent mode, vibrate mode or volumes already at 0 leave the state
                // untouched.
                if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                    // only back up/restore the volume setting when it's not in
                    // silent mode
                    if (notification != 0 || voice != 0) {
                        savedNotificationVolume = notification;
                        savedRingerMode = ringerMode;
                        savedVoiceVolume = voice;
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0,
                                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, 0,
                                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);//设置成静音模式,不震动
                        // Dropping any pending restore before sending a new one keeps a single
                        // restore queued, 2000 ms after this mute.
                        restoreHandler.removeCallbacksAndMessages(null); // just in
                        // case

                        restoreHandler.sendEmptyMessageDelayed(100, 2000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final class RingerRestoreHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    LogUtil.logError("jdoe", "回复短信音");
                    // Falls back to the application context when onChange never created the
                    // manager.
                    if (audioManager == null) {
                        audioManager = (AudioManager) MyApplication.getInstance().getApplicationContext()
                                .getSystemService(Context.AUDIO_SERVICE);
                    }
                    // The ringer mode is restored first, then both volumes, using the values saved
                    // by onChange.
                    audioManager.setRingerMode(savedRingerMode);
                    savedRingerMode = -1; // marker
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, savedVoiceVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
                    break;
                default:
                    break;
            }

        }

    }
}
