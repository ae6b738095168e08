/*
 * Runnable that closes the fragment's wait dialog and then toasts the sd_no_storage_tips string
 * resource.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.phoneshow.R;

final class NoStorageToast implements Runnable
{
    final TTSFragment owner;
    
    NoStorageToast(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void run()
    {
        owner.dismissWaitDialog();
        owner.toast(R.string.sd_no_storage_tips);
    }
}
