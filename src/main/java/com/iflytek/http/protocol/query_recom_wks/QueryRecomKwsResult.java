/*
 * Recommended works held as two separate ringtone lists, qwks and pwks, with no paging; either
 * list is null until it is set.
 */
package com.iflytek.http.protocol.query_recom_wks;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 推荐作品：两组铃声列表
 */
public class QueryRecomKwsResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<RingResItem> qwks;

    public ArrayList<RingResItem> pwks;
}
