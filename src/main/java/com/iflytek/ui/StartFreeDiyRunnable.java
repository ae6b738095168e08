/*
 * Opens the free DIY ring screen in a new task with the pending free tips as an extra. It then
 * clears the static tips, so they are handed over once.
 */
package com.iflytek.ui;

import android.content.Intent;

final class StartFreeDiyRunnable implements Runnable {

    final BusinessStatusManager owner;

    StartFreeDiyRunnable(BusinessStatusManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setClass(owner.context, TakeShortFreeDiyringActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("freetips", BusinessStatusManager.freeTips);
        owner.context.startActivity(intent);
        BusinessStatusManager.freeTips = null;
    }

}
