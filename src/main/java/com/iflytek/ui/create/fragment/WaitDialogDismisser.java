package com.iflytek.ui.create.fragment;

final class WaitDialogDismisser implements Runnable
{
    final TTSFragment owner;
    
    WaitDialogDismisser(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void run()
    {
        // A showing wait dialog is taken over for the download: its timeout restarts and its id
        // becomes 128, so cancel and timeout stop the download. Otherwise one is shown with id 128.
        if (null != owner.mWaitDialog && owner.mWaitDialog.isShowing())
        {
            owner.mWaitDialog.restartTimeout();
            owner.mWaitDialog.timeoutId = 128;
        }
        else
        {
            owner.showWaitDialog(true, 30000, 128);
        }
    }
}
