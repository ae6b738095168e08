/*
 * Turns the category-list JSON response into a QueryCategoryListResult. parsePageResult copies
 * paging data from the "result" object, and each non-null entry of the "cats" array becomes a
 * Category.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;

/**
 * 栏目分类列表 结果解析器："result" 为分页信息，"cats" 为分类数组
 */
public final class QueryCategoryListParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseJson(String json)
    {
        JSONObject object = JSONObject.parseObject(json);
        QueryCategoryListResult result = new QueryCategoryListResult();
        JSONObject resultObject = object.getJSONObject("result");
        // With no result object in the response, the paging fields keep their defaults.
        if (resultObject != null)
        {
            parsePageResult(result, resultObject);
        }
        JSONArray arr = object.getJSONArray("cats");
        // cats stays null when the array is absent, so the result's isEmpty() is true and size()
        // is 0.
        if (arr != null)
        {
            result.cats = new ArrayList<Category>();
            for (int i = 0; i < arr.size(); i++)
            {
                JSONObject item = arr.getJSONObject(i);
                if (item != null)
                {
                    result.cats.add(new Category(item));
                }
            }
        }
        return result;
    }
}
