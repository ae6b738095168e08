/*
 * A page of board messages that is edited in place: add inserts at a position, addAll appends a
 * later page, and deleteWord removes one. The list is created lazily by either add method.
 */
package com.iflytek.http.protocol.leaveword;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言板留言列表 结果
 */
public class Q_leaveword_list_Result extends BasePageResult {

    private static final long serialVersionUID = 1L;

    /**
     * 留言列表
     */
    public ArrayList<LeaveWord> mWords;

    public final boolean isEmpty() {
        return mWords == null || mWords.isEmpty();
    }

    /**
     * 在 index 处插入一条留言
     */
    public final void add(LeaveWord word, int index) {
        // Created lazily, so a result that was parsed without a list can still take a new message.
        if (mWords == null) {
            mWords = new ArrayList<LeaveWord>();
        }
        // index must lie between 0 and the current size or ArrayList throws
        // IndexOutOfBoundsException; 0 puts the message at the front.
        mWords.add(index, word);
    }

    /**
     * 追加下一页的留言
     */
    public final void addAll(List<LeaveWord> words) {
        // A null page is ignored and does not create the list.
        if (words == null) {
            return;
        }
        if (mWords == null) {
            mWords = new ArrayList<LeaveWord>();
        }
        mWords.addAll(words);
    }

    public final void deleteWord(LeaveWord word) {
        if (mWords != null) {
            // Removes the first element that equals word; nothing happens if no element matches.
            mWords.remove(word);
        }
    }
}
