// Stand-in for the WeChat SDK's share request (com.tencent.mm.sdk.modelmsg.SendMessageToWX).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX
{
    private SendMessageToWX()
    {
    }

    /**
     * This stub has no checkArgs, unlike the WeChat SDK's Req, which checks message before
     * sending.
     */
    public static class Req extends BaseReq
    {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
