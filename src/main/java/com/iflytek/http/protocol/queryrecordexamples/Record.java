/*
 * Reads one recording example, a title and a content text, from an XML pull parser.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 录音范例
 */
public class Record implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 标题
	 */
	public String mTitle;

	/**
	 * 范例内容
	 */
	public String mContent;

	/**
	 * 从停在 record 开始标签上的解析器读一条范例，读完停在 record 结束标签上
	 */
	public static Record parserRecord(XmlPullParser parser) throws XmlPullParserException, IOException {
		Record record = new Record();
		// Steps past the record start tag. The title and content children are read with
		// XmlElementUtil, other events are passed over, and the loop ends at the record end tag or
		// at end of document. Whatever was filled is returned, so either field may be null.
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("title".equalsIgnoreCase(name)) {
					record.mTitle = XmlElementUtil.readText(parser, name);
				} else if ("content".equalsIgnoreCase(name)) {
					record.mContent = XmlElementUtil.readText(parser, name);
				}
			} else if (eventType == XmlPullParser.END_TAG && "record".equalsIgnoreCase(name)) {
				break;
			}
			eventType = parser.next();
		}
		return record;
	}
}
