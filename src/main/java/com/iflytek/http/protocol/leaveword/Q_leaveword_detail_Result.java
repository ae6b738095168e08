/*
 * One message with a page of its replies; later pages of replies are appended into the message
 * itself.
 */
package com.iflytek.http.protocol.leaveword;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/**
 * 留言详情 结果：留言及其分页的回复
 */
public class Q_leaveword_detail_Result extends BasePageResult {

    private static final long serialVersionUID = 1L;

    /**
     * 留言（含本页回复）
     */
    public LeaveWord mLeaveWord;

    /**
     * 追加下一页的回复
     */
    public final void addReWords(ArrayList<ReLeaveWord> reWords) {
        // With no message present, the replies are dropped rather than kept anywhere else.
        if (mLeaveWord != null) {
            mLeaveWord.addRewords(reWords);
        }
    }
}
