/*
 * Handles a TimeoutDialog's timeout message by dismissing the dialog and then passing its
 * timeoutId to the listener, but only when a listener is set and the dialog is still showing.
 */
package com.iflytek.control;

import android.os.Handler;
import android.os.Message;

/**
 * 超时处理的Handler
 * @Package com.iflytek.control
 */
final class TimeoutHandler extends Handler {
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0: 
            if(dialog.timeoutListener != null && dialog.isShowing())
            {
                dialog.dismiss();
                dialog.timeoutListener.onTimeout(dialog, dialog.timeoutId);
            }
            break;

        }
    }

	TimeoutHandler(TimeoutDialog dialog) {
		// Binds to the calling thread's Looper.
		super();
		this.dialog = dialog;
	}

	final TimeoutDialog dialog;
}
