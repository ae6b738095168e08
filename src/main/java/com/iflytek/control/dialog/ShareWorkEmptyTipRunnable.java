package com.iflytek.control.dialog;

import com.iflytek.ringdiyclient.R;

/**
 * Shows the empty share content tip. It is posted on the dialog's handler.
 */
final class ShareWorkEmptyTipRunnable
    implements Runnable
{

    final ShareWorkPaneDialog owner;
    final int emptyTipResId;

    ShareWorkEmptyTipRunnable(ShareWorkPaneDialog shareworkpanedialog)
    {
        owner = shareworkpanedialog;
        emptyTipResId = R.string.sharecontent_empty_tip;
    }

    @Override
    public final void run()
    {
        owner.showToastRes(emptyTipResId);
    }
}
