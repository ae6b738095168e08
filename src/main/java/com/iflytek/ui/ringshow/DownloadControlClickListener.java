/*
 * Forwards taps on the header's download control to actionListener.onDownloadControlClick, and
 * does nothing while that listener is null.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

final class DownloadControlClickListener implements View.OnClickListener
{
    final CommentExpandableAdapter owner;
    
    DownloadControlClickListener(CommentExpandableAdapter owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View view)
    {
        if(owner.actionListener != null) {
            owner.actionListener.onDownloadControlClick();
        }
    }
}
