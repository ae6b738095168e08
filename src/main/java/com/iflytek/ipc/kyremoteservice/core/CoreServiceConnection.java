/*
 * Receives the binding result for CoreConnector. On connect it wraps the IBinder with asInterface,
 * stores it in the connector and links the connector's death recipient. Disconnection does
 * nothing, so in the shown code the field is cleared only by CoreDeathRecipient.
 */
package com.iflytek.ipc.kyremoteservice.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class CoreServiceConnection implements ServiceConnection {

    final CoreConnector owner;

    CoreServiceConnection(CoreConnector connector) {
        this.owner = connector;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        CoreConnector conn = this.owner;
        conn.coreInterface = CoreAidlInterface.CoreStub.asInterface(service);
        try {
            // linkToDeath throws RemoteException if the remote process has already died, and here
            // the exception is only printed.
            conn.coreInterface.asBinder().linkToDeath(owner.deathRecipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

    }

}
