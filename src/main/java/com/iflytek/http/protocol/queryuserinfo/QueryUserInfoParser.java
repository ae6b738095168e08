/*
 * Reads a user-info reply from XML into a QueryUserInfoResult. The status, return code and return
 * description are read as text. The userinfo element is handed to UserBussnessInfo.parse and the
 * accountinfo element to AccountInfo.parse.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询用户信息应答解析：accountinfo 为账号信息，userinfo 为业务信息
 */
public final class QueryUserInfoParser extends XmlResultParser
{
    @Override
    protected BaseResult parseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryUserInfoResult result = new QueryUserInfoResult();
        // Starts from the parser's current event instead of calling next, so a start tag the
        // parser already sits on is still handled.
        int evtType = parser.getEventType();
        while (evtType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (evtType == XmlPullParser.START_TAG)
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
                else if ("userinfo".equalsIgnoreCase(name))
                {
                    // Unlike AccountInfo.parse, this call is given no tag name.
                    result.setUserBussnessInfo(UserBussnessInfo.parse(parser));
                }
                else if ("accountinfo".equalsIgnoreCase(name))
                {
                    result.setAccountInfo(AccountInfo.parse(parser, name));
                }
            }
            else if (evtType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                break;
            }
            evtType = parser.next();
        }
        return result;
    }
}
