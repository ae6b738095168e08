/*
 * A paged result that holds ring items in a public list, which stays null until a caller assigns
 * it.
 */
package com.iflytek.http.protocol.queryexcwork;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 分页的独家作品（铃声）列表
 */
public class ExcWorkRingListResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<RingResItem> mResItems;
}
