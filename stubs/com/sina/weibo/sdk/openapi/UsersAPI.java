// Stand-in for the Sina Weibo SDK's users API (com.sina.weibo.sdk.openapi.UsersAPI).
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI
{
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken)
    {
    }

    /** Answers the user's profile as JSON (id, screen_name, name, profile_image_url, avatar_large). */
    public void show(long uid, RequestListener listener)
    {
        WeiboApiStandIn.answerNoServer(listener);
    }
}
