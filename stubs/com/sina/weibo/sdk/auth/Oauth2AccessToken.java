// Stand-in for the Sina Weibo SDK's access token (com.sina.weibo.sdk.auth.Oauth2AccessToken).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken
{
    private String uid;
    private String token;
    private long expiresTime;

    public Oauth2AccessToken(String uid, String token, long expiresTime)
    {
        this.uid = uid;
        this.token = token;
        this.expiresTime = expiresTime;
    }

    /** Reads uid, access_token and expires_in (seconds from now) as the sign-in gives them. */
    public static Oauth2AccessToken parseAccessToken(Bundle values)
    {
        if (values == null)
        {
            return null;
        }
        long expiresIn;
        try
        {
            expiresIn = Long.parseLong(values.getString("expires_in", "0"));
        }
        catch (NumberFormatException e)
        {
            expiresIn = 0;
        }
        return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"),
                System.currentTimeMillis() + expiresIn * 1000);
    }

    public boolean isSessionValid()
    {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getUid()
    {
        return uid;
    }

    public String getToken()
    {
        return token;
    }

    public long getExpiresTime()
    {
        return expiresTime;
    }
}
