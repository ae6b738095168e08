/*
 * One host rewrite rule read from a fastjson object: "old" gives the host to replace and "new"
 * gives the free-flow host. A null object leaves both fields null.
 */
package com.iflytek.http.protocol.loadconfig;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 免流量域名替换：原域名换成免流量域名
 */
public class FreeFlowHost implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 原域名
     */
    public String mOldHost;

    /**
     * 免流量域名
     */
    public String mNewHost;

    public FreeFlowHost(JSONObject obj) {
        if (obj != null) {
            mOldHost = obj.getString("old");
            mNewHost = obj.getString("new");
        }
    }
}
