/*
 * A paged list of album comments. Items can be read by index, inserted at a position or cleared.
 * merge lets the base class combine paging state and then appends the next page's comments.
 * getHeight estimates the pixel height of the whole list from each comment's content and visible
 * replies.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import android.content.Context;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryAlbumCommentResult extends BasePageResult {
    public List<CommentItem> mCommentList = new ArrayList<CommentItem>();

    /**
     * Reads as 0 if the list has been set to null.
     */
    public int size() {
        return mCommentList != null ? mCommentList.size() : 0;
    }

    /**
     * An index outside the list returns null instead of throwing.
     */
    public CommentItem getItem(int index) {
        if (mCommentList != null && index >= 0 && index < mCommentList.size()) {
            return mCommentList.get(index);
        }
        return null;
    }

    /** 在指定位置插入评论 */
    public boolean addItem(int index, CommentItem ring) {
        // Returns false only when the list is null. An index outside 0..size still throws from
        // List.add.
        boolean result = false;
        if (mCommentList != null) {
            mCommentList.add(index, ring);
            result = true;
        }
        return result;
    }

    /**
     * Recreates the list if it was set to null, so later adds and merges keep working.
     */
    public void clearList() {
        if (mCommentList != null) {
            mCommentList.clear();
        } else {
            mCommentList = new ArrayList<CommentItem>();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.iflytek.http.protocol.BasePageResult#merge(com.iflytek.http.
     * protocol.BasePageResult)
     */
    @Override
    public void merge(BasePageResult result) {
        super.merge(result);
        // A result of another type only gets the base merge. Comments from a matching result are
        // appended in order after the existing ones.
        if (result != null) {
            if (mCommentList != null) {
                if (result instanceof QueryAlbumCommentResult) {
                    QueryAlbumCommentResult o = (QueryAlbumCommentResult) result;
                    mCommentList.addAll(o.mCommentList);
                }
            }
        }
    }

    /**
     * Each row counts 65dp when it has no small image and no ring, and 140dp otherwise. It adds
     * 22dp per shown reply line, plus one extra line when all replies are shown, and a fixed 65dp
     * is added on top. For example, a text-only comment with 2 listed replies counts 65 + 44 =
     * 109dp, and a list of just that row totals 174dp before the pixel conversion.
     */
    public int getHeight(Context context) {
        int listHeight = 0;
        for (CommentItem item : mCommentList) {
            int height;
            if (StringUtils.isBlank(item.mSImgUrl) && item.mRingItem == null) {
                height = DensityUtils.dipToPx(65, context);
            } else {
                height = DensityUtils.dipToPx(140, context);
            }
            if (item.mShowAllRecom && item.mRecomResult != null) {
                height += (item.mRecomResult.size() + 1) * DensityUtils.dipToPx(22, context);
            } else if (item.mRecomList != null) {
                height += item.mRecomList.size() * DensityUtils.dipToPx(22, context);
            }
            listHeight += height;
        }
        return DensityUtils.dipToPx(65, context) + listHeight;
    }

}
