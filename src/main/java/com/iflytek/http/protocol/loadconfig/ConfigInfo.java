/*
 * Holds the client's configuration and login state and persists it as XML in the app's files
 * directory. load parses config.xml through ConfigInfoParser, or returns an empty instance when
 * the file is absent. save writes status, the service fields, the caller and the nested business
 * and account blocks, and saveSilent only prints an IOException. Most getters delegate to the
 * account, user or business info and return null, false or 0 when that part is missing. Setting
 * account or user info overwrites the caller whenever the new object has a non-blank caller.
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;
import android.util.Xml;

import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 客户端配置：服务地址、号码、登录账号及其业务信息；保存在应用私有目录的 config.xml 中
 */
public class ConfigInfo extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * load and save both resolve this name under getFilesDir, so a saved config is found again on
     * the next load.
     */
    private static final String CONFIG_FILE = "config.xml";

    /** 运营商：移动、联通、电信 */
    public static final int OPERATOR_CMCC = 1;
    /**
     * Compared with getOperator(); only the unicom value changes the wording returned by
     * getColoringStr and getBusinessName.
     */
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_TELECOM = 3;

    private String mBaseUrl;
    private String mNeedUpdate;
    private String mUpdateVersion;
    /**
     * The device's number. It is replaced by setAccountInfo and setUserInfo whenever the new
     * object carries a non-blank caller, and it is written to config.xml as the caller element.
     */
    private String mCaller;
    private String mSid;
    private String mUid;
    private UserBussnessInfo mUserBussnessInfo;
    private AccountInfo mAccountInfo;
    /**
     * Read only by isDiyRingUser; save writes no element for it.
     */
    private UserInfo mUserInfo;

    /**
     * 服务地址，未配置时为 AppConfig 中的地址
     */
    public String getBaseUrl() {
        return StringUtils.isNotBlank(mBaseUrl) ? mBaseUrl : AppConfig.getServerUrl();
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public void setNeedupdate(String needUpdate) {
        mNeedUpdate = needUpdate;
    }

    public void setUpdateVersion(String updateVersion) {
        mUpdateVersion = updateVersion;
    }

    public String getCaller() {
        return mCaller;
    }

    public void setCaller(String caller) {
        mCaller = caller;
    }

    /**
     * Counts any non-blank mCaller, whether it came from setCaller, from account info or from user
     * info.
     */
    public boolean hasCaller() {
        return StringUtils.isNotBlank(mCaller);
    }

    public String getSid() {
        return mSid;
    }

    public void setSid(String sid) {
        mSid = sid;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public UserBussnessInfo getUserBussnessInfo() {
        return mUserBussnessInfo;
    }

    public void setUserBussnessInfo(UserBussnessInfo info) {
        mUserBussnessInfo = info;
    }

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public void setAccountInfo(AccountInfo info) {
        mAccountInfo = info;
        // Only a non-blank caller replaces mCaller. A null info, or an info with a blank caller,
        // still replaces the account but keeps the previous number.
        if (info != null && StringUtils.isNotBlank(info.getCaller())) {
            mCaller = info.getCaller();
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        // Follows the same rule as setAccountInfo, so when both objects carry a caller, whichever
        // setter runs last decides mCaller.
        if (userInfo != null && StringUtils.isNotBlank(userInfo.getCaller())) {
            mCaller = userInfo.getCaller();
        }
    }

    /**
     * 登录用户的 id，未登录时为 null
     */
    public String getUserId() {
        return mAccountInfo != null ? mAccountInfo.mId : null;
    }

    public boolean isLogin() {
        // Login requires an account object with a non-blank id. An account whose id is blank
        // counts as logged out, even though getUserId still returns that id.
        return mAccountInfo != null && StringUtils.isNotBlank(mAccountInfo.mId);
    }

    public boolean isNotLogin() {
        return !isLogin();
    }

    public String getNickName() {
        return mAccountInfo != null ? mAccountInfo.mNickName : null;
    }

    /**
     * 号码所属运营商，未知时为 0
     */
    public int getOperator() {
        return mAccountInfo != null ? mAccountInfo.mOptType : 0;
    }

    public long getMoney() {
        // With no account, null is passed to NumberUtils.parseLong; the result for a null or
        // non-numeric string depends on that parser.
        return NumberUtils.parseLong(getMoneyCount());
    }

    public String getMoneyCount() {
        return mAccountInfo != null ? mAccountInfo.mMoney : null;
    }

    public void setMoneyCount(String money, String freezeMoney) {
        // Both amounts are replaced together; without an account the new values are dropped.
        if (mAccountInfo != null) {
            mAccountInfo.mMoney = money;
            mAccountInfo.mFreezeMoney = freezeMoney;
        }
    }

    // 彩铃状态

    public boolean isRingtoneUser() {
        // Reads the ring status from the business info, while isRingUser2 and the status-2 methods
        // below read the account info. The two are separate objects and nothing here keeps them in
        // step.
        return mUserBussnessInfo != null && mUserBussnessInfo.isRingtoneUser();
    }

    public boolean isRingUser2() {
        return mAccountInfo != null && mAccountInfo.isRingUser2();
    }

    public boolean isDiyRingUser2() {
        return mAccountInfo != null && mAccountInfo.isDiyRingUser2();
    }

    public boolean isDiyRingUser() {
        return mUserInfo != null && mUserInfo.isDiyRingtoneUser();
    }

    public String getUserRingStatus2() {
        return mAccountInfo != null ? mAccountInfo.getRingUser2() : null;
    }

    public String getUserDiyRingStatus2() {
        return mAccountInfo != null ? mAccountInfo.getDiyRingUser2() : null;
    }

    public boolean isUserRingStatusValid() {
        return mAccountInfo != null && mAccountInfo.isRingStatusValid();
    }

    public boolean isUserDiyRingStatusValid() {
        return mAccountInfo != null && mAccountInfo.isDiyRingStatusValid();
    }

    public void setUserRingStatus2(String status, boolean valid) {
        // Does nothing when there is no account object, so the status is neither stored nor
        // reported.
        if (mAccountInfo != null) {
            mAccountInfo.setUserRingStatus2(status, valid);
        }
    }

    public void setUserDIYRingStatus2(String status, boolean valid, Context context) {
        if (mAccountInfo != null) {
            mAccountInfo.setUserDIYRingStatus2(status, valid, context);
        }
    }

    // 号码的业务信息

    private RingBussnessInfo bussness() {
        // The shared null-safe step for every business getter below. It returns null when either
        // the user business info or its nested business info is missing.
        return mUserBussnessInfo != null ? mUserBussnessInfo.getBussnessInfo() : null;
    }

    public String getOptCompanyName() {
        RingBussnessInfo info = bussness();
        return info != null ? info.mOptName : null;
    }

    public String getOptSimpCompanyName() {
        RingBussnessInfo info = bussness();
        return info != null ? info.mOptSimpName : null;
    }

    public String getOptCompanyCaller() {
        RingBussnessInfo info = bussness();
        return info != null ? info.mOptCaller : null;
    }

    public String getOptServerPhoneNum() {
        RingBussnessInfo info = bussness();
        return info != null ? info.mOptServerPhone : null;
    }

    public String getSMSUpLinkNo() {
        RingBussnessInfo info = bussness();
        return info != null ? info.mSmsUpLinkNo : null;
    }

    /**
     * 号码（或 IMSI）是否以支持短信上行登录的前缀开头
     */
    public boolean isSupportSMSUpLink(String number) {
        RingBussnessInfo info = bussness();
        // Any missing piece, including a blank uplink number, gives false even if a prefix would
        // match.
        if (info == null || StringUtils.isBlank(number) || StringUtils.isBlank(info.mSmsUpLinkPrefix)
                || StringUtils.isBlank(info.mSmsUpLinkNo)) {
            return false;
        }
        // Prefixes are comma-separated and trimmed. With " 134, ,135", a number starting with
        // "135" matches the third entry, and the blank middle entry is skipped, because an empty
        // prefix would match every number.
        for (String prefix : info.mSmsUpLinkPrefix.split(",")) {
            if (prefix.trim().length() > 0 && number.startsWith(prefix.trim())) {
                return true;
            }
        }
        return false;
    }

    public String getCallerProvince() {
        RingBussnessInfo info = bussness();
        return info != null ? info.getProvince() : null;
    }

    public String getDiyFee() {
        RingBussnessInfo info = bussness();
        return info != null ? info.mDiyFee : null;
    }

    public String getConfirmFee() {
        RingBussnessInfo info = bussness();
        return info != null ? info.mConfirmFee : null;
    }

    public String getFreeFlowFee() {
        RingBussnessInfo info = bussness();
        return info != null ? info.mFreeFlowFee : null;
    }

    public String getDiyFreeFlowFee() {
        RingBussnessInfo info = bussness();
        return info != null ? info.mDiyFreeFlowFee : null;
    }

    public String getOpenRingTypeDesc() {
        RingBussnessInfo info = bussness();
        return info != null ? info.mOpenTypeDesc : null;
    }

    public boolean isSupportFreeFlowFee() {
        RingBussnessInfo info = bussness();
        // Free flow counts as supported for apn mode "1", "2" or "3"; "0", null or any other value
        // gives false.
        return info != null && (info.isSupFreeFlowAllApn() || info.isOnlySupFreeFlowNet()
                || info.isOnlySupFreeFlowWap());
    }

    public boolean isCanOpenDiyRing() {
        RingBussnessInfo info = bussness();
        return info != null && info.isCanOpenDiyRing();
    }

    public boolean isNeedOpenOptCodeChk() {
        RingBussnessInfo info = bussness();
        return info != null && info.isNeedOpenOptCodeChk();
    }

    public boolean isNeedOpenOnOfficeWebsite() {
        RingBussnessInfo info = bussness();
        // These flags mean yes only when they are exactly "1"; null, "0" or " 1" all give false.
        return info != null && "1".equals(info.mNeedOfficeOpen);
    }

    public boolean isRingtoneSetable() {
        RingBussnessInfo info = bussness();
        return info != null && "1".equals(info.mRingSetable);
    }

    public boolean isCurLoginCallerCRingFreeOpen() {
        RingBussnessInfo info = bussness();
        return info != null && "1".equals(info.mCRingFreeOpen);
    }

    /**
     * 彩铃业务在号码所属运营商的叫法
     */
    public String getColoringStr(Context context) {
        // Only the unicom operator gets the alternate word. Without an account the operator is 0,
        // so the default wording is returned.
        return getOperator() == OPERATOR_UNICOM ? "炫铃" : "彩铃";
    }

    /**
     * DIY 彩铃业务名
     */
    public String getBusinessName(Context context) {
        return getOperator() == OPERATOR_UNICOM ? "炫铃DIY" : "酷音";
    }

    // 保存与读取

    /**
     * 读取保存的配置；未保存过时返回新的配置
     */
    public static ConfigInfo load(Context context) throws XmlPullParserException, IOException {
        // With no saved file on a first run, the result is an empty config whose getters return
        // their defaults.
        File file = new File(context.getFilesDir(), CONFIG_FILE);
        if (!file.exists()) {
            return new ConfigInfo();
        }
        FileInputStream in = new FileInputStream(file);
        try {
            // Parser and IO exceptions propagate to the caller, and the finally block closes the
            // stream in either case.
            return ConfigInfoParser.parseConfig(in);
        } finally {
            in.close();
        }
    }

    public static void save(Context context, ConfigInfo info) throws IOException {
        // A null context or info returns silently, so nothing is written and no exception is
        // thrown.
        if (context == null || info == null) {
            return;
        }
        XmlSerializer serializer = Xml.newSerializer();
        // FileOutputStream truncates an existing config.xml as soon as it opens, before any
        // element is written.
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), CONFIG_FILE));
        try {
            // The writer's UTF-8 encoding matches the encoding declared in startDocument, which
            // also marks the document as standalone.
            OutputStreamWriter writer = new OutputStreamWriter(out, "utf-8");
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", Boolean.TRUE);
            serializer.startTag("", "config");
            // status comes from BaseResult. These element names must stay in step with the names
            // ConfigInfoParser.parseConfig reads, or existing files will not load back.
            ConfigInfoParser.writeTextElement(serializer, info.status, "status");
            ConfigInfoParser.writeTextElement(serializer, info.mBaseUrl, "baseurl");
            ConfigInfoParser.writeTextElement(serializer, info.mNeedUpdate, "needupdate");
            ConfigInfoParser.writeTextElement(serializer, info.mUpdateVersion, "updateversion");
            ConfigInfoParser.writeTextElement(serializer, info.mCaller, "caller");
            ConfigInfoParser.writeTextElement(serializer, info.mSid, "sid");
            ConfigInfoParser.writeTextElement(serializer, info.mUid, "uid");
            // Nested blocks are written only when present; each block writes its own enclosing
            // element.
            if (info.mUserBussnessInfo != null) {
                info.mUserBussnessInfo.writeXML(serializer);
            }
            if (info.mAccountInfo != null) {
                info.mAccountInfo.writeXML(serializer);
            }
            serializer.endTag("", "config");
            serializer.endDocument();
            // Pushes the writer's buffered text into out before the finally block closes it. Only
            // out is closed, so text still buffered in the writer would not reach the file.
            writer.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 保存配置，失败只记录
     */
    public static void saveSilent(Context context, ConfigInfo info) {
        // Only IOException is caught, and it is printed and otherwise ignored.
        try {
            save(context, info);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
