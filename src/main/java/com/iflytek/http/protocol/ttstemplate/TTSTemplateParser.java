/*
 * Parses the TTS template list response into a TTSTemplateResult. Status fields come from the
 * nested "result" object via parseResult. Each non-null entry of the top-level "tpls" array
 * becomes a TTSTemplate.
 */
package com.iflytek.http.protocol.ttstemplate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 解析TTS模板列表返回的结果。
 *
 */
public final class TTSTemplateParser extends JsonResultParser {
    @Override
    protected final BaseResult parseJson(String content) {
        JSONObject root = JSONObject.parseObject(content);
        JSONObject resultJson = root.getJSONObject("result");
        
        TTSTemplateResult result = new TTSTemplateResult();
        parseResult((BaseResult)result, resultJson);
        
        if(root.containsKey("tpls")) {
        	JSONArray array = root.getJSONArray("tpls");

        	if(array != null) {
        		JSONObject tplJson = null;
        		Iterator<Object> it = array.iterator();

            	// The list is created whenever the array exists, so an empty array gives an empty
            	// list, while a missing or null tpls leaves the list null. The presenter treats
            	// both cases as having no templates.
            	result.mTTSTemplateList = new ArrayList<TTSTemplate>();
        		while(it.hasNext()) {
        			// Each element is cast to JSONObject, and null entries are skipped.
        			tplJson = (JSONObject) it.next();
        			TTSTemplate t = null;
        			if(tplJson != null) {
        				t = new TTSTemplate(tplJson);
        				result.mTTSTemplateList.add(t);
        			}
        		}
        	}

        }
        
        return result;
    }
}
