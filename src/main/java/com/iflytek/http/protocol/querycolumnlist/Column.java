/*
 * Describes one column parsed from a JSON object. It copies id, name, description, cover and
 * detail image addresses, the validity window and the update time as strings, keyed by the field
 * names; a missing key leaves its field null.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 一个栏目：编号、名称、封面与详情图、描述，以及有效时间段
 */
public class Column implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String desc;
    /** 封面图 */
    public String covimg;
    /** 详情图 */
    public String detimg;
    /** 有效期开始，yyyy-MM-dd HH:mm:ss */
    public String starttime;
    /** 有效期结束，yyyy-MM-dd HH:mm:ss */
    public String endtime;
    public String updatetime;

    public Column() {
    }

    /**
     * obj must be non-null, since it is read with no check.
     */
    public Column(JSONObject obj) {
        id = obj.getString("id");
        name = obj.getString("name");
        desc = obj.getString("desc");
        covimg = obj.getString("covimg");
        detimg = obj.getString("detimg");
        starttime = obj.getString("starttime");
        endtime = obj.getString("endtime");
        updatetime = obj.getString("updatetime");
    }
}
