/*
 * Reads the XML reply to the friend-uses-client query with a pull parser into a
 * QueryFriendUseClientResult. Start tags fill the status, description, code and friends list.
 * Parsing stops at the closing "result" tag or at the end of the document.
 */
package com.iflytek.http.protocol.queryfrienduseclient;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询好友正在使用铃声平台的解析器
 */
public final class QueryFriendUseClientParser extends XmlResultParser
{

	@Override
	protected final BaseResult parseXml(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		QueryFriendUseClientResult result = new QueryFriendUseClientResult();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT)
		{
			// getName is null for text and other non-tag events, so those events are passed over.
			String tag = parser.getName();
			if (tag != null)
			{
				switch (event)
				{
					case XmlPullParser.START_TAG:
					{
						// "status" and "returndesc" match case-sensitively, while "returncode" and
						// "friends" ignore case.
						if ("status".equals(tag))
						{
							result.setStatus(XmlElementUtil.readText(parser, tag));
						}
						else if ("returndesc".equals(tag))
						{
							result.setReturnDesc(XmlElementUtil.readText(parser, tag));
						}
						else if ("returncode".equalsIgnoreCase(tag))
						{
							result.setReturnCode(XmlElementUtil.readText(parser, tag));
						}
						else if ("friends".equalsIgnoreCase(tag))
						{
							// WeiboFriends.parse receives the parser positioned at the friends
							// start tag and reads the list from there.
							result.mFriends = WeiboFriends.parse(parser, tag);
						}
						break;
					}
					case XmlPullParser.END_TAG:
					{
						if ("result".equalsIgnoreCase(tag))
						{
							// Returns as soon as the closing result tag is met, without reading
							// the rest of the document.
							return result;
						}
						break;
					}
				}	
			}
			event = parser.next();
		}

		return result;
	}
	
}
