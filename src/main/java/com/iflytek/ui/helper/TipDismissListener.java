/*
 * Clears TipHelper's shared popup reference whenever the tip popup closes, so the static field
 * does not keep a closed popup.
 */
package com.iflytek.ui.helper;

import android.widget.PopupWindow;

final class TipDismissListener implements PopupWindow.OnDismissListener{
    TipDismissListener(){
        
    }
    @Override
    public final void onDismiss() {
        TipHelper.tipPopup = null;
    }
}
