/*
 * Holds one page of column rings in wks. size and isEmpty treat an unset list as empty, so callers
 * need no null check.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 分页的栏目铃声
 */
public class QueryColumnResResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<RingResItem> wks;

    public int size() {
        return wks != null ? wks.size() : 0;
    }

    public boolean isEmpty() {
        return wks == null || wks.isEmpty();
    }
}
