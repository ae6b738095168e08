/*
 * Request whose URL comes from the primary or the V5 builder depending on useAltHost, with parsing
 * delegated to the given parser.
 */
package com.iflytek.http.protocol;

import com.iflytek.ui.UserInfoManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * XML协议请求
 */
public final class XmlRequest extends BaseRequest {

    /**
     * 是否使用备用网关地址
     */
    protected boolean useAltHost = false;

    protected long timeout = -1;

    protected String urlKey;

    protected XmlResultParser parser;

    /**
     * The two-argument form always targets the primary builder.
     */
    public XmlRequest(String urlKey, XmlResultParser parser) {
        this.urlKey = urlKey;
        this.parser = parser;
        this.useAltHost = false;
    }

    public XmlRequest(String urlKey, XmlResultParser parser, boolean backupgate) {
        this.urlKey = urlKey;
        this.parser = parser;
        this.useAltHost = backupgate;
    }

    @Override
    public final long getTimeout() {
        return timeout;
    }

    @Override
    public final String buildUrl(String apiname, boolean compress, boolean secure) {
        // Both builders receive the urlKey fixed at construction plus the arguments passed through
        // from execute.
        if (!useAltHost) {
            return UserInfoManager.getInstance().getProtocolClient().buildUrl(urlKey, apiname, compress, secure);
        } else {
            return UserInfoManager.getInstance().getProtocolClient().buildV5Url(urlKey, apiname, compress, secure);
        }
    }

    @Override
    public final BaseResult parse(ByteArrayOutputStream response) {
        try {
            // XML and IO errors return null; runtime errors, such as one from a null parser,
            // propagate to BaseRequest.parseResponse, which also ends in a null result.
            return parser.parse(response);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
