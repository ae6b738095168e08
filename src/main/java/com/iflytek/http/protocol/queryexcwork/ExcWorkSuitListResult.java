/*
 * A paged result that holds suit items in a public list, which stays null until a caller assigns
 * it.
 */
package com.iflytek.http.protocol.queryexcwork;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;

import java.util.ArrayList;

/**
 * 分页的独家作品（套装）列表
 */
public class ExcWorkSuitListResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<SuitItem> mSuitItems;
}
