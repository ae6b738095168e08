/*
 * Waits on each global layout of an anchor view until it is visible, then unregisters itself and
 * asks TipHelper to show the color-ring tip after a short delay; once that tip is recorded as
 * shown it does nothing.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

final class ColorRingLayoutListener  implements ViewTreeObserver.OnGlobalLayoutListener{
    ColorRingLayoutListener(View anchor,Context context, View parentView,boolean needBottomSpace,boolean fromRingtone){
        this.anchor = anchor;
        this.context = context;
        this.parentView = parentView;
        this.needBottomSpace = needBottomSpace;
        this.fromRingtone = fromRingtone;
    }
    final View anchor;
    final Context context;
    final View parentView;
    final boolean needBottomSpace;
    final boolean fromRingtone;
    @Override
    public final void onGlobalLayout() {
        // A null anchor or an already-shown tip returns without removing the listener, so this
        // check repeats on every later layout pass.
        if (anchor == null
                || TipHelper.isColorRingTipShown(context)) {
            return;
        }
        // Removing the listener before scheduling means one listener schedules at most one delayed
        // tip.
        if (anchor.getVisibility() == View.VISIBLE) {
            anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);                       
            TipHelper.showTipDelayed(context, anchor, parentView,
                    needBottomSpace, "show_colorring_tip_status",fromRingtone);  
        }
    }
}
