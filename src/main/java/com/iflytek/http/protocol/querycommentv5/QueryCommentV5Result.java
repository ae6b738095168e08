/*
 * Holds a page of comments with helpers for a list view: access by position, insertion, merging of
 * later pages, and an estimate of the total pixel height. mCommentList starts as an empty list.
 * size, getItem, addItem and merge each check it for null before using it.
 */
package com.iflytek.http.protocol.querycommentv5;

import android.content.Context;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryCommentV5Result extends BasePageResult
{
    
    public List<CommentItem> mCommentList = new ArrayList<CommentItem>();
    
    public int size()
    {
        return mCommentList != null ? mCommentList.size() : 0;
    }
    
    public CommentItem getItem(int position)
    {
        // An out-of-range position, negative or at least size, returns null instead of throwing.
        if (mCommentList != null && position >= 0 && position < mCommentList.size())
        {
            return mCommentList.get(position);
        }
        return null;
    }

    public boolean addItem(int position,CommentItem commentItem)
    {
        boolean added = false;
        if (mCommentList != null)
        {
            // Under the List contract, a position outside 0 to size throws
            // IndexOutOfBoundsException. False is returned only when the list is null.
            mCommentList.add(position,commentItem);
            added = true;
        }
        return added;
    }
    
    @Override
    public void merge(BasePageResult result)
    {
        // The base class merges the paging fields first. Comments from the other page are then
        // appended in order, and a result of another type contributes only its base fields.
        super.merge(result);
        if (result == null || mCommentList == null)
            return;
        if (result instanceof QueryCommentV5Result)
        {
            mCommentList.addAll(((QueryCommentV5Result) result).mCommentList);
        }
    }

    public int getHeight(Context context){
        int height = 0;

        for (CommentItem commentItem:mCommentList)
        {
            int itemHeight = 0;
            // hasRingInfo is true when the item has neither a small image URL nor a ring item.
            // Those items get the 65dp row, and all others get 140dp.
            boolean hasRingInfo = (StringUtils.isBlank(commentItem.mSImgUrl)&&commentItem.mRingItem==null);
            if (hasRingInfo)
            {
                itemHeight += DensityUtils.dipToPx(65f,context);
            }else
            {
                itemHeight += DensityUtils.dipToPx(140f,context);
            }
            if (commentItem.mShowAllRecom&&commentItem.mRecomResult!=null)
            {
                // Recommendation lines count 22dp each, and the expanded view adds one extra line.
                // For example, 3 results add four times the pixel value of 22dp.
                itemHeight += DensityUtils.dipToPx(22f,context)*(commentItem.mRecomResult.size()+1);
            }else if  (commentItem.mRecomList!=null)
            {
                itemHeight += DensityUtils.dipToPx(22f,context)*commentItem.mRecomList.size();
            }
            height += itemHeight;
        }
        // A single 65dp allowance is added on top of the summed rows.
        return DensityUtils.dipToPx(65f,context)+height;
    }
}
