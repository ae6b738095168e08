/*
 * Parses the JSON reply of the history and pre-review check. The nested "result" object goes
 * through the inherited parseResult, and score, id, img and tip are each copied as strings from
 * the root when their keys are present.
 */
package com.iflytek.http.protocol.sethisandcheckring;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 历史,预审审核解析
 */

public final class SetHistoryCheckParser extends JsonResultParser {

    @Override
    protected BaseResult parseJson(String jsonStr) {
        JSONObject root = JSONObject.parseObject(jsonStr);

        JSONObject jsonResult = root.getJSONObject("result");
        SetHistoryCheckResult result = new SetHistoryCheckResult();
        // jsonResult is null when the "result" key is missing, and it is passed to parseResult
        // unchanged.
        parseResult(result, jsonResult);

        if (root.containsKey("score")) {
            result.mScore = root.getString("score");
        }

        if (root.containsKey("id")) {
            result.mId = root.getString("id");
        }

        if (root.containsKey("img")) {
            result.mImg = root.getString("img");
        }

        if (root.containsKey("tip")) {
            result.mTip = root.getString("tip");
        }
        return result;
    }

}
