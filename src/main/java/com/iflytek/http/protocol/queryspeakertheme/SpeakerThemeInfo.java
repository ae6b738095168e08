/*
 * Holds an album's id and name, read from a fastjson object.
 */
package com.iflytek.http.protocol.queryspeakertheme;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 发声人试听专辑信息
 */
public class SpeakerThemeInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 专辑id
     */
    public String id;

    /**
     * 专辑名称
     */
    public String name;

    /**
     * 缺少的键保持为 null
     */
    public SpeakerThemeInfo(JSONObject obj)
    {
        if (obj == null)
        {
            return;
        }
        // containsKey guards each read, so a missing key leaves its field null, and a null object
        // leaves both fields null.
        if (obj.containsKey("id"))
        {
            id = obj.getString("id");
        }
        if (obj.containsKey("name"))
        {
            name = obj.getString("name");
        }
    }
}
