/*
 * Turns a JSON reply for the exchange-work query into an ExcWorkAlbumListResult holding status,
 * paging counters and a list of AlbumItem. The whole parse happens in parseJson: header fields are
 * copied key by key when present, then the "excwork" array is walked and each usable "album"
 * object is wrapped in an AlbumItem.
 */
package com.iflytek.http.protocol.queryexcwork;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class ExcWorkAlbumListParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String json) {
		// Status and paging fields are read from the nested "result" object, while the album
		// entries come from the top-level "excwork" array, so the two parts sit at different
		// depths of the same reply.
		JSONObject dataJson = JSONObject.parseObject(json);
		JSONObject dataMap = dataJson.getJSONObject("result");
		ExcWorkAlbumListResult res = new ExcWorkAlbumListResult();
		if (dataMap.containsKey("status")) {
			res.setStatus(dataMap.getString("status"));
		}
		if (dataMap.containsKey("returndesc")) {
			res.setReturnDesc(dataMap.getString("returndesc"));
		}
		if (dataMap.containsKey("returncode")) {
			res.setReturnCode(dataMap.getString("returncode"));
		}
		if (dataMap.containsKey("pgid")) {
			res.setPageId(dataMap.getString("pgid"));
		}
		if (dataMap.containsKey("pcount")) {
			// getIntValue turns a key that is present with a null value into 0 instead of skipping
			// it.
			res.setPageCount(dataMap.getIntValue("pcount"));
		}
		if (dataMap.containsKey("total")) {
			res.setTotal(dataMap.getIntValue("total"));
		}
		if (dataMap.containsKey("pgsize")) {
			res.setPageSize(dataMap.getIntValue("pgsize"));
		}
		if (dataMap.containsKey("page")) {
			res.setPageIndex(dataMap.getIntValue("page"));
		}

		if (dataJson.containsKey("excwork")) {
			JSONArray jsonArray = dataJson.getJSONArray("excwork");
			Iterator<?> iter = jsonArray.iterator();
			// The list is created as soon as "excwork" exists, so an array with no usable albums
			// leaves an empty list; entries without an "album" key or with a null album are
			// skipped, e.g. [{"album":{...}},{"suit":{...}}] yields one AlbumItem.
			res.mAlbumItems = new ArrayList<AlbumItem>();
			while (iter.hasNext()) {
				JSONObject value = (JSONObject) iter.next();
				if (value.containsKey("album")) {
					JSONObject valueMap = value.getJSONObject("album");
					if (valueMap != null) {
						AlbumItem item = new AlbumItem(valueMap);
						res.mAlbumItems.add(item);
					}
				}
			}
		}
		return res;
	}
}
