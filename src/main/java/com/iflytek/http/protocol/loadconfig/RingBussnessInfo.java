/*
 * Holds a number's carrier-specific ringtone business settings as raw strings and moves them to
 * and from XML. parse reads the children of one enclosing element into the package-private fields,
 * which ConfigInfo reads directly. writeXML writes the same fields back under the lowercase names
 * that parse accepts, so a written block parses back to the same values. Each boolean helper is
 * true only for an exact string: "1" for the flags, or "1", "2" or "3" for mFreeFlowApn.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 号码所在运营商的彩铃业务信息
 */
public class RingBussnessInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 运营商名称 */
    String mOptName;
    /** 运营商简称 */
    String mOptSimpName;
    /** 开通彩铃的拨打号码 */
    String mOptCaller;
    /** 客服电话 */
    String mOptServerPhone;
    /** 短信上行号码 */
    String mSmsUpLinkNo;
    /** 支持短信上行登录的号码前缀，逗号分隔 */
    String mSmsUpLinkPrefix;
    /** 号码所在省份 */
    String mProvince;
    /** DIY 彩铃资费 */
    String mDiyFee;
    /** 二次确认资费 */
    String mConfirmFee;
    /** 免流量资费 */
    String mFreeFlowFee;
    /** DIY 免流量资费 */
    String mDiyFreeFlowFee;
    /** 开通方式描述 */
    String mOpenTypeDesc;
    /** 开通 DIY 的配置 */
    String mOrderDiyConf;
    /** 可否开通 DIY 彩铃："1" 可以 */
    String mCanOpenDiy;
    /** 开通是否需要运营商验证码："1" 需要 */
    String mNeedOptCodeChk;
    /** 可否在客户端接口开通彩铃："1" 可以 */
    String mCanOpenOnInterface;
    /** 是否需要到官网开通："1" 需要 */
    String mNeedOfficeOpen;
    /** 可否设置彩铃："1" 可以 */
    String mRingSetable;
    /** 彩铃是否免费开通："1" 是 */
    String mCRingFreeOpen;
    /** 免流量支持的接入方式：0 不支持，1 全部，2 仅 net，3 仅 wap */
    String mFreeFlowApn;

    public String getProvince() {
        return mProvince;
    }

    /**
     * Returned raw; nothing in this class interprets the DIY order config.
     */
    public String getOrderdiyconf() {
        return mOrderDiyConf;
    }

    /**
     * Only exactly "1" enables. Null, "0", "true" and " 1" all give false, and a null field never
     * throws because the literal is the receiver of equals.
     */
    public boolean isCanOpenDiyRing() {
        return "1".equals(mCanOpenDiy);
    }

    public boolean isNeedOpenOptCodeChk() {
        return "1".equals(mNeedOptCodeChk);
    }

    public boolean canOpenRingOnInterface() {
        return "1".equals(mCanOpenOnInterface);
    }

    /**
     * mFreeFlowApn "1" means every access mode. At most one of these three helpers is true for any
     * value, and all three are false for "0" or null.
     */
    public boolean isSupFreeFlowAllApn() {
        return "1".equals(mFreeFlowApn);
    }

    public boolean isOnlySupFreeFlowNet() {
        return "2".equals(mFreeFlowApn);
    }

    public boolean isOnlySupFreeFlowWap() {
        return "3".equals(mFreeFlowApn);
    }

    /**
     * 解析器停在 tag 开始标签上，读到对应结束标签为止
     */
    public static RingBussnessInfo parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        // Children absent from the XML leave their field null, which every helper reads as false.
        RingBussnessInfo info = new RingBussnessInfo();
        // Steps past the enclosing start tag first, so the loop sees only the children and the
        // closing tag.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text events, but the name is only used when the event is a start
            // or end tag.
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                // Text is read for every child start tag before the name is matched, so an unknown
                // child's text is read and then dropped.
                String text = XmlElementUtil.readText(parser, name);
                // Names are matched ignoring case, so OptName and optname both fill mOptName, and
                // a repeated child overwrites the earlier value.
                if ("optname".equalsIgnoreCase(name)) {
                    info.mOptName = text;
                } else if ("optsimpname".equalsIgnoreCase(name)) {
                    info.mOptSimpName = text;
                } else if ("optcaller".equalsIgnoreCase(name)) {
                    info.mOptCaller = text;
                } else if ("optserverphone".equalsIgnoreCase(name)) {
                    info.mOptServerPhone = text;
                } else if ("smsuplinkno".equalsIgnoreCase(name)) {
                    info.mSmsUpLinkNo = text;
                } else if ("smsuplinkprefix".equalsIgnoreCase(name)) {
                    info.mSmsUpLinkPrefix = text;
                } else if ("province".equalsIgnoreCase(name)) {
                    info.mProvince = text;
                } else if ("diyfee".equalsIgnoreCase(name)) {
                    info.mDiyFee = text;
                } else if ("confirmfee".equalsIgnoreCase(name)) {
                    info.mConfirmFee = text;
                } else if ("freeflowfee".equalsIgnoreCase(name)) {
                    info.mFreeFlowFee = text;
                } else if ("diyfreeflowfee".equalsIgnoreCase(name)) {
                    info.mDiyFreeFlowFee = text;
                } else if ("opentypedesc".equalsIgnoreCase(name)) {
                    info.mOpenTypeDesc = text;
                } else if ("orderdiyconf".equalsIgnoreCase(name)) {
                    info.mOrderDiyConf = text;
                } else if ("canopendiy".equalsIgnoreCase(name)) {
                    info.mCanOpenDiy = text;
                } else if ("needoptcodechk".equalsIgnoreCase(name)) {
                    info.mNeedOptCodeChk = text;
                } else if ("canopenoninterface".equalsIgnoreCase(name)) {
                    info.mCanOpenOnInterface = text;
                } else if ("needofficeopen".equalsIgnoreCase(name)) {
                    info.mNeedOfficeOpen = text;
                } else if ("ringsetable".equalsIgnoreCase(name)) {
                    info.mRingSetable = text;
                } else if ("cringfreeopen".equalsIgnoreCase(name)) {
                    info.mCRingFreeOpen = text;
                } else if ("freeflowapn".equalsIgnoreCase(name)) {
                    info.mFreeFlowApn = text;
                }
            } else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
                // Stops at the closing tag given by tag, compared ignoring case. tag must not be
                // null, or the comparison throws NullPointerException at the first end tag.
                // Without this break, parsing would run on into the parent's remaining elements.
                break;
            }
            // Advances after each event. If the document ends before the closing tag, the loop
            // exits with whatever fields were filled so far.
            eventType = parser.next();
        }
        // The parser is left on this element's end tag, so the caller's next call to next() moves
        // past the block.
        return info;
    }

    /**
     * Package-private, so only code in this package can call it. tag names the enclosing element,
     * and UserBussnessInfo writes it as "bussnessinfo".
     */
    void writeXML(XmlSerializer serializer, String tag) throws IOException {
        serializer.startTag("", tag);
        // Each field is written through ConfigInfoParser.writeTextElement. parse ignores the order
        // of the children, but every element name here must match a name parse compares, or that
        // value is lost on reload.
        ConfigInfoParser.writeTextElement(serializer, mOptName, "optname");
        ConfigInfoParser.writeTextElement(serializer, mOptSimpName, "optsimpname");
        ConfigInfoParser.writeTextElement(serializer, mOptCaller, "optcaller");
        ConfigInfoParser.writeTextElement(serializer, mOptServerPhone, "optserverphone");
        ConfigInfoParser.writeTextElement(serializer, mSmsUpLinkNo, "smsuplinkno");
        ConfigInfoParser.writeTextElement(serializer, mSmsUpLinkPrefix, "smsuplinkprefix");
        ConfigInfoParser.writeTextElement(serializer, mProvince, "province");
        ConfigInfoParser.writeTextElement(serializer, mDiyFee, "diyfee");
        ConfigInfoParser.writeTextElement(serializer, mConfirmFee, "confirmfee");
        ConfigInfoParser.writeTextElement(serializer, mFreeFlowFee, "freeflowfee");
        ConfigInfoParser.writeTextElement(serializer, mDiyFreeFlowFee, "diyfreeflowfee");
        ConfigInfoParser.writeTextElement(serializer, mOpenTypeDesc, "opentypedesc");
        ConfigInfoParser.writeTextElement(serializer, mOrderDiyConf, "orderdiyconf");
        ConfigInfoParser.writeTextElement(serializer, mCanOpenDiy, "canopendiy");
        ConfigInfoParser.writeTextElement(serializer, mNeedOptCodeChk, "needoptcodechk");
        ConfigInfoParser.writeTextElement(serializer, mCanOpenOnInterface, "canopenoninterface");
        ConfigInfoParser.writeTextElement(serializer, mNeedOfficeOpen, "needofficeopen");
        ConfigInfoParser.writeTextElement(serializer, mRingSetable, "ringsetable");
        ConfigInfoParser.writeTextElement(serializer, mCRingFreeOpen, "cringfreeopen");
        ConfigInfoParser.writeTextElement(serializer, mFreeFlowApn, "freeflowapn");
        // Closes with the same tag, so parse can stop at this element's end when the block is read
        // back.
        serializer.endTag("", tag);
    }
}
