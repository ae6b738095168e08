/*
 * Pairs the common result fields of BaseResult with one RingResItem, which DefColorRingParser
 * fills in.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * 当前默认彩铃 结果；没有设默认彩铃时返回码为 "200001"，铃声为空
 */
public class DefColorRingResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public RingResItem mDefColorRingItem;
}
