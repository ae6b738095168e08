/*
 * Reports a download network failure with a toast. It shows system busy when a connection existed,
 * or a check-network message when it did not, then runs the shared downloadError handling.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.phoneshow.R;

class NetworkErrorRunnable implements Runnable
{
    /**
     * True selects the system-busy message; false means the network was unavailable.
     */
    final boolean isConnection;
    final RingDetailEntity entity;
    
    public NetworkErrorRunnable(RingDetailEntity entity, boolean isConnection)
    {
        this.entity = entity;
        this.isConnection = isConnection;
    }

    @Override
    public void run()
    {
        if( isConnection )
        {
            entity.toast( R.string.system_busy, "RingDetailEntity::5" );
        }
        else
        {
            entity.toast( R.string.network_disable_please_check_it, "RingDetailEntity::8" );
        }
        this.entity.downloadError();
    }
}
