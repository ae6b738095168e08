/*
 * Holds pages of suit comments for a list view. merge runs the base paging merge and then appends
 * another page's comments. addItem inserts a comment at a given position. size and getItem give
 * bounds-checked access. getHeight estimates the list's pixel height from each comment's content
 * plus a footer.
 */
package com.iflytek.http.protocol.querysuitcomment;

import android.content.Context;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QuerySuitCommentResult extends BasePageResult
{
    /** 评论列表 */
    public List<CommentItem> mCommentList = new ArrayList<CommentItem>();

    /**
     * 返回列表数量
     */
    public int size()
    {
        // A null list counts as empty.
        return mCommentList != null ? mCommentList.size() : 0;
    }

    /**
     * 返回指定项
     */
    public CommentItem getItem(int index)
    {

        // An out-of-range or negative index returns null instead of throwing.
        if (mCommentList == null || index < 0 || index >= mCommentList.size())
        {
            return null;
        }
        else
        {
            return mCommentList.get(index);
        }
    }

    @Override
    public void merge(BasePageResult target)
    {
        super.merge(target);

        // Comments are appended only when target is also a QuerySuitCommentResult; other types
        // still get the base merge. Appending does not remove duplicates.
        if (null != target && null != mCommentList
                && target instanceof QuerySuitCommentResult)
        {
            QuerySuitCommentResult other = (QuerySuitCommentResult) target;
            mCommentList.addAll(other.mCommentList);
        }
    }

    public boolean addItem(int position, CommentItem itme)
    {
        boolean ret = false;
        if (mCommentList != null)
        {
            // position must lie between 0 and the current size, or List.add throws
            // IndexOutOfBoundsException. The method returns false only when the list is null.
            mCommentList.add(position, itme);
            ret = true;
        }
        return ret;
    }

    /**
     * 计算定制列表总高度
     */
    public int getHeight(Context context)
    {
        int result = 0;
        for (CommentItem item : mCommentList)
        {
            int cur = 0;

            // item高度
            if (StringUtils.isBlank(item.mSImgUrl) && item.mRingItem == null)
            {
                // 无小图，65dp
                cur = DensityUtils.dipToPx(65, context);
            }
            else
            {
                // 有小图，140dp
                cur = DensityUtils.dipToPx(140, context);
            }

            // 如果有相似应用折叠图标品，每项22dp
            if (item.mShowAllRecom && item.mRecomResult != null)
            {
                // An expanded recommendation block gets one extra 22dp row. Example: a comment
                // with a small image and three recommendations comes to 140 + (3 + 1) × 22 =
                // 228dp.
                final int CELL_HEIGHT = DensityUtils.dipToPx(22, context);
                cur += (item.mRecomResult.size() + 1) * CELL_HEIGHT;
            }
            // 普通相似应用，每项22dp
            else if (item.mRecomList != null)
            {
                final int CELL_HEIGHT = DensityUtils.dipToPx(22, context);
                // A collapsed block gets one 22dp row per recommendation, with no extra row. A
                // text-only comment with two recommendations comes to 65 + 2 × 22 = 109dp.
                cur += item.mRecomList.size() * CELL_HEIGHT;
            }

            // 合计总高度
            result += cur;
        }

        // footerview高度65dp
        result += DensityUtils.dipToPx(65, context);

        // An empty list still measures 65dp, the footer alone.
        return result;
    }
}
