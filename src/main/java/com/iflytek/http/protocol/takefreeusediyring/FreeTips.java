/*
 * Describes the free-trial color ring offer read from a freetips node. Its helpers compare the
 * status and free-type codes with the strings "1" and "2". parse is called with the parser on the
 * node's start tag. It walks forward, stores the text of the actid, freetype and status children,
 * and stops at the matching end tag or at the end of the document.
 */
package com.iflytek.http.protocol.takefreeusediyring;

import com.iflytek.xml.XmlElementUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Serializable;

/**
 * 免费体验彩铃提示，登录和设置彩铃的返回包中的 freetips 节点
 */
public class FreeTips implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 活动ID
     */
    public String mActId;
    /**
     * 免费类型：1 普通免费，2 短期免费体验
     */
    public String mFreeType;
    /**
     * 状态：1 可领取，2 已过期
     */
    public String mStatus;

    /**
     * Null-safe: a null or unknown status makes both isTake and isExpire return false. The same
     * holds for an unknown free type and the two free-type checks.
     */
    public boolean isTake() {
        return "1".equals(mStatus);
    }

    public boolean isExpire() {
        return "2".equals(mStatus);
    }

    public boolean isNormalFree() {
        return "1".equals(mFreeType);
    }

    public boolean isShortFree() {
        return "2".equals(mFreeType);
    }

    /**
     * 从 tag 开始标签读到它的结束标签
     */
    public static FreeTips parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        FreeTips tips = new FreeTips();
        // This first next() moves past the node's own start tag, so that tag is never taken as a
        // child.
        int eventType = parser.next();
        // If the closing tag never appears, the loop ends at the end of the document and returns
        // whichever fields were filled.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                String text = XmlElementUtil.readText(parser, name);
                // Child names match ignoring case, so ActId and actid both fill mActId. Children
                // with other names are ignored.
                if ("actid".equalsIgnoreCase(name)) {
                    tips.mActId = text;
                } else if ("freetype".equalsIgnoreCase(name)) {
                    tips.mFreeType = text;
                } else if ("status".equalsIgnoreCase(name)) {
                    tips.mStatus = text;
                }
            } else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
                break;
            }
            eventType = parser.next();
        }
        return tips;
    }
}
