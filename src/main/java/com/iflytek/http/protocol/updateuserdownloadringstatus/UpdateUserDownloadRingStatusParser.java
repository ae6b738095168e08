/*
 * Reads the reply to the download-ring-status update into an UpdateUserDownloadRingStatusResult.
 * The parser walks pull-parser events, and each start tag with one of six known names has its text
 * read into the result. Status, description and code go through setters, the ring setting value is
 * stored as a string, and the cancel and download counts are stored as ints. The walk stops at the
 * closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UpdateUserDownloadRingStatusParser extends XmlResultParser
{
	/**
	 * 处理后台返回的xml
	 */
	@Override
	protected final BaseResult parseXml(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		UpdateUserDownloadRingStatusResult result = new UpdateUserDownloadRingStatusResult();

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String tag = parser.getName();

			switch (eventType)
			{
				case XmlPullParser.START_TAG:
				{
					// status and returndesc are matched case-sensitively while the other four tags
					// ignore case. So a reply written as Status would leave the status unset, but
					// ReturnCode would still be read.
					if ("status".equals(tag))
					{
						String status = XmlElementUtil.readText(parser, "status");
						result.setStatus(status);
					}
					else if ("returndesc".equals(tag))
					{
						String returnDesc = XmlElementUtil.readText(parser, "returndesc");
						result.setReturnDesc(returnDesc);
					}
					else if ("returncode".equalsIgnoreCase(tag))
					{
						String returnCode = XmlElementUtil.readText(parser, "returncode");
						result.setReturnCode(returnCode);
					}
					else if ("setdiyring".equalsIgnoreCase(tag))
					{
						// 个性化彩铃设置状况判断
						String xmltag = "setdiyring";
						String colorRingStatus = XmlElementUtil.readText(parser, xmltag);
						result.setColorRingStatuc(colorRingStatus);
					}
					else if ("canceltimes".equalsIgnoreCase(tag))
					{
						String xmltag = "canceltimes";
						String cancelTimes = XmlElementUtil.readText(parser, xmltag);
						// The text is converted with NumberUtils.parseInt, with 0 as its second
						// argument, and written straight to the result field rather than through a
						// setter. downloadtimes below is handled the same way.
						result.mCancelTimes = NumberUtils.parseInt(cancelTimes, 0);
					}
					else if ("downloadtimes".equalsIgnoreCase(tag))
					{
						String xmltag = "downloadtimes";
						String downloadTimes = XmlElementUtil.readText(parser, xmltag);
						result.mDownloadTimes = NumberUtils.parseInt(downloadTimes, 0);
					}
					break;
				}
			}

			// Checked after the switch, so the closing result tag ends the loop before
			// parser.next() is called again and the parser stays on that tag.
			if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(tag))
			{
				break;
			}

			eventType = parser.next();
		}

		return result;
	}
}
