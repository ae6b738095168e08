/*
 * Models one recommended app and builds it from an XML pull parser. parse steps past the opening
 * element and stores the text of each known child element in its field, matching names without
 * regard to case. It ignores other children and returns at the closing tag named by tag or at the
 * end of the document.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 推荐应用：编号、名称、图标、介绍与下载地址
 */
public class AppItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mAppId;
    public String mAppName;
    public String mAppIcon;
    public String mAppDesc;
    /** 下载地址 */
    public String mLinkUrl;

    /**
     * 解析器停在 tag 开始标签上，读到对应结束标签为止
     */
    public static AppItem parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        AppItem item = new AppItem();
        // The first next() moves off the opening tag, so the wrapper element is not read as a
        // field.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                String text = XmlElementUtil.readText(parser, name);
                if ("id".equalsIgnoreCase(name)) {
                    item.mAppId = text;
                } else if ("name".equalsIgnoreCase(name)) {
                    item.mAppName = text;
                } else if ("icon".equalsIgnoreCase(name)) {
                    item.mAppIcon = text;
                } else if ("desc".equalsIgnoreCase(name)) {
                    item.mAppDesc = text;
                } else if ("linkurl".equalsIgnoreCase(name)) {
                    item.mLinkUrl = text;
                }
            } else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
                break;
            }
            eventType = parser.next();
        }
        return item;
    }
}
