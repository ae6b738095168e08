/*
 * Posted through the dialog's handler so that the empty-share-content tip appears as a long toast
 * on that handler's thread.
 */
package com.iflytek.control.dialog;

import com.iflytek.ringdiyclient.R;

final class SendSongEmptyTipRunnable
    implements Runnable
{

    final SendSongSharePaneDialog owner;
    final int emptyTipResId;

    SendSongEmptyTipRunnable(SendSongSharePaneDialog dialog)
    {
        owner = dialog;
        emptyTipResId = R.string.sharecontent_empty_tip;
    }

    @Override
    public final void run()
    {
        owner.showToastRes(emptyTipResId);
    }
}
