/*
 * Handles ShareController results using the same flag-to-code mapping as ShareResultCallback. A
 * success then calls requestForShareFormat. Both success and failure release the entity's
 * mShareHelper and clear the field.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ui.helper.ShareController;

class ShareResultListener implements ShareController.ShareListener
{
    final RingDetailEntity entity;
    
    public ShareResultListener(RingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void onShareSuccess(int flag )
    {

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
        // The share-format request runs after every success, whatever the flag, including unmapped
        // ones.
        this.entity.requestForShareFormat();
        // The field is set to null after release, so release cannot run twice on the same helper.
        if( this.entity.mShareHelper != null )
        {
            this.entity.mShareHelper.release();
            this.entity.mShareHelper = null;
        }
    }

    @Override
    public void onShareFailed( int flag )
    {
        if(this.entity.mShareHelper != null)
        {
            this.entity.mShareHelper.release();
            this.entity.mShareHelper = null;
        }
    }
}
