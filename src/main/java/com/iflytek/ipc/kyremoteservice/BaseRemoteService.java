/*
 * Base for services that return START_STICKY for every start command. After the process is killed,
 * the system may restart them with a null intent.
 */
package com.iflytek.ipc.kyremoteservice;

import android.app.Service;
import android.content.Intent;

/**
 * 运行在独立进程中的后台服务的基类：被系统杀掉后重新启动
 */
public abstract class BaseRemoteService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
