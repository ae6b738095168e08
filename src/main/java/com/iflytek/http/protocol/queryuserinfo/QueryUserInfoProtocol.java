/*
 * Builds the "queryuserinfo" request (type 118), which sends a phone number, an IMSI and optional
 * binding fields, and has QueryUserInfoParser read the XML reply. The constructor seeds caller
 * from the config held by UserInfoManager. Callers fill the other public fields before getContent
 * runs, because getContent reads all five fields at that moment.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.UserInfoManager;

/**
 * 查询（绑定）用户信息请求：按号码与 IMSI 取账号与业务信息
 */
public final class QueryUserInfoProtocol extends Protocol
{
    /**
     * 手机号，取自当前配置
     */
    public String caller;

    public String imsi;

    /**
     * 是否支持免费试用
     */
    public String freeTrial;

    /**
     * 强制绑定时的用户id
     */
    public String userId;

    /**
     * 绑定类型，"2" 为强制绑定
     */
    public String bindType;

    public QueryUserInfoProtocol()
    {
        name = "queryuserinfo";
        requestType = 118;
        // If no config has been loaded yet, caller stays null and is still passed on as the
        // "caller" value.
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo != null)
        {
            caller = configInfo.getCaller();
        }
    }

    @Override
    public BaseRequest createRequest()
    {
        return new XmlRequest(name, new QueryUserInfoParser());
    }

    @Override
    public String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        // Field names and wire keys differ in case: userId goes out as "userid", bindType as
        // "bindtype".
        params.addStringParam("caller", caller);
        params.addStringParam("imsi", imsi);
        params.addStringParam("userid", userId);
        params.addStringParam("bindtype", bindType);
        params.addStringParam("freetrial", freeTrial);
        return BusinessLogicalProtocol.buildContent(params);
    }
}
