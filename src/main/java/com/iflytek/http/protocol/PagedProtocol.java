/*
 * Holds the page number, page size and page id as strings for paged requests. nextPage advances
 * them from the previous BasePageResult, and fillParams writes them into the request parameters.
 */
package com.iflytek.http.protocol;

import com.iflytek.clientinfo.ProtocolParams;

/**
 * <p>
 * 分页请求协议抽象类
 * </p>
 */
public abstract class PagedProtocol extends RequestProtocol {

    protected String page;
    protected String pageSize;
    protected String pageId;

    /**
     * 支持分页的协议，根据上一次查询结果设置下一次请求的参数
     */
    public final boolean nextPage(BasePageResult result) {
        // Example: a result on page 2 that has more data sets page to "3" and copies its page id;
        // a null result, or one with no more data, changes nothing and returns false.
        boolean ret = false;
        if (result != null && result.hasMore()) {
            int pageIndex = result.getPageIndex();
            setPageIndex(pageIndex + 1);
            pageId = result.getPageId();
            return true;
        }
        return ret;
    }

    public final String getPage() {
        return page;
    }

    public final void setPage(String val) {
        page = val;
    }

    public final void setPageIndex(int val) {
        page = String.valueOf(val);
    }

    public final String getPageSize() {
        return pageSize;
    }

    public final void setPageSize(String val) {
        pageSize = val;
    }

    public final void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public final String getPageId() {
        return pageId;
    }

    /**
     * Adds the fields as page, pgid and pagesize; buildUrlWithParams later skips blank values, so
     * unset fields do not reach the query string.
     */
    public final ProtocolParams fillParams(ProtocolParams params) {
        params.addStringParam("page", page);
        params.addStringParam("pgid", pageId);
        params.addStringParam("pagesize", pageSize);
        return params;
    }
}
