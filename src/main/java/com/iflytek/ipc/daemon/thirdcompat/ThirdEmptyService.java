/*
 * A service that does nothing and refuses binding by returning null from onBind.
 */
package com.iflytek.ipc.daemon.thirdcompat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 守护进程二的占位服务：只为让该进程存在，不做任何事
 */
public class ThirdEmptyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
