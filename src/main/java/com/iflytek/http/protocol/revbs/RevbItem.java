/*
 * Serializable record for a single entry, filled either from a JSON object or from an XML
 * resource. The JSON constructor copies only the keys it finds. The static parse method walks an
 * XML list, opens a new item at each "item" tag and fills the most recent item from the child
 * tags.
 */
package com.iflytek.http.protocol.revbs;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RevbItem implements Serializable {
	
	public RevbItem() {
	}

	/**
	 * Fields whose key is missing keep their defaults: null for strings and 0 for id. picname is
	 * never read from JSON and is filled only by the XML path.
	 */
	public RevbItem(JSONObject item) {
		if(item.containsKey("id")){
			// A non-numeric id becomes 0, so "12" gives 12 and "x" gives 0.
			this.id = NumberUtils.parseInt(item.getString("id"), 0);
		}
		
		if(item.containsKey("name")){
			this.name = item.getString("name");
		}
		
		if(item.containsKey("desc")){
			this.desc = item.getString("desc");
		}
		
		if(item.containsKey("bimg")){
			this.bimg = item.getString("bimg");
		}
		
		if(item.containsKey("simg")){
			this.simg = item.getString("simg");
		}
		
		if(item.containsKey("sampleaudio")){
			this.sampleaudio = item.getString("sampleaudio");
		}
	}

	/**
	 * 解析XML资源中的列表
	 * */
	public static List<RevbItem> parse(int resId, Context ctx)
			throws XmlPullParserException, IOException {
		// Each "item" start tag adds a new RevbItem to the list at once. Later child tags are
		// written into that same object through tmpItem.
		List<RevbItem> list = new ArrayList<RevbItem>();
		RevbItem tmpItem = null;

		// The parser comes from the app resources, so resId must name a compiled XML resource.
		XmlResourceParser xrp = ctx.getResources().getXml(resId);
		try {
		int intTemp = xrp.getEventType();

		// Stops at a closing "list" tag or at the end of the document, whichever comes first.
		while (intTemp != XmlPullParser.END_DOCUMENT) {
			String theTag = xrp.getName();

			if (intTemp == XmlPullParser.START_TAG) {
				// Tag names match without regard to case, so "Item" and "ITEM" also start a new
				// entry.
				if ("item".equalsIgnoreCase(theTag)) {
					tmpItem = new RevbItem();
					list.add(tmpItem);

				} else if ("name".equalsIgnoreCase(theTag)) {
					tmpItem.name = XmlElementUtil.readText(xrp, theTag);
				} else if ("id".equalsIgnoreCase(theTag)) {
					tmpItem.id = NumberUtils.parseInt(
							XmlElementUtil.readText(xrp, theTag), 0);
				} else if ("picname".equalsIgnoreCase(theTag)) {
					tmpItem.picname = XmlElementUtil.readText(xrp, theTag);
				} else if ("desc".equalsIgnoreCase(theTag)) {
					tmpItem.desc = XmlElementUtil.readText(xrp, theTag);
				} else if ("bimg".equalsIgnoreCase(theTag)) {
					tmpItem.bimg = XmlElementUtil.readText(xrp, theTag);
				} else if("simg".equalsIgnoreCase(theTag)) {
					tmpItem.simg = XmlElementUtil.readText(xrp, theTag);
				} else if("sampleaudio".equalsIgnoreCase(theTag)) {
					tmpItem.sampleaudio = XmlElementUtil.readText(xrp, theTag);
				}

			} else if (intTemp == XmlPullParser.END_TAG) {
				// Returning here skips anything after the first list. The finally block still
				// closes the parser.
				if ("list".equalsIgnoreCase(theTag)) {
					return list;
				}
			}
			intTemp = xrp.next();
		}
		return list;
		} finally {
			// Closing in finally releases the resource parser on every exit, including the early
			// return and any thrown parse error.
			xrp.close();
		}
	}

	public String name;
	
	public int id;
	
	public String picname;
	
	public String desc;
	
	public String bimg;
	
	public String simg; 
	
	public String sampleaudio;

	private static final long serialVersionUID = 8360219027313109685L;

	/**
	 * Selection flag that starts false. Neither constructor nor parse sets it, so callers own it.
	 */
	public boolean mSelect = false;
}
