/*
 * Binds the application to CoreService as soon as an instance is constructed and keeps the
 * resulting interface in coreInterface. CoreServiceConnection fills that field on connect and
 * links deathRecipient, and CoreDeathRecipient clears it when the service process dies.
 */
package com.iflytek.ipc.kyremoteservice.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.ui.MyApplication;

/**
 * desc:服务连接体类
 */
public final class CoreConnector {

    public static CoreConnector instance;

    public CoreAidlInterface coreInterface;

    IBinder.DeathRecipient deathRecipient = new CoreDeathRecipient(this);

    public CoreConnector() {
        bindCoreService();
    }

    /**
     * Field initializers run before the constructor body, so this connection already exists when
     * bindCoreService passes it to bindService.
     */
    private ServiceConnection serviceConnection = new CoreServiceConnection(this);

    public final void bindCoreService() {
        Context context = MyApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, CoreService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

}
