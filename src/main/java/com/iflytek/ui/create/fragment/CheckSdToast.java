/*
 * Runnable that closes the fragment's wait dialog and then toasts the please_check_sd string.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.phoneshow.R;

final class CheckSdToast implements Runnable
{
    final TTSFragment owner;
    
    CheckSdToast(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void run()
    {
        owner.dismissWaitDialog();
        owner.toast(R.string.please_check_sd);
    }
}
