/*
 * Reads the bundled free-flow XML with a pull parser into a list of items, each holding the host
 * pairs nested inside it. Any error is logged, and whatever was read before it is returned.
 * Callers therefore get a list, possibly empty, rather than an exception.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.iflytek.http.protocol.loadconfig.FreeFlowHost;
import com.iflytek.http.protocol.loadconfig.FreeFlowItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取随客户端发布的免流量配置 res/xml/freeflow_list.xml：
 * &lt;item type="网络类型"&gt;&lt;host old="原host" new="免流量host"/&gt;...&lt;/item&gt;
 */
final class FreeFlowLoader {

	private FreeFlowLoader() {
	}

	static List<FreeFlowItem> loadFlowItems(Context context) {
		List<FreeFlowItem> items = new ArrayList<FreeFlowItem>();
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(R.xml.freeflow_list);
			// This is the open item, if any; a host tag seen while it is null is skipped.
			FreeFlowItem item = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if ("item".equals(parser.getName())) {
						item = new FreeFlowItem(null);
						item.mFlowType = parser.getAttributeValue(null, "type");
						items.add(item);
					} else if ("host".equals(parser.getName()) && item != null) {
						FreeFlowHost host = new FreeFlowHost(null);
						host.mOldHost = parser.getAttributeValue(null, "old");
						host.mNewHost = parser.getAttributeValue(null, "new");
						item.mHostsList.add(host);
					}
				} else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
					// It is cleared at the end of each item so that hosts outside any item are not
					// added to the previous one.
					item = null;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			LogUtil.logError("FreeFlowLoader", "免流量配置读取失败：" + e);
		} finally {
			// The parser is closed in finally, after a normal end as well as after a failure.
			if (parser != null) {
				parser.close();
			}
		}
		return items;
	}
}
