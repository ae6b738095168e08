/*
 * Carries the keyword that was typed and its suggested words as two parallel lists. Both lists are
 * created empty, so callers can add without null checks.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 联想词查询结果
 */
public class QuerySearchMatchWordResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    /**
     * 请求的关键字
     */
    public String mKeyWord;

    /**
     * 联想词
     */
    public List<SearchKey> mSearchKeyList = new ArrayList<SearchKey>();

    /**
     * 联想词的显示名，与 mSearchKeyList 一一对应
     */
    public List<String> mKeyWordList = new ArrayList<String>();
}
