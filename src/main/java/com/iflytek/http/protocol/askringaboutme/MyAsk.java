/*
 * One entry of a list of asks involving the user. It holds a type string plus an optional ask item
 * and an optional answer, both built from nested JSON objects by the JSONObject constructor.
 */
package com.iflytek.http.protocol.askringaboutme;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

import java.io.Serializable;

/**
 * 与我有关的一条求铃声：我求的（类型 "1"），或我回答过的，连同相关回答
 */
public class MyAsk implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * "1" 我发布的求铃声，其他为我回答的求铃声
     */
    public String mAskType;

    public QueryAskRingListResult.AskRingItem mAskRingItem;

    public QueryAskRingListResult.AnswerInfo mAnswerInfo;

    public MyAsk() {
    }

    /**
     * obj must not be null. A missing "ask" or "answer" node leaves the matching field null, so
     * readers must check both.
     */
    public MyAsk(JSONObject obj) {
        mAskType = obj.getString("asktype");
        JSONObject ask = obj.getJSONObject("ask");
        if (ask != null) {
            mAskRingItem = new QueryAskRingListResult.AskRingItem(ask);
        }
        JSONObject answer = obj.getJSONObject("answer");
        if (answer != null) {
            mAnswerInfo = new QueryAskRingListResult.AnswerInfo(answer);
        }
    }
}
