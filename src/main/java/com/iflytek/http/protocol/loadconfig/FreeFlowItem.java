/*
 * Parses one free-flow entry from a fastjson object. The "type" key names the network access mode,
 * and the "hosts" array becomes FreeFlowHost rules kept in array order.
 */
package com.iflytek.http.protocol.loadconfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 免流量条目：一种网络接入方式及其域名替换表
 */
public class FreeFlowItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 移动彩铃下载流量 */
    public static final String FLOW_TYPE_MOBILE = "cmnet";
    /** 移动彩铃下载流量 wap */
    public static final String FLOW_TYPE_MOBILE_WAP = "cmwap";
    /** 联通彩铃下载流量 */
    public static final String FLOW_TYPE_UNICOM = "uninet";
    /** 联通彩铃下载流量 wap */
    public static final String FLOW_TYPE_UNICOM_WAP = "uniwap";
    /** 电信彩铃下载流量 */
    public static final String FLOW_TYPE_TELCOM = "ctnet";
    /** 电信彩铃下载流量 wap */
    public static final String FLOW_TYPE_TELCOM_WAP = "ctwap";

    /**
     * 网络接入方式，取上面 FLOW_TYPE_* 之一
     */
    public String mFlowType;

    /**
     * 按优先顺序排列的域名替换表
     */
    public ArrayList<FreeFlowHost> mHostsList = new ArrayList<FreeFlowHost>();

    public FreeFlowItem(JSONObject obj) {
        // A null object leaves mFlowType null and the rule list empty, because the list is created
        // at declaration and is never null.
        if (obj == null) {
            return;
        }
        mFlowType = obj.getString("type");
        JSONArray hosts = obj.getJSONArray("hosts");
        // A missing hosts array keeps the list empty. Null elements are skipped, so the list can
        // be shorter than the array; for example, three entries with one null give two rules.
        if (hosts != null) {
            for (int i = 0; i < hosts.size(); i++) {
                JSONObject hostObj = hosts.getJSONObject(i);
                if (hostObj != null) {
                    mHostsList.add(new FreeFlowHost(hostObj));
                }
            }
        }
    }
}
