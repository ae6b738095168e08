/*
 * Holds one sound effect (id, name, two audio URLs, picture URL and count) plus an optional
 * bitmap, and reads the text fields from a pull parser. parse walks events starting from the
 * current one and fills fields from matching child tags. It returns at the closing tag named by
 * the caller.
 */
package com.iflytek.http.protocol.querysoundlist;

import android.graphics.Bitmap;

import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoundEffectItem
    implements Serializable
{

    public SoundEffectItem()
    {
    }

    /**
     * Reads from the current event until an end tag named like tag (case-insensitive) or
     * END_DOCUMENT. Unknown tags are skipped.
     */
    public static final SoundEffectItem parse(XmlPullParser parser, String tag)
        throws XmlPullParserException, IOException
    {
        SoundEffectItem soundeffectitem = new SoundEffectItem();
        // The first event examined is the current one; when QuerySoundListParser calls this, that
        // is the "sound" start tag, which matches no field name.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
        {
            String name = parser.getName();
            // Text events carry no name and are skipped.
            if (name != null)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    if ("id".equalsIgnoreCase(name))
                    {
                        soundeffectitem.mId = XmlElementUtil.readText(parser, name);
                    } else
                    if ("name".equalsIgnoreCase(name))
                    {
                        soundeffectitem.mName = XmlElementUtil.readText(parser, name);
                    } else
                    if ("audiourl".equalsIgnoreCase(name))
                    {
                        soundeffectitem.mAudioUrl = XmlElementUtil.readText(parser, name);
                    } else
                    if ("picurl".equalsIgnoreCase(name))
                    {
                        soundeffectitem.mPicUrl = XmlElementUtil.readText(parser, name);
                    } else
                    if ("total".equalsIgnoreCase(name))
                    {
                        // An empty or non-numeric total falls back to 0, as at list level.
                        soundeffectitem.mTotal = NumberUtils.parseInt(XmlElementUtil.readText(parser, name), 0);
                    } else
                    if ("audiourl2".equalsIgnoreCase(name))
                    {
                        soundeffectitem.mAudioUrl2 = XmlElementUtil.readText(parser, name);
                    }
                } else
                if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name))
                {
                    return soundeffectitem;
                }
            }
        }
        // Reached only when the document ends before the closing tag, so the item holds whatever
        // was read up to that point.
        return soundeffectitem;
    }

    public String mAudioUrl;
    public String mAudioUrl2;
    /**
     * parse never sets this field, so it is null after parsing.
     */
    public Bitmap mBitmap;
    public String mId;
    public String mName;
    public String mPicUrl;
    public int mTotal;
}
