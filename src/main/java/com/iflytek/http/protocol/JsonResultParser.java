/*
 * Parses JSON responses into BaseResult, reusing the XmlResultParser type so that requests can
 * hold either parser. parse decodes the buffer as UTF-8 and hands the text to parseJson, which
 * subclasses can override. The static helpers copy the status and paging fields from a JSON object
 * into an existing result.
 */
package com.iflytek.http.protocol;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class JsonResultParser extends XmlResultParser {

    /**
     * Every exception and error is swallowed, so a malformed body yields null, which BaseRequest
     * treats as a parse failure.
     */
    @Override
    public final BaseResult parse(ByteArrayOutputStream response) throws XmlPullParserException, IOException {
        BaseResult result = null;
        try {
            String strResult = response.toString("utf-8");
            result = parseJson(strResult);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable exp) {
        }
        return result;
    }

    protected BaseResult parseJson(String jsonstr) {
        JSONObject jresult = JSONObject.parseObject(jsonstr);
        // The status fields come from the nested result object, while addmoney is read from the
        // top level; a missing result object throws, and parse then returns null.
        JSONObject jobject = jresult.getJSONObject("result");
        BaseResult meta = new BaseResult();
        if (jobject.containsKey("status")) {
            String status = jobject.getString("status");
            meta.setStatus(status);
        }
        if (jobject.containsKey("returndesc")) {
            String status = jobject.getString("returndesc");
            meta.setReturnDesc(status);
        }
        if (jobject.containsKey("returncode")) {
            String status = jobject.getString("returncode");
            meta.setReturnCode(status);
        }
        if (jresult.containsKey("addmoney")) {
            String addmoney = jresult.getString("addmoney");
            // Non-numeric text gives 0, the default passed here.
            meta.mAddMoney = NumberUtils.parseInt(addmoney, 0);
        }
        return meta;
    }

    /**
     * Applies the common status fields first, then any paging fields present; absent keys leave
     * the result's values as they were, and numbers parse with 0 as the default. pcount maps to
     * the page count and page to the page index.
     */
    public static void parsePageResult(BasePageResult result, JSONObject jobject) {
        parseResult(result, jobject);
        if (jobject.containsKey("pgid")) {
            String pgid = jobject.getString("pgid");
            result.setPageId(pgid);
        }
        if (jobject.containsKey("pcount")) {
            String pcount = jobject.getString("pcount");
            result.setPageCount(NumberUtils.parseInt(pcount, 0));
        }
        if (jobject.containsKey("total")) {
            String total = jobject.getString("total");
            result.setTotal(NumberUtils.parseInt(total, 0));
        }
        if (jobject.containsKey("pgsize")) {
            String pgsize = jobject.getString("pgsize");
            result.setPageSize(NumberUtils.parseInt(pgsize, 0));
        }
        if (jobject.containsKey("page")) {
            String pcount = jobject.getString("page");
            result.setPageIndex(NumberUtils.parseInt(pcount, 0));
        }
        if (jobject.containsKey("hasmore")) {
            String hasmore = jobject.getString("hasmore");
            result.setHasMore(hasmore);
        }
        if (jobject.containsKey("version")) {
            String version = jobject.getString("version");
            result.version = version;
        }
    }

    /**
     * Copies only the keys that are present, so it can fill a result in several passes.
     */
    public static void parseResult(BaseResult meta, JSONObject jobject) {
        if (jobject.containsKey("status")) {
            String status = jobject.getString("status");
            meta.setStatus(status);
        }
        if (jobject.containsKey("returndesc")) {
            String status = jobject.getString("returndesc");
            meta.setReturnDesc(status);
        }
        if (jobject.containsKey("returncode")) {
            String status = jobject.getString("returncode");
            meta.setReturnCode(status);
        }
    }
}
