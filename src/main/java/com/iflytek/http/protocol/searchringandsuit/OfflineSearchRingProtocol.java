/*
 * Stands in for a network search: it returns a local file path as its URL and parses the loaded
 * bytes with the search-result parser.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class OfflineSearchRingProtocol extends BaseRequest{

	private String content;
	public OfflineSearchRingProtocol(String filePath) {
		super();
		this.content = filePath;
		
	}

	@Override
	protected String buildUrl(String url, boolean answerMode, boolean useHttps) {
		// The stored path is returned as is; url, answerMode and useHttps are ignored.
		return this.content;
	}

	@Override
	protected BaseResult parse(ByteArrayOutputStream data) {
		try {
			XmlResultParser parser = new SearchRingResultParser();
			return parser.parse(data);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a parse exception has been printed, so callers get null instead of an
		// exception.
		return null;
	}
	
	 
}
