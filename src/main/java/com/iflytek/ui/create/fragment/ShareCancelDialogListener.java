/*
 * Share-cancel callback for the fragment. Cancelling a share runs no code and leaves every field
 * of the fragment unchanged.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.control.dialog.SharePaneDialog;

final class ShareCancelDialogListener implements SharePaneDialog.CancelShareListener
{
    final TTSFragment owner;
    
    ShareCancelDialogListener(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void onCancelShare()
    {
        
    }
}
