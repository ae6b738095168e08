/*
 * Adds no fields or behaviour; the constructor hands the JSON object to RingResItem, which does
 * all the reading.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * 单曲资源：一首铃声，字段同 RingResItem
 */
public class SingleItem extends RingResItem {

    private static final long serialVersionUID = 1L;

    public SingleItem(JSONObject obj) {
        super(obj);
    }
}
