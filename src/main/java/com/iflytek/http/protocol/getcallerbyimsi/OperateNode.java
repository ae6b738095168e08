/*
 * Marks that a response carried an operating node; the constructor reads nothing from its JSON, so
 * an instance holds no data.
 */
package com.iflytek.http.protocol.getcallerbyimsi;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 号码所属运营节点（q_info_by_imsi 应答的 "opnode"）；调用方只看它有无
 */
public class OperateNode implements Serializable {

    private static final long serialVersionUID = 1L;

    public OperateNode(JSONObject obj) {
    }
}
