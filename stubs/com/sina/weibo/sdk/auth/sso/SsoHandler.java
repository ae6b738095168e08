// Stand-in for the Sina Weibo SDK's sign-in (com.sina.weibo.sdk.auth.sso.SsoHandler): there is no
// Weibo client or server here, so a sign-in answers through the listener's onWeiboException.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler
{
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo)
    {
    }

    public void authorize(final WeiboAuthListener listener)
    {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onWeiboException(new WeiboException("Weibo client not available"));
            }
        });
    }

    /** The sign-in's activity result; the stand-in starts no activity, so it ends as cancelled. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data)
    {
        if (listener != null && resultCode == Activity.RESULT_CANCELED)
        {
            listener.onCancel();
        }
    }
}
