/*
 * Sends a text SMS through the default SmsManager. Texts over 70 characters are split with
 * divideMessage, and each part is sent as its own message without sent or delivery intents.
 */
package com.iflytek.utility;

import android.content.Context;
import android.telephony.SmsManager;

import java.util.List;

/**
 * 短信发送
 */
public final class SmsSender {

    /**
     * Null arguments give false. Only a SecurityException is caught, so true means every send call
     * returned, not that anything was delivered.
     */
    public static final boolean sendSms(Context context, String content, String phoneNumber) {
        if (context == null || content == null || phoneNumber == null) {
            return false;
        }
        boolean ret = true;
        SmsManager smsManager = SmsManager.getDefault();
        try {
            if (content.length() > 70) {
                List<String> texts = smsManager.divideMessage(content);
                for (String text : texts) {
                    smsManager.sendTextMessage(phoneNumber, null, text, null, null);
                }
            } else {
                smsManager.sendTextMessage(phoneNumber, null, content, null, null);
            }
        } catch (SecurityException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }
}
