/*
 * Reads a sound-list XML response into a QuerySoundListResult. Status, return code, return
 * description, paging fields and one SoundEffectItem per "sound" element are taken in document
 * order. Reading stops at the closing "result" tag or at the end of the document.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class QuerySoundListParser extends XmlResultParser
{

    public QuerySoundListParser()
    {
    }

    @Override
    protected final BaseResult parseXml(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        QuerySoundListResult querysoundlistresult = new QuerySoundListResult();
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
        {
            // getName is null for text events. Each comparison puts the literal first, so a null
            // name simply matches nothing.
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                // "status" and "returndesc" match case-sensitively, while every other tag name
                // here matches ignoring case.
                if ("status".equals(name))
                {
                    querysoundlistresult.setStatus(XmlElementUtil.readText(parser, "status"));
                } else
                if ("returndesc".equals(name))
                {
                    querysoundlistresult.setReturnDesc(XmlElementUtil.readText(parser, "returndesc"));
                } else
                if ("returncode".equalsIgnoreCase(name))
                {
                    querysoundlistresult.setReturnCode(XmlElementUtil.readText(parser, "returncode"));
                } else
                if ("pgid".equalsIgnoreCase(name))
                {
                    querysoundlistresult.setPageId(XmlElementUtil.readText(parser, "pgid"));
                } else
                if ("pgcount".equalsIgnoreCase(name))
                {
                    // Numeric fields use fallback 0, so "5" gives 5 and an empty or non-numeric
                    // value gives 0.
                    querysoundlistresult.setPageCount(NumberUtils.parseInt(XmlElementUtil.readText(parser, "pgcount"), 0));
                } else
                if ("page".equalsIgnoreCase(name))
                {
                    querysoundlistresult.setPageIndex(NumberUtils.parseInt(XmlElementUtil.readText(parser, "page"), 0));
                } else
                if ("total".equalsIgnoreCase(name))
                {
                    querysoundlistresult.setTotal(NumberUtils.parseInt(XmlElementUtil.readText(parser, "total"), 0));
                } else
                if ("sound".equalsIgnoreCase(name))
                {
                    // SoundEffectItem.parse consumes events up to the matching closing "sound"
                    // tag. Its child tags, such as "total", are therefore not seen by this loop
                    // and cannot overwrite the list-level values.
                    querysoundlistresult.addItem(SoundEffectItem.parse(parser, name));
                }
            }
            // Checked for every event, not only start tags; breaking here leaves any later content
            // unread.
            if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                break;
            }
        }
        return querysoundlistresult;
    }
}
