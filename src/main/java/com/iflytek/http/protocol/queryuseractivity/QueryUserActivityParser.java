/*
 * Reads a user-activity reply from an XML pull stream into a QueryUserActivityResult. Status and
 * paging tags are copied into the result, and the download and enjoy counts are stored as text for
 * the result to convert. Each dym element is handed to FriendsDymInfo.parse and appended. Reading
 * stops at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class QueryUserActivityParser extends XmlResultParser
{
	@Override
	protected BaseResult parseXml(XmlPullParser pullParser) throws XmlPullParserException, IOException
	{
		QueryUserActivityResult result = new QueryUserActivityResult();
		
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String tagName = pullParser.getName();
			switch (eventType)
			{
			// 开始元素事件
			case XmlPullParser.START_TAG:
				// status and returndesc are matched case-sensitively, and every other tag ignores
				// case.
				if ("status".equals(tagName)) 
				{
					result.setStatus(XmlElementUtil.readText(pullParser, tagName));
				}
				else if ("returndesc".equals(tagName)) 
				{
					result.setReturnDesc(XmlElementUtil.readText(pullParser, tagName));
				}
				else if ("returncode".equalsIgnoreCase(tagName))
				{
					result.setReturnCode(XmlElementUtil.readText(pullParser, tagName));
				}
				else if ("pgid".equalsIgnoreCase(tagName))
				{
					result.setPageId(XmlElementUtil.readText(pullParser, tagName));
				}
				else if ("pgcount".equalsIgnoreCase(tagName))
				{
					// For pgcount, total, pgsize and page, Integer.parseInt throws
					// NumberFormatException on empty or non-numeric text. The count tags instead
					// fall back to 0 inside the result.
					result.setPageCount(Integer.parseInt(XmlElementUtil.readText(pullParser, tagName)));
				}
				else if ("total".equalsIgnoreCase(tagName))
				{
					result.setTotal(Integer.parseInt(XmlElementUtil.readText(pullParser, tagName)));
				}
				else if ("pgsize".equalsIgnoreCase(tagName))
				{
					result.setPageSize(Integer.parseInt(XmlElementUtil.readText(pullParser, tagName)));
				}
				else if ("page".equalsIgnoreCase(tagName))
				{
					result.setPageIndex(Integer.parseInt(XmlElementUtil.readText(pullParser, tagName)));
				}
				else if ("hasmore".equalsIgnoreCase(tagName))
				{
					result.setHasMore(XmlElementUtil.readText(pullParser, tagName));
				}
				else if ("downloadcount".equalsIgnoreCase(tagName)) 
				{
					result.setDownloadCount(XmlElementUtil.readText(pullParser, tagName));
				} 
				else if ("enjoycount".equalsIgnoreCase(tagName)) 
				{
					result.setEnjoyCount(XmlElementUtil.readText(pullParser, tagName));
				} 
				else if ("dym".equalsIgnoreCase(tagName)) 
				{
					result.addItem(FriendsDymInfo.parse(pullParser, tagName));
				} 
				break;
				
			case XmlPullParser.END_TAG:
				// Returning here ends parsing at the closing result tag, so later content is never
				// read.
				if ("result".equalsIgnoreCase(tagName))
				{
					return result;
				}
				break;
			}
			
			eventType = pullParser.next();
		}
		
		return result;
	}
}
