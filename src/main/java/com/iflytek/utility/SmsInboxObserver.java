/*
 * Reacts to SMS content provider changes by handing the first readable message body and sender
 * number to a caller-supplied SmsMatchListener. The inner observer reads the outer instance's
 * context and listener fields, so both must be set before it is registered and notified. Each
 * change re-queries the inbox and falls back to all messages when the inbox is empty.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.io.UnsupportedEncodingException;

/**
 * 对收件箱短信进行监听
 */
public final class SmsInboxObserver {

    /**
     * 短信所有的uri
     */
    public static final Uri SMS_URI = Uri.parse("content://sms/");

    /**
     * 短信收件箱Uri
     */
    public static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
    public SmsContentObserver observer;
    public Context context;
    public SmsMatchListener listener;

    /**
     * 短信监听的处理
     */
    public interface SmsMatchListener {
        /**
         * @param smsContent 短信的内容
         * @param smsNumber  短信的号码
         */
        boolean matches(String smsContent, String smsNumber);
    }

    /**
     * 短信查询的内容
     */
    public final class SmsContentObserver extends ContentObserver {

        public SmsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // With no listener there is nothing to deliver, so the provider is not queried at all.
            if (listener == null) {
                return;
            }

            Cursor cur = null;
            try {
                ContentResolver cr = context.getContentResolver();
                cur = cr.query(SMS_INBOX_URI, null, null, null, null);
                if (cur != null) {
                    // 收件箱为空时查询全部短信
                    if (!cur.moveToFirst()) {
                        cur.close();
                        cur = cr.query(SMS_URI, null, null, null, null);
                        if (cur == null || !cur.moveToFirst()) {
                            return;
                        }
                    }
                    // 手机号码
                    String address = null;
                    // Rows are read in the provider's default order, and rows missing a body or
                    // address are skipped. Only the first row with both is handled, because both
                    // the matching and the non-matching path end in break.
                    do {
                        String content = cur.getString(cur.getColumnIndexOrThrow("body"));
                        address = cur.getString(cur.getColumnIndexOrThrow("address"));
                        if (content != null && address != null) {
                            try {
                                // Bytes are taken in the platform default charset and decoded as
                                // UTF-8. An encoding failure skips the listener and falls through
                                // to the logging below.
                                content = new String(content.getBytes(), "utf-8");
                                address = new String(address.getBytes(), "utf-8");
                                if (listener.matches(content, address)) {
                                    break;
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // This is reached when the listener returns false: the number and body
                            // are logged and the scan still stops.
                            content = "短信1: " + address + ":" + content;
                            LogUtil.logError("asmith", content);
                            break;
                        }
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (cur != null) {
                    try {
                        cur.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
