// Stand-in for the Sina Weibo SDK's open-API callback (com.sina.weibo.sdk.net.RequestListener).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener
{
    /** response: the server's JSON reply. */
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
