/*
 * Holds a page of ring works. It offers null-tolerant lookups, a total that can be lowered after a
 * delete, and mergeInfo to append the next page.
 */
package com.iflytek.http.protocol.queryringworks;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 彩铃作品列表结果（分页）
 */
public class RingWorksResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    /**
     * 作品列表
     */
    public ArrayList<RingResItem> mResItems;

    public boolean isEmpty()
    {
        return mResItems == null || mResItems.isEmpty();
    }

    /**
     * 越界返回 null
     */
    public RingResItem getItem(int index)
    {
        // A null list or an out-of-range index returns null rather than throwing.
        if (mResItems == null || index < 0 || index >= mResItems.size())
        {
            return null;
        }
        return mResItems.get(index);
    }

    /**
     * 删除一项后总数减一，不小于 0
     */
    public void decreaseTotal()
    {
        // total is inherited; a zero total stays at 0.
        if (total > 0)
        {
            total--;
        }
    }

    /**
     * 合并下一页：分页信息取新页，作品追加在后
     */
    public void mergeInfo(RingWorksResult result)
    {
        if (result == null)
        {
            return;
        }
        // Paging is taken from the newer page before its works are appended.
        super.merge(result);
        if (result.mResItems != null)
        {
            if (mResItems == null)
            {
                mResItems = new ArrayList<RingResItem>();
            }
            mResItems.addAll(result.mResItems);
        }
    }
}
