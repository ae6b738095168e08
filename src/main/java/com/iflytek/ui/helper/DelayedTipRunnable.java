/*
 * A deferred call to TipHelper.showTip, posted by showTipDelayed, that carries the anchor, parent,
 * key and flags captured when it was scheduled.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.view.View;

import com.iflytek.phoneshow.R;

final class DelayedTipRunnable implements Runnable{
    DelayedTipRunnable(Context context,View anchor,View parentView,boolean needBottomSpace,String key,boolean isfromRingtone){
        this.context = context;
        this.anchor = anchor;
        this.parentView = parentView;
        // The image is fixed to the color-ring first tip whatever the key.
        this.tipImageResId = R.drawable.set_colorring_first_tip;
        this.needBottomSpace = needBottomSpace;
        this.key = key;
        this.isfromRingtone = isfromRingtone;
    }
    final Context  context;
    final View  anchor;
    final View  parentView;
    final int     tipImageResId;
    final boolean needBottomSpace;
    final String key;
    final boolean isfromRingtone;
    @Override
    public final void run() {
        // When this runs after the delay, showTip checks the views again and checks for an open
        // popup.
        TipHelper.showTip(context,anchor,parentView,tipImageResId,needBottomSpace, key,isfromRingtone);        
    }    
}
