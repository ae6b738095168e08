/*
 * Sends a request straight to the link given to the constructor and turns the response bytes into
 * a result through QueryRingWithLinkParser. A parse failure of either kind is printed and yields a
 * null result, so callers must handle null.
 */
package com.iflytek.http.protocol.queryringwithlink;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询彩铃的实际下载地址.
 * 
 */
public final class QueryRingWithLinkLocalProtocol extends BaseRequest
{
    private String url2;
    
    public QueryRingWithLinkLocalProtocol(String url2)
    {
        this.url2 = url2;
    }   
    
    /**
    * 构造请求URL，直接使用传入的链接
    * @return 请求URL
    */
    @Override
    protected String buildUrl(String urlSuffix, boolean autoAddCommonParam, boolean isUts)
    {
        // The suffix and both flags are ignored: every call logs and returns the same stored link.
        LogUtil.logError("", "msg request url : " + url2);
        return url2;
    }
      
    @Override
    protected BaseResult parse(ByteArrayOutputStream data)
    {
        try
        {
            QueryRingWithLinkParser parser = new QueryRingWithLinkParser();
            return parser.parse(data);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }   
}
