/*
 * Describes the author of a resource, built either from a JSON object or by pulling XML elements
 * from a parser. Both paths fill the same fields from the same key names, and a missing key leaves
 * the default in place. The object can be converted into BindInfo or AccountInfo, which carry its
 * id, picture and name. The type and sex strings are mapped to author categories and to a gender.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthorItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public final static String USERTYPE_NORMAL = "0";
    public final static String USERTYPE_EXCLUSIVE = "1";
    public final static String USERTYPE_ADMIN = "3";

    public String mUserId;
    public String mUserName;
    /**
     * Starts as the normal type, so an author with no "usertype" key counts as normal.
     */
    public String mUserType = USERTYPE_NORMAL;
    public String mUserPic;
    public String mUserDesc;
    public boolean mIsUserLiked;
    public boolean mIsDiyRingUser;
    public String mWorkCount;
    public String mFansCount;

    // 用户性别
    public String mSex;

    // 用户签名
    protected String mSign;

    // 用户扩展id
    public String mUserExtId;

    // 达人说
    public String mTalentdesc;

    public AuthorItem() {

    }

    /**
     * Keys match the XML element names used by parse, so both sources fill the same fields.
     */
    public AuthorItem(JSONObject userObj) {

        if (userObj.containsKey("userid")) {
            this.mUserId = userObj.getString("userid");
        }

        if (userObj.containsKey("usertype")) {
            this.mUserType = userObj.getString("usertype");
        }

        if (userObj.containsKey("username")) {
            this.mUserName = userObj.getString("username");
        }

        if (userObj.containsKey("userpic")) {
            this.mUserPic = userObj.getString("userpic");
        }

        if (userObj.containsKey("userdesc")) {
            this.mUserDesc = userObj.getString("userdesc");
        }

        if (userObj.containsKey("diyringstatus")) {
            // Flags are true only for the exact value "1"; any other value or a null gives false.
            this.mIsDiyRingUser = "1".equals(userObj.getString("diyringstatus"));
        }

        if (userObj.containsKey("isuserlike")) {
            this.mIsUserLiked = "1".equals(userObj.getString("isuserlike"));
        }

        if (userObj.containsKey("workcount")) {
            this.mWorkCount = userObj.getString("workcount");
        }

        if (userObj.containsKey("fanscount")) {
            this.mFansCount = userObj.getString("fanscount");
        }

        if (userObj.containsKey("sex")) {
            this.mSex = userObj.getString("sex");
        }

        if (userObj.containsKey("sign")) {
            this.mSign = userObj.getString("sign");
        }

        if (userObj.containsKey("usextid")) {
            this.mUserExtId = userObj.getString("usextid");
        }

        if (userObj.containsKey("talentdesc")) {
            this.mTalentdesc = userObj.getString("talentdesc");
        }

    }

    /**
     * Only id, picture and nickname are carried over; account and account type are set to null.
     */
    public BindInfo toBindInfo() {

        BindInfo info = new BindInfo();
        info.mId = this.mUserId;
        info.mAccount = null;
        info.mAccType = null;
        info.mHeadPicUrl = this.mUserPic;
        info.mNickName = this.mUserName;

        return info;
    }

    /**
     * Unlike toBindInfo, this also copies sex, sign and extension id.
     */
    public AccountInfo toAccountInfo() {

        AccountInfo info = new AccountInfo();
        info.mId = this.mUserId;
        info.mAccount = null;
        info.mAccType = null;
        info.mHeadPicUrl = this.mUserPic;
        info.mNickName = this.mUserName;
        info.setGender(mSex);
        info.setSign(mSign);
        info.setUserExtId(mUserExtId);

        return info;
    }

    /**
     * The stored sex is compared with each gender's value; null or an unmatched string gives None.
     */
    public ViewHelper.Gender getGender() {

        ViewHelper.Gender gender;
        if (ViewHelper.Gender.Male.value.equals(mSex)) {
            gender = ViewHelper.Gender.Male;
        } else if (ViewHelper.Gender.Female.value.equals(mSex)) {
            gender = ViewHelper.Gender.Female;
        } else {
            gender = ViewHelper.Gender.None;
        }
        return gender;
    }

    public void setGender(String aGender) {

        mSex = aGender;
    }

    public String getSign() {

        return mSign;
    }

    public void setSign(String aSign) {

        mSign = aSign;
    }

    /**
     * Reads child elements starting at the parser's current event, and stops after the end tag
     * whose name matches tag, ignoring case. If that end tag never comes, it reads to the end of
     * the document. Events with no name, such as text, are skipped, and unknown elements are
     * ignored. tag must not be null.
     */
    public final static AuthorItem parse(XmlPullParser parser, String tag)
            throws XmlPullParserException, IOException {

        AuthorItem item = new AuthorItem();
        String nodeName;
        int eventType;

        for (eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                .next()) {
            nodeName = parser.getName();
            if (nodeName == null) {
                continue;
            }
            if (eventType == XmlPullParser.START_TAG) {
                if ("userid".equalsIgnoreCase(nodeName)) {
                    item.mUserId = XmlElementUtil.readText(parser, nodeName);
                } else if ("usertype".equalsIgnoreCase(nodeName)) {
                    item.mUserType = XmlElementUtil.readText(parser, nodeName);
                } else if ("username".equalsIgnoreCase(nodeName)) {
                    item.mUserName = XmlElementUtil.readText(parser, nodeName);
                } else if ("userpic".equalsIgnoreCase(nodeName)) {
                    item.mUserPic = XmlElementUtil.readText(parser, nodeName);
                } else if ("userdesc".equalsIgnoreCase(nodeName)) {
                    item.mUserDesc = XmlElementUtil.readText(parser, nodeName);
                } else if ("isuserlike".equalsIgnoreCase(nodeName)) {
                    item.mIsUserLiked = "1".equals(XmlElementUtil.readText(parser,
                            nodeName));
                } else if ("diyringstatus".equalsIgnoreCase(nodeName)) {
                    item.mIsDiyRingUser = "1".equalsIgnoreCase(XmlElementUtil
                            .readText(parser, nodeName));
                } else if ("workcount".equalsIgnoreCase(nodeName)) {
                    item.mWorkCount = XmlElementUtil.readText(parser, nodeName);
                } else if ("fanscount".equalsIgnoreCase(nodeName)) {
                    item.mFansCount = XmlElementUtil.readText(parser, nodeName);
                } else if ("sex".equalsIgnoreCase(nodeName)) {
                    item.mSex = XmlElementUtil.readText(parser, nodeName);
                } else if ("sign".equalsIgnoreCase(nodeName)) {
                    item.mSign = XmlElementUtil.readText(parser, nodeName);
                } else if ("usextid".equalsIgnoreCase(nodeName)) {
                    item.mUserExtId = XmlElementUtil.readText(parser, nodeName);
                } else if ("talentdesc".equalsIgnoreCase(nodeName)) {
                    item.mTalentdesc = XmlElementUtil.readText(parser, nodeName);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Only the closing tag of the enclosing element ends the loop; closing tags of the
                // children are passed over.
                if (tag.equalsIgnoreCase(nodeName)) {
                    break;
                }
            }
        }

        return item;
    }

    /**
     * Types "0" and "3" and a blank type all count as normal. "1" is exclusive, and any other
     * value is neither normal nor exclusive.
     */
    public boolean isNormalAuthor() {
        return USERTYPE_NORMAL.equals(mUserType)
                || USERTYPE_ADMIN.equals(mUserType)
                || StringUtils.isBlank(mUserType);
    }

    public boolean isExculsiveAuthor() {
        return USERTYPE_EXCLUSIVE.equals(mUserType);
    }
}
