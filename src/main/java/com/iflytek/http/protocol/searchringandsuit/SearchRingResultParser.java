/*
 * Parses search replies in JSON or XML into a SearchRingResult. For JSON, parseJson checks for a
 * nested "result" object. Without one, status, paging and search fields are all read from the top
 * level. With one, paging comes from that object through the inherited parsePageResult, while
 * search fields are still read from the top level. The XML path walks pull-parser events, filling
 * paging, counts, suits, rings and echoed search fields until the closing result tag. JSON replies
 * fill only the ring list, not suits or ring and suit counts.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SearchRingResultParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String content) {
		JSONObject json = JSONObject.parseObject(content);
		JSONObject result = json.getJSONObject("result");

		SearchRingResult baseResult = new SearchRingResult();
		// A reply without "result" carries every field flat at the top level.
		if (result == null) {
			parseField(baseResult, json);
		} else {
			parsePageResult(baseResult, result);
			
			// Search fields and ringinfos sit beside "result", not inside it, so they are read
			// from the outer object.
			parseSearchFields(baseResult, json);
			
		}
		return baseResult;
	}
	
	private static void parseField(SearchRingResult baseResult , JSONObject json){
		
		if (json.containsKey("status")) {
			baseResult.setStatus(json.getString("status"));
		}

		if (json.containsKey("returndesc")) {
			baseResult.setReturnDesc(json.getString("returndesc"));
		}

		if (json.containsKey("returncode")) {
			baseResult.setReturnCode(json.getString("returncode"));
		}
		//页面id
		if (json.containsKey("pgid")) {
			baseResult.setPageId(json.getString("pgid"));
			
		}
		// 页数
		if (json.containsKey("pcount")) {
			// JSON uses "pcount" for the page count, while the XML path reads "pgcount". Numeric
			// fields fall back to 0 when they do not parse.
			baseResult.setPageCount(NumberUtils.parseInt(json.getString("pcount"), 0));
			
		}
		// 总条数
		if (json.containsKey("total")) {
			baseResult.setTotal(NumberUtils.parseInt(json.getString("total"), 0));
		}
		//每页大小 
		if (json.containsKey("pgsize")) {
			baseResult.setPageSize(NumberUtils.parseInt(json.getString("pgsize"), 0));
		}
		//页面的索引 
		if (json.containsKey("page")) {
			baseResult.setPageIndex(NumberUtils.parseInt(json.getString("page"), 0));
		}
		// 是否有更多结果
		if (json.containsKey("hasmore")) {
			baseResult.setHasMore(json.getString("hasmore"));
		}
		// Called last so the flat layout also gets its search fields and rings.
		parseSearchFields(baseResult, json);
	}
	
	/*
	 * 解析搜索相关字段及彩铃列表
	 */
	private static void parseSearchFields(SearchRingResult baseResult , JSONObject json){
		
		if (json.containsKey("searchsid")) {
			baseResult.mSearchSid = json.getString("searchsid");
		}
		if (json.containsKey("searchtype")) {
			baseResult.mSearchType = json.getString("searchtype");
		}
		if (json.containsKey("keyword")) {
			baseResult.mKeyWord = json.getString("keyword");
		}
		if (json.containsKey("singer")) {
			baseResult.mSinger = json.getString("singer");
		}
		if (json.containsKey("song")) {
			baseResult.mSong = json.getString("song");
		}
		if (json.containsKey("tolerance")) {
			baseResult.mTolerance = json.getString("tolerance");
		}
		if (json.containsKey("keywordtype")) {
			baseResult.mKeyWordType = json.getString("keywordtype");
		}
		// 解析彩铃列表
		if (json.containsKey("ringinfos")) {
			JSONArray jArray = json.getJSONArray("ringinfos");
			if (jArray != null) {
				for (Object temp : jArray) {							
					// Each entry is cast to JSONObject and null entries are skipped. Each
					// remaining entry becomes a RingResItem appended in array order.
					JSONObject jObj = (JSONObject) temp;
					if (jObj == null) {
						continue;
					}
					RingResItem outterZone = new RingResItem(jObj);
					baseResult.mRingList.add(outterZone);
				}							
			}					
		}
	
	}

	/**
	 * Public entry to parseJson for callers that already hold the JSON text.
	 */
	public BaseResult parseJsonContent(String content) {
		return parseJson(content);
	}
	
	@Override
	protected BaseResult parseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String name;

		SearchRingResult result = new SearchRingResult();
		int eventType = parser.getEventType();
		// Reading stops at the end of the document or at the closing result tag, whichever comes
		// first.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				// "status" and "returndesc" are matched with exact case; every other tag name here
				// is compared ignoring case.
				if ("status".equals(name)) {
					result.setStatus(XmlElementUtil.readText(parser, "status"));
				} else if ("returndesc".equals(name)) {
					result.setReturnDesc(XmlElementUtil.readText(parser,
							"returndesc"));
				} else if ("returncode".equalsIgnoreCase(name)) {
					result.setReturnCode(XmlElementUtil.readText(parser,
							"returncode"));
				} else if ("pgid".equalsIgnoreCase(name)) {
					result.setPageId(XmlElementUtil.readText(parser, "pgid"));
				} else if ("pgcount".equalsIgnoreCase(name)) {
					result.setPageCount(NumberUtils.parseInt(
							XmlElementUtil.readText(parser, "pgcount"),
							0));
				} else if ("page".equalsIgnoreCase(name)) {
					result.setPageIndex(NumberUtils.parseInt(
							XmlElementUtil.readText(parser, "page"), 0));
				} else if ("pgsize".equalsIgnoreCase(name)) {
					result.setPageSize(NumberUtils.parseInt(
							XmlElementUtil.readText(parser, name), 0));
				} else if ("total".equalsIgnoreCase(name)) {
					result.setTotal(NumberUtils.parseInt(
							XmlElementUtil.readText(parser, "total"), 0));
				} else if ("hasmore".equalsIgnoreCase(name)) {
					result.setHasMore(XmlElementUtil.readText(parser, name));
				} else if ("ringcount".equalsIgnoreCase(name)) {
					result.mRingCount = NumberUtils.parseInt(
							XmlElementUtil.readText(parser, name), 0);
				} else if ("suitcount".equalsIgnoreCase(name)) {
					result.mSuitCount = NumberUtils.parseInt(
							XmlElementUtil.readText(parser, name), 0);
				} else if ("suit".equalsIgnoreCase(name)) {
					// Suit and resitem elements are each parsed into one item and appended in
					// document order.
					SuitItem item = SuitItem.parse(parser, name);
					result.addSuit(item);
				} else if ("resitem".equalsIgnoreCase(name)) {
					RingResItem item = RingResItem.parse(parser, name);
					result.addRing(item);
				} else if ("searchsid".equalsIgnoreCase(name)) {
					result.mSearchSid = XmlElementUtil.readText(parser, name);
				} else if ("searchtype".equalsIgnoreCase(name)) {
					result.mSearchType = XmlElementUtil.readText(parser, name);
				} else if ("fine".equalsIgnoreCase(name)) {
					result.mFine = XmlElementUtil.readText(parser, name);
				} else if ("keyword".equalsIgnoreCase(name)) {
					// Only the keyword is echoed back from XML. mSinger and mSong stay null, so
					// isKeyWord matches them only against values that isSameText treats as equal
					// to null.
					result.setKeyWord(XmlElementUtil.readText(parser, name));
				} else if ("vssid".equalsIgnoreCase(name)){
					result.mVssid = XmlElementUtil.readText(parser, name);
				} else if ("log".equalsIgnoreCase(name)){
					result.mVslog = XmlElementUtil.readText(parser, name);
				}
			}

			// name was read before the event-type check, so it also holds the tag name on end
			// tags.
			if (eventType == XmlPullParser.END_TAG
					&& "result".equalsIgnoreCase(name)) {
				break;
			}

			// Unlisted tags get no handling; the loop just moves on to the next event, including
			// their nested content.
			eventType = parser.next();
		}

		return result;
	}
}
