// Stand-in for the QQ SDK (com.tencent.tauth.Tencent): keeps the session it is given, and a login or
// a share answers through the listener's onError, since there is no QQ client here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent
{
    private final QQToken token;

    private Tencent(String appId)
    {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context)
    {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, final IUiListener listener)
    {
        answerNoClient(listener);
        return 0;
    }

    /** params: the share's title, summary, targetUrl, imageUrl (or imageUrl list for QZone), appName. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener)
    {
        answerNoClient(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener)
    {
        answerNoClient(listener);
    }

    private static void answerNoClient(final IUiListener listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onError(new UiError(-6, "QQ client not available", null));
            }
        });
    }

    public void logout(Context context)
    {
        setAccessToken(null, "0");
        setOpenId(null);
    }

    /** expiresIn is in seconds from now, as the QQ server gives it. */
    public void setAccessToken(String accessToken, String expiresIn)
    {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId)
    {
        token.openId = openId;
    }

    public String getAccessToken()
    {
        return token.accessToken;
    }

    public String getOpenId()
    {
        return token.openId;
    }

    public boolean isSessionValid()
    {
        return token.accessToken != null && token.openId != null && System.currentTimeMillis() < token.expiresAt;
    }

    public QQToken getQQToken()
    {
        return token;
    }
}
