/*
 * Models one ring work, filled either from a fastjson object or from an XML pull parser whose
 * child names match the JSON keys. Text flags are turned into answers by the is... methods, and
 * counts are parsed with NumberUtils, falling back to 0. The operator, fee and deadline strings
 * are three-part "|" lists indexed by operator 1 to 3. isCanSetColorRing, getOperatorInfo, getFee
 * and getDeadLine all check the operator flags through hasCRInfoAtOperator. As a DownloadGroup it
 * offers one download item built from itself.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.download.DownloadGroup;
import com.iflytek.download.DownloadItem;
import com.iflytek.download.downloaditem.RingresDownloadItem;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 一首铃声（作品）：名称、歌手、试听地址、彩铃信息与互动计数
 */
public class RingResItem implements DownloadGroup, Serializable {

    private static final long serialVersionUID = 1L;

    public String mId;
    public String mTitle;
    public String mSinger;
    public String mAudioUrl;
    public String mAACUrl;
    public String mPicUrl;
    public String mImgDesc;
    /** 作品类型 */
    public String mType;
    /** 铃声类型：空或 "1" 酷音铃声，"2" 普通彩铃，"3" 不能设彩铃 */
    public String mRingType;
    /** 各运营商（移动|联通|电信）是否有彩铃，如 "1|0|1" */
    public String mOperator;
    /** 各运营商的彩铃资费，"|" 分隔 */
    public String mFee;
    /** 各运营商的彩铃有效期，"|" 分隔 */
    public String mDeadLine;
    public String mRingResDesc;
    public String mIntroduction;
    public AuthorItem mAuthor;
    public String mDuration;
    public String mPlayCount;
    public String mLikeCount;
    public boolean mIsLike;
    public String mCommentCount;
    public String mDiyRingCount;
    /**
     * Numeric copy of mDiyRingCount, kept in step by setDiyRingCount; it is 0 when the text is not
     * a number.
     */
    public int mDiyRingCountInt;
    /**
     * Parsed from praisetimes; 0 when the value is absent or not a number.
     */
    public int mPraiseTimes;
    public boolean mIsPraised;
    public int mShareTimes;
    public String mCreatedTime;
    public String mMobileMusicID;
    /** 可否设为本地铃声："0" 不可以 */
    public String mSetLocal;
    /** 可否分享："0" 不可以 */
    public String mCanShare;
    /**
     * The private flags below are read only through the is... helpers and getDymId.
     */
    private String mDymId;
    private String mHot;
    private String mNew;
    private String mSms;
    private String mUnCheck;
    private String mPerm;
    private String mCanSend;

    /**
     * Empty item for the XML parse method to fill.
     */
    public RingResItem() {
    }

    /**
     * Missing keys leave their fields null, and a null object leaves the whole item empty.
     */
    public RingResItem(JSONObject obj) {
        if (obj == null) {
            return;
        }
        mId = obj.getString("id");
        mTitle = obj.getString("title");
        mSinger = obj.getString("singer");
        mAudioUrl = obj.getString("audiourl");
        mAACUrl = obj.getString("aacurl");
        mPicUrl = obj.getString("picurl");
        mImgDesc = obj.getString("imgdesc");
        mType = obj.getString("type");
        mRingType = obj.getString("ringtype");
        mOperator = obj.getString("operator");
        mFee = obj.getString("fee");
        mDeadLine = obj.getString("deadline");
        mRingResDesc = obj.getString("desc");
        mIntroduction = obj.getString("introduction");
        // The author is built only when the nested object exists; otherwise mAuthor stays null.
        JSONObject author = obj.getJSONObject("author");
        if (author != null) {
            mAuthor = new AuthorItem(author);
        }
        mDuration = obj.getString("duration");
        mPlayCount = obj.getString("playcount");
        mLikeCount = obj.getString("likecount");
        // Only the exact text "1" counts as true; null or "0" give false.
        mIsLike = "1".equals(obj.getString("islike"));
        mCommentCount = obj.getString("commentcount");
        // Goes through setDiyRingCount so that the text and the number stay in step.
        setDiyRingCount(obj.getString("diyringcount"));
        mPraiseTimes = NumberUtils.parseInt(obj.getString("praisetimes"), 0);
        mIsPraised = "1".equals(obj.getString("ispraised"));
        mShareTimes = NumberUtils.parseInt(obj.getString("sharetimes"), 0);
        mCreatedTime = obj.getString("createdtime");
        mMobileMusicID = obj.getString("mobilemusicid");
        mSetLocal = obj.getString("setlocal");
        mCanShare = obj.getString("canshare");
        mDymId = obj.getString("dymid");
        mHot = obj.getString("hot");
        mNew = obj.getString("new");
        mSms = obj.getString("sms");
        mUnCheck = obj.getString("uncheck");
        mPerm = obj.getString("perm");
        mCanSend = obj.getString("cansend");
    }

