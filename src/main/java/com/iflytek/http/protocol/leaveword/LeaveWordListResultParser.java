/*
 * Parses the q_leaveword_list reply into a Q_leaveword_list_Result. Paging and status fields come
 * from the result object through parsePageResult, and one LeaveWord is built for each element of
 * the top-level words array.
 */
package com.iflytek.http.protocol.leaveword;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 获取留言列表
 * 
 * q_leaveword_list json parser file
 * 
 */
public final class LeaveWordListResultParser extends JsonResultParser {

    @Override
    protected final BaseResult parseJson(String json)
    {
        final JSONObject obj = JSONObject.parseObject(json);
        final JSONObject resultObj = obj.getJSONObject("result");

        final Q_leaveword_list_Result result = new Q_leaveword_list_Result();
        if (resultObj != null) {
            parsePageResult(result, resultObj);
        }

        // 解析words数组
        if (obj.containsKey("words")) {
            final JSONArray wordsArr = obj.getJSONArray("words");
            if (wordsArr != null) {
                final Iterator<Object> iterator = wordsArr.iterator();
                // The list exists only when a words array is present, and an empty array gives an
                // empty list. Null elements are skipped, and a non-object element makes the cast
                // below throw ClassCastException.
                result.mWords = new ArrayList<LeaveWord>();
                while (iterator.hasNext()) {
                    final JSONObject wordObj = (JSONObject) iterator.next();
                    if (wordObj != null) {
                        final LeaveWord word = new LeaveWord(wordObj);
                        result.mWords.add(word);
                    }
                }
            }
        }

        return result;
    }
}
