/*
 * Pairs the user's ringtone status string with the nested RingBussnessInfo and moves both as one
 * XML element. parse records the current element name, fills ringstatus, hands a bussnessinfo
 * child to RingBussnessInfo.parse and stops at its own closing tag. writeXML emits the same two
 * children under userbussnessinfo, so a saved block parses back.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 用户的彩铃业务状态及其号码的业务信息
 */
public class UserBussnessInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 彩铃状态："1" 已开通 */
    private String mRingStatus;

    private RingBussnessInfo mBussnessInfo;

    public boolean isRingtoneUser() {
        return "1".equals(mRingStatus);
    }

    public RingBussnessInfo getBussnessInfo() {
        return mBussnessInfo;
    }

    /**
     * 解析器停在本元素开始标签上（userbussnessinfo 或 userinfo），读到对应结束标签为止
     */
    public static UserBussnessInfo parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Read before next(), so the loop knows which end tag closes this block; if the name is
        // null, only the end of the document stops the loop.
        String tag = parser.getName();
        UserBussnessInfo info = new UserBussnessInfo();
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("ringstatus".equalsIgnoreCase(name)) {
                    info.mRingStatus = XmlElementUtil.readText(parser, name);
                } else if ("bussnessinfo".equalsIgnoreCase(name)) {
                    // RingBussnessInfo.parse returns positioned on the bussnessinfo end tag, so
                    // the next() below continues with this block's remaining children.
                    info.mBussnessInfo = RingBussnessInfo.parse(parser, name);
                }
            } else if (eventType == XmlPullParser.END_TAG && tag != null && tag.equalsIgnoreCase(name)) {
                break;
            }
            eventType = parser.next();
        }
        return info;
    }

    void writeXML(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "userbussnessinfo");
        ConfigInfoParser.writeTextElement(serializer, mRingStatus, "ringstatus");
        // With no business info, only ringstatus is written, and parse then leaves mBussnessInfo
        // null.
        if (mBussnessInfo != null) {
            mBussnessInfo.writeXML(serializer, "bussnessinfo");
        }
        serializer.endTag("", "userbussnessinfo");
    }
}
