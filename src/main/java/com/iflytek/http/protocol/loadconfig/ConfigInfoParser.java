/*
 * Builds a ConfigInfo from a UTF-8 XML stream by walking the pull-parser events once, from the
 * current event to the end of the document. Each recognised start tag is handed either to
 * XmlElementUtil.readText for a plain text value, or to the UserBussnessInfo and AccountInfo
 * parsers for a nested block, and the result is stored through the matching ConfigInfo setter. The
 * class also provides writeTextElement, a serializer helper that UserInfo.writeXML uses to emit
 * optional text elements.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class ConfigInfoParser
{
    public static ConfigInfo parseConfig(InputStream in) throws XmlPullParserException, IOException
    {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, getName yields the local tag name without any prefix, so
        // the string comparisons below still match prefixed tags.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, "utf-8");
        
        ConfigInfo config = new ConfigInfo();
        String name;
        int evtType = parser.getEventType();
        // Unlike the login and modify-user parsers, this loop has no early stop on a closing
        // result tag, so it reads to the end of the document, and a tag that appears twice leaves
        // its later value in the config.
        while (evtType != XmlPullParser.END_DOCUMENT)
        {
            name = parser.getName();
            if (evtType == XmlPullParser.START_TAG)
            {
                // Matching is case-sensitive for status, baseurl, needupdate, updateversion, sid
                // and uid, but case-insensitive for caller, userbussnessinfo and accountinfo.
                if ("status".equals(name))
                {
                    config.setStatus(XmlElementUtil.readText(parser, "status"));
                }
                else if ("baseurl".equals(name))
                {
                    config.setBaseUrl(XmlElementUtil.readText(parser, "baseurl"));
                }
                else if ("needupdate".equals(name))
                {
                    config.setNeedupdate(XmlElementUtil.readText(parser, "needupdate"));
                }
                else if ("updateversion".equals(name))
                {
                    config.setUpdateVersion(XmlElementUtil.readText(parser, "updateversion"));
                }
                else if ("caller".equalsIgnoreCase(name))
                {
                    config.setCaller(XmlElementUtil.readText(parser, name));
                }
                else if ("sid".equals(name))
                {
                    config.setSid(XmlElementUtil.readText(parser, "sid"));
                }
                else if ("uid".equals(name))
                {
                    config.setUid(XmlElementUtil.readText(parser, "uid"));
                }
                else if ("userbussnessinfo".equalsIgnoreCase(name))
                {
                    // The nested parsers advance the same shared parser, so the next call below
                    // continues from wherever they stopped rather than from this start tag.
                    config.setUserBussnessInfo(UserBussnessInfo.parse(parser));
                }
                else if ("accountinfo".equalsIgnoreCase(name))
                {
                    config.setAccountInfo(AccountInfo.parse(parser, name));
                }
            }
            
            evtType = parser.next();
        }
        
        return config;
    }
    
    /**
     * Writes the element with an empty namespace only when value is non-null, and returns whether
     * it wrote it, so a null value produces no element at all rather than an empty one; for
     * example, value "abc" with name "caller" gives <caller>abc</caller> and true.
     */
    public static boolean writeTextElement(XmlSerializer serializer, String value, String name)
        throws IllegalArgumentException, IllegalStateException, IOException
    {
        boolean result = false;
        if (value != null)
        {
            serializer.startTag("", name);
            serializer.text(value);
            serializer.endTag("", name);
            result = true;
        }
        return result;
    }
}
