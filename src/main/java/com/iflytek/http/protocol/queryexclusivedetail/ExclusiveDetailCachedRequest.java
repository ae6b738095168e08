/*
 * Replaces a network fetch when an exclusive detail reply is already held locally. buildUrl
 * returns the stored response text in place of a built address and ignores its url and flag
 * arguments. parse runs QueryExclusiveDetailParser over the output bytes BaseRequest supplies.
 */
package com.iflytek.http.protocol.queryexclusivedetail;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class ExclusiveDetailCachedRequest extends BaseRequest {

    private String cachedResponse;

    public ExclusiveDetailCachedRequest(String response) {
        this.cachedResponse = response;
    }

    @Override
    protected final String buildUrl(String url, boolean isPost, boolean isCompress) {
        return cachedResponse;
    }

    @Override
    protected final BaseResult parse(ByteArrayOutputStream output) {
        QueryExclusiveDetailParser parser = new QueryExclusiveDetailParser();
        try {
            return parser.parse(output);
        } catch (XmlPullParserException e) {
            // Parse failures are printed and end in a null result rather than a thrown exception.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


}
