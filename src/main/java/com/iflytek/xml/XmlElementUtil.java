/*
 * Reads an element's text with the XmlPullParser token API, keeping only text that sits directly
 * inside the element and not inside its children.
 */
package com.iflytek.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML 元素读取工具
 */
public final class XmlElementUtil {

    private XmlElementUtil() {
    }

    /**
     * 读取当前元素的文本（含 CDATA），读完后解析器停在该元素的结束标签上
     *
     * @param parser 停在元素开始标签上的解析器
     * @param tag    元素名，不区分大小写
     * @return 元素文本，空元素返回空串
     */
    public static String readText(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        int depth = 0;
        int eventType = parser.nextToken();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                depth++;
            } else if (eventType == XmlPullParser.END_TAG) {
                // depth counts open child elements. Only an end tag at depth 0 whose name matches
                // ends the read; with a null tag, any end tag at depth 0 does. For example, in
                // <a>x<b>y</b>z</a> the </b> only brings depth back to 0. If no match is found,
                // the loop runs to END_DOCUMENT.
                if (depth == 0 && (tag == null || tag.equalsIgnoreCase(parser.getName()))) {
                    break;
                }
                depth--;
            } else if (eventType == XmlPullParser.TEXT || eventType == XmlPullParser.CDSECT
                    || eventType == XmlPullParser.ENTITY_REF) {
                // Text inside nested children is skipped, so the example above yields "xz" after
                // trimming.
                if (depth == 0) {
                    text.append(parser.getText());
                }
            }
            eventType = parser.nextToken();
        }
        return text.toString().trim();
    }
}
