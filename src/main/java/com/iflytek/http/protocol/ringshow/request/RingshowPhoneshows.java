/*
 * Keeps a map from show ids to uuids, created in the constructor. Lookups with a blank id return
 * false or null without touching the map.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机秀集合.<br>
 */

public class RingshowPhoneshows implements Serializable {

	public RingshowPhoneshows() {
		if (null == ids) {
			ids = new HashMap<String, String>();
		}
	}
	
	public void addIds(String id, String uuid) {

		// A blank uuid is ignored, and a repeated id replaces its earlier uuid.
		if (StringUtils.isBlank(uuid)) {
			return ;
		}
		if (ids == null) {
			ids = new HashMap<String, String>();
		}
		ids.put(id, uuid);
	}
	
	public boolean isEmpty() {
		return ids == null || ids.isEmpty();
	}
	
	public boolean contains(String id) {
		if (ids != null && !StringUtils.isBlank(id)) {
			return ids.containsKey(id);
		}
		return false;
	}
	
	public String getUuid(String id) {
		if (ids != null && !StringUtils.isBlank(id)) {
			return ids.get(id);
		}
		return null;
	}

	public Map<String, String> ids;

}
