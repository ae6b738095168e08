/*
 * Clears the connector's interface when the bound service process dies, unlinking itself first.
 * Afterwards coreInterface reads null until a connection sets it again, and nothing here rebinds.
 */
package com.iflytek.ipc.kyremoteservice.core;

import android.os.IBinder;

final class CoreDeathRecipient implements IBinder.DeathRecipient {

    final CoreConnector owner;

    CoreDeathRecipient(CoreConnector owner) {
        this.owner = owner;
    }

    @Override
    public final void binderDied() {
        CoreConnector holder = this.owner;
        if (holder.coreInterface != null) {
            holder.coreInterface.asBinder().unlinkToDeath(holder.deathRecipient, 0);
            holder.coreInterface = null;
        }

    }

}
