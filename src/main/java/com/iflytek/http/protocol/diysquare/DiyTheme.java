/*
 * Holds one DIY theme read from a fastjson object. The JSON constructor copies five string fields
 * and maps the keys "covimg" and "detimg" to the cover and detail image URLs. Missing keys leave
 * their field null, and json must not be null.
 */
package com.iflytek.http.protocol.diysquare;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 一个DIY主题：编号、名称、描述、封面与详情图
 */
public class DiyTheme implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String desc;
    /** 封面图片 */
    public String coverImgUrl;
    /** 详情图片 */
    public String detialImgUrl;

    public DiyTheme() {
    }

    public DiyTheme(JSONObject json) {
        id = json.getString("id");
        name = json.getString("name");
        desc = json.getString("desc");
        coverImgUrl = json.getString("covimg");
        detialImgUrl = json.getString("detimg");
    }
}
