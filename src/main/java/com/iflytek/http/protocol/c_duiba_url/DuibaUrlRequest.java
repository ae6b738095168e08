/*
 * Describes the c_duiba_gurl call (type 286) for a user and an optional redirect target.
 * createRequest packs the parameters into a DuibaUrlBuilder, which puts them in the query string.
 * createResultParser supplies DuibaUrlParser to read the returned address. getContent returns
 * null, so nothing is sent as a body.
 */
package com.iflytek.http.protocol.c_duiba_url;

import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class DuibaUrlRequest extends RequestProtocol
{
    private String userId;

    private String redirectUrl;

    public DuibaUrlRequest(String id, String redirect)
    {
        name = "c_duiba_gurl";
        requestType = 286;

        this.userId = id;
        redirectUrl = redirect;
    }

    @Override
    public final BaseRequest createRequest()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        // A blank redirect is left out. When present, it is percent-encoded as UTF-8 so that any
        // "&", "?" or "=" inside it cannot break up the outer query string.
        if (StringUtils.isNotBlank(redirectUrl))
        {
            String reDirect = null;
            try
            {
                reDirect = URLEncoder.encode(redirectUrl, "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            if (StringUtils.isNotBlank(reDirect))
            {
                params.addStringParam("redirect", reDirect);
            }
        }

        // name also serves as the service path, so the address ends in "v5/c_duiba_gurl".
        return new DuibaUrlBuilder(name, params);
    }

    @Override
    public final String getContent()
    {
        return null;
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new DuibaUrlParser();
    }
}
