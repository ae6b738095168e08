/*
 * Request that targets the V5 gateway when executed, and can also build a query-string URL from a
 * ProtocolParams list. Parsing is delegated to the parser given at construction.
 */
package com.iflytek.http.protocol;

import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public final class ParamsRequest extends BaseRequest {

    protected long timeout = -1;

    protected String method;

    protected String urlKey;

    protected XmlResultParser parser;

    public ParamsRequest(String method, String urlKey, XmlResultParser parser) {
        this.method = method;
        this.urlKey = urlKey;
        this.parser = parser;
    }

    @Override
    public final long getTimeout() {
        // The default -1 makes execute keep the downloader's own timeout.
        return timeout;
    }

    @Override
    public final String buildUrl(String apiname, boolean compress, boolean secure) {
        return UserInfoManager.getInstance().getProtocolClient().buildV5Url(urlKey, apiname, compress, secure);
    }

    /**
     * Produces base/method/urlKey followed by the non-blank parameters, with names and values
     * appended as given; example: a=1, b empty and c=x give ?a=1&c=x.
     */
    protected final String buildUrlWithParams(ProtocolParams params) {
        UrlBuilder builder = UserInfoManager.getInstance().getProtocolClient();
        String apiName = method;
        String action = urlKey;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(builder.getBaseUrl().replace("DiyRing31ClientProxyService/", "")).append(apiName).append("/")
                .append(action);
        if (params != null) {
            ArrayList<ProtocolParams.ProtocolParam> plist = params.getParams();
            boolean isFirst = true;
            for (int i = 0; i < plist.size(); i++) {
                String paramvalue = plist.get(i).Value;
                if (StringUtils.isNotBlank(paramvalue)) {
                    if (isFirst) {
                        isFirst = false;
                        urlBuilder.append("?");
                    } else {
                        urlBuilder.append("&");
                    }
                    urlBuilder.append(plist.get(i).Name);
                    urlBuilder.append("=");
                    urlBuilder.append(paramvalue);
                }
            }
        }
        return urlBuilder.toString();
    }

    @Override
    public final BaseResult parse(ByteArrayOutputStream response) {
        try {
            // XML and IO errors return null; a runtime error, such as the one from the null parser
            // that RequestProtocol.createResultParser returns by default, propagates to
            // parseResponse, which also ends in a null result.
            return parser.parse(response);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
