// Stand-in for the Tencent Weibo SDK's post API (com.tencent.weibo.api.TAPI): there is no Weibo
// server here, so a post fails with an IOException.
package com.tencent.weibo.api;

import android.content.Context;

import java.io.IOException;

public class TAPI
{
    public TAPI(String apiVersion, Context context)
    {
    }

    /** Posts content; answers JSON whose ret is 0 on success. */
    public String add(Object oAuth, String format, String content, String clientIp) throws IOException
    {
        throw new IOException("Tencent Weibo server not available");
    }
}
