/*
 * Pulls a task-status reply out of an XML stream into a QueryTaskStatusResult. It walks pull
 * events, copies the text of known tags into the result, and hands each taskitem element to
 * TaskItem.parse. It returns at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class QueryTaskStatusParser extends XmlResultParser
{
	@Override
	protected BaseResult parseXml(XmlPullParser pullParser) throws XmlPullParserException, IOException
	{
		QueryTaskStatusResult result = new QueryTaskStatusResult();
		
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String tagName = pullParser.getName();
			switch (eventType)
			{
			// 开始元素事件
			case XmlPullParser.START_TAG:
				// status and returndesc match case-sensitively while the other tags ignore case,
				// so "Status" is skipped but "ReturnCode" is accepted.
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
				else if ("stop".equalsIgnoreCase(tagName))
				{
					result.setStop(XmlElementUtil.readText(pullParser, tagName));
				}
				else if ("taskitem".equalsIgnoreCase(tagName)) 
				{
					result.addTaskItem(QueryTaskStatusResult.TaskItem.parse(pullParser, tagName));
				}
				break;
				
			case XmlPullParser.END_TAG:
				// Returning at the closing result tag stops reading there, so nothing after it in
				// the stream is examined.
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
