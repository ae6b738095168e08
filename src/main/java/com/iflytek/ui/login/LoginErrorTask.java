/*
 * Runs on the UI thread after a login HTTP error: it calls onError on the LoginHelper's listener
 * if one is still set, and always shows a retry-later toast.
 */
package com.iflytek.ui.login;

import android.widget.Toast;

import com.iflytek.phoneshow.R;

final class LoginErrorTask implements Runnable
{

    final LoginCallback owner;

    LoginErrorTask (LoginCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {

        if (this.owner.owner.listener != null)
        {
            this.owner.owner.listener.onError();
        }

        Toast.makeText(this.owner.owner.context, R.string.network_exception_retry_later,
                Toast.LENGTH_SHORT).show();

    }
}
