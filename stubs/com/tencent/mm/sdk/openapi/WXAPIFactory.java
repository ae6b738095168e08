// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): there is no WeChat client
// here, so the handle says WeChat is not installed, sends nothing, and hands no reply back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory
{
    private WXAPIFactory()
    {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature)
    {
        return new IWXAPI()
        {
            @Override
            public boolean registerApp(String id)
            {
                return true;
            }

            @Override
            public boolean isWXAppInstalled()
            {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI()
            {
                return false;
            }

            @Override
            public int getWXAppSupportAPI()
            {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req)
            {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
            {
                return false;
            }
        };
    }
}
