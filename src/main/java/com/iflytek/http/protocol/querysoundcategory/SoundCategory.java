package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoundCategory
    implements Serializable
{

    public SoundCategory()
    {
    }

    /**
     * Reads from the current event until an end tag named like s (case-insensitive) or the end of
     * the document. Event 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG. Unknown tags are
     * skipped, and the parser is left on the closing tag.
     */
    public static final SoundCategory parse(XmlPullParser xmlpullparser, String s)
        throws XmlPullParserException, IOException
    {
        SoundCategory soundcategory = new SoundCategory();
        for (int i = xmlpullparser.getEventType(); i != 1; i = xmlpullparser.next())
        {
            String s1 = xmlpullparser.getName();
            // Text events have no name and are ignored.
            if (s1 != null)
            {
                if (i == 2)
                {
                    if ("id".equalsIgnoreCase(s1))
                    {
                        soundcategory.mId = XmlElementUtil.readText(xmlpullparser, s1);
                    } else
                    if ("title".equalsIgnoreCase(s1))
                    {
                        soundcategory.mTitle = XmlElementUtil.readText(xmlpullparser, s1);
                    } else
                    if ("picurl".equalsIgnoreCase(s1))
                    {
                        soundcategory.mPicUrl = XmlElementUtil.readText(xmlpullparser, s1);
                    } else
                    if ("total".equalsIgnoreCase(s1))
                    {
                        // An empty or non-numeric total falls back to 0.
                        soundcategory.mTotal = NumberUtils.parseInt(XmlElementUtil.readText(xmlpullparser, s1), 0);
                    }
                } else
                if (i == 3 && s.equalsIgnoreCase(s1))
                {
                    return soundcategory;
                }
            }
        }
        return soundcategory;
    }

    private static final long serialVersionUID = 1L;
    public String mId;
    public String mPicUrl;
    public String mTitle;
    public int mTotal;
}
