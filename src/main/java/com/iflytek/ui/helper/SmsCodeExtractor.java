/*
 * Watches the SMS inbox for verification codes during a one-hour window. register hooks an
 * SmsInboxObserver content observer to the SMS URI. startTimeout opens the window and schedules a
 * TimeoutTask that later posts cancelTimeout to handler. While the window is open, matches checks
 * each reported message against sender numbers from the app's QueryConfigsResult and cuts a code
 * from its text. The last code is cached in parsedCode, pushed to listener, and replayed by
 * setListener to a listener attached later. unregister ends the window, detaches the observer and
 * drops the shared instance, so the next getInstance builds a new one.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.os.Handler;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.SmsInboxObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class SmsCodeExtractor implements SmsInboxObserver.SmsMatchListener {

    private OnCodeListener listener;
    private SmsInboxObserver smsObserver;
    /**
     * Created on first getInstance and set back to null by unregister.
     */
    public static SmsCodeExtractor instance = null;

    private String parsedCode = null;
    public boolean active = false;
    /**
     * Timer for the current window; cancelTimeout stops and nulls it, which also discards the
     * pending TimeoutTask.
     */
    public Timer timer = null;

    public TimerTask timeoutTask = null;

    /**
     * Bound to the looper of the thread that builds the extractor. Timer callbacks post here, so
     * cancelTimeout runs on that thread instead of the Timer thread.
     */
    Handler handler = new Handler();

    /**
     * Chooses the BizCodeInfo extraction rule in matches. startTimeout resets it to false, so it
     * must be set after startTimeout.
     */
    public boolean useBizCodeMode = false;

    public static SmsCodeExtractor getInstance() {
        if (instance == null) {
            instance = new SmsCodeExtractor();
        }

        return instance;
    }

    public final void setListener(OnCodeListener aListener) {
        listener = aListener;
        // A code found before the listener was attached is delivered at once.
        if (parsedCode != null && listener != null) {
            listener.onCodeFound(parsedCode);
        }
    }

    public final void register(Context context) {
        // Runs once per instance. After smsObserver is set, later calls do nothing, even if the
        // first call had a null context and so registered no observer.
        if (smsObserver == null) {
            smsObserver = new SmsInboxObserver();
            smsObserver.listener = this;
            if (context != null) {
                smsObserver.context = context;
                smsObserver.observer = smsObserver.new SmsContentObserver(new Handler());
                context.getContentResolver().registerContentObserver(SmsInboxObserver.SMS_URI, true,
                        smsObserver.observer);
            }
        }
    }

    public final void unregister() {
        // Cancelling first also clears parsedCode and active, so nothing is replayed or matched
        // afterwards.
        cancelTimeout();
        if (smsObserver != null) {
            if (smsObserver.context != null && smsObserver.observer != null) {
                smsObserver.context.getContentResolver().unregisterContentObserver(smsObserver.observer);
            }
        }

        instance = null;
    }

    public final void startTimeout() {
        // Any earlier window is stopped first, so calling this again restarts the hour instead of
        // adding a second timer.
        cancelTimeout();
        useBizCodeMode = false;
        active = true;
        timer = new Timer();
        timeoutTask = new TimeoutTask(this);
        timer.schedule(timeoutTask, 60 * 60 * 1000); // 超时一小时
    }

    public final void cancelTimeout() {
        active = false;
        // Clearing the cached code means a listener attached after a timeout or unregister
        // receives no stale code.
        parsedCode = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean matches(String text, String number) {
        // Outside the window every message is ignored.
        if (!active) 
            return false;

        if (useBizCodeMode) {
            try {

                QueryConfigsResult queryConfigsResult = MyApplication.getInstance().getQueryConfigs();
                if (queryConfigsResult != null) {
                    ArrayList<QueryConfigsResult.BizCodeInfo> bizCodeInfos = queryConfigsResult.mBizCodeInfos;
                    if (bizCodeInfos == null || bizCodeInfos.size() <= 0) 
                        return false;

                    // A leading +86 is removed, so the sender is compared by its remaining digits.
                    if (number.startsWith("+86")) {
                        number = number.substring(3);
                    }
                    boolean isFound = false;
                    QueryConfigsResult.BizCodeInfo bizCodeInfo = null;
                    for (QueryConfigsResult.BizCodeInfo submitOrderInfo1 : bizCodeInfos) {
                        bizCodeInfo = submitOrderInfo1;
                        // The sender match ignores case; the loop stops at the first BizCodeInfo
                        // whose accessno matches.
                        if (number.equalsIgnoreCase(bizCodeInfo.accessno)) {
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound && bizCodeInfo != null) {
                        String codeStr = null;
                        if (null != bizCodeInfo &&
                                null != bizCodeInfo.prefix &&
                                bizCodeInfo.codelen > 0) {
                            // The code starts at the prefix itself and spans codelen characters,
                            // so the prefix is part of the code. With prefix "8" and codelen 4,
                            // the text "code 8123 sent" gives "8123". A result that does not parse
                            // as an integer becomes null.
                            int prefixIndex = text.indexOf(bizCodeInfo.prefix);
                            codeStr = text.substring(prefixIndex, prefixIndex + bizCodeInfo.codelen);
                            if (NumberUtils.parseInt(codeStr, -1) == -1) {
                                codeStr = null;
                            }
                        }
                        // The listener is told even when the code is null; only a non-blank code
                        // makes matches return true.
                        parsedCode = codeStr;
                        if (listener != null) {
                            listener.onCodeFound(parsedCode);
                        }
                        return parsedCode != null && parsedCode.trim().length() > 0;
                    }
                }
            } catch (Throwable e) {
                // Any Throwable while extracting is printed, and matches falls through to return
                // false.
                e.printStackTrace();
            }
        } else {
            try {
                QueryConfigsResult queryConfigsResult = MyApplication.getInstance().getQueryConfigs();
                if (queryConfigsResult != null) {
                    List<String> smsDownNoList = queryConfigsResult.mSmsDownNoList;
                    if (smsDownNoList == null || smsDownNoList.size() <= 0) {
                        return false;
                    }
                    if (number.startsWith("+86")) {
                        number = number.substring(3);
                    }
                    boolean isFound = false;
                    for (String smsDownNo : smsDownNoList) {
                        // Here the sender must equal a listed number exactly, case included.
                        if (number.equals(smsDownNo)) {
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound) {
                        String codeStr = new String(text);
                        // Each run of non-digits becomes one space, and the first piece of exactly
                        // six digits is taken. "Code 123456, valid 5 min" becomes " 123456 5 ",
                        // which splits into "", "123456" and "5", giving 123456.
                        codeStr = codeStr.replaceAll("[^0-9]+", " ");
                        String[] parts = codeStr.split(" ");
                        for (int i = 0; i < parts.length; i++) {
                            if (parts[i].length() == 6) {
                                codeStr = parts[i];
                                break;
                            }
                        }
                        parsedCode = codeStr;
                        if (listener != null) {
                            listener.onCodeFound(parsedCode);
                        }
                        return parsedCode != null && parsedCode.trim().length() > 0;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public interface OnCodeListener {
        void onCodeFound(String code);
    }
}
