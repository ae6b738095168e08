/*
 * Builds the delete request for a downloaded item. The constructor fixes the protocol name and
 * request type 149. getContent sends the user id, the work id and a "checked" flag, and
 * createRequest pairs the name with a generic XML result parser.
 */
package com.iflytek.http.protocol.delusercommonuse;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 删除我下载过的一首铃声；checked 表示同时删除本地文件（"1"）
 */
public final class MyDownloadDelRequest extends Protocol
{
    private String userId;

    private String workId;

    private boolean checked;

    public MyDownloadDelRequest(String userId, String workId, boolean checked)
    {
        this.name = "delusercommonuse";
        this.requestType = 149;
        this.userId = userId;
        this.workId = workId;
        this.checked = checked;
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", this.userId);
        params.addStringParam("id", this.workId);
        // Example: checked true is sent as "1" and false as "0"; the server receives no boolean
        // text.
        params.addStringParam("checked", this.checked ? "1" : "0");
        return BusinessLogicalProtocol.buildContent(params);
    }

    @Override
    public final BaseRequest createRequest()
    {
        // A new request object is created on each call.
        return new XmlRequest(name, new XmlResultParser());
    }
}
