/*
 * Holds one album comment and its replies, built from a JSON object and then edited in place. Two
 * reply collections coexist: mRecomList holds the short list that arrived with the comment, and
 * mRecomResult holds a separately loaded reply page. addRecom adds to mRecomList unless
 * mShowAllRecom is set, and also adds to a non-empty mRecomResult. mAddRecomList records those
 * locally added replies so filterAddRecom can drop them when a later list contains the same ids.
 * mRecomCount is kept in step with each addition.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import com.content.codec.ContentDecoder;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryreplay.QueryReplyResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mCommentId;
    public String mUserId;
    public String mUserHead;
    public String mUserName;
    /**
     * Stays "0" when the JSON has no "usertype" key.
     */
    public String mUserType = "0";
    public String mContent;
    public String mImgUrl;
    public String mSImgUrl;
    public String mCreatedTime;
    /**
     * Parsed from "recommenttimes" and 0 when missing or unparsable. addRecom raises it by one,
     * and hasMoreRecom compares it with the size of mRecomList.
     */
    public int mRecomCount;
    public RingResItem mRingItem;
    public List<ReComment> mRecomList;
    public QueryReplyResult mRecomResult;
    /**
     * Holds replies added through addRecom while mRecomResult had items. filterAddRecom takes
     * entries back out once an incoming list holds the same id.
     */
    public List<ReComment> mAddRecomList = new ArrayList<ReComment>();

    /**
     * While true, addRecom skips mRecomList, and QueryAlbumCommentResult.getHeight measures rows
     * from mRecomResult instead.
     */
    public boolean mShowAllRecom = false;

    public CommentItem() {
    }

    public CommentItem(JSONObject obj) {
        if (obj.containsKey("commentid")) {
            mCommentId = obj.getString("commentid");
        }
        if (obj.containsKey("userid")) {
            mUserId = obj.getString("userid");
        }
        if (obj.containsKey("userhead")) {
            mUserHead = obj.getString("userhead");
        }
        if (obj.containsKey("username")) {
            mUserName = obj.getString("username");
        }
        if (obj.containsKey("usertype")) {
            mUserType = obj.getString("usertype");
        }
        if (obj.containsKey("content")) {
            // Blank content leaves mContent null. Other content is decoded with ContentDecoder,
            // and the raw text is kept if decoding throws.
            String c = obj.getString("content");
            if (StringUtils.isNotBlank(c)) {
                try {
                    mContent = ContentDecoder.decode(c);
                } catch (Exception e) {
                    mContent = c;
                }
            }
        }
        if (obj.containsKey("imageurl")) {
            mImgUrl = obj.getString("imageurl");
        }
        if (obj.containsKey("simgurl")) {
            mSImgUrl = obj.getString("simgurl");
        }
        if (obj.containsKey("createdtime")) {
            mCreatedTime = obj.getString("createdtime");
        }

        if (obj.containsKey("createdtime")) {
            mCreatedTime = obj.getString("createdtime");
        }

        if (obj.containsKey("recommenttimes")) {
            mRecomCount = NumberUtils.parseInt(obj.getString("recommenttimes"), 0);
        }
        if (obj.containsKey("ringitem")) {
            JSONObject ringObj = obj.getJSONObject("ringitem");
            if (ringObj != null) {
                mRingItem = new RingResItem(ringObj);
            }
        }
        // Every element is passed straight to ReComment with no null check, so the array must hold
        // only objects.
        if (obj.containsKey("recomments")) {
            JSONArray array = obj.getJSONArray("recomments");
            if (array != null) {
                Iterator<Object> it = array.iterator();
                mRecomList = new ArrayList<ReComment>();
                while (it.hasNext()) {
                    JSONObject o = (JSONObject) it.next();
                    ReComment item = new ReComment(o);
                    mRecomList.add(item);
                }
            }
        }
    }

    public int getReComSize() {
        return mRecomList != null ? mRecomList.size() : 0;
    }

    /**
     * A null reply is ignored. Example: with mShowAllRecom false, mRecomList holding 2,
     * mRecomResult holding 5 items with total 8, and mRecomCount 8, the reply lands in mRecomList
     * (3), in mRecomResult (6, total 9) and in mAddRecomList, and mRecomCount becomes 9.
     */
    public void addRecom(ReComment reCom) {
        if (reCom != null) {
            if (!mShowAllRecom) {
                if (mRecomList != null) {
                    mRecomList.add(reCom);
                } else {
                    mRecomList = new ArrayList<ReComment>();
                    mRecomList.add(reCom);
                }
            }
            // Only a non-empty mRecomResult receives the reply, a total raised by one and a record
            // in mAddRecomList.
            if (mRecomResult != null && mRecomResult.size() > 0) {
                mRecomResult.addItem(reCom);
                mRecomResult.setTotal(mRecomResult.getTotal() + 1);
                mAddRecomList.add(reCom);
            }
            mRecomCount++;
        }
    }

    /**
     * An index at or past the end of the list is ignored. mRecomCount is not lowered.
     */
    public void removeRecom(int index) {
        if (mRecomList != null && mRecomList.size() > index) {
            mRecomList.remove(index);
        }
    }

    /**
     * 过滤掉重复添加的数据
     */
    public void filterAddRecom(List<ReComment> list) {
        // For each incoming item, finds the first locally added reply with the same non-null id.
        // When mRecomResult has items, that reply is removed from both mAddRecomList and
        // mRecomResult.mRecommentList, and i is stepped back so the same position is checked
        // again.
        if (list != null && list.size() > 0) {
            if (mAddRecomList != null && mAddRecomList.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ReComment item = list.get(i);
                    for (ReComment addItem : mAddRecomList) {
                        if (addItem.mCommentId != null) {
                            if (addItem.mCommentId.equals(item.mCommentId)) {
                                if (null != mRecomResult && mRecomResult.size() > 0) {
                                    mAddRecomList.remove(addItem);
                                    mRecomResult.mRecommentList.remove(addItem);
                                    i--;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean hasReComResult() {
        return mRecomResult != null && mRecomResult.mRecommentList != null && mRecomResult.mRecommentList.size() > 0;
    }

    /**
     * False when mRecomList was never created, even if mRecomCount is positive. For example, 3
     * listed against a count of 5 gives true.
     */
    public boolean hasMoreRecom() {
        return mRecomList == null ? false : mRecomList.size() < mRecomCount;
    }

    /**
     * True once the loaded replies reach the total, for example 10 of 10. False when no reply page
     * or list is loaded.
     */
    public boolean hasGetAllRing() {
        return mRecomResult != null && mRecomResult.mRecommentList != null
                && mRecomResult.mRecommentList.size() >= mRecomResult.getTotal();
    }

    /**
     * Counts replies still missing from the loaded page, clamped at 0. A total of 12 with 10
     * loaded gives 2, and no mRecomResult gives 0.
     */
    public int getRemRecomSize() {
        int size = 0;
        if (mRecomResult != null) {
            size = mRecomResult.getTotal() - mRecomResult.size();
        }
        return size > 0 ? size : 0;
    }

}
