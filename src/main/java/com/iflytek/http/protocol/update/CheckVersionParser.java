/*
 * Reads a version-check reply from a pull parser into a CheckVersionResult. It walks events from
 * the parser's current position. On each start tag that matches one of six known field names, it
 * reads that element's text into the matching setter, and it skips every other tag. The walk ends
 * at the closing result tag or at the end of the document, whichever comes first.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 版本更新协议数据分析器
 */
public final class CheckVersionParser extends XmlResultParser {
	@Override
	protected final BaseResult parseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException {

		CheckVersionResult result = new CheckVersionResult();

		// 如果文档结束就停止
		int eventType = parser.getEventType();
		// Fields absent from the reply keep the result's defaults, and a field that appears twice
		// keeps its last value.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			switch (eventType) {

			// 解析开始标记
			case XmlPullParser.START_TAG: {
				// Field names are matched case-sensitively, while the closing result tag below is
				// matched ignoring case.
				if ("status".equals(tag)) {
					String status = XmlElementUtil.readText(parser, "status");
					result.setStatus(status);
				} else if ("descinfo".equals(tag)) {
					String descinfo = XmlElementUtil.readText(parser, "descinfo");
					result.setDescInfo(descinfo);
				} else if ("needupdate".equals(tag)) {
					String needupdate = XmlElementUtil.readText(parser, "needupdate");
					result.setNeedUpdate(needupdate);
				} else if ("updateinfo".equals(tag)) {
					String updateinfo = XmlElementUtil.readText(parser, "updateinfo");
					result.setUpdateInfo(updateinfo);
				} else if ("updateversion".equals(tag)) {
					String updateversion = XmlElementUtil.readText(parser,
							"updateversion");
					result.setUpdateVersion(updateversion);
				} else if ("downurl".equals(tag)) {
					String downurl = XmlElementUtil.readText(parser, "downurl");
					result.setDownloadUrl(downurl);
				}
				break;
			}
			}

			// 结束标记
			if (eventType == XmlPullParser.END_TAG
					&& "result".equalsIgnoreCase(tag)) {
				// Leaves the loop on the closing result tag, before parser.next() would move past
				// it, so anything after the result element is not read.
				break;
			}

			// 取得下一个解析事件类型
			eventType = parser.next();
		}

		return result;
	}
}
