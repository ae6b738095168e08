/*
 * Makes a request whose URL is the fixed string given to the constructor, ignoring the base url
 * and flags that buildUrl receives. parse hands the received bytes to QueryAlbumParser.
 */
package com.iflytek.http.protocol.queryalbum;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class QueryAlbumLocalFetcher extends BaseRequest {
    
    private String content;
    
    public QueryAlbumLocalFetcher(String content) {
        this.content = content;
    }
    
    @Override
    protected String buildUrl(String url, boolean isDplus, boolean reConstruct) {
        return content;
    }
    
    @Override
    protected BaseResult parse(ByteArrayOutputStream data) {
        // XML pull and I/O failures are printed and produce a null result, so callers must handle
        // null.
        try {
            QueryAlbumParser parser = new QueryAlbumParser();
            
            return parser.parse(data);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
