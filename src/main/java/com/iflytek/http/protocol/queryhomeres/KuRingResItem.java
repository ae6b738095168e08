/*
 * Represents one entry of the home resource list, whose restype says whether it is a single ring,
 * a suit, an album, an activity or a song request. The JSON constructor reads the common fields
 * and builds whichever nested objects are present. The is* checks need both the matching type and
 * a built nested object. The start and end time strings are used by QueryHomeResResult to drop
 * entries outside their live window.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

import java.io.Serializable;

public class KuRingResItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String RESTYPE_SINGLE = "1"; // 单铃
    public static final String RESTYPE_SUIT = "2"; // 套装
    public static final String RESTYPE_ALBUM = "3"; // 专辑

    public static final String RESTYPE_ACTIVITY = "4"; // 活动
    public static final String RESTYPE_ASKRING = "5"; // 点歌
    // 资源类型
    public String mResType;
    public String mResNo;
    public String mImgUrl;
    public String mResDesc;
    public String mCreatedTime;
    // 单铃
    public SingleItem mSingleItem;
    // 套装
    public SuitItem mSuitItem;
    // 专辑
    public AlbumItem mAlbumItem;

    public QueryAskRingListResult.AskRingItem mAskRingItem;
    public ActivityItem mActItem;
    public String mStartTime;
    public String mEndTime;

    public KuRingResItem() {

    }

    /**
     * Several nested objects may be built for one entry; restype decides which one the is* checks
     * accept.
     */
    public KuRingResItem(JSONObject itemObj) {

        if (itemObj.containsKey("restype")) {
            this.mResType = itemObj.getString("restype");
        }

        if (itemObj.containsKey("resno")) {
            this.mResNo = itemObj.getString("resno");
        }

        if (itemObj.containsKey("imgurl")) {
            this.mImgUrl = itemObj.getString("imgurl");
        }

        if (itemObj.containsKey("resdesc")) {
            this.mResDesc = itemObj.getString("resdesc");
        }

        if (itemObj.containsKey("createdtime")) {
            this.mCreatedTime = itemObj.getString("createdtime");
        }

        if (itemObj.containsKey("album")) {
            JSONObject albumObj = itemObj.getJSONObject("album");
            if (albumObj != null) {
                AlbumItem item = new AlbumItem(albumObj);
                // An album that is neither a picture album nor a video album with a URL is
                // dropped, so isAlbum is false even when restype is "3".
                if (item.isPicAlbum() || item.isVideoAlbum()) {
                    mAlbumItem = item;
                }
            }
        }

        if (itemObj.containsKey("single")) {
            JSONObject singleObj = itemObj.getJSONObject("single");
            if (singleObj != null) {
                mSingleItem = new SingleItem(singleObj);
            }
        }

        if (itemObj.containsKey("suit")) {
            JSONObject suitObj = itemObj.getJSONObject("suit");
            if (suitObj != null) {
                mSuitItem = new SuitItem(suitObj);
            }
        }

        if (itemObj.containsKey("askring")) {
            JSONObject askringObject = itemObj.getJSONObject("askring");
            if (askringObject != null) {
                mAskRingItem = new QueryAskRingListResult.AskRingItem(
                        askringObject);
            }
        }

        if (itemObj.containsKey("actinfo")) {
            JSONObject actObject = itemObj.getJSONObject("actinfo");
            if (actObject != null) {
                mActItem = new ActivityItem(actObject);
            }
        }

        // updateTime removes an entry that has either of these times blank. isDataValued parses
        // them with the pattern yyyy-MM-dd HH:mm:ss.
        if (itemObj.containsKey("starttime")) {
            this.mStartTime = itemObj.getString("starttime");
        }
        if (itemObj.containsKey("endtime")) {
            this.mEndTime = itemObj.getString("endtime");
        }
    }

    public boolean isSingle() {
        // The type is compared ignoring case, and a type of "1" with no "single" object still
        // gives false.
        return RESTYPE_SINGLE.equalsIgnoreCase(mResType) && mSingleItem != null;
    }

    public boolean isAlbum() {
        return RESTYPE_ALBUM.equalsIgnoreCase(mResType) && mAlbumItem != null;
    }

    public boolean isSuit() {
        return RESTYPE_SUIT.equalsIgnoreCase(mResType) && mSuitItem != null;
    }

    public boolean isAskRing() {
        return RESTYPE_ASKRING.equalsIgnoreCase(mResType)
                && mAskRingItem != null;
    }

    public boolean isActivity() {
        return RESTYPE_ACTIVITY.equalsIgnoreCase(mResType) && mActItem != null;
    }
}
