/*
 * Reads the q_info_by_imsi reply by hand with fastjson. The result object fills the common status
 * fields through parseResult, and a top-level phoneno string is copied when that key is present. A
 * top-level opnode object is wrapped in an OperateNode, and absent keys leave phoneno and opnode
 * untouched.
 */
package com.iflytek.http.protocol.getcallerbyimsi;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 通过imsi查询信息
 * 
 * q_info_by_imsi json parser file
 * 
 */
public final class GetCallerByImsiResultParser extends JsonResultParser {

    @Override
    protected final BaseResult parseJson(String json)
    {
        final JSONObject obj = JSONObject.parseObject(json);
        final JSONObject resultObj = obj.getJSONObject("result");

        final GetCallerByImsiResult result = new GetCallerByImsiResult();
        this.parseResult(result, resultObj);

        if (obj.containsKey("phoneno")) {
            result.phoneno = obj.getString("phoneno");
        }

        if (obj.containsKey("opnode")) {
            final JSONObject innerObj = obj.getJSONObject("opnode");
            result.opnode = new OperateNode(innerObj);
        }

        return result;
    }
}
