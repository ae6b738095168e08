/*
 * Service-side keepAlive: every call reinitialises the application cache with argument 3 and
 * initialises the user info manager with the application context. Calls from another process run
 * on a Binder thread, not the main thread.
 */
package com.iflytek.ipc.kyremoteservice.core;

import android.os.RemoteException;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;

final class CoreServiceBinder extends CoreAidlInterface.CoreStub {

    final CoreService service;

    CoreServiceBinder(CoreService service) {
        this.service = service;
    }

    @Override
    public final void keepAlive() throws RemoteException {
        MyApplication.getInstance().initCache(3);
        UserInfoManager.getInstance().init(MyApplication.getInstance().getApplicationContext());
    }
}
