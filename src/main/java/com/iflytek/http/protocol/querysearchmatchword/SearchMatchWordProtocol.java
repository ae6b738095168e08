/*
 * Builds the suggestion request for one typed word. It sets a fixed name and type, enables stats
 * and the backup host, and sends a body carrying only the word. Responses go to
 * SearchMatchWordParser.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 联想词请求实体.
 * 
 */
public final class SearchMatchWordProtocol extends RequestProtocol
{
    private String word;// 必选，联想词

    /**
     * 获取联想词的请求实体
     * 
     * @param word
     *            联想词
     */
    public SearchMatchWordProtocol(String word)
    {
        this.name = "associate";
        requestType = 217;
        this.word = word;
        useBackupHost = true;
    }

    @Override
    public boolean isStatEnabled()
    {
        return true;
    }

    /**
     * 构建联想词请求
     */
    @Override
    public BaseRequest createRequest()
    {
        // The third XmlRequest argument is false here, while the other protocols in these files
        // pass true.
        return new XmlRequest(name, new SearchMatchWordParser(), false);
    }

    @Override
    public String getContent()
    {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("word", word);
        // No paging values are sent: buildContent gets only the word parameter, the tag and null.
        return BusinessLogicalProtocol.buildContent(protocolParams, "qpm",
            null);
    }

    @Override
    public XmlResultParser createResultParser()
    {
        return new SearchMatchWordParser();
    }

}
