/*
 * When the tip image is tapped, closes the shared tip popup if one exists; TipDismissListener then
 * clears the reference.
 */
package com.iflytek.ui.helper;

import android.view.View;

final class DismissOnClickListener implements View.OnClickListener{
    DismissOnClickListener(){
        
    }
    @Override
    public final void onClick(View v) {
        if (TipHelper.tipPopup != null) {
            TipHelper.tipPopup.dismiss();
        }
    }
}
