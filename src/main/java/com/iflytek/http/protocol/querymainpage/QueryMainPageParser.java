/*
 * Turns the XML reply to the user home page request into a QueryMainPageResult. parseXml fills in
 * the status, return code and description, and hands the accountinfo subtree to AccountInfo.parse.
 * It reads the four counters as ints with 0 as the fallback and sets the follow flag from
 * isenjoyta. It stops at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.querymainpage;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户主页 结果解析器
 */
public final class QueryMainPageParser extends XmlResultParser
{
    @Override
    protected final BaseResult parseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryMainPageResult result = new QueryMainPageResult();
        // Starts from getEventType rather than next(), so the event the parser already sits on is
        // examined too.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if ("status".equalsIgnoreCase(name))
                {
                    result.setStatus(XmlElementUtil.readText(parser, name));
                }
                else if ("returncode".equalsIgnoreCase(name))
                {
                    result.setReturnCode(XmlElementUtil.readText(parser, name));
                }
                else if ("returndesc".equalsIgnoreCase(name))
                {
                    result.setReturnDesc(XmlElementUtil.readText(parser, name));
                }
                else if ("accountinfo".equalsIgnoreCase(name))
                {
                    result.mAccountInfo = AccountInfo.parse(parser, name);
                }
                else if ("make".equalsIgnoreCase(name))
                {
                    // Each counter is parsed with 0 as the fallback. A counter element missing
                    // from the reply leaves its field at the default 0.
                    result.mMake = NumberUtils.parseInt(XmlElementUtil.readText(parser, name), 0);
                }
                else if ("like".equalsIgnoreCase(name))
                {
                    result.mLike = NumberUtils.parseInt(XmlElementUtil.readText(parser, name), 0);
                }
                else if ("myenjoycount".equalsIgnoreCase(name))
                {
                    result.mMyEnjoyUserCount = NumberUtils.parseInt(XmlElementUtil.readText(parser, name), 0);
                }
                else if ("enjoymecount".equalsIgnoreCase(name))
                {
                    result.mEnjoyMeCount = NumberUtils.parseInt(XmlElementUtil.readText(parser, name), 0);
                }
                else if ("isenjoyta".equalsIgnoreCase(name))
                {
                    // Only the exact text "1" sets the flag; "0", an empty string or any other
                    // text leaves it false.
                    result.mIsEnjoyTA = "1".equals(XmlElementUtil.readText(parser, name));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}
