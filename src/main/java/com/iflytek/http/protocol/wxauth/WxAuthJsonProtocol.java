/*
 * Decodes UTF-8 JSON response bodies into BaseResult objects, even though the class extends
 * XmlResultParser. parse turns the buffered bytes into a string and passes it to parseResult,
 * which subclasses can override. fillBaseResult sets the status, description and return code. The
 * public static fillPageResult adds paging fields for callers that fill a BasePageResult.
 */
package com.iflytek.http.protocol.wxauth;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class WxAuthJsonProtocol extends XmlResultParser {

	@Override
	public final BaseResult parse(ByteArrayOutputStream output)
			throws XmlPullParserException, IOException {
		BaseResult result = null;
		// Any exception or error thrown while decoding is caught here, and parse returns null
		// instead of propagating it.
		try {
			String json = output.toString("utf-8");
			result = parseResult(json);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return result;
	}

	protected BaseResult parseResult(String jsonstring) {
		JSONObject jsonObject = JSONObject.parseObject(jsonstring);
		BaseResult result = new BaseResult();
		fillBaseResult(result, jsonObject);
		if (jsonObject.containsKey("addmoney")) {
			String addmoney = jsonObject.getString("addmoney");
			// Passes 0 as the fallback value to NumberUtils.parseInt.
			result.mAddMoney = NumberUtils.parseInt(addmoney, 0);
		}
		return result;
	}

	/**
	 * Each paging field is set only when its key is present, so absent keys keep whatever the
	 * result already held.
	 */
	public static void fillPageResult(BasePageResult result, JSONObject object) {
		fillBaseResult(result, object);
		if (object.containsKey("pgid")) {
			result.setPageId(object.getString("pgid"));
		}
		if (object.containsKey("pcount")) {
			String pcount = object.getString("pcount");
			result.setPageCount(NumberUtils.parseInt(pcount, 0));
		}
		if (object.containsKey("total")) {
			String total = object.getString("total");
			result.setTotal(NumberUtils.parseInt(total, 0));
		}
		if (object.containsKey("pgsize")) {
			String pagesize = object.getString("pgsize");
			result.setPageSize(NumberUtils.parseInt(pagesize, 0));
		}
		if (object.containsKey("pindex")) {
			String pageindex = object.getString("pindex");
			result.setPageIndex(NumberUtils.parseInt(pageindex, 0));
		}
		if (object.containsKey("hasmore")) {
			String hasmore = object.getString("hasmore");
			result.setHasMore(hasmore);
		}
		if (object.containsKey("version")) {
			result.version = object.getString("version");
		}

	}

	private static void fillBaseResult(BaseResult result, JSONObject object) {
		if (object.containsKey("status")) {
			result.setStatus(object.getString("status"));
		}

		if (object.containsKey("retdesc")) {
			result.setReturnDesc(object.getString("retdesc"));
		}

		// When retcode is present it overrides any status read above, which is why it is checked
		// last: 0000, 2000 and 2001 mean success, and any other value, null included, means
		// failure.
		if (object.containsKey("retcode")) {
			String returncode = object.getString("retcode");
			if ("0000".equals(returncode) || "2000".equals(returncode)
					|| "2001".equals(returncode)) {
				result.setStatus("success");
			} else {
				result.setStatus("failure");
			}
			result.setReturnCode(returncode);
		}
	}
}
