/*
 * When the bound call-show service's binder dies, this clears the manager's dead interface and
 * binds the service again.
 */
package com.iflytek.phoneshow.ipc.callshow;

import android.os.IBinder;

class BinderDeathRecipient implements IBinder.DeathRecipient {
    final CallShowLocalManager manager;

    BinderDeathRecipient(CallShowLocalManager manager) {
        this.manager = manager;
    }

    @Override
    public void binderDied() {
        if (manager.mInterface != null) {
            manager.mInterface.asBinder().unlinkToDeath(manager.recipient, 0);
            manager.mInterface = null;
        }
        // This runs after mInterface is reset, so that the null check inside checkAndBindService
        // sees no interface and starts a new bind.
        manager.checkAndBindService();
    }
}
