/*
 * Describes the "deluserchannel" call (type 173), which removes a channel for a user. getContent
 * puts user_id and channel_id under the "ucparam" node and passes the third constructor argument
 * to buildContent as its extra value. The reply uses the generic JsonResultParser.
 */
package com.iflytek.http.protocol.deluserchannel;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;

public final class DelUserChannelRequest extends ParserProtocol
{
    private String userId;

    private String channelId;

    /**
     * Holds the constructor's ringNo argument. It travels as buildContent's last argument, not as
     * a named parameter.
     */
    private String extraParam;

    public DelUserChannelRequest(String uid, String channelId, String ringNo)
    {
        name = "deluserchannel";
        requestType = 173;

        userId = uid;
        this.channelId = channelId;
        extraParam = ringNo;
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();

        // The keys here use underscores (user_id, channel_id), unlike the userid key in other
        // calls.
        params.addStringParam("user_id", userId);
        params.addStringParam("channel_id", channelId);
        return BusinessLogicalProtocol.buildContent(params, "ucparam", extraParam);
    }

    @Override
    protected final JsonResultParser getResultParser()
    {
        return new JsonResultParser();
    }
}
