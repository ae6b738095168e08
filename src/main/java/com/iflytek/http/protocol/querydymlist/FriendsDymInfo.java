/*
 * Holds one friend-activity entry read from XML: who posted it, when, and the ring work it links
 * to, with playback URLs, ring type and per-operator colour-ring data. parse walks the pull parser
 * from the caller's opening tag to the matching closing tag. It hands the accountinfo subtree to
 * AccountInfo.parse and reads every other child element as text into the matching field. The
 * operator, fee and deadline getters all consult mOperator through
 * RingResItem.hasCRInfoAtOperator, so an operator without a colour ring gets null from each of
 * them.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 一条用户动态：发动态的用户、时间，以及动态所关联的作品（铃声）
 */
public class FriendsDymInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 动态编号 */
    public String mId;
    /** 动态时间，格式 yyyy-MM-dd HH:mm:ss */
    public String mTime;
    /** 发动态的用户 */
    public AccountInfo mAuthor;
    /** 作品编号 */
    public String mWorkId;
    /** 作品名称 */
    public String mName;
    /** 作品作者 */
    public String mWorkAuthor;
    /** 作品类型 */
    public String mWorkType;
    private String mAudioUrl;
    private String mAACUrl;
    /** 铃声类型：空或 "1" 酷音铃声，"2" 普通彩铃，"3" 不能设彩铃 */
    private String mRingType;
    /** 各运营商（移动|联通|电信）是否有彩铃，如 "1|0|1" */
    public String mOperator;
    /** 各运营商的彩铃资费，"|" 分隔 */
    private String mFee;
    /** 各运营商的彩铃有效期，"|" 分隔 */
    private String mDeadLine;
    public String mMobileMusicID;
    private String mUnCheck;

    /**
     * 作品名称
     */
    public String getTitle() {
        return mName;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public String getAACUrl() {
        return mAACUrl;
    }

    /**
     * Any non-blank ring type other than "1", such as "2" or "3", makes this false, and only "2"
     * makes isNormalCR true.
     */
    public boolean isCoolRingRes() {
        return StringUtils.isBlank(mRingType) || "1".equals(mRingType);
    }

    public boolean isNormalCR() {
        return "2".equals(mRingType);
    }

    /**
     * 作品未审核
     */
    public boolean isUnCheck() {
        return "1".equals(mUnCheck);
    }

    /**
     * Returns null unless the flags in mOperator show a colour ring for this operator. Any code
     * other than the unicom and telecom constants falls through to the mobile name, including
     * unexpected values.
     */
    public String getOperatorInfo(int operator) {
        if (!RingResItem.hasCRInfoAtOperator(mOperator, operator)) {
            return null;
        }
        if (operator == ConfigInfo.OPERATOR_UNICOM) {
            return "中国联通";
        } else if (operator == ConfigInfo.OPERATOR_TELECOM) {
            return "中国电信";
        }
        return "中国移动";
    }

    /**
     * Picks one operator's entry from a three-part "|" string: with mFee "2|3|5" and operator 2 it
     * returns "3" if hasCRInfoAtOperator(mOperator, 2) holds, otherwise null. Operators outside
     * 1..3 get parts[0] with no operator check. A value that does not split into exactly three
     * parts yields null.
     */
    private String operatorValue(String values, int operator) {
        if (values == null) {
            return null;
        }
        String[] parts = StringUtils.splitString(values, "|");
        if (parts == null || parts.length != 3) {
            return null;
        }
        if (operator > 0 && operator <= 3) {
            return RingResItem.hasCRInfoAtOperator(mOperator, operator) ? parts[operator - 1] : null;
        }
        return parts[0];
    }

    public String getFee(int operator) {
        return operatorValue(mFee, operator);
    }

    public String getDeadLine(int operator) {
        return operatorValue(mDeadLine, operator);
    }

    /**
     * 解析器停在 tag 开始标签上，读到对应结束标签为止
     */
    public static FriendsDymInfo parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        FriendsDymInfo info = new FriendsDymInfo();
        // Moves past the opening tag the caller left the parser on, so the loop starts with the
        // first child.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                // accountinfo has child elements, so it goes to AccountInfo.parse instead of
                // readText.
                if ("accountinfo".equalsIgnoreCase(name)) {
                    info.mAuthor = AccountInfo.parse(parser, name);
                } else {
                    // Every other start tag is read as text, known or not; text from unknown
                    // element names is simply discarded.
                    String text = XmlElementUtil.readText(parser, name);
                    if ("id".equalsIgnoreCase(name)) {
                        info.mId = text;
                    } else if ("time".equalsIgnoreCase(name)) {
                        info.mTime = text;
                    } else if ("workid".equalsIgnoreCase(name)) {
                        info.mWorkId = text;
                    } else if ("name".equalsIgnoreCase(name)) {
                        info.mName = text;
                    } else if ("workauthor".equalsIgnoreCase(name)) {
                        info.mWorkAuthor = text;
                    } else if ("worktype".equalsIgnoreCase(name)) {
                        info.mWorkType = text;
                    } else if ("audiourl".equalsIgnoreCase(name)) {
                        info.mAudioUrl = text;
                    } else if ("aacurl".equalsIgnoreCase(name)) {
                        info.mAACUrl = text;
                    } else if ("ringtype".equalsIgnoreCase(name)) {
                        info.mRingType = text;
                    } else if ("operator".equalsIgnoreCase(name)) {
                        info.mOperator = text;
                    } else if ("fee".equalsIgnoreCase(name)) {
                        info.mFee = text;
                    } else if ("deadline".equalsIgnoreCase(name)) {
                        info.mDeadLine = text;
                    } else if ("mobilemusicid".equalsIgnoreCase(name)) {
                        info.mMobileMusicID = text;
                    } else if ("uncheck".equalsIgnoreCase(name)) {
                        info.mUnCheck = text;
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
                break;
            }
            eventType = parser.next();
        }
        return info;
    }
}
