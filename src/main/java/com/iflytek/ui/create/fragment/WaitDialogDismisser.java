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
        // While the wait dialog is showing, reverseSam is not called directly. Pending action 128
        // is recorded instead. Otherwise reverseSam runs at once.
        if (null != owner.mWaitDialog && owner.mWaitDialog.isShowing())
        {
            owner.mWaitDialog.complete();
            owner.mWaitDialog.pendingAction = 128;
        }
        else
        {
            owner.reverseSam();
        }
    }
}
