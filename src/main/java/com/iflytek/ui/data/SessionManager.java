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

/**
 * Saves and loads a friend list as XML in the app's private files.
 */
public final class SessionManager
{

    /**
     * Writes <fdslist> with one <friend> per entry. A null list writes nothing and leaves any
     * existing file untouched. An empty list writes an empty fdslist. Mode 0 replaces the file
     * rather than appending.
     */
    public static void saveFriends(List<WeiboFriend> list, Context context, String fileName)
        throws IOException
    {
        String s;
        if(list != null)
        {
            XmlSerializer xmlserializer = Xml.newSerializer();
            StringWriter stringwriter = new StringWriter();
            xmlserializer.setOutput(stringwriter);
            xmlserializer.startDocument("utf-8", Boolean.valueOf(true));
            xmlserializer.startTag("", "fdslist");
            for(int i = 0; i < list.size(); i++)
            {
                WeiboFriend weibofriend = (WeiboFriend)list.get(i);
                xmlserializer.startTag("", "friend");
                // Null fields are left out entirely, so a friend element may lack any of its three
                // children.
                writeOptionalTag(xmlserializer, weibofriend.getNickName(), "nickname");
                writeOptionalTag(xmlserializer, weibofriend.getUserId(), "id");
                writeOptionalTag(xmlserializer, weibofriend.getAccount(), "account");
                xmlserializer.endTag("", "friend");
            }

            xmlserializer.endTag("", "fdslist");
            xmlserializer.endDocument();
            s = stringwriter.toString();
        } else
        {
            s = null;
        }
        if(s != null)
        {
            OutputStream fileoutputstream = context.openFileOutput(fileName, 0);
            OutputStreamWriter outputstreamwriter = new OutputStreamWriter(fileoutputstream);
            try
            {
                outputstreamwriter.write(s);
                outputstreamwriter.close();
            }
            finally
            {
                fileoutputstream.close();
            }
        }
    }

    /**
     * Returns null when the file is missing, unreadable or malformed. A readable file with no
     * friend elements gives an empty list. The stream is closed in every case.
     */
    public static List<WeiboFriend> loadFriends(Context context, String s)
    {
        FileInputStream inputstream = null;
        List<WeiboFriend> list = null;
        try {
            inputstream = context.openFileInput(s);
            XmlPullParser xmlpullparser = XmlPullParserFactory.newInstance().newPullParser();
            xmlpullparser.setInput(new InputStreamReader(inputstream));
            list = parseFriends(xmlpullparser);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputstream != null) {
                FileUtils2.closeInputStream(inputstream);
            }
        }
        return list;
    }

    private static List<WeiboFriend> parseFriends(XmlPullParser xmlpullparser)
        throws XmlPullParserException, IOException
    {
        ArrayList<WeiboFriend> arraylist = new ArrayList<WeiboFriend>();
        // Event type 1 is END_DOCUMENT and 2 is START_TAG. Each friend start tag is passed to
        // WeiboFriend.parse with the parser positioned on that tag.
        for(int i = xmlpullparser.getEventType(); i != 1;)
        {
            String s = xmlpullparser.getName();
            if(s != null && s.trim().length() > 0)
            {
                switch(i)
                {
                case 2:
                    if("friend".equalsIgnoreCase(s))
                    {
                        WeiboFriend weibofriend = WeiboFriend.parse(xmlpullparser, s);
                        arraylist.add(weibofriend);
                    }
                    break;

                default:
                    break;
                }
            }
            i = xmlpullparser.next();
        }

        return arraylist;
    }

    /**
     * Writes <tag>value</tag> only for a non-null value and returns whether it did. An exception
     * from text() is swallowed, so the end tag is still written and the document stays balanced.
     */
    private static boolean writeOptionalTag(XmlSerializer xmlserializer, String s, String s1)
        throws IllegalArgumentException, IllegalStateException, IOException
    {
        boolean flag;
        if(s != null)
        {
            xmlserializer.startTag("", s1);
            try
            {
                xmlserializer.text(s);
            }
            catch(Exception exception) { }
            xmlserializer.endTag("", s1);
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
}
