/*
 * A paged result that holds keyword strings in call order. getList returns the live list, so
 * changes made through it show up in isEmpty.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索关键词
 */
public class QueryKeywordsResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    private List<String> mWords = new ArrayList<String>();

    public final void addWord(String word) {
        mWords.add(word);
    }

    public final List<String> getList() {
        return mWords;
    }

    public final boolean isEmpty() {
        return mWords.isEmpty();
    }
}
