/*
 * Models the exclusive detail reply: one ExclusiveInfo with owner, counts, display mode and an
 * optional promotion block. Each nested class builds itself from a fastjson JSONObject and copies
 * a field only when its key is present, so an absent key leaves null, 0 or false. Some count
 * fields also turn a blank value into "0". ExclusiveInfo builds a PromShow, which builds its
 * PromImg list, and ExcWork wraps single, suit or album items. Building an ExclusiveInfo marked as
 * liked also registers its user id with the application.
 */
package com.iflytek.http.protocol.queryexclusivedetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.http.protocol.queryhomeres.SingleItem;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryExclusiveDetailResult extends BaseResult {

    private static final long serialVersionUID = 2306105882507407141L;

    /**
     * Stays null until the parser finds a non-null "exclusive" object.
     */
    public ExclusiveInfo mExclusiveInfo;

    public static class ExcWork implements Serializable {
        private static final long serialVersionUID = 8318771997972021276L;

        /**
         * Values expected in mType, which is read from "ewtype". A missing or unparsable type
         * leaves 0, which matches none of them.
         */
        public static final int TYPE_SINGLE = 1;
        public static final int TYPE_SUIT = 2;
        public static final int TYPE_ALBUM = 3;

        public String mId;
        public String mTitle;
        public int mType;
        public SingleItem mSingleItem;
        public SuitItem mSuitItem;
        public AlbumItem mAlbumItem;

        /**
         * Fills mId, mType and mTitle, then builds each single, suit or album item whose key holds
         * a non-null object. More than one item can be set, because nothing here chooses by mType.
         */
        public ExcWork(JSONObject o) {
            if (o.containsKey("ewno")) {
                mId = o.getString("ewno");
            }

            if (o.containsKey("ewtype")) {
                mType = NumberUtils.parseIntOrDefault(o.getString("ewtype"), 0);
            }

            if (o.containsKey("title")) {
                mTitle = o.getString("title");
            }

            if (o.containsKey("single")) {
                JSONObject object = o.getJSONObject("single");
                if (object != null) {
                    mSingleItem = new SingleItem(o.getJSONObject("single"));
                }
            }

            if (o.containsKey("suit")) {
                JSONObject suit = o.getJSONObject("suit");
                if (suit != null) {
                    mSuitItem = new SuitItem(suit);
                }
            }

            if (o.containsKey("album")) {
                JSONObject album = o.getJSONObject("album");
                if (album != null) {
                    mAlbumItem = new AlbumItem(album);
                }
            }
        }
    }

    public static class PromShow implements Serializable {
        private static final long serialVersionUID = -2829085654311588300L;

        public String mVideoImgUrl;
        public String mVideoUrl;
        public String mVideoTitle;
        public String mVideoDesc;
        /**
         * Null when the reply has no "imglist" key and empty when that key holds null; otherwise
         * it gets one PromImg per array entry, in array order.
         */
        public ArrayList<PromImg> mPromImgs;

        public PromShow(JSONObject o) {

            if (o.containsKey("imageurl")) {
                mVideoImgUrl = o.getString("imageurl");
            }

            if (o.containsKey("videourl")) {
                mVideoUrl = o.getString("videourl");
            }

            if (o.containsKey("vtitle")) {
                mVideoTitle = o.getString("vtitle");
            }

            if (o.containsKey("vdesc")) {
                mVideoDesc = o.getString("vdesc");
            }

            if (o.containsKey("imglist")) {
                mPromImgs = new ArrayList<PromImg>();
                JSONArray array = o.getJSONArray("imglist");
                if (array != null) {
                    for (Object object : array) {
                        // Each entry is cast to JSONObject, so the array is expected to hold
                        // objects.
                        PromImg img = new PromImg((JSONObject) object);
                        mPromImgs.add(img);
                    }
                }
            }

        }
    }

    public static class PromImg implements Serializable {
        private static final long serialVersionUID = -6706125297840067428L;

        public String mLinkType;
        public String mUrl;
        public String mLinkUrl;

        public boolean isLinkable() {
            // Only the text "1", with case ignored, makes the image linkable; null or any other
            // value gives false.
            return "1".equalsIgnoreCase(mLinkType);
        }

        public PromImg(JSONObject o) {
            if (o.containsKey("linktype")) {
                mLinkType = o.getString("linktype");
            }

            if (o.containsKey("imgurl")) {
                mUrl = o.getString("imgurl");
            }

            if (o.containsKey("linkurl")) {
                mLinkUrl = o.getString("linkurl");
            }
        }
    }

    public static class ExclusiveInfo implements Serializable {
        private static final long serialVersionUID = -2683218550574940475L;

        /**
         * Display mode constants. mPsMode is stored as text and is not compared with them in this
         * class.
         */
        public static final int MODE_VIDEO = 1;
        public static final int MODE_SINGLEPIC = 2;
        public static final int MODE_PICS = 3;
        public static final int MODE_BANNER = 4;

        public String mName;
        public String mDesc;
        public String mHeadImgUrl;
        public String mUserId;
        public String mId;
        /**
         * Parsed with a default of 0, so "abc" or an empty value gives 0.
         */
        public int mFollows;
        /**
         * Count fields kept as text. When the key is present but blank they become "0"; when the
         * key is absent they stay null.
         */
        public String mRingcount;
        public String mAlbumcount;
        public String mSuitCount;
        public int mCommenttime;
        public String mListenTime;
        public String mSettime;
        public String mPsMode;
        public String mExcbgurl;
        public ArrayList<ExcWork> mExcWorks;
        public boolean mIsEnjoyed;
        public PromShow mPromShow;


        /**
         * Leaves every field at its Java default: null, 0 or false.
         */
        public ExclusiveInfo() {

        }

        public ExclusiveInfo(JSONObject Obj) {
            if (Obj.containsKey("excbgurl")) {
                mExcbgurl = Obj.getString("excbgurl");
            }

            if (Obj.containsKey("excno")) {
                mId = Obj.getString("excno");
            }

            // userid is read before isuserlike so that addHiddenId below gets the id from this
            // same object. If it were read later, null would be passed.
            if (Obj.containsKey("userid")) {
                mUserId = Obj.getString("userid");
            }

            if (Obj.containsKey("isuserlike")) {
                String isenjoy = Obj.getString("isuserlike");
                // Only "1" sets mIsEnjoyed. "0", a blank value or a missing key leave it false and
                // register nothing.
                if (!StringUtils.isBlank(isenjoy) && ("1".equalsIgnoreCase(isenjoy))) {
                    mIsEnjoyed = true;
                    // Changes state outside this object: each liked exclusive passes its owner's
                    // id to MyApplication.addHiddenId, and that id is null when the reply lacks
                    // userid.
                    MyApplication.getInstance().addHiddenId(mUserId);
                }
            }

            if (Obj.containsKey("excname")) {
                mName = Obj.getString("excname");
            }

            if (Obj.containsKey("excdesc")) {
                mDesc = Obj.getString("excdesc");
            }

            if (Obj.containsKey("headimg")) {
                mHeadImgUrl = Obj.getString("headimg");
            }

            if (Obj.containsKey("follows")) {
                mFollows = NumberUtils.parseIntOrDefault(Obj.getString("follows"), 0);
            }

            if (Obj.containsKey("ringcount")) {
                mRingcount = Obj.getString("ringcount");
                if (StringUtils.isBlank(mRingcount)) {
                    mRingcount = "0";
                }
            }

            if (Obj.containsKey("albumcount")) {
                mAlbumcount = Obj.getString("albumcount");
                if (StringUtils.isBlank(mAlbumcount)) {
                    mAlbumcount = "0";
                }
            }

            if (Obj.containsKey("suitcount")) {
                mSuitCount = Obj.getString("suitcount");
                if (StringUtils.isBlank(mSuitCount)) {
                    mSuitCount = "0";
                }
            }

            if (Obj.containsKey("commenttime")) {
                // Becomes an int with default 0, like follows, unlike the text counts above.
                mCommenttime = NumberUtils.parseIntOrDefault(Obj.getString("commenttime"), 0);
            }

            if (Obj.containsKey("listentime")) {
                mListenTime = Obj.getString("listentime");
                if (StringUtils.isBlank(mListenTime)) {
                    mListenTime = "0";
                }
            }

            if (Obj.containsKey("settime")) {
                mSettime = Obj.getString("settime");
                if (StringUtils.isBlank(mSettime)) {
                    mSettime = "0";
                }
            }

            if (Obj.containsKey("psmode")) {
                mPsMode = Obj.getString("psmode");
            }

            // A "promshow" key holding null leaves mPromShow null, the same as a missing key.
            if (Obj.containsKey("promshow")) {
                JSONObject promshow = Obj.getJSONObject("promshow");
                if (promshow != null) {
                    mPromShow = new PromShow(promshow);
                }
            }
        }


    }
}
