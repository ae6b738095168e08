/*
 * An activity entry filled by its constructor from a fastjson object, one string field per JSON
 * key. Keys missing from the object leave their fields null, since fastjson getString returns null
 * for absent keys.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 活动资源：活动编号、名称、简介、图片与活动页地址
 */
public class ActivityItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mActNo;
    public String mActName;
    /** 活动简介 */
    public String mIntro;
    /** 活动描述 */
    public String mDesc;
    public String mImgUrl;
    /** 活动页地址 */
    public String mLinkUrl;
    /** 主办方 */
    public String mOrganizer;

    public ActivityItem(JSONObject obj) {
        // A null object yields an item whose fields are all null, instead of throwing.
        if (obj == null) {
            return;
        }
        mActNo = obj.getString("actno");
        mActName = obj.getString("actname");
        mIntro = obj.getString("intro");
        mDesc = obj.getString("desc");
        mImgUrl = obj.getString("imgurl");
        mLinkUrl = obj.getString("linkurl");
        mOrganizer = obj.getString("organizer");
    }
}
