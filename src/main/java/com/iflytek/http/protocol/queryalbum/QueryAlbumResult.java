/*
 * Holds an album detail result: the album with its first batch of rings, a page of comments, and
 * paging fields from BasePageResult. addRingList appends each later page of rings onto the album's
 * own ring list, so all loaded pages build up in one list.
 */
package com.iflytek.http.protocol.queryalbum;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑详情：专辑（含首批铃声）与分页的评论
 */
public class QueryAlbumResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public AlbumItem mAlbumItem;

    public ArrayList<CommentItem> mCommentList;

    /**
     * 把下一页的铃声接在专辑铃声后面
     */
    public void addRingList(List<RingResItem> ringList) {
        // A page has nowhere to go without an album, so it is dropped; a null page is ignored.
        if (mAlbumItem == null || ringList == null) {
            return;
        }
        // The album may come with no ring list, so one is created on first use to give addAll a
        // target.
        if (mAlbumItem.mRingList == null) {
            mAlbumItem.mRingList = new ArrayList<RingResItem>();
        }
        mAlbumItem.mRingList.addAll(ringList);
    }
}
