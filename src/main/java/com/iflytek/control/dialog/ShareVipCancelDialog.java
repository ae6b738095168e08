/*
 * KeyBackDialog used by ShareVipDialog; its back-key hook only reports stat code "15" through the
 * owner and notifies no listener.
 */
package com.iflytek.control.dialog;

import android.content.Context;

final class ShareVipCancelDialog extends KeyBackDialog {
    
    final ShareVipDialog owner;
    
    ShareVipCancelDialog(ShareVipDialog owner, Context context) {
        super(context);
        this.owner = owner;
    }
    
    @Override
    protected void onBackKeyPressed() {
        owner.reportStat("15");
    }
    
}
