package com.iflytek.ringdiyclient.commonlibrary.view.flipper;

import android.os.Handler;
import android.os.Message;

final class FlipHandler extends Handler {

    final EnViewFlipper owner;

    FlipHandler(EnViewFlipper owner) {
        super();
        this.owner = owner;
    }

    /** Handles the flip message (what == 1) posted by the owning flipper. */
	@Override
    public final void handleMessage(Message msg) {
        // Handle message only if still active
        if (1 == msg.what && owner.flipScheduled) {
            owner.showNext();
            // Reposting keeps the cycle going until removeMessages cancels it.
            msg = this.obtainMessage(1);
            this.sendMessageDelayed(msg, owner.flipInterval);
        }
    }

}
