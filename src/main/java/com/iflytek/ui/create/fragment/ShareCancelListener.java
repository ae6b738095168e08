/*
 * Cancel callback for the share pane. Its empty handler means dismissing a share has no effect on
 * the fragment's fields.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.control.dialog.SharePaneDialog;

final class ShareCancelListener implements SharePaneDialog.CancelShareListener
{
    final TTSFragment owner;
    
    ShareCancelListener(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void onCancelShare()
    {
        
    }
}
