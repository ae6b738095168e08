/*
 * Bound service that owns a NoDisturbEvtHandler in its own process and returns a NoDisturbBinder
 * built on itself to clients. On creation it builds the handler and applies the persisted
 * configuration, or, when none is stored, a default 23:00–07:00 window with an empty white list.
 */
package com.iflytek.ipc.kyremoteservice.nodisturb;

import android.content.Intent;
import android.os.IBinder;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.ipc.kyremoteservice.BaseRemoteService;

/**
 * 屏蔽服务
 */
public class NoDisturbService extends BaseRemoteService {

    private static final String TAG = "NoDisturbService";
    /**
     * 配置处理类
     */
    NoDisturbEvtHandler mDisturbHandler;

    private final INoDisturbAidlInterface.Stub binder = new NoDisturbBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        initHandler();
    }

    /**
     * 初始化配置处理类
     */
    private void initHandler() {
        mDisturbHandler = new NoDisturbEvtHandler(this);
        PhoneNoDisturb mPhoneNoDisturb = CacheForEverHelper.loadPhoneWhiteList();
        if (mPhoneNoDisturb == null) {
            mPhoneNoDisturb = new PhoneNoDisturb(null, 23, 0, 7, 0);
        }
        mDisturbHandler.updateNoDisturbConfig(mPhoneNoDisturb);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
