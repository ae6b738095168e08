/*
 * Holds one album (a picture or video album with its rings and author) read from a server JSON
 * object. The JSON constructor fills only the fields whose keys are present and builds nested
 * AuthorItem and RingResItem objects. The query methods decide how the album is shown and whether
 * more rings remain, by comparing loaded lists with server counts. KuRingResItem keeps an album
 * only when isPicAlbum or isVideoAlbum holds.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryalbumres.QueryAlbumResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumItem implements Serializable {

    public static final String ALBUM_TYPE_PIC = "1";
    public static final String ALBUM_TYPE_VIDEO = "2";

    private static final long serialVersionUID = 1L;

    public String mAlbumName;

    public String mAlbumNo;
    public String mAlbumType;
    public String mContent;
    public String mImgUrl;
    public String mSmallImgUrl;
    public String mVideoUrl;
    public long mVideoPlayTimes = 0;
    public String mCreatedTime;
    public String mShareTimes;
    public int mCommentTimes;
    public int mRingCount;
    public String mAlbumDesc;
    public AuthorItem mAuthor;
    public List<RingResItem> mRingList; // 铃声列表
    public boolean mShowAllRing = false; // 是否展示全部铃声；该字段不从服务器解析获得，而由客户端控制
    /**
     * hasRingResult and hasGetAllRing read this paged result, while hasMoreRing and getRingItem
     * use mRingList.
     */
    public QueryAlbumResResult mRingResult; // 加载到的item列表

    public String mIsNew;

    public AlbumItem() {

    }

    /**
     * A key that is absent leaves its field at the default: null, 0 or the initial value.
     */
    public AlbumItem(JSONObject itemObj) {

        if (itemObj.containsKey("albumno")) {
            this.mAlbumNo = itemObj.getString("albumno");
        }

        if (itemObj.containsKey("albumtype")) {
            this.mAlbumType = itemObj.getString("albumtype");
        }

        if (itemObj.containsKey("albumname")) {
            this.mAlbumName = itemObj.getString("albumname");
        }

        if (itemObj.containsKey("content")) {
            this.mContent = itemObj.getString("content");
        }

        if (itemObj.containsKey("imgurl")) {
            this.mImgUrl = itemObj.getString("imgurl");
        }

        if (itemObj.containsKey("simgurl")) {
            this.mSmallImgUrl = itemObj.getString("simgurl");
        }

        if (itemObj.containsKey("videourl")) {
            this.mVideoUrl = itemObj.getString("videourl");
        }

        // The key is read with the spelling "vplayttimes".
        if (itemObj.containsKey("vplayttimes")) {
            this.mVideoPlayTimes = NumberUtils.parseLong(
                    itemObj.getString("vplayttimes"));
        }

        if (itemObj.containsKey("createdtime")) {
            this.mCreatedTime = itemObj.getString("createdtime");
        }

        if (itemObj.containsKey("sharetimes")) {
            this.mShareTimes = itemObj.getString("sharetimes");
        }

        if (itemObj.containsKey("commenttimes")) {
            // Counts that do not parse fall back to 0, so hasMoreRing then sees a ring count of 0.
            this.mCommentTimes = NumberUtils.parseInt(
                    itemObj.getString("commenttimes"), 0);
        }

        if (itemObj.containsKey("ringcount")) {
            this.mRingCount = NumberUtils
                    .parseInt(itemObj.getString("ringcount"), 0);
        }

        if (itemObj.containsKey("albumdesc")) {
            this.mAlbumDesc = itemObj.getString("albumdesc");
        }

        if (itemObj.containsKey("author")) {
            JSONObject authorObj = itemObj.getJSONObject("author");
            // A key present with a null value leaves mAuthor null.
            if (authorObj != null) {
                mAuthor = new AuthorItem(authorObj);
            }
        }

        if (itemObj.containsKey("reslist")) {
            JSONArray itemArray = itemObj.getJSONArray("reslist");
            // mRingList stays null when "reslist" is missing or null, which makes hasMoreRing
            // false and getRingItem return null.
            if (itemArray != null) {
                mRingList = new ArrayList<RingResItem>();
                for (Object itemObject1 : itemArray) {
                    RingResItem item = new RingResItem((JSONObject) itemObject1);
                    mRingList.add(item);
                }
            }
        }

        if (itemObj.containsKey("isnew")) {
            this.mIsNew = itemObj.getString("isnew");
        }
    }

    public boolean isNewAlbum() {
        // Only the exact string "1" marks the album as new; null or any other value does not.
        return "1".equals(mIsNew);
    }

    public boolean isPicAlbum() {
        return ALBUM_TYPE_PIC.equalsIgnoreCase(mAlbumType);
    }

    public boolean isVideoAlbum() {
        // Type "2" alone is not enough; without a non-blank video URL the album counts as neither
        // picture nor video.
        return ALBUM_TYPE_VIDEO.equalsIgnoreCase(mAlbumType)
                && StringUtils.isNotBlank(mVideoUrl);
    }

    public boolean hasRingResult() {
        // This is true only when the loaded result holds at least one ring.
        return mRingResult != null && mRingResult.mRingList != null
                && mRingResult.mRingList.size() > 0;
    }

    public boolean hasMoreRing() {
        // This compares the rings embedded in the album with the server's ring count. For example,
        // 3 embedded rings and a ringcount of 10 give true. A null list gives false.
        return mRingList != null && mRingList.size() < mRingCount;
    }

    public boolean hasGetAllRing() {
        // This compares the loaded ring list with the total reported by that result. For example,
        // 20 loaded with a total of 20 gives true. It is false while nothing has been loaded.
        return mRingResult != null && mRingResult.mRingList != null
                && mRingResult.mRingList.size() >= mRingResult.getTotal();
    }

    public RingResItem getRingItem(int position) {
        // An index outside 0..size-1, or a missing list, returns null instead of throwing.
        if (mRingList == null || position < 0 || position >= mRingList.size())
            return null;

        return mRingList.get(position);
    }

}
