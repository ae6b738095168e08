/*
 * Reads the reply to the modifyuserinfo call into a ModifyUserInfoResult. It uses the same event
 * loop as LoginResultParser, but parses the userinfo block into a UserInfo through
 * UserInfo.parseUserInfo, and ModifyUserInfoTask.parse invokes it on the response bytes.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ModifyUserInfoParser extends XmlResultParser
{
    
	@Override
    protected BaseResult parseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ModifyUserInfoResult result = new ModifyUserInfoResult();
        String name;
        int evtType = parser.getEventType();

        while (evtType != XmlPullParser.END_DOCUMENT)
        {
            name = parser.getName();
            if (evtType == XmlPullParser.START_TAG)
            {
                // Only status, returncode and returndesc are matched case-sensitively.
                if ("status".equals(name))
                {
                    result.setStatus(XmlElementUtil.readText(parser, "status"));
                }
                else if ("returncode".equals(name))
                {
                    result.setReturnCode(XmlElementUtil.readText(parser, "returncode"));
                }
                else if ("returndesc".equals(name))
                {
                    result.setReturnDesc(XmlElementUtil.readText(parser, "returndesc"));
                }
                
                else if ("userinfo".equalsIgnoreCase(name))
                {
                    // parseUserInfo consumes everything up to the closing userinfo tag, so this
                    // loop resumes after it; that end tag never reaches the result check below.
                    result.setUserInfo(UserInfo.parseUserInfo(parser));
                }
                else if ("accountinfo".equalsIgnoreCase(name))
                {
                    result.setAccountInfo(AccountInfo.parse(parser, name));
                }
                
            }
            else if (evtType == XmlPullParser.END_TAG)
            {
                // Stops at the closing result tag; without one, the loop reads to the end of the
                // document.
                if ("result".equalsIgnoreCase(name))
                {
                    break;
                }
            }
            evtType = parser.next();
        }

        return result;
    }

}
