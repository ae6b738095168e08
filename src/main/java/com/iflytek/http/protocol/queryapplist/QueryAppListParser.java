/*
 * Reads an XML reply to the app list query into a QueryAppListResult by walking the pull parser
 * event by event. Start tags for status, paging and "hasmore" are copied into the result. Each
 * "app" element is handed to AppItem.parse and appended with addAppItem. Parsing stops at the
 * closing "result" tag or at the end of the document.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询应用列表 结果解析器
 */
public final class QueryAppListParser extends XmlResultParser
{

    @Override
    protected final BaseResult parseXml (XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        // A fresh result is made on each call, so fields with no matching tag keep the result's
        // defaults.
        QueryAppListResult result = new QueryAppListResult();
        int event = parser.getEventType();
        String  name = null;
        
        while (event != XmlPullParser.END_DOCUMENT)
        {
            // Non-tag events such as text have no name, so no branch below matches them.
            name = parser.getName();
            switch (event)
            {
                case XmlPullParser.START_TAG:
                {
                    // "status" and "returndesc" match only exact lowercase names, while every
                    // later tag is compared ignoring case.
                    if ("status".equals(name))
                    {
                        result.setStatus(XmlElementUtil.readText(parser,name));
                    }
                    else if ("returndesc".equals(name))
                    {
                        result.setReturnDesc(XmlElementUtil.readText(parser,name));
                    }
                    else if ("returncode".equalsIgnoreCase(name))
                    {
                        result.setReturnCode(XmlElementUtil.readText(parser,name));
                    }
                    else if ("pgid".equalsIgnoreCase(name)) 
                    {
                        result.setPageId(XmlElementUtil.readText(parser,name));
                    }
                    else if ("pgcount".equalsIgnoreCase(name)) 
                    {
                        // Counts are parsed with Integer.parseInt, so an empty or non-numeric
                        // value throws NumberFormatException out of parseXml.
                        result.setPageCount(Integer.parseInt(XmlElementUtil.readText(parser,name)));
                    }
                    else if ("total".equalsIgnoreCase(name)) 
                    {
                        result.setTotal(Integer.parseInt(XmlElementUtil.readText(parser,name)));
                    }
                    else if ("pgsize".equalsIgnoreCase(name)) 
                    {
                        result.setPageSize(Integer.parseInt(XmlElementUtil.readText(parser,name)));
                    }
                    else if ("page".equalsIgnoreCase(name)) 
                    {
                        result.setPageIndex(Integer.parseInt(XmlElementUtil.readText(parser,name)));
                    }
                    else if ("hasmore".equalsIgnoreCase(name)) 
                    {
                        result.setHasMore(XmlElementUtil.readText(parser,name));
                    }
                    else if ("app".equalsIgnoreCase(name)) 
                    {
                    	result.addAppItem(AppItem.parse(parser, name));
                    }
                    break;
                }
                default:
                    break;
            }

            // This is checked after the switch and before next(), so the parser is left on the
            // closing result tag when the method returns.
            if (event == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) 
            {
                break;
            }

            event = parser.next();
        }
        
        return result;
    }
}
