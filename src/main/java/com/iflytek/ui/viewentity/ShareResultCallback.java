/*
 * Records share results from a BaseSharePane. Each success flag from 0 to 4 is mapped to a stat
 * code sent to analyseSearchDetail; failure and cancel do nothing.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.BaseSharePane;

class ShareResultCallback implements BaseSharePane.ShareListener
{
    final RingDetailEntity entity;
    
    public ShareResultCallback(RingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void onShareSuccess( int flag )
    {
        // The codes are not in flag order: flag 2 records 19, flag 3 records 18 and flag 4 records
        // 37. Unknown flags record nothing.
        switch( flag )
        {
            case 0:
                this.entity.analyseSearchDetail( "16" );
                break;
            case 1:
                this.entity.analyseSearchDetail( "17" );
                break;
            case 2:
                this.entity.analyseSearchDetail( "19" );
                break;
            case 3:
                this.entity.analyseSearchDetail( "18" );
                break;
            case 4:
                this.entity.analyseSearchDetail( "37" );
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareFailed(int type)
    {
        
    }

    @Override
    public void onShareCancel()
    {
        
    }
}
