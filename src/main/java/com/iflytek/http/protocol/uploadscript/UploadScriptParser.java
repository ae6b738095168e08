/*
 * Reads an upload reply into an UploadScriptResult by walking pull-parser events until the closing
 * result tag or the end of the document. Start tags for status, description, code and path go
 * through setters. The audio, original image and thumbnail URLs are written straight to the
 * result's fields, and unknown tags are skipped.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UploadScriptParser extends XmlResultParser {

	@Override
	protected final BaseResult parseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException {

		UploadScriptResult result = new UploadScriptResult();

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();

			switch (eventType) {
			case XmlPullParser.START_TAG: {
				// status and returndesc match case-sensitively and the other tags ignore case.
				// readText is passed the tag exactly as it appears in the reply.
				if ("status".equals(tag)) {
					String status = XmlElementUtil.readText(parser, tag);
					result.setStatus(status);
				} else if ("returndesc".equals(tag)) {
					String returnDesc = XmlElementUtil.readText(parser, tag);
					result.setReturnDesc(returnDesc);
				} else if ("returncode".equalsIgnoreCase(tag)) {
					String returnCode = XmlElementUtil.readText(parser, tag);
					result.setReturnCode(returnCode);
				} else if ("path".equalsIgnoreCase(tag)) {
					String path = XmlElementUtil.readText(parser, tag);
					result.setPath(path);
				} else if ("audiourl".equalsIgnoreCase(tag)) {
					String url = XmlElementUtil.readText(parser, tag);
					result.mAudioUrl = url;
				} else if ("oimgurl".equalsIgnoreCase(tag)) {
					String url = XmlElementUtil.readText(parser, tag);
					result.mOriImgUrl = url;
				} else if ("simgurl".equalsIgnoreCase(tag)) {
					String url = XmlElementUtil.readText(parser, tag);
					result.mThumbImgUrl = url;
				}
				break;
			}
			}

			// Ending on the closing result tag leaves the parser positioned there without reading
			// further events.
			if (eventType == XmlPullParser.END_TAG
					&& "result".equalsIgnoreCase(tag)) {
				break;
			}

			eventType = parser.next();
		}

		return result;
	}
}
