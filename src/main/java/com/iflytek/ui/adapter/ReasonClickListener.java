/*
 * Forwards a click on a reason row to the owning adapter's listener, with the row position fixed
 * at construction; nothing happens while that listener is null.
 */
package com.iflytek.ui.adapter;

import android.view.View;

final class ReasonClickListener implements android.view.View.OnClickListener{

    final ReasonAdapter owner;
    final int position;
    
    ReasonClickListener(ReasonAdapter owner,int position){
        this.owner = owner;
        this.position = position;
    }
    
    @Override
    public final void onClick(View v)
    {
        if(null!=owner.listener){
            owner.listener.onReasonClick(position);
        }
    }

}
