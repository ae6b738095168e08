/*
 * Response to opening the ringtone service: the user business info after opening, kept in one
 * private field behind final get and set methods.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

/**
 * 开通彩铃 结果：开通后的用户业务信息
 */
public class OpenRingResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private UserBussnessInfo mUserBussnessInfo;

    public final UserBussnessInfo getUserBussnessInfo() {
        return mUserBussnessInfo;
    }

    public final void setUserBussnessInfo(UserBussnessInfo userBussnessInfo) {
        mUserBussnessInfo = userBussnessInfo;
    }
}
