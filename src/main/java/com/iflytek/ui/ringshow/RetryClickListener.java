/*
 * Forwards taps on the load-failure placeholder to actionListener.onRetryClick. It is attached
 * only when loadSucceeded is false and is inert while that listener is null.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

final class RetryClickListener implements View.OnClickListener
{
    final CommentExpandableAdapter owner;
    
    RetryClickListener(CommentExpandableAdapter owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View view)
    {
        if(owner.actionListener != null) {
            owner.actionListener.onRetryClick();
        }
    }
}
