/*
 * Used by watchLayoutForTip: once the anchor is visible, it unregisters itself and schedules the
 * color-ring tip, always with fromRingtone set to true.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

final class TipLayoutListener  implements ViewTreeObserver.OnGlobalLayoutListener{
    TipLayoutListener(View anchor,Context context, View parentView,boolean needBottomSpace){
        this.anchor = anchor;
        this.context = context;
        this.parentView = parentView;
        this.needBottomSpace = needBottomSpace;
    }
    final View anchor;
    final Context context;
    final View parentView;
    final boolean needBottomSpace;
    @Override
    public final void onGlobalLayout() {
        // Checks the color-ring key on each layout; when the tip was already shown or the anchor
        // is null, it stays registered without acting.
        if (anchor == null
                || TipHelper.isColorRingTipShown(context)) {
            return;
        }
        if (anchor.getVisibility() == View.VISIBLE) {
            anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);                       
            TipHelper.showTipDelayed(context, anchor, parentView,
                    needBottomSpace, "show_colorring_tip_status",true);  
        }
    }
}
