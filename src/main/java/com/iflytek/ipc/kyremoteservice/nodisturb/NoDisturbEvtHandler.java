package com.iflytek.ipc.kyremoteservice.nodisturb;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.SmsNoDisturbObserver;

public class NoDisturbEvtHandler {

    // 监听通话状态
    private CallStateListener mPhoneCallListener;

    //短信监听
    private SmsNoDisturbObserver mSmsContentObserver;

    //屏蔽配置
    private PhoneNoDisturb mPhoneNoDisturb;

    /**
     * True while mSmsContentObserver is registered, which keeps the same observer from being
     * registered twice.
     */
    private boolean mBindSms = false;

    /**
     * 构造函数
     *
     * @param ctx
     */
    public NoDisturbEvtHandler(Context ctx) {
        // The listener gets no configuration until updateNoDisturbConfig is first called.
        mPhoneCallListener = new CallStateListener((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE));
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 更新屏蔽规则
     *
     * @param config
     */
    public boolean updateNoDisturbConfig(PhoneNoDisturb config) {
        mPhoneNoDisturb = config;
        if (mPhoneCallListener != null) {
            mPhoneCallListener.phoneNoDisturb = config;
            // A null config, or one with mWorking false, stops SMS observation, while the call
            // listener still receives that config, even a null one.
            if (config != null && config.mWorking) {
                observeSms(config);
            } else {
                //未开启屏蔽,取消短信监听
                unObserveSms();
            }
            return true;
        }
        return false;
    }

    /**
     * 获取屏蔽规则
     *
     * @return
     */
    public PhoneNoDisturb getNoDisturbConfig() {
        if (mPhoneNoDisturb == null) {
            // A null from the cache leaves the field null, so the next call tries loading again.
            mPhoneNoDisturb = CacheForEverHelper.loadPhoneWhiteList();
        }
        return mPhoneNoDisturb;
    }

    /**
     * 监听用户设备短信数据库
     */
    private void observeSms(PhoneNoDisturb config) {
        if (!this.mBindSms) {
            if (mSmsContentObserver == null) {
                // The Handler needs a running Looper. Use the main looper if the calling
                // thread has none.
                Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
                mSmsContentObserver = new SmsNoDisturbObserver(new Handler(looper), MyApplication.getInstance());
            }
            // notifyForDescendants is true, so changes under any sms sub-URI also reach the
            // observer.
            MyApplication.getInstance().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this.mSmsContentObserver);
            mBindSms = true;
        }
        // The observer is handed the latest config on every call.
        this.mSmsContentObserver.phoneNoDisturb = config;
    }

    /**
     * 取消监听
     */
    public void unObserveSms() {
        // The observer object is kept after unregistering, and a later observeSms registers the
        // same instance again.
        if (mSmsContentObserver != null) {
            MyApplication.getInstance().getContentResolver().unregisterContentObserver(this.mSmsContentObserver);
            mBindSms = false;
        }
    }
}
