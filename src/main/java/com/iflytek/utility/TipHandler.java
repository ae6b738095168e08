/*
 * Handler owned by an InputLengthFilter: message 0 sets the filter's tipEnabled back to true, and
 * other messages are ignored. The filter sends message 0 500 ms after it is constructed, and its
 * cancelTip removes the message before it arrives.
 */
package com.iflytek.utility;

import android.os.Handler;
import android.os.Message;

final class TipHandler extends Handler {
    final InputLengthFilter owner;

    TipHandler(InputLengthFilter inputLengthFilter) {
        this.owner = inputLengthFilter;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                owner.tipEnabled = true;
                break;
            default:
                break;
        }
    }
}
