// Stand-in for the WeChat SDK's sign-in messages (com.tencent.mm.sdk.modelmsg.SendAuth).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth
{
    private SendAuth()
    {
    }

    /**
     * This stub has no checkArgs, unlike the WeChat SDK's Req, which checks scope before sending.
     */
    public static class Req extends BaseReq
    {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp
    {
        public String code;
    }
}
