/*
 * Runnable that closes the wait dialog and toasts the network_exception_retry_later text, resolved
 * through the fragment's getString.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.phoneshow.R;

final class NetworkErrorToast implements Runnable
{
    final TTSFragment owner;
    
    NetworkErrorToast(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void run()
    {
        owner.dismissWaitDialog();
        owner.toast(owner.getString(R.string.network_exception_retry_later));
    }
}
