/*
 * Posted to the UI thread when a bind request fails at the HTTP level; it calls onError2 on the
 * helper's listener if one is still set, and always shows a retry-later toast.
 */
package com.iflytek.ui.login;

import android.widget.Toast;

import com.iflytek.phoneshow.R;

final class BindErrorTask implements Runnable
{

    final BindAccountHelper owner;

    BindErrorTask (BindAccountHelper owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {

        if (owner.listener != null)
        {
            owner.listener.onError2();
        }

        Toast.makeText(owner.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT)
                .show();

    }
}
