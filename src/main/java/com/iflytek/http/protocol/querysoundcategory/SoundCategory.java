/*
 * Holds one sound category (id, title, picture URL and item count) and reads it from a pull
 * parser. parse fills the fields from child tags until it reaches the closing tag whose name is
 * passed in. The caller's parser then continues after that element.
 */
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
     * Reads from the current event until an end tag named like tag (case-insensitive) or the end of
     * the document. Unknown tags are skipped, and the parser is left on the closing tag.
     */
    public static final SoundCategory parse(XmlPullParser parser, String tag)
        throws XmlPullParserException, IOException
    {
        SoundCategory soundcategory = new SoundCategory();
        // Starts from the parser's current event rather than advancing first, so the event the
        // caller is positioned on is examined too.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
        {
            String name = parser.getName();
            // Text events have no name, so they are passed over here.
            if (name != null)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    if ("id".equalsIgnoreCase(name))
                    {
                        soundcategory.mId = XmlElementUtil.readText(parser, name);
                    } else
                    if ("title".equalsIgnoreCase(name))
                    {
                        soundcategory.mTitle = XmlElementUtil.readText(parser, name);
                    } else
                    if ("picurl".equalsIgnoreCase(name))
                    {
                        soundcategory.mPicUrl = XmlElementUtil.readText(parser, name);
                    } else
                    if ("total".equalsIgnoreCase(name))
                    {
                        // An empty or non-numeric total falls back to 0.
                        soundcategory.mTotal = NumberUtils.parseInt(XmlElementUtil.readText(parser, name), 0);
                    }
                } else
                if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name))
                {
                    return soundcategory;
                }
            }
        }
        // Reached only if the document ends before the closing tag. The category then holds
        // whatever fields were filled so far.
        return soundcategory;
    }

    private static final long serialVersionUID = 1L;
    public String mId;
    public String mPicUrl;
    public String mTitle;
    public int mTotal;
}
