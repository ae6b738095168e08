/*
 * Saves a list of WeiboFriend entries as a small XML file in app-private storage and reads it
 * back. saveFriends serializes to an in-memory string first, so a serialization error is thrown
 * before the file is opened. writeOptionalTag emits a child element only for non-null values.
 * loadFriends opens the file, and parseFriends walks pull-parser events, passing each friend start
 * tag to WeiboFriend.parse. A failed load is printed and returns null, while a file holding only
 * an empty fdslist returns an empty list.
 */
package com.iflytek.ui.data;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.utility.FileUtils2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class SessionManager
{

    /**
     * Writes <fdslist> with one <friend> per entry. A null list writes nothing and leaves any
     * existing file untouched. An empty list writes an empty fdslist. MODE_PRIVATE replaces the
     * file rather than appending.
     */
    public static void saveFriends(List<WeiboFriend> list, Context context, String fileName)
        throws IOException
    {
        String xml;
        if(list != null)
        {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            serializer.setOutput(stringWriter);
            // Declares utf-8 with standalone set to true.
            serializer.startDocument("utf-8", Boolean.valueOf(true));
            serializer.startTag("", "fdslist");
            for(int i = 0; i < list.size(); i++)
            {
                WeiboFriend friend = list.get(i);
                serializer.startTag("", "friend");
                // A null field is left out rather than written as an empty element. For example, a
                // friend with only an id becomes <friend><id>…</id></friend>.
                writeOptionalTag(serializer, friend.getNickName(), "nickname");
                writeOptionalTag(serializer, friend.getUserId(), "id");
                writeOptionalTag(serializer, friend.getAccount(), "account");
                serializer.endTag("", "friend");
            }

            serializer.endTag("", "fdslist");
            serializer.endDocument();
            xml = stringWriter.toString();
        } else
        {
            xml = null;
        }
        if(xml != null)
        {
            OutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Uses the platform default charset, which on Android is UTF-8 and so matches the
            // declared encoding.
            OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream);
            try
            {
                streamWriter.write(xml);
                // Closing the writer flushes the buffered text. The finally block still closes the
                // stream if the write throws.
                streamWriter.close();
            }
            finally
            {
                outputStream.close();
            }
        }
    }

    /**
     * Returns null when the file is missing, since FileNotFoundException is an IOException, or
     * when it cannot be parsed. The stream is closed in every case.
     */
    public static List<WeiboFriend> loadFriends(Context context, String fileName)
    {
        FileInputStream inputStream = null;
        List<WeiboFriend> list = null;
        try {
            inputStream = context.openFileInput(fileName);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new InputStreamReader(inputStream));
            list = parseFriends(parser);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                FileUtils2.closeInputStream(inputStream);
            }
        }
        return list;
    }

    private static List<WeiboFriend> parseFriends(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        ArrayList<WeiboFriend> friends = new ArrayList<WeiboFriend>();
        // Each friend start tag is passed to WeiboFriend.parse with the parser positioned on that
        // tag.
        for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;)
        {
            String tagName = parser.getName();
            // Events without a name, such as text and document start, have a null name and are
            // skipped.
            if(tagName != null && tagName.trim().length() > 0)
            {
                switch(eventType)
                {
                case XmlPullParser.START_TAG:
                    if("friend".equalsIgnoreCase(tagName))
                    {
                        WeiboFriend friend = WeiboFriend.parse(parser, tagName);
                        friends.add(friend);
                    }
                    break;

                default:
                    break;
                }
            }
            eventType = parser.next();
        }

        return friends;
    }

    /**
     * Returns whether the element was written. An exception from text() is ignored, so the end tag
     * is still written and an empty element results.
     */
    private static boolean writeOptionalTag(XmlSerializer serializer, String value, String tag)
        throws IllegalArgumentException, IllegalStateException, IOException
    {
        boolean written;
        if(value != null)
        {
            serializer.startTag("", tag);
            try
            {
                serializer.text(value);
            }
            catch(Exception exception) { }
            serializer.endTag("", tag);
            written = true;
        } else
        {
            written = false;
        }
        return written;
    }
}
