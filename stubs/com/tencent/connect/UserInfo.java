// Stand-in for the QQ SDK's user-profile query (com.tencent.connect.UserInfo): there is no QQ
// server to ask here, so the query answers through the listener's onError.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo
{
    public UserInfo(Context context, QQToken token)
    {
    }

    public void getUserInfo(final IUiListener listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onError(new UiError(-2, "QQ server not available", null));
            }
        });
    }
}
