/*
 * Sends an edit to an existing ask. The caller fills the public params before the content is
 * built, the body wraps them under the "editaskparam" tag, and replies go through the plain
 * JsonResultParser.
 */
package com.iflytek.http.protocol.appendseekdesc;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;

public final class AppendSeekDescProtocol extends ParserProtocol
{
    public ProtocolParams params;

    public AppendSeekDescProtocol()
    {
        this.name = "editoneask";
        this.requestType = 186;
    }

    @Override
    protected final JsonResultParser getResultParser()
    {
        return new JsonResultParser();
    }

    @Override
    public final String getContent()
    {
        return BusinessLogicalProtocol.buildContent(params, "editaskparam", null);
    }
}
