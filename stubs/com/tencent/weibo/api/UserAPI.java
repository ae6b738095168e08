// Stand-in for the Tencent Weibo SDK's user API (com.tencent.weibo.api.UserAPI): there is no Weibo
// server here, so a query fails with an IOException.
package com.tencent.weibo.api;

import android.content.Context;

import java.io.IOException;

public class UserAPI
{
    public UserAPI(String apiVersion, Context context)
    {
    }

    /** The signed-in user's profile as JSON ({"ret":0,"data":{"name","nick","openid","head"}}). */
    public String info(Object oAuth, String format) throws IOException
    {
        throw new IOException("Tencent Weibo server not available");
    }
}
