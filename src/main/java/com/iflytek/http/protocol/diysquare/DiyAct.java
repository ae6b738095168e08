/*
 * Holds one activity entry decoded from a JSON object. The constructor copies each recognised key
 * into its field, and isVideo uses the detail type and video URL to decide whether the detail is a
 * video. Instances come from DiyActResultParser, which keeps only those with a non-blank mId. The
 * class is Serializable, so a built entry can be stored or passed on whole.
 */
package com.iflytek.http.protocol.diysquare;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.UrlUtils2;

import java.io.Serializable;

public class DiyAct implements Serializable {
    private static final long serialVersionUID = -7194428790984182055L;

    public String mId;          //活动ID
    public String mName;        //活动名称
    public String mCoverImgUrl; // 封面图片
    public String mCovVideoUrl;
    public String mDetialImgUrl;//详情图片
    public String mSlogan;      //标语
    public String mDesc;        //描述信息
    public String mThemeId;     //主题ID号

    public String mStartTime;   // 活动开始时间
    public String mEndTime;      //活动结束时间

    public String mCovType;
    public String mVideoUrl; //视频地址
    public String mDetType;

    public DiyAct(){ }
    /**
     * json must be non-null. Each field is set only when its key is present, so a missing key
     * leaves the field null: {"no":"12"} gives mId "12" and every other field null.
     */
    public DiyAct(JSONObject json) {
        if (json.containsKey("no")) {
            this.mId = json.getString("no");//活动ID
        }
        if (json.containsKey("name")) {
            this.mName = json.getString("name");    //活动名称
        }
        if (json.containsKey("covimg")) {
            this.mCoverImgUrl = json.getString("covimg");   // 封面图片
        }
        if (json.containsKey("detimg")) {
            this.mDetialImgUrl = json.getString("detimg");  //详情图片
        }
        if (json.containsKey("slogan")) {
            this.mSlogan = json.getString("slogan");        //标语
        }
        if (json.containsKey("desc")) {
            this.mDesc = json.getString("desc");            //描述信息
        }
        if (json.containsKey("thmno")) {
            this.mThemeId = json.getString("thmno");        //主题ID号
        }
        if (json.containsKey("starttime")) {
            this.mStartTime = json.getString("starttime");  // 活动开始时间
        }
        if (json.containsKey("endtime")) {
            this.mEndTime = json.getString("endtime");      //活动结束时间
        }

        if (json.containsKey("covtype")) {
            this.mCovType = json.getString("covtype");
        }
        if (json.containsKey("detvideo")) {
            this.mVideoUrl = json.getString("detvideo");
        }
        if (json.containsKey("dettype")) {
            this.mDetType = json.getString("dettype");
        }
    }

    /**
     * True only when mDetType equals "2" and mVideoUrl passes UrlUtils2.isValidUrl. The null check
     * comes first, so a missing dettype gives false instead of throwing.
     */
    public boolean isVideo(){
        return this.mDetType!=null && this.mDetType.equals("2") && UrlUtils2.isValidUrl(mVideoUrl);
    }
}