    /**
     * Keeps the raw text and its integer value together. For example, "12" gives 12, and null or
     * "x" gives 0.
     */
    private void setDiyRingCount(String count) {
        mDiyRingCount = count;
        mDiyRingCountInt = NumberUtils.parseInt(count, 0);
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public String getAACUrl() {
        return mAACUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getType() {
        return mType;
    }

    public String getDymId() {
        return mDymId;
    }

    /**
     * True when either of the two play urls is non-blank.
     */
    public boolean hasPlayUrl() {
        return StringUtils.isNotBlank(mAudioUrl) || StringUtils.isNotBlank(mAACUrl);
    }

    public boolean isLike() {
        return mIsLike;
    }

    public void setLike(boolean like) {
        mIsLike = like;
    }

    /**
     * 下载这首铃声的一项：试听地址存入铃声目录
     */
    @Override
    public List<DownloadItem> getDownloadItemList() {
        // Always a list of one item, built from this object.
        List<DownloadItem> list = new ArrayList<DownloadItem>();
        list.add(new RingresDownloadItem(this));
        return list;
    }

    /**
     * 喜欢数，无法解析时为 0
     */
    public int getLikeCount() {
        // Parsed from the text field on every call rather than cached.
        return NumberUtils.parseInt(mLikeCount, 0);
    }

    public void setLikeCount(String likeCount) {
        mLikeCount = likeCount;
    }

    /**
     * 喜欢数加上 delta，不小于 0
     */
    public void addLikeCount(int delta) {
        // For example, "3" with delta -5 gives -2, which is stored as "0". A likeCount that is not
        // a number counts as 0.
        int count = NumberUtils.parseInt(mLikeCount, 0) + delta;
        mLikeCount = String.valueOf(count < 0 ? 0 : count);
    }

    /**
     * Null or any value other than "0" means allowed, so a missing flag means yes; isCanShare and
     * isCanSend follow the same rule.
     */
    public boolean isCanSetLocal() {
        return !"0".equals(mSetLocal);
    }

    public boolean isCanShare() {
        return !"0".equals(mCanShare);
    }

    public boolean isCanSend() {
        return !"0".equals(mCanSend);
    }

    /**
     * These icon and state flags need exactly "1"; a missing flag means no.
     */
    public boolean isHotIcon() {
        return "1".equals(mHot);
    }

    public boolean isNewIcon() {
        return "1".equals(mNew);
    }

    public boolean isSmsRing() {
        return "1".equals(mSms);
    }

    /**
     * 作品未审核
     */
    public boolean isUnCheck() {
        return "1".equals(mUnCheck);
    }

    /**
     * 作品仅自己可见
     */
    public boolean isOnlyMeSee() {
        return "1".equals(mPerm);
    }

    /**
     * A blank ring type counts as this kind, so items without a ringtype take this branch.
     */
    public boolean isCoolRingRes() {
        return StringUtils.isBlank(mRingType) || "1".equals(mRingType);
    }

    public boolean isNormalCR() {
        return "2".equals(mRingType);
    }

    /**
     * 空或 "1" 类型总可设；"3" 不可设；"2" 按运营商位判断
     */
    public boolean isCanSetColorRing(int operator) {
        // For example, ring type "2" with flags "1|0|1" and operator 2 gives false, because the
        // second flag is "0". Type "3", or any other type, falls through to false.
        if (isCoolRingRes()) {
            return true;
        }
        if (isNormalCR()) {
            return hasCRInfoAtOperator(mOperator, operator);
        }
        return false;
    }

    /**
     * operatorFlags 为三段 "|" 分隔的标志（移动|联通|电信），对应运营商位为 "1" 时有彩铃；
     * 运营商不在 1~3 时只要三段齐全即为有
     */
    public static boolean hasCRInfoAtOperator(String operatorFlags, int operator) {
        if (operatorFlags == null) {
            return false;
        }
        // split takes a regex, so the bar is escaped. "1|0|" splits into two parts, because
        // trailing empty strings are dropped, and so it fails the length check.
        String[] flags = operatorFlags.split("\\|");
        if (flags.length != 3) {
            return false;
        }
        // Operator 2 reads flags[1]. Operator 0 or 4 skips the lookup and returns true.
        if (operator > 0 && operator <= 3) {
            return "1".equals(flags[operator - 1]);
        }
        return true;
    }

    public String getOperatorInfo(int operator) {
        // Returns null when the ring has no color ring for this operator. Any operator other than
        // the unicom and telecom constants, including an out-of-range one with three-part flags,
        // gets the last name.
        if (!hasCRInfoAtOperator(mOperator, operator)) {
            return null;
        }
        if (operator == ConfigInfo.OPERATOR_UNICOM) {
            return "中国联通";
        } else if (operator == ConfigInfo.OPERATOR_TELECOM) {
            return "中国电信";
        }
        return "中国移动";
    }

    private String operatorValue(String values, int operator) {
        if (values == null) {
            return null;
        }
        // Uses StringUtils.splitString rather than String.split, and needs exactly three parts.
        String[] parts = StringUtils.splitString(values, "|");
        if (parts == null || parts.length != 3) {
            return null;
        }
        // For operators 1 to 3, the value is returned only when that operator's flag is "1". For
        // example, fee "2|3|5" with flags "1|1|0" and operator 3 gives null. Other operator
        // numbers take the first part without checking any flags.
        if (operator > 0 && operator <= 3) {
            return hasCRInfoAtOperator(mOperator, operator) ? parts[operator - 1] : null;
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
     * 解析器停在 tag 开始标签上，读到对应结束标签为止；子元素名与 JSON 字段名相同
     */
    public static RingResItem parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        RingResItem item = new RingResItem();
        // Advances past the opening tag before reading the children.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                // The author is parsed as a nested element, not read as text.
                if ("author".equalsIgnoreCase(name)) {
                    item.mAuthor = AuthorItem.parse(parser, name);
                } else {
                    // Every non-author child is read as text before its name is matched, so a
                    // child with an unknown name is read and then dropped.
                    String text = XmlElementUtil.readText(parser, name);
                    if ("id".equalsIgnoreCase(name)) {
                        item.mId = text;
                    } else if ("title".equalsIgnoreCase(name)) {
                        item.mTitle = text;
                    } else if ("singer".equalsIgnoreCase(name)) {
                        item.mSinger = text;
                    } else if ("audiourl".equalsIgnoreCase(name)) {
                        item.mAudioUrl = text;
                    } else if ("aacurl".equalsIgnoreCase(name)) {
                        item.mAACUrl = text;
                    } else if ("picurl".equalsIgnoreCase(name)) {
                        item.mPicUrl = text;
                    } else if ("imgdesc".equalsIgnoreCase(name)) {
                        item.mImgDesc = text;
                    } else if ("type".equalsIgnoreCase(name)) {
                        item.mType = text;
                    } else if ("ringtype".equalsIgnoreCase(name)) {
                        item.mRingType = text;
                    } else if ("operator".equalsIgnoreCase(name)) {
                        item.mOperator = text;
                    } else if ("fee".equalsIgnoreCase(name)) {
                        item.mFee = text;
                    } else if ("deadline".equalsIgnoreCase(name)) {
                        item.mDeadLine = text;
                    } else if ("desc".equalsIgnoreCase(name)) {
                        item.mRingResDesc = text;
                    } else if ("introduction".equalsIgnoreCase(name)) {
                        item.mIntroduction = text;
                    } else if ("duration".equalsIgnoreCase(name)) {
                        item.mDuration = text;
                    } else if ("playcount".equalsIgnoreCase(name)) {
                        item.mPlayCount = text;
                    } else if ("likecount".equalsIgnoreCase(name)) {
                        item.mLikeCount = text;
                    } else if ("islike".equalsIgnoreCase(name)) {
                        item.mIsLike = "1".equals(text);
                    } else if ("commentcount".equalsIgnoreCase(name)) {
                        item.mCommentCount = text;
                    } else if ("diyringcount".equalsIgnoreCase(name)) {
                        // Same path as in the JSON constructor, which keeps both diy counts in
                        // step.
                        item.setDiyRingCount(text);
                    } else if ("praisetimes".equalsIgnoreCase(name)) {
                        item.mPraiseTimes = NumberUtils.parseInt(text, 0);
                    } else if ("ispraised".equalsIgnoreCase(name)) {
                        item.mIsPraised = "1".equals(text);
                    } else if ("sharetimes".equalsIgnoreCase(name)) {
                        item.mShareTimes = NumberUtils.parseInt(text, 0);
                    } else if ("createdtime".equalsIgnoreCase(name)) {
                        item.mCreatedTime = text;
                    } else if ("mobilemusicid".equalsIgnoreCase(name)) {
                        item.mMobileMusicID = text;
                    } else if ("setlocal".equalsIgnoreCase(name)) {
                        item.mSetLocal = text;
                    } else if ("canshare".equalsIgnoreCase(name)) {
                        item.mCanShare = text;
                    } else if ("dymid".equalsIgnoreCase(name)) {
                        item.mDymId = text;
                    } else if ("hot".equalsIgnoreCase(name)) {
                        item.mHot = text;
                    } else if ("new".equalsIgnoreCase(name)) {
                        item.mNew = text;
                    } else if ("sms".equalsIgnoreCase(name)) {
                        item.mSms = text;
                    } else if ("uncheck".equalsIgnoreCase(name)) {
                        item.mUnCheck = text;
                    } else if ("perm".equalsIgnoreCase(name)) {
                        item.mPerm = text;
                    } else if ("cansend".equalsIgnoreCase(name)) {
                        item.mCanSend = text;
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
                break;
            }
            eventType = parser.next();
        }
        return item;
    }
}
