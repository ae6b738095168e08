/*
 * Replays stored ring show detail data as a request. buildUrl ignores its arguments and returns
 * the offline string given to the constructor in place of a URL, and parse passes the byte stream
 * to RingShowDetailParser. RingShowQueryRequest creates this class when offline data is to be
 * used.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ringshow.parser.RingShowDetailParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class OfflineRingShowQueryResult extends BaseRequest {
	
	private String offlineData;
	
	public OfflineRingShowQueryResult(String offlineData) {
		this.offlineData = offlineData;
	}
	
	@Override
	protected String buildUrl(String url, boolean hideShowOnNoNet, boolean alwaysOnline) {
		return offlineData;
	}
	
	@Override
	protected BaseResult parse(ByteArrayOutputStream stream) {
		// An XML or I/O failure is printed and the result is null.
		try {
			return new RingShowDetailParser().parse(stream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
