// Stand-in for the Sina Weibo SDK's statuses API (com.sina.weibo.sdk.openapi.StatusesAPI).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI
{
    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken)
    {
    }

    /** Posts a status with a picture; answers the new status as JSON. */
    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener)
    {
        WeiboApiStandIn.answerNoServer(listener);
    }
}
