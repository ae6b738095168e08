// Stand-in for the Tencent Weibo SDK's OAuth 2 session (com.tencent.weibo.oauthv2.OAuthV2): the app's
// keys and, after sign-in, the access token, its lifetime (seconds) and the user's openid.
// status 0 means the sign-in gave a token.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String clientId;
    private String clientSecret;
    private String redirectUri;
    private String accessToken;
    private String expiresIn;
    private String openid;
    private int status = 1;

    public OAuthV2(String clientId, String clientSecret, String redirectUri)
    {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public String getExpiresIn()
    {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn)
    {
        this.expiresIn = expiresIn;
    }

    public String getOpenid()
    {
        return openid;
    }

    public void setOpenid(String openid)
    {
        this.openid = openid;
    }

    public int getStatus()
    {
        return status;
    }
}
