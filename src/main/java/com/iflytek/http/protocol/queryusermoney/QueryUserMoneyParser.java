/*
 * Turns a JSON reply into a QueryUserMoneyResult: the shared status comes from the "result"
 * object, and the coin and frozen-coin counts are kept as raw strings.
 */
package com.iflytek.http.protocol.queryusermoney;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 用户金币数 结果解析器："result" 旁的 "money"、"freezemoney" 为金币数与冻结的金币数
 */
public final class QueryUserMoneyParser extends JsonResultParser {

    @Override
    protected final BaseResult parseJson(String json)
    {
        JSONObject obj = JSONObject.parseObject(json);
        QueryUserMoneyResult result = new QueryUserMoneyResult();
        // The status is filled first; the money fields sit beside "result", not inside it.
        parseResult(result, obj.getJSONObject("result"));
        result.mMoney = obj.getString("money");
        result.mFreezeMoney = obj.getString("freezemoney");
        return result;
    }
}
