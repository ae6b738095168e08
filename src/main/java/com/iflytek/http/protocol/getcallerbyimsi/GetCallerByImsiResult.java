/*
 * The phone number found for an IMSI, plus the operating node it belongs to; opnode stays null
 * until it is set.
 */
package com.iflytek.http.protocol.getcallerbyimsi;

import com.iflytek.http.protocol.BaseResult;

/**
 * 按 IMSI 取本机号码 结果
 */
public class GetCallerByImsiResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 本机号码
     */
    public String phoneno;

    /**
     * 号码所属运营节点
     */
    public OperateNode opnode;
}
