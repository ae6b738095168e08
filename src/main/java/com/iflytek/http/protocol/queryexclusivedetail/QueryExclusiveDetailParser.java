/*
 * Turns the JSON reply of the exclusive detail calls into a QueryExclusiveDetailResult. Status,
 * return code and description come from the nested "result" object, each copied only if its key
 * exists. The top-level "exclusive" object, when present and not null, becomes an ExclusiveInfo
 * built by its own constructor.
 */
package com.iflytek.http.protocol.queryexclusivedetail;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public final class QueryExclusiveDetailParser extends JsonResultParser {
    @Override
    protected final BaseResult parseJson(String json) {
        JSONObject o = JSONObject.parseObject(json);
        // Despite its name, this holds the whole "result" object, from which the three status
        // fields are read.
        JSONObject status = o.getJSONObject("result");

        QueryExclusiveDetailResult result = new QueryExclusiveDetailResult();
        if (status.containsKey("status")) {
            result.setStatus(status.getString("status"));
        }

        if (status.containsKey("returndesc")) {
            result.setReturnDesc(status.getString("returndesc"));
        }

        if (status.containsKey("returncode")) {
            result.setReturnCode(status.getString("returncode"));
        }

        if (o.containsKey("exclusive")) {
            JSONObject object = o.getJSONObject("exclusive");
            if (object != null) {
                result.mExclusiveInfo = new QueryExclusiveDetailResult.ExclusiveInfo(object);
            }

        }

        return result;
    }
}
