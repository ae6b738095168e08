/*
 * Adds paging fields to BaseResult. hasMore() is true only for the exact string "1", so null, "0"
 * and "true" all mean there is no further page. merge copies the paging position from a later
 * page's result into this one, so one result object can keep track of the most recent page.
 */
package com.iflytek.http.protocol;

/**
 * 分页协议返回结果基类
 */
public class BasePageResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 分页标识
     */
    public String pageId;

    /**
     * 当前页码
     */
    public int pageIndex;

    /**
     * 每页条数
     */
    public int pageSize;

    /**
     * 总页数
     */
    public int pageCount;

    /**
     * 总条数
     */
    public int total;

    /**
     * 是否还有更多，"1" 表示有
     */
    protected String hasMore;

    /**
     * 数据版本
     */
    public String version;

    public final String getPageId() {
        return pageId;
    }

    public final void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public final String getHasMore() {
        return hasMore;
    }

    /**
     * Example: hasMore "1" gives true; "01" or null gives false.
     */
    public final boolean hasMore() {
        return "1".equals(hasMore);
    }

    /**
     * 合并下一页结果的分页信息
     */
    public void merge(BasePageResult otherResult) {
        // Copies every paging field except version, and touches none of the BaseResult fields. A
        // null argument leaves everything unchanged.
        if (otherResult != null) {
            pageId = otherResult.pageId;
            pageIndex = otherResult.pageIndex;
            pageSize = otherResult.pageSize;
            pageCount = otherResult.pageCount;
            total = otherResult.total;
            hasMore = otherResult.hasMore;
        }
    }
}
