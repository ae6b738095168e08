/*
 * Runnable that ShareVipDialog posts through its handler to show the empty-share-content tip as a
 * toast; the string resource is fixed at construction.
 */
package com.iflytek.control.dialog;

import com.iflytek.ringdiyclient.R;

final class ShowEmptyTipTask implements Runnable {
    
    final ShareVipDialog owner;
    final int tipResId;
    
    ShowEmptyTipTask(ShareVipDialog owner) {
        this.owner = owner;
        this.tipResId = R.string.sharecontent_empty_tip;
    }
    
    @Override
    public void run() {
        owner.showToast(tipResId);
    }
    
}
