/*
 * Holds the share link and saves a non-blank share format text into the permanent cache
 * asynchronously. The request's format type picks the key: "3" selects the album key, "2" the suit
 * key, and any other value saves nothing.
 */
package com.iflytek.http.protocol.sharealbum;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtils;

public class ShareAlbumResult extends BaseResult {
	public String mShareUrl;

    public void setShareFormat(String requestName, String name) {
    	if("3".equals(requestName)){
    		if(!StringUtils.isBlank(name))
    			CacheForEverHelper.saveAsync("album_share_format", name,-1, false);
    	}else if("2".equals(requestName)){
    		if(!StringUtils.isBlank(name))
    			CacheForEverHelper.saveAsync("suit_share_format", name,-1, false);
    	}
	}

}
