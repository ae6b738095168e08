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

    /**
     * Walks events until the closing "result" tag or END_DOCUMENT. "status" and "returndesc" match
     * case-sensitively; the other tags ignore case.
     */
    @Override
    protected final BaseResult parseXml(XmlPullParser xmlpullparser)
        throws XmlPullParserException, IOException
    {
        QuerySoundListResult querysoundlistresult = new QuerySoundListResult();
        for (int i = xmlpullparser.getEventType(); i != 1; i = xmlpullparser.next())
        {
            String s = xmlpullparser.getName();
            if (i == 2)
            {
                if ("status".equals(s))
                {
                    querysoundlistresult.setStatus(XmlElementUtil.readText(xmlpullparser, "status"));
                } else
                if ("returndesc".equals(s))
                {
                    querysoundlistresult.setReturnDesc(XmlElementUtil.readText(xmlpullparser, "returndesc"));
                } else
                if ("returncode".equalsIgnoreCase(s))
                {
                    querysoundlistresult.setReturnCode(XmlElementUtil.readText(xmlpullparser, "returncode"));
                } else
                if ("pgid".equalsIgnoreCase(s))
                {
                    querysoundlistresult.setPageId(XmlElementUtil.readText(xmlpullparser, "pgid"));
                } else
                if ("pgcount".equalsIgnoreCase(s))
                {
                    // A missing or unparseable page count becomes 0.
                    querysoundlistresult.setPageCount(NumberUtils.parseInt(XmlElementUtil.readText(xmlpullparser, "pgcount"), 0));
                } else
                if ("page".equalsIgnoreCase(s))
                {
                    querysoundlistresult.setPageIndex(NumberUtils.parseInt(XmlElementUtil.readText(xmlpullparser, "page"), 0));
                } else
                if ("total".equalsIgnoreCase(s))
                {
                    querysoundlistresult.setTotal(NumberUtils.parseInt(XmlElementUtil.readText(xmlpullparser, "total"), 0));
                } else
                if ("sound".equalsIgnoreCase(s))
                {
                    // The item parser consumes everything up to its own closing "sound" tag, so an
                    // item's "id" or "total" never overwrites the list-level fields.
                    querysoundlistresult.addItem(SoundEffectItem.parse(xmlpullparser, s));
                }
            }
            // Anything after the closing "result" tag is not read.
            if (i == 3 && "result".equalsIgnoreCase(s))
            {
                break;
            }
        }
        return querysoundlistresult;
    }
}
