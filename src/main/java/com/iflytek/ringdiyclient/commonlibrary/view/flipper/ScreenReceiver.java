/*
 * Relays screen broadcasts to the flipper. Screen-off clears screenOn and pauses auto-flip, and
 * user-present sets it and resumes through updateFlipping.
 */
package com.iflytek.ringdiyclient.commonlibrary.view.flipper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenReceiver extends BroadcastReceiver {

    final EnViewFlipper owner;

    ScreenReceiver(EnViewFlipper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action;
                action = intent.getAction();
                // Screen-on alone does not resume flipping; it waits for unlock, and other actions
                // are ignored.
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    owner.screenOn = false;
                    owner.updateFlipping(true);
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    owner.screenOn = true;
                    owner.updateFlipping(false);
                }
    }

}
