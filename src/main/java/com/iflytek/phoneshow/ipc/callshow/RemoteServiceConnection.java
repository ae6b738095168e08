package com.iflytek.phoneshow.ipc.callshow;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.iflytek.phoneshow.service.IPhoneShowAidlInterface;

class RemoteServiceConnection implements ServiceConnection {
    final CallShowLocalManager manager;

    RemoteServiceConnection(CallShowLocalManager localManager) {
        this.manager = localManager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        manager.mInterface = IPhoneShowAidlInterface.Stub.asInterface(service);
        try {
            // Linking lets BinderDeathRecipient rebind if the service process dies. A
            // RemoteException here means the binder was already dead.
            manager.mInterface.asBinder().linkToDeath(manager.recipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
