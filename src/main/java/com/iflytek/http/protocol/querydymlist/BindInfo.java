/*
 * Holds one linked account (id, account type, account, nickname and avatar address) and converts
 * it to and from XML. AccountInfo extends this class, so these five fields also describe the main
 * account. AccountInfo.parse and writeXML call the package-level parse and writeXML here for each
 * bind element.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.loadconfig.ConfigInfoParser;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 账号绑定的一个第三方账号（号码、腾讯、新浪、QQ、微信）
 */
public class BindInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mId;
    /** 账号类型："1" 号码，"2" 腾讯微博，"3" 新浪微博，"4" QQ，"5" 微信 */
    public String mAccType;
    public String mAccount;
    public String mNickName;
    public String mHeadPicUrl;

    /**
     * Starts on the opening tag named by tag and skips it with the first next(). It reads the five
     * known child elements without regard to case and returns at the matching end tag or at the
     * end of the document. Unlike AppItem.parse, it reads text only for the names it knows.
     */
    static BindInfo parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        BindInfo info = new BindInfo();
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("id".equalsIgnoreCase(name)) {
                    info.mId = XmlElementUtil.readText(parser, name);
                } else if ("acctype".equalsIgnoreCase(name)) {
                    info.mAccType = XmlElementUtil.readText(parser, name);
                } else if ("account".equalsIgnoreCase(name)) {
                    info.mAccount = XmlElementUtil.readText(parser, name);
                } else if ("nickname".equalsIgnoreCase(name)) {
                    info.mNickName = XmlElementUtil.readText(parser, name);
                } else if ("headpic".equalsIgnoreCase(name)) {
                    info.mHeadPicUrl = XmlElementUtil.readText(parser, name);
                }
            } else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
                break;
            }
            eventType = parser.next();
        }
        return info;
    }

    /**
     * Writes a bind element whose child names are the ones parse reads back, so
     * AccountInfo.writeXML output rebuilds the same bind list.
     */
    void writeXML(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "bind");
        ConfigInfoParser.writeTextElement(serializer, mId, "id");
        ConfigInfoParser.writeTextElement(serializer, mAccType, "acctype");
        ConfigInfoParser.writeTextElement(serializer, mAccount, "account");
        ConfigInfoParser.writeTextElement(serializer, mNickName, "nickname");
        ConfigInfoParser.writeTextElement(serializer, mHeadPicUrl, "headpic");
        serializer.endTag("", "bind");
    }
}
