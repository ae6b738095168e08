/*
 * Describes a ring suit and its member rings. It is built either from a fastjson object by the
 * constructor or from XML by parse, and the XML uses the same element names as the JSON keys. Each
 * member ring is a SuitRing tagged with a use type. The colour-ring, phone-ring, alarm and sms
 * getters scan the list for the first ring with that use. mRingList stays null when no ring data
 * is present; getRingItem and the finders then return null rather than throwing.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 彩铃套装：一组分别用作彩铃、来电铃声、闹铃、短信铃声的铃声
 */
public class SuitItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mSuitNo;
    public String mSuitName;
    public String mSuitDesc;
    public String mSuitContent;
    public String mImgUrl;
    public String mSmallImageUrl;
    public String mShareTimes;
    public int mRingCount;
    public AuthorItem mAuthor;
    public List<SuitRing> mRingList;

    public SuitItem() {
    }

    public SuitItem(JSONObject obj) {
        // A null object leaves every field at its default, with mRingList null and mRingCount 0.
        if (obj == null) {
            return;
        }
        mSuitNo = obj.getString("suitno");
        mSuitName = obj.getString("suitname");
        mSuitDesc = obj.getString("suitdesc");
        mSuitContent = obj.getString("content");
        mImgUrl = obj.getString("imgurl");
        mSmallImageUrl = obj.getString("simgurl");
        mShareTimes = obj.getString("sharetimes");
        // ringcount is parsed with 0 as the fallback and is not checked against how many rings are
        // actually in the list.
        mRingCount = NumberUtils.parseInt(obj.getString("ringcount"), 0);
        JSONObject author = obj.getJSONObject("author");
        if (author != null) {
            mAuthor = new AuthorItem(author);
        }
        JSONArray rings = obj.getJSONArray("rings");
        // The list exists only when a rings array is present: an empty array gives an empty list,
        // and a missing one leaves it null.
        if (rings != null) {
            mRingList = new ArrayList<SuitRing>();
            for (int i = 0; i < rings.size(); i++) {
                JSONObject ringObj = rings.getJSONObject(i);
                // Null entries in the array are skipped, so the list can end up shorter than
                // rings.size().
                if (ringObj != null) {
                    mRingList.add(new SuitRing(ringObj));
                }
            }
        }
    }

    public SuitRing getRingItem(int index) {
        if (mRingList == null || index < 0 || index >= mRingList.size()) {
            return null;
        }
        return mRingList.get(index);
    }

    /**
     * The first match in list order wins. For use types "2", "1", "1", getColorring returns the
     * second ring. A ring whose mUseType is null never matches, because the constant is the
     * receiver of equals.
     */
    private SuitRing findRing(String useType) {
        if (mRingList != null) {
            for (SuitRing ring : mRingList) {
                if (useType.equals(ring.mUseType)) {
                    return ring;
                }
            }
        }
        return null;
    }

    /**
     * 套装里用作彩铃的铃声
     */
    public SuitRing getColorring() {
        return findRing(SuitRing.USE_COLORRING);
    }

    /**
     * 套装里用作来电铃声的铃声
     */
    public SuitRing getPhoneRing() {
        return findRing(SuitRing.USE_PHONERING);
    }

    public SuitRing getAlarm() {
        return findRing(SuitRing.USE_ALARM);
    }

    public SuitRing getSms() {
        return findRing(SuitRing.USE_SMS);
    }

    /**
     * 解析器停在 tag 开始标签上，读到对应结束标签为止；子元素名与 JSON 字段名相同，铃声在 rings 下的 ring 元素里
     */
    public static SuitItem parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        SuitItem item = new SuitItem();
        // Moves past the suit's own opening tag so that it is not mistaken for a child.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("author".equalsIgnoreCase(name)) {
                    item.mAuthor = AuthorItem.parse(parser, name);
                } else if ("rings".equalsIgnoreCase(name)) {
                    item.mRingList = new ArrayList<SuitRing>();
                } else if ("ring".equalsIgnoreCase(name)) {
                    if (item.mRingList == null) {
                        item.mRingList = new ArrayList<SuitRing>();
                    }
                    item.mRingList.add(SuitRing.parse(parser, name));
                } else {
                    String text = XmlElementUtil.readText(parser, name);
                    if ("suitno".equalsIgnoreCase(name)) {
                        item.mSuitNo = text;
                    } else if ("suitname".equalsIgnoreCase(name)) {
                        item.mSuitName = text;
                    } else if ("suitdesc".equalsIgnoreCase(name)) {
                        item.mSuitDesc = text;
                    } else if ("content".equalsIgnoreCase(name)) {
                        item.mSuitContent = text;
                    } else if ("imgurl".equalsIgnoreCase(name)) {
                        item.mImgUrl = text;
                    } else if ("simgurl".equalsIgnoreCase(name)) {
                        item.mSmallImageUrl = text;
                    } else if ("sharetimes".equalsIgnoreCase(name)) {
                        item.mShareTimes = text;
                    } else if ("ringcount".equalsIgnoreCase(name)) {
                        // A missing or unparsable count falls back to 0, as in the JSON
                        // constructor.
                        item.mRingCount = NumberUtils.parseInt(text, 0);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
                break;
            }
            eventType = parser.next();
        }
        return item;
    }

    /**
     * 套装里的一首铃声：铃声字段同 RingResItem，另有它在套装里的用途与设置状态
     */
    public static class SuitRing extends RingResItem {

        private static final long serialVersionUID = 1L;

        /** 用途：彩铃 */
        public static final String USE_COLORRING = "1";
        /** 用途：来电铃声 */
        public static final String USE_PHONERING = "2";
        /** 用途：闹铃 */
        public static final String USE_ALARM = "3";
        /** 用途：短信铃声 */
        public static final String USE_SMS = "4";

        /** 作品编号（即 id） */
        public String mWorkId;
        /** 铃声名（即 title） */
        public String mResName;
        /** 歌手（即 singer） */
        public String mSingerName;
        /** 作品类型（即 type） */
        public String mWorkType;
        /** 用途，取 USE_* 之一 */
        public String mUseType;
        /** 设置套装时本首的状态：0 未设，1 成功，2 失败；不从服务器解析 */
        public int mSetStatus;

        /**
         * Unlike SuitItem's constructor there is no null check here, so a null obj fails while
         * this constructor reads from it.
         */
        public SuitRing(JSONObject obj) {
            super(obj);
            mWorkId = obj.getString("id");
            mResName = obj.getString("title");
            mSingerName = obj.getString("singer");
            mWorkType = obj.getString("type");
            mUseType = obj.getString("usetype");
        }

        /**
         * 解析器停在 tag 开始标签上，读到对应结束标签为止；子元素名与 JSON 字段名相同
         */
        public static SuitRing parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
            // Collects the child texts into a JSONObject with lower-cased keys, so the JSON
            // constructor does all the field mapping. For example, <Title>abc</Title> becomes key
            // "title" and ends up in mResName as "abc". Every value in that map is a string.
            JSONObject obj = new JSONObject();
            AuthorItem author = null;
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("author".equalsIgnoreCase(name)) {
                        author = AuthorItem.parse(parser, name);
                    } else {
                        obj.put(name.toLowerCase(), XmlElementUtil.readText(parser, name));
                    }
                } else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
                    break;
                }
                eventType = parser.next();
            }
            SuitRing ring = new SuitRing(obj);
            // The author subtree cannot be carried through the text map, so it is parsed on its
            // own and assigned after construction.
            if (author != null) {
                ring.mAuthor = author;
            }
            return ring;
        }

        /**
         * Each of these four checks puts the constant first, so a null mUseType makes all of them
         * false.
         */
        public boolean isColorring() {
            return USE_COLORRING.equals(mUseType);
        }

        public boolean isPhoneRing() {
            return USE_PHONERING.equals(mUseType);
        }

        public boolean isAlarm() {
            return USE_ALARM.equals(mUseType);
        }

        public boolean isSms() {
            return USE_SMS.equals(mUseType);
        }
    }
}
