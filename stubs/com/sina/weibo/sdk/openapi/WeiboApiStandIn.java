// Shared part of the Sina Weibo open-API stand-ins (UsersAPI, StatusesAPI): there is no Weibo server
// here, so every call answers through the listener's onWeiboException.
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

final class WeiboApiStandIn
{
    private WeiboApiStandIn()
    {
    }

    static void answerNoServer(final RequestListener listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onWeiboException(new WeiboException("Weibo server not available"));
            }
        });
    }
}
