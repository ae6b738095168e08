/*
 * A page of further ringtone suits, with paging inherited from BasePageResult.
 */
package com.iflytek.http.protocol.getmoresuit;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;

import java.util.ArrayList;

/**
 * 分页的更多彩铃套装
 */
public class GetMoreSuitResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<SuitItem> mSuitList;

    /**
     * Counts this page's suits and treats a null list as 0, so callers need no null check.
     */
    public int size() {
        return mSuitList != null ? mSuitList.size() : 0;
    }
}
