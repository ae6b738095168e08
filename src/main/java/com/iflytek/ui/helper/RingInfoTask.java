/*
 * Reads the current call, message and alarm ringtones through AudioInfoReader, using the holder's
 * context. It records a DefaultRingStat for each ringtone whose name is not blank. The type codes
 * "1", "2" and "3" mark call, message and alarm in that order. A ringtone with a blank name
 * produces no event.
 */
package com.iflytek.ui.helper;

import com.iflytek.stat.DefaultRingStat;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoReader;
import com.iflytek.utility.StringUtils;

final class RingInfoTask implements Runnable {
    final RingInfoHolder owner;

    RingInfoTask(RingInfoHolder holder) {
        owner = holder;
    }

    @Override
    public void run() {
        AudioInfoReader audioInfoReader = new AudioInfoReader();
        AudioInfo callRing = new AudioInfo(audioInfoReader.getCallRingtone(owner.context));
        AudioInfo msgRing = new AudioInfo(audioInfoReader.getMessageRingtone(owner.context));
        AudioInfo alarmRing = new AudioInfo(audioInfoReader.getAlarmRingtone(owner.context));

        StatEventManager statEventManager = StatEventManager.getInstance();
        if (StringUtils.isNotBlank(callRing.mName)) {
            statEventManager.recordEvent(new DefaultRingStat("1", callRing.mName, callRing.mPath));
        }
        if (StringUtils.isNotBlank(msgRing.mName)) {
            statEventManager.recordEvent(new DefaultRingStat("2", msgRing.mName, msgRing.mPath));
        }
        if (StringUtils.isNotBlank(alarmRing.mName)) {
            statEventManager.recordEvent(new DefaultRingStat("3", alarmRing.mName, alarmRing.mPath));
        }
    }
}
