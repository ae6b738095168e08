// Stand-in for the QQ SDK's session token (com.tencent.connect.auth.QQToken).
package com.tencent.connect.auth;

public class QQToken
{
    String appId;
    public String accessToken;
    public String openId;
    public long expiresAt;

    public QQToken(String appId)
    {
        this.appId = appId;
    }
}
