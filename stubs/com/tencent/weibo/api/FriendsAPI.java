// Stand-in for the Tencent Weibo SDK's friends API (com.tencent.weibo.api.FriendsAPI): there is no
// Weibo server here, so a query fails with an IOException.
package com.tencent.weibo.api;

import android.content.Context;

import java.io.IOException;

public class FriendsAPI
{
    public FriendsAPI(String apiVersion, Context context)
    {
    }

    public String mutuallist_s(Object oAuth, String format, String reqnum, String startindex, String install,
            String name, String fopenid) throws IOException
    {
        throw new IOException("Tencent Weibo server not available");
    }
}
