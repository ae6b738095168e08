/*
 * Serializable holder of a user's basic profile. All five fields are protected strings set one at
 * a time. Only the caller number has a getter, so the other fields can be read only from
 * subclasses or from this package.
 */
package com.iflytek.http.protocol.loadconfig;

import java.io.Serializable;

/**
 * 用户基本信息：号码、昵称、等级与头像
 */
public class BaseUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String mCaller;
    protected String mNickName;
    protected String mLevel;
    protected String mLevelDesc;
    protected String mIconUrl;

    public void setCaller(String caller) {
        mCaller = caller;
    }

    public String getCaller() {
        return mCaller;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    public void setLevelDesc(String levelDesc) {
        mLevelDesc = levelDesc;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }
}
