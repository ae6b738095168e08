package com.iflytek.http.protocol.querysoundlist;

import android.graphics.Bitmap;

import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * mBitmap is never set by parse.
 */
public class SoundEffectItem
    implements Serializable
{

    public SoundEffectItem()
    {
    }

    /**
     * Reads from the current event until an end tag named like s (case-insensitive) or
     * END_DOCUMENT. Codes 2 and 3 are START_TAG and END_TAG, and unknown tags are skipped.
     */
    public static final SoundEffectItem parse(XmlPullParser xmlpullparser, String s)
        throws XmlPullParserException, IOException
    {
        SoundEffectItem soundeffectitem = new SoundEffectItem();
        for (int i = xmlpullparser.getEventType(); i != 1; i = xmlpullparser.next())
        {
            String s1 = xmlpullparser.getName();
            if (s1 != null)
            {
                if (i == 2)
                {
                    if ("id".equalsIgnoreCase(s1))
                    {
                        soundeffectitem.mId = XmlElementUtil.readText(xmlpullparser, s1);
                    } else
                    if ("name".equalsIgnoreCase(s1))
                    {
                        soundeffectitem.mName = XmlElementUtil.readText(xmlpullparser, s1);
                    } else
                    if ("audiourl".equalsIgnoreCase(s1))
                    {
                        soundeffectitem.mAudioUrl = XmlElementUtil.readText(xmlpullparser, s1);
                    } else
                    if ("picurl".equalsIgnoreCase(s1))
                    {
                        soundeffectitem.mPicUrl = XmlElementUtil.readText(xmlpullparser, s1);
                    } else
                    if ("total".equalsIgnoreCase(s1))
                    {
                        // An empty or non-numeric total falls back to 0, as at list level.
                        soundeffectitem.mTotal = NumberUtils.parseInt(XmlElementUtil.readText(xmlpullparser, s1), 0);
                    } else
                    if ("audiourl2".equalsIgnoreCase(s1))
                    {
                        soundeffectitem.mAudioUrl2 = XmlElementUtil.readText(xmlpullparser, s1);
                    }
                } else
                if (i == 3 && s.equalsIgnoreCase(s1))
                {
                    // The parser stays on this closing tag, so the caller's loop resumes after the
                    // item.
                    return soundeffectitem;
                }
            }
        }
        return soundeffectitem;
    }

    public String mAudioUrl;
    public String mAudioUrl2;
    public Bitmap mBitmap;
    public String mId;
    public String mName;
    public String mPicUrl;
    public int mTotal;
}
