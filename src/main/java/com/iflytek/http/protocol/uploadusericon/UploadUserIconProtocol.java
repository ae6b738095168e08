/*
 * Parses an upload-user-icon XML reply into an UploadUserIconResult by walking pull-parser events
 * from the parser's current position. The status, return code and description elements are read as
 * plain text. The userinfo and accountinfo elements are handed to UserInfo.parseUserInfo and
 * AccountInfo.parse, which read their own subtrees. The loop stops at the closing result tag or at
 * the end of the document, and any field never seen stays unset.
 */
package com.iflytek.http.protocol.uploadusericon;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UploadUserIconProtocol extends XmlResultParser {

	@Override
	public final BaseResult parseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		UploadUserIconResult result = new UploadUserIconResult();
		int eventType = parser.getEventType();
		String tagname;
		// Status fields match case-sensitively, userinfo and accountinfo case-insensitively.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			tagname = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("status".equals(tagname)) {
					result.setStatus(XmlElementUtil.readText(parser, "status"));
				} else if ("returncode".equals(tagname)) {
					result.setReturnCode(XmlElementUtil.readText(parser, "returncode"));
				} else if ("returndesc".equals(tagname)) {
					result.setReturnDesc(XmlElementUtil.readText(parser, "returndesc"));
				} else {
					if ("userinfo".equalsIgnoreCase(tagname)) {
						result.setUserInfo(UserInfo.parseUserInfo(parser));
					} else if ("accountinfo".equalsIgnoreCase(tagname)) {
						result.setAccountInfo(AccountInfo
								.parse(parser, tagname));
					}
				}
			}

			// The parser is left on the closing result tag, so nothing after the result element is
			// consumed.
			if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(tagname)) {
				break;
			}
			eventType = parser.next();
		}
		return result;
	}
}
