/*
 * Reads an XML pull stream into a QueryRecordExamplesResult. It copies status, return code and
 * return description, and adds one Record for each record element via Record.parserRecord. Parsing
 * stops at the closing result tag or at the end of the document, whichever comes first.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 录音范例解析
 * 
 *
 */
public final class QueryRecordExamplesParser extends XmlResultParser {

	@Override
	protected BaseResult parseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		QueryRecordExamplesResult result = new QueryRecordExamplesResult();
		String name;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			name = parser.getName();
			// Events without a name, such as text, are skipped. The parser must be advanced before
			// continue, or the loop would handle the same event forever.
			if (name == null) {
				eventType = parser.next();
				continue;
			}
			switch (eventType) {
				case XmlPullParser.START_TAG :
		                // Tag names are compared case-insensitively.
		                if ("status".equalsIgnoreCase(name)) {
			                	result.setStatus(XmlElementUtil.readText(parser, "status"));
		            } else if ("returncode".equalsIgnoreCase(name)) {
			                	result.setReturnCode(XmlElementUtil.readText(parser, "returncode"));
		            } else if ("returndesc".equalsIgnoreCase(name)) {
		                		result.setReturnDesc(XmlElementUtil.readText(parser, "returndesc"));
		            } else if ("record".equalsIgnoreCase(name)) {
		                		// addRecord keeps the record only if it is non-null and has a
		                		// non-blank title.
		                		result.addRecord(Record.parserRecord(parser));
		            }
					break;
				case XmlPullParser.END_TAG :
	                // Returning at the closing result tag means anything after it is never read.
	                if ("result".equalsIgnoreCase(name)) {
		                return result;
	                }
	                break;
				default :
					break;
			}
			eventType = parser.next();
		}
		return result;
	}
}
