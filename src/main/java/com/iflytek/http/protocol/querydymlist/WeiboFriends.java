/*
 * Groups the friends of one account type and builds that group from XML. WeiboFriends.parse reads
 * the acctype text and hands each friend element to WeiboFriend.parse, appending the results in
 * document order. Both parsers start on the caller's opening tag and stop at the matching closing
 * tag. The list is created with the object and never reassigned, so it is never null. WeiboFriend
 * pairs each friend's identity with a UI status int that callers set, not the parser, and offers a
 * copy constructor.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 一种帐号（手机通讯录、腾讯微博、新浪微博）下的好友列表
 */
public class WeiboFriends implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 帐号类型："1" 手机，"2" 腾讯微博，"3" 新浪微博
     */
    private String mAccType;

    private List<WeiboFriend> mFdsList = new ArrayList<WeiboFriend>();

    public WeiboFriends() {
    }

    public WeiboFriends(String accType) {
        mAccType = accType;
    }

    public final String getAccType() {
        return mAccType;
    }

    public final void setAccType(String accType) {
        mAccType = accType;
    }

    /**
     * Returns the live list, so changes made through it show up in getListSize, hasFdsList and
     * later parses.
     */
    public final List<WeiboFriend> getFriendsList() {
        return mFdsList;
    }

    public final int getListSize() {
        return mFdsList.size();
    }

    public final boolean hasFdsList() {
        return !mFdsList.isEmpty();
    }

    public final void clearFdsList() {
        mFdsList.clear();
    }

    /**
     * No null or duplicate check; whatever is passed is appended as is.
     */
    public final void addFriends(WeiboFriend friend) {
        mFdsList.add(friend);
    }

    /**
     * The friends argument must not be null, because ArrayList.addAll throws NullPointerException
     * on null.
     */
    public final void addFdsList(List<WeiboFriend> friends) {
        mFdsList.addAll(friends);
    }

    /**
     * 解析器停在 tag 开始标签上，读到对应结束标签为止：acctype 与各 friend 元素
     */
    public static WeiboFriends parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        WeiboFriends friends = new WeiboFriends();
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            // Other start tags are not consumed here, so the loop steps through their contents; a
            // friend element nested inside some other element is still picked up.
            if (eventType == XmlPullParser.START_TAG) {
                if ("acctype".equalsIgnoreCase(name)) {
                    friends.mAccType = XmlElementUtil.readText(parser, name);
                } else if ("friend".equalsIgnoreCase(name)) {
                    friends.mFdsList.add(WeiboFriend.parse(parser, name));
                }
            } else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
                break;
            }
            eventType = parser.next();
        }
        return friends;
    }

    /**
     * 一个好友：昵称、用户编号、帐号，以及界面上的邀请/关注状态
     */
    public static class WeiboFriend implements Serializable {

        private static final long serialVersionUID = 1L;

        private String mNickName;
        /** 微博帐号名 */
        private String mName;
        /** 本应用的用户编号，已注册的好友才有 */
        private String mUserId;
        private String mAccount;
        /**
         * 界面状态：0 可邀请，1、2 已在本地记录中，3 已邀请
         */
        private int mStatus;

        public WeiboFriend() {
        }

        /**
         * Copies all five fields from other, which must not be null; the String fields are shared.
         */
        public WeiboFriend(WeiboFriend other) {
            mNickName = other.mNickName;
            mName = other.mName;
            mUserId = other.mUserId;
            mAccount = other.mAccount;
            mStatus = other.mStatus;
        }

        public final String getNickName() {
            return mNickName;
        }

        public final void setNickName(String nickName) {
            mNickName = nickName;
        }

        public final String getName() {
            return mName;
        }

        public final void setName(String name) {
            mName = name;
        }

        public final String getUserId() {
            return mUserId;
        }

        /**
         * 好友是否已注册本应用（服务器给出了用户编号）
         */
        public final boolean hasRegister() {
            return StringUtils.isNotBlank(mUserId);
        }

        public final String getAccount() {
            return mAccount;
        }

        public final void setAccount(String account) {
            mAccount = account;
        }

        public final int getStatus() {
            return mStatus;
        }

        /**
         * No range check is made, so any int is stored, not only the documented 0 to 3.
         */
        public final void setStatus(int status) {
            mStatus = status;
        }

        /**
         * 解析器停在 tag 开始标签上，读到对应结束标签为止：nickname、name、id、account
         */
        public static WeiboFriend parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
            WeiboFriend friend = new WeiboFriend();
            // Unlike WeiboFriends.parse, this reads every child start tag with readText and keeps
            // only the four listed names. The id element becomes mUserId, which hasRegister tests.
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    String text = XmlElementUtil.readText(parser, name);
                    if ("nickname".equalsIgnoreCase(name)) {
                        friend.mNickName = text;
                    } else if ("name".equalsIgnoreCase(name)) {
                        friend.mName = text;
                    } else if ("id".equalsIgnoreCase(name)) {
                        friend.mUserId = text;
                    } else if ("account".equalsIgnoreCase(name)) {
                        friend.mAccount = text;
                    }
                } else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
                    // Ends on the first closing tag named tag, ignoring case, or at the end of the
                    // document.
                    break;
                }
                eventType = parser.next();
            }
            return friend;
        }
    }
}
