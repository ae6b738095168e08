/*
 * Reads the common status fields of an XML response into a BaseResult with a pull parser. parse
 * wraps the buffer in a stream, and parseStream sets up a fresh namespace-aware UTF-8 parser on
 * each call. parseXml, which subclasses may override, then walks the events.
 */
package com.iflytek.http.protocol;

import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlResultParser {

    public BaseResult parse(ByteArrayOutputStream response) throws XmlPullParserException, IOException {
        InputStream stream = new ByteArrayInputStream(response.toByteArray());
        return parseStream(stream);
    }

    public final BaseResult parseStream(InputStream stream) throws XmlPullParserException, IOException {
        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        pullParserFactory.setNamespaceAware(true);
        XmlPullParser pullParser = pullParserFactory.newPullParser();

        pullParser.setInput(stream, "utf-8");
        // 解析XML
        return parseXml(pullParser);
    }

    protected BaseResult parseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        BaseResult baseResult = new BaseResult();

        int eventType = xmlPullParser.getEventType();
        String tagName = "";
        // Tags match at any depth: status and returndesc case-sensitively, returncode and addmoney
        // ignoring case; a later duplicate overwrites the earlier value.
        while (XmlPullParser.END_DOCUMENT != eventType) {
            tagName = xmlPullParser.getName();

            if (eventType == XmlPullParser.START_TAG) {
                if ("status".equals(tagName)) {
                    String statueText = XmlElementUtil.readText(xmlPullParser, tagName);
                    baseResult.setStatus(statueText);
                } else if ("returndesc".equals(tagName)) {
                    String statueText = XmlElementUtil.readText(xmlPullParser, tagName);
                    baseResult.setReturnDesc(statueText);
                } else if ("returncode".equalsIgnoreCase(tagName)) {
                    String statueText = XmlElementUtil.readText(xmlPullParser, tagName);
                    baseResult.setReturnCode(statueText);
                } else if ("addmoney".equalsIgnoreCase(tagName)) {
                    String statueText = XmlElementUtil.readText(xmlPullParser, tagName);
                    // Non-numeric text gives 0.
                    baseResult.mAddMoney = NumberUtils.parseInt(statueText, 0);
                }
            }

            // Stops at the closing result tag, so anything after it is ignored; without that tag
            // the loop runs to the end of the document.
            if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(tagName)) {
                break;
            }
            eventType = xmlPullParser.next();
        }
        return baseResult;
    }

}
