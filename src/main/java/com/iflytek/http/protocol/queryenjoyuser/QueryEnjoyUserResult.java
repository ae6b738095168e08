/*
 * A page of followed-user accounts that grows as later pages are merged in. Items arrive through
 * addItem. merge lets BasePageResult handle the paging fields, then appends the other page's
 * accounts after the current ones.
 */
package com.iflytek.http.protocol.queryenjoyuser;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的关注用户列表
 */
public class QueryEnjoyUserResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    private List<AccountInfo> mAccountList = new ArrayList<AccountInfo>();

    public final void addItem(AccountInfo item) {
        mAccountList.add(item);
    }

    public final List<AccountInfo> getAccountList() {
        return mAccountList;
    }

    /**
     * An index outside 0..size-1 returns null instead of throwing.
     */
    public final AccountInfo getAccount(int index) {
        if (index < 0 || index >= mAccountList.size()) {
            return null;
        }
        return mAccountList.get(index);
    }

    public final boolean isEmpty() {
        return mAccountList.isEmpty();
    }

    /**
     * 合并下一页：分页信息，并把下一页的用户接在后面
     */
    public void merge(QueryEnjoyUserResult other) {
        super.merge(other);
        // A null page adds no accounts here, although super.merge still receives the null.
        if (other != null) {
            mAccountList.addAll(other.mAccountList);
        }
    }
}
