/*
 * Serves local data through the request pipeline instead of a server reply. buildUrl ignores its
 * arguments and returns the stored text. parse runs QuerySuitParser over the received bytes.
 */
package com.iflytek.http.protocol.querysuit;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class QuerySuitFallbackRequest extends BaseRequest
{

    private String localData;

    public QuerySuitFallbackRequest(String localData)
    {
        this.localData = localData;
    }

    @Override
    protected final String buildUrl(String rawUrl, boolean needEncrypt, boolean lbs)
    {
        // Whatever localData holds is returned where a URL is expected.
        return localData;
    }

    @Override
    protected final BaseResult parse(ByteArrayOutputStream bos)
    {
        try {
            return new QuerySuitParser().parse(bos);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after an XML or IO error has been printed, so callers get null and must handle
        // it.
        return null;
    }

}
