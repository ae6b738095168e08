/*
 * Adds nothing to QueryExclusiveDetailResult.ExcWork; the constructor passes the JSON object
 * straight through, so both read identical fields.
 */
package com.iflytek.http.protocol.queryexclusive;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailResult;

/**
 * 独家页签下的一个作品，同独家详情里的作品（单曲、套装或专辑）
 */
public class ExclusiveWork extends QueryExclusiveDetailResult.ExcWork {

    private static final long serialVersionUID = 1L;

    public ExclusiveWork(JSONObject o) {
        super(o);
    }
}
