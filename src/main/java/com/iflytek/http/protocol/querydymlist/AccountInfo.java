/*
 * Represents a user's account. It extends BindInfo, whose id, type, account, nickname and avatar
 * fields describe the main account, and adds profile, coin, ring-status and token fields plus a
 * list of linked accounts. An instance can be filled from a JSON object, from an AuthorItem, or
 * from XML through parse, and writeXML emits the same element names that parse reads. getCaller
 * and the get*Info lookups search mBindList by account-type code. The ring-status strings carry
 * separate valid flags, which clearUserStatus resets.
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.loadconfig.ConfigInfoParser;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 用户账号信息：主账号、资料、金币、彩铃状态及绑定的第三方账号
 */
public class AccountInfo extends BindInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Account-type codes, compared with mAccType of the main account and of each linked account;
     * getBind and the is* checks match them by exact string equality.
     */
    public static final String ACCTYPE_CALLER = "1";
    public static final String ACCTYPE_TENCENT = "2";
    public static final String ACCTYPE_SINA = "3";
    public static final String ACCTYPE_QQ = "4";
    public static final String ACCTYPE_WX = "5";

    /** 金币数 */
    public String mMoney;
    /** 冻结的金币数 */
    public String mFreezeMoney;
    /** 性别 */
    public String mSex;
    /** 用户类型："0" 普通，"1" 独家 */
    public String mUserType;
    /** 号码所属运营商 */
    public int mOptType;
    /** 铃声秀数 */
    public int mRingShowCount;
    /** DIY 手机描述 */
    public String mDiyPhoneDesc;
    /** 绑定的账号 */
    public ArrayList<BindInfo> mBindList;
    /** H5 页面令牌 */
    public String mH5Token;
    /** 令牌过期时间 */
    public long mExpireTime;
    /** 喜欢的 MV 数 */
    private int mEnjoyMvCount;

    /**
     * Public, and also read and written through getSign and setSign.
     */
    public String mSign;
    private String mUserExtId;
    private String mPhoneModel;
    /** 彩铃状态："1" 已开通 */
    private String mRingStatus2;
    /** DIY 彩铃状态："1" 已开通 */
    private String mDiyRingStatus2;
    /**
     * True once a ring status has been received, even one other than "1". This tells a known
     * non-subscriber apart from a status never loaded or one cleared by clearUserStatus.
     */
    private boolean mRingStatusValid;
    private boolean mDiyRingStatusValid;

    public AccountInfo() {
    }

    /**
     * Copies only the profile fields an author carries. Account type, account, coins and bind list
     * stay unset, so on such an object isPhoneNumber is false and getCaller returns null.
     */
    public AccountInfo(AuthorItem author) {
        mId = author.mUserId;
        mHeadPicUrl = author.mUserPic;
        mNickName = author.mUserName;
        mSex = author.mSex;
        mUserType = author.mUserType;
        mSign = author.getSign();
        mUserExtId = author.mUserExtId;
    }

    public AccountInfo(JSONObject obj) {
        // A null object gives an account with every field at its default instead of an exception.
        if (obj == null) {
            return;
        }
        mId = obj.getString("id");
        mAccType = obj.getString("acctype");
        mAccount = obj.getString("account");
        mNickName = obj.getString("nickname");
        mHeadPicUrl = obj.getString("headpic");
        mMoney = obj.getString("money");
        mFreezeMoney = obj.getString("freezemoney");
        mSex = obj.getString("sex");
        mUserType = obj.getString("usertype");
        // Numeric fields arrive as strings and are parsed with 0 passed as the fallback value.
        mOptType = NumberUtils.parseInt(obj.getString("opttype"), 0);
        mRingShowCount = NumberUtils.parseInt(obj.getString("rscount"), 0);
        mDiyPhoneDesc = obj.getString("diyphonedesc");
        mSign = obj.getString("sign");
        mUserExtId = obj.getString("extid");
        mPhoneModel = obj.getString("phonemodel");
        mRingStatus2 = obj.getString("ringstatus");
        mDiyRingStatus2 = obj.getString("diyringstatus");
        // Validity follows presence: a missing key leaves both the status and its flag unset,
        // while any value, "0" included, marks the status valid.
        mRingStatusValid = mRingStatus2 != null;
        mDiyRingStatusValid = mDiyRingStatus2 != null;
        mH5Token = obj.getString("h5token");
        mExpireTime = NumberUtils.parseLong(obj.getString("expiretime"));
        mEnjoyMvCount = NumberUtils.parseInt(obj.getString("enjoymvcount"), 0);
        // Each non-null array entry becomes a BindInfo, and only its five identity keys are read.
        // An absent array leaves mBindList null; an empty one gives an empty list.
        JSONArray binds = obj.getJSONArray("bindlist");
        if (binds != null) {
            mBindList = new ArrayList<BindInfo>();
            for (int i = 0; i < binds.size(); i++) {
                JSONObject b = binds.getJSONObject(i);
                if (b != null) {
                    BindInfo bind = new BindInfo();
                    bind.mId = b.getString("id");
                    bind.mAccType = b.getString("acctype");
                    bind.mAccount = b.getString("account");
                    bind.mNickName = b.getString("nickname");
                    bind.mHeadPicUrl = b.getString("headpic");
                    mBindList.add(bind);
                }
            }
        }
    }

    /**
     * Returns the first linked account, in list order, whose type equals accType, skipping null
     * entries; it returns null when there is no list or no match. accType must not be null, which
     * holds for each caller here because each passes a constant.
     */
    private BindInfo getBind(String accType) {
        if (mBindList != null) {
            for (BindInfo bind : mBindList) {
                if (bind != null && accType.equals(bind.mAccType)) {
                    return bind;
                }
            }
        }
        return null;
    }

    public BindInfo getCallerInfo() {
        return getBind(ACCTYPE_CALLER);
    }

    /**
     * Gives the same result as getCallerInfo, and the other getBind* methods likewise delegate.
     */
    public BindInfo getBindCallerInfo() {
        return getCallerInfo();
    }

    public BindInfo getTencentInfo() {
        return getBind(ACCTYPE_TENCENT);
    }

    public BindInfo getBindTencentInfo() {
        return getTencentInfo();
    }

    public BindInfo getSinaInfo() {
        return getBind(ACCTYPE_SINA);
    }

    public BindInfo getBindSinaInfo() {
        return getSinaInfo();
    }

    public BindInfo getQQInfo() {
        return getBind(ACCTYPE_QQ);
    }

    public BindInfo getWxInfo() {
        return getBind(ACCTYPE_WX);
    }

    public boolean isTencentExist() {
        return getTencentInfo() != null;
    }

    public boolean isSinaExist() {
        return getSinaInfo() != null;
    }

    public String getTencentAccount() {
        BindInfo bind = getTencentInfo();
        return bind != null ? bind.mAccount : null;
    }

    public String getSinaAccount() {
        BindInfo bind = getSinaInfo();
        return bind != null ? bind.mAccount : null;
    }

    /**
     * 绑定的号码；主账号为号码时取主账号
     */
    public String getCaller() {
        // When the main account is itself a phone number, its account string is returned directly.
        // Otherwise the linked account of type "1" is used, and null results when neither exists.
        if (isPhoneNumber()) {
            return mAccount;
        }
        BindInfo bind = getCallerInfo();
        return bind != null ? bind.mAccount : null;
    }

    public boolean isPhoneNumber() {
        return ACCTYPE_CALLER.equals(mAccType);
    }

    public boolean isTencent() {
        return ACCTYPE_TENCENT.equals(mAccType);
    }

    public boolean isSina() {
        return ACCTYPE_SINA.equals(mAccType);
    }

    public boolean isQQ() {
        return ACCTYPE_QQ.equals(mAccType);
    }

    public boolean isWx() {
        return ACCTYPE_WX.equals(mAccType);
    }

    /**
     * 是否独家账号
     */
    public boolean isDuJiaAccount() {
        return AuthorItem.USERTYPE_EXCLUSIVE.equals(mUserType);
    }

    /**
     * 显示用的昵称：无昵称时显示号码（中间四位隐去）
     */
    public String formatNickName() {
        // Example: with a blank nickname and caller "ABCDEFGHIJK" (11 characters) the result is
        // "ABC****HIJK", that is characters 0–2, four stars, then characters 7–10. A caller of any
        // other length is shown in full, and no caller gives an empty string.
        if (StringUtils.isNotBlank(mNickName)) {
            return mNickName;
        }
        String caller = getCaller();
        if (caller != null && caller.length() == 11) {
            return caller.substring(0, 3) + "****" + caller.substring(7);
        }
        return caller != null ? caller : "";
    }

    /**
     * Any value other than the Male or Female value strings, null included, maps to Gender.None.
     */
    public ViewHelper.Gender getGender() {
        if (ViewHelper.Gender.Male.value.equals(mSex)) {
            return ViewHelper.Gender.Male;
        } else if (ViewHelper.Gender.Female.value.equals(mSex)) {
            return ViewHelper.Gender.Female;
        }
        return ViewHelper.Gender.None;
    }

    public void setGender(String gender) {
        mSex = gender;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public String getUserExtId() {
        return mUserExtId;
    }

    public void setUserExtId(String userExtId) {
        mUserExtId = userExtId;
    }

    /**
     * 用户手机型号，服务端未给时取本机型号
     */
    public String getRealPhoneModel() {
        // Falls back to android.os.Build.MODEL, the model of the device running the app.
        return StringUtils.isNotBlank(mPhoneModel) ? mPhoneModel : android.os.Build.MODEL;
    }

    /**
     * Only the exact string "1" means subscribed. Check isRingStatusValid to learn whether the
     * status is known at all.
     */
    public boolean isRingUser2() {
        return "1".equals(mRingStatus2);
    }

    public boolean isDiyRingUser2() {
        return "1".equals(mDiyRingStatus2);
    }

    public String getRingUser2() {
        return mRingStatus2;
    }

    public String getDiyRingUser2() {
        return mDiyRingStatus2;
    }

    public int getEnjoyMvCount() {
        return mEnjoyMvCount;
    }

    /**
     * 清除彩铃和 DIY 彩铃状态，待重新查询
     */
    public void clearUserStatus() {
        // After this, both status checks and both valid flags report false until a status is set
        // again.
        mRingStatus2 = null;
        mDiyRingStatus2 = null;
        mRingStatusValid = false;
        mDiyRingStatusValid = false;
    }

    public boolean isRingStatusValid() {
        return mRingStatusValid;
    }

    public boolean isDiyRingStatusValid() {
        return mDiyRingStatusValid;
    }

    /**
     * Status and validity are set together, but the caller chooses the flag apart from the value.
     */
    public void setUserRingStatus2(String status, boolean valid) {
        mRingStatus2 = status;
        mRingStatusValid = valid;
    }

    public void setUserDIYRingStatus2(String status, boolean valid, Context context) {
        mDiyRingStatus2 = status;
        mDiyRingStatusValid = valid;
    }

    /**
     * 解析器停在 tag 开始标签上，读到对应结束标签为止
     */
    public static AccountInfo parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        // Expects the parser on the opening tag named by tag, which the first next() skips. Known
        // child names are matched without regard to case, and the text of other children is read
        // and dropped. The loop ends at the matching end tag or at the end of the document.
        AccountInfo info = new AccountInfo();
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                // An opening bindlist replaces any list gathered so far with an empty one; the
                // bind branch adds its entries.
                if ("bindlist".equalsIgnoreCase(name)) {
                    info.mBindList = new ArrayList<BindInfo>();
                } else if ("bind".equalsIgnoreCase(name)) {
                    // A bind outside any bindlist element still creates the list when needed.
                    if (info.mBindList == null) {
                        info.mBindList = new ArrayList<BindInfo>();
                    }
                    // BindInfo.parse reads through the closing bind tag, so this loop resumes
                    // after it.
                    info.mBindList.add(BindInfo.parse(parser, name));
                } else {
                    String text = XmlElementUtil.readText(parser, name);
                    if ("id".equalsIgnoreCase(name)) {
                        info.mId = text;
                    } else if ("acctype".equalsIgnoreCase(name)) {
                        info.mAccType = text;
                    } else if ("account".equalsIgnoreCase(name)) {
                        info.mAccount = text;
                    } else if ("nickname".equalsIgnoreCase(name)) {
                        info.mNickName = text;
                    } else if ("headpic".equalsIgnoreCase(name)) {
                        info.mHeadPicUrl = text;
                    } else if ("money".equalsIgnoreCase(name)) {
                        info.mMoney = text;
                    } else if ("freezemoney".equalsIgnoreCase(name)) {
                        info.mFreezeMoney = text;
                    } else if ("sex".equalsIgnoreCase(name)) {
                        info.mSex = text;
                    } else if ("usertype".equalsIgnoreCase(name)) {
                        info.mUserType = text;
                    } else if ("opttype".equalsIgnoreCase(name)) {
                        info.mOptType = NumberUtils.parseInt(text, 0);
                    } else if ("rscount".equalsIgnoreCase(name)) {
                        info.mRingShowCount = NumberUtils.parseInt(text, 0);
                    } else if ("diyphonedesc".equalsIgnoreCase(name)) {
                        info.mDiyPhoneDesc = text;
                    } else if ("sign".equalsIgnoreCase(name)) {
                        info.mSign = text;
                    } else if ("extid".equalsIgnoreCase(name)) {
                        info.mUserExtId = text;
                    } else if ("phonemodel".equalsIgnoreCase(name)) {
                        info.mPhoneModel = text;
                    } else if ("ringstatus".equalsIgnoreCase(name)) {
                        // Both status branches mark the value valid because the element was
                        // present; this one uses the setter, and the next sets the fields directly
                        // with the same effect.
                        info.setUserRingStatus2(text, true);
                    } else if ("diyringstatus".equalsIgnoreCase(name)) {
                        info.mDiyRingStatus2 = text;
                        info.mDiyRingStatusValid = true;
                    } else if ("h5token".equalsIgnoreCase(name)) {
                        info.mH5Token = text;
                    } else if ("expiretime".equalsIgnoreCase(name)) {
                        info.mExpireTime = NumberUtils.parseLong(text);
                    } else if ("enjoymvcount".equalsIgnoreCase(name)) {
                        info.mEnjoyMvCount = NumberUtils.parseInt(text, 0);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
                break;
            }
            eventType = parser.next();
        }
        return info;
    }

    /**
     * 写成 accountinfo 元素，与 parse 读取的格式相同
     */
    public void writeXML(XmlSerializer serializer) throws IOException {
        // The element names match those parse recognises, so this output can be fed back to parse
        // with tag "accountinfo".
        serializer.startTag("", "accountinfo");
        ConfigInfoParser.writeTextElement(serializer, mId, "id");
        ConfigInfoParser.writeTextElement(serializer, mAccType, "acctype");
        ConfigInfoParser.writeTextElement(serializer, mAccount, "account");
        ConfigInfoParser.writeTextElement(serializer, mNickName, "nickname");
        ConfigInfoParser.writeTextElement(serializer, mHeadPicUrl, "headpic");
        ConfigInfoParser.writeTextElement(serializer, mMoney, "money");
        ConfigInfoParser.writeTextElement(serializer, mFreezeMoney, "freezemoney");
        ConfigInfoParser.writeTextElement(serializer, mSex, "sex");
        ConfigInfoParser.writeTextElement(serializer, mUserType, "usertype");
        // Numbers are written as decimal strings, so an unset count is written as "0" and read
        // back as 0.
        ConfigInfoParser.writeTextElement(serializer, String.valueOf(mOptType), "opttype");
        ConfigInfoParser.writeTextElement(serializer, String.valueOf(mRingShowCount), "rscount");
        ConfigInfoParser.writeTextElement(serializer, mDiyPhoneDesc, "diyphonedesc");
        ConfigInfoParser.writeTextElement(serializer, mSign, "sign");
        ConfigInfoParser.writeTextElement(serializer, mUserExtId, "extid");
        ConfigInfoParser.writeTextElement(serializer, mPhoneModel, "phonemodel");
        // Only the status strings are written, not their valid flags; parse marks a status valid
        // whenever its element is present.
        ConfigInfoParser.writeTextElement(serializer, mRingStatus2, "ringstatus");
        ConfigInfoParser.writeTextElement(serializer, mDiyRingStatus2, "diyringstatus");
        ConfigInfoParser.writeTextElement(serializer, mH5Token, "h5token");
        ConfigInfoParser.writeTextElement(serializer, String.valueOf(mExpireTime), "expiretime");
        ConfigInfoParser.writeTextElement(serializer, String.valueOf(mEnjoyMvCount), "enjoymvcount");
        // With no list the bindlist wrapper is left out, and parse then leaves mBindList null. An
        // empty list writes an empty wrapper, which parses back to an empty list.
        if (mBindList != null) {
            serializer.startTag("", "bindlist");
            for (BindInfo bind : mBindList) {
                // Entries are written in list order, and each must be non-null.
                bind.writeXML(serializer);
            }
            serializer.endTag("", "bindlist");
        }
        serializer.endTag("", "accountinfo");
    }
}
