// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK): there is no Weibo
// client here, so registering the app is refused.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK
{
    private WeiboShareSDK()
    {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey)
    {
        return new IWeiboShareAPI()
        {
            @Override
            public boolean registerApp()
            {
                return false;
            }
        };
    }
}
