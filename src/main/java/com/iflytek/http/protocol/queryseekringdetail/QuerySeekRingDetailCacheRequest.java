/*
 * Fetches a fixed URL given at construction and turns the response bytes into a seek-ring-detail
 * result with QuerySeekRingDetailJsonParser. buildUrl ignores its three arguments and returns that
 * URL, so no endpoint name, compression or security flag changes the address.
 */
package com.iflytek.http.protocol.queryseekringdetail;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class QuerySeekRingDetailCacheRequest extends BaseRequest
{

    public QuerySeekRingDetailCacheRequest(String url)
    {
        cachedUrl = url;
    }

    @Override
    protected final String buildUrl(String apiname, boolean compress, boolean secure)
    {
        return cachedUrl;
    }

    @Override
    protected final BaseResult parse(ByteArrayOutputStream bytearrayoutputstream)
    {
        try
        {
            return new QuerySeekRingDetailJsonParser().parse(bytearrayoutputstream);
        }
        catch (XmlPullParserException xmlpullparserexception)
        {
            xmlpullparserexception.printStackTrace();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        // Reached only after a parse exception was printed, so callers get null instead of a
        // result.
        return null;
    }

    private String cachedUrl;
}
