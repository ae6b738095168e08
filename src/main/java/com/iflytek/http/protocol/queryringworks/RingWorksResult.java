package com.iflytek.http.protocol.queryringworks;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 彩铃作品分页结果
 */
public class RingWorksResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    /**
     * 作品列表
     */
    public ArrayList<RingResItem> mResItems = new ArrayList<RingResItem>();

    public boolean isEmpty() {
        return mResItems == null || mResItems.isEmpty();
    }

    /**
     * 越界时为 null
     */
    public RingResItem getItem(int index) {
        if (mResItems == null || index < 0 || index >= mResItems.size()) {
            return null;
        }
        return mResItems.get(index);
    }

    /**
     * 删除一项后总数减一，不小于 0
     */
    public void decreaseTotal() {
        if (total > 0) {
            total--;
        }
    }

    /**
     * 追加下一页：分页信息取下一页的，作品接在后面；同一页不重复追加
     */
    public void mergeInfo(RingWorksResult result) {
        if (result != null && result.getPageIndex() != getPageIndex()) {
            super.merge(result);
            if (result.mResItems != null) {
                mResItems.addAll(result.mResItems);
            }
        }
    }
}
