/*
 * Turns a login reply into a LoginResult by scanning pull-parser events: status, return code and
 * description are copied as text, the userinfo, accountinfo and freetips blocks go to their own
 * parsers, and addmoney becomes the coin count. Reading stops at the closing result tag.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LoginResultParser extends XmlResultParser
{
    @Override
    protected BaseResult parseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        LoginResult result = new LoginResult();
        String name;
        int evtType = parser.getEventType();

        while (evtType != XmlPullParser.END_DOCUMENT)
        {
            name = parser.getName();
            if (evtType == XmlPullParser.START_TAG)
            {
                // status, returncode and returndesc are matched case-sensitively; the remaining
                // tags are matched case-insensitively.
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
                	// Here a userinfo block is parsed as UserBussnessInfo, whereas
                	// ModifyUserInfoParser reads the same tag name with UserInfo.parseUserInfo.
                	result.setUserBussnessInfo(UserBussnessInfo.parse(parser));
                }
                else if ("accountinfo".equalsIgnoreCase(name))
                {
                    result.setAccountInfo(AccountInfo.parse(parser, name));
                }
                else if ("freetips".equalsIgnoreCase(name))
                {
                    result.setFreeTips(FreeTips.parse(parser, name));
                }
                
                else if ("addmoney".equalsIgnoreCase(name))
                {
                    // The text is converted to an int by NumberUtils.parseInt, with 0 passed as
                    // its second argument.
                    result.mCoin = NumberUtils.parseInt(XmlElementUtil.readText(parser, "addmoney"), 0);
                }
                
            }
            else if (evtType == XmlPullParser.END_TAG)
            {
                // Breaking on the closing result tag ignores any content after it; if the tag
                // never appears, the loop runs to the end of the document.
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
