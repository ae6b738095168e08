/*
 * Describes a column category read from a JSON object: its identity, total column count, a first
 * batch of columns, a validity window kept as strings, and a flag for showing cached columns. The
 * JSON constructor copies each field by key and builds a Column from each non-null element of the
 * cols array.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.utility.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个栏目分类：编号、名称、栏目总数与首批栏目
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    /** 分类下的栏目总数 */
    public int colnum;
    /** 分类下随列表下发的栏目 */
    public ArrayList<Column> cols;
    /** 有效期开始，yyyy-MM-dd HH:mm:ss */
    public String starttime;
    /** 有效期结束，yyyy-MM-dd HH:mm:ss */
    public String endtime;
    /** 栏目列表取回为空时是否继续显示缓存的栏目："1" 是 */
    private String showcache;

    public Category() {
    }

    public Category(JSONObject obj) {
        id = obj.getString("id");
        name = obj.getString("name");
        // colnum arrives as a string and is parsed with 0 passed as the fallback value.
        colnum = NumberUtils.parseInt(obj.getString("colnum"), 0);
        starttime = obj.getString("starttime");
        endtime = obj.getString("endtime");
        showcache = obj.getString("showcache");
        JSONArray arr = obj.getJSONArray("cols");
        // cols stays null when the key is absent, while an empty array gives an empty list.
        if (arr != null) {
            cols = new ArrayList<Column>();
            for (int i = 0; i < arr.size(); i++) {
                JSONObject col = arr.getJSONObject(i);
                if (col != null) {
                    cols.add(new Column(col));
                }
            }
        }
    }

    /**
     * 栏目列表取回为空时是否继续显示缓存的栏目
     */
    public boolean needShowCacheData() {
        // Only the exact string "1" counts; null or any other value gives false.
        return "1".equals(showcache);
    }
}
