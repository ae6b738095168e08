/*
 * Collects one page of recommended apps. The list starts empty, and addAppItem appends in call
 * order, keeping duplicates and nulls.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/**
 * 分页的推荐应用列表
 */
public class QueryAppListResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    private ArrayList<AppItem> mAppList = new ArrayList<AppItem>();

    public final void addAppItem(AppItem item) {
        mAppList.add(item);
    }
}
