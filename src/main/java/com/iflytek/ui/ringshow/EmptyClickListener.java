/*
 * Forwards taps on the empty-comments placeholder to actionListener.onEmptyClick. It is attached
 * only when loading succeeded and is inert while actionListener is null.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener
{
    final CommentExpandableAdapter owner;
    
    EmptyClickListener(CommentExpandableAdapter owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View view)
    {
        if(owner.actionListener != null) {
            owner.actionListener.onEmptyClick();
        }
    }
}
