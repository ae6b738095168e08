/*
 * Builds the evtstat batch upload. getContent turns each non-null event in the batch into an evt
 * element by reflecting over its public instance fields, and createRequest targets the evtstat
 * URL. String, number and boolean values become CDATA text, collections become lists of item
 * elements, and any other object, such as an Ext, nests as its own element.
 */
package com.iflytek.stat;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.evtstat.EvtBatch;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.AnalyseEventManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * 统计事件批量上报协议（evtstat）：每个事件一个 evt 元素，事件及其扩展字段的公开字段按字段名写入，空值不写
 */
public final class EvtStatProtocol extends EvtBatch {

	public EvtStatProtocol() {
		this.name = "evtstat";
	}

	/**
	 * 上报本身不记为请求统计事件，否则每次上报都会排下一次上报
	 */
	@Override
	public final boolean isStatEnabled() {
		return false;
	}

	/**
	 * 内容经 gzip 压缩上传（zipup），上报结果只看 HTTP 状态
	 */
	@Override
	public final BaseRequest createRequest() {
		return new StatRequest(UserInfoManager.getInstance().getProtocolClient().buildUrl(name, "000", true, false));
	}

	@Override
	public final String getContent() {
		StringBuilder evts = new StringBuilder();
		for (AnalyseEventManager.BaseEvtData event : events) {
			if (event != null) {
				appendObject(evts, "evt", event);
			}
		}
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("evts", evts.toString());
		return BusinessLogicalProtocol.buildContent(params);
	}

	private static void appendObject(StringBuilder out, String tag, Object obj) {
		out.append('<').append(tag).append('>');
		// getFields also returns inherited public fields, so BaseStat's type and tm appear beside
		// the subclass's own fields, in whatever order reflection returns them.
		for (Field field : obj.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			Object value;
			try {
				value = field.get(obj);
			} catch (IllegalAccessException e) {
				continue;
			}
			if (value == null) {
				continue;
			}
			if (value instanceof Collection) {
				// 如 NewStat 的 ext 列表：列表元素逐个写在字段元素下
				out.append('<').append(field.getName()).append('>');
				for (Object item : (Collection<?>) value) {
					if (item != null) {
						appendObject(out, "item", item);
					}
				}
				out.append("</").append(field.getName()).append('>');
			} else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
				// A "]]>" inside a value would close the CDATA early, so it is split across two
				// sections: "a]]>b" is written as a]]]]><![CDATA[>b inside the outer CDATA.
				out.append('<').append(field.getName()).append("><![CDATA[")
						.append(String.valueOf(value).replace("]]>", "]]]]><![CDATA[>"))
						.append("]]></").append(field.getName()).append('>');
			} else {
				// Any other object is written recursively as an element named after the field.
				appendObject(out, field.getName(), value);
			}
		}
		out.append("</").append(tag).append('>');
	}
}
