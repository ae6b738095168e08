/*
 * Receives the outcome of the set-ring dialog built by DownloadCompleteRunnable, reaching the
 * entity through that runnable.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.LocalRingDialog;

class SetLocalRingListener implements LocalRingDialog.SetResultListener
{
    final DownloadCompleteRunnable runnable;
    
    public SetLocalRingListener(DownloadCompleteRunnable runnable)
    {
        this.runnable = runnable;
    }

    @Override
    public void onSetSuccess( int flag )
    {
        // Success stats are recorded only for detail-page downloads (type 0). Flags 1, 2 and 3
        // record codes 11, 12 and 13; other flags record nothing.
        if( this.runnable.entity.mOperateRingType == 0 )
        {
            switch( flag )
            {
                case 1:
                    this.runnable.entity.analyseSearchDetail( "11" );
                    break;
                case 2:
                    this.runnable.entity.analyseSearchDetail( "12" );
                    break;
                case 3:
                    this.runnable.entity.analyseSearchDetail( "13" );
                    break;
                default:
                    break;
            }
        }
        
    }

    @Override
    public void onCancelSet()
    {
        
    }

    @Override
    public void onSetFailed( int flag )
    {
        // Failures of every operate type are passed to hintSetLocalRingFaild with the dialog's
        // flag. A cancel records nothing.
        this.runnable.entity.hintSetLocalRingFaild(flag);
    }
}
