/*
 * Turns a JSON response into a ShareAlbumResult. Status, return code and description come from the
 * nested "result" object, while the share link, a bonus amount and a share format are read from
 * the top level. The format type given at construction decides which cache key the share format is
 * saved under.
 */
package com.iflytek.http.protocol.sharealbum;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;

public final class ShareAlbumParser extends JsonResultParser {
	
	/**
	 * Passed on to setShareFormat; only "3" and "2" lead to the format being cached.
	 */
	private String formatType;
	
	public ShareAlbumParser(String formatType){
		super();
		this.formatType=formatType;
	}
	
	@Override
	protected final BaseResult parseJson(String content) {
		JSONObject root = JSONObject.parseObject(content);
		JSONObject resultJson = root.getJSONObject("result");
		
        ShareAlbumResult result = new ShareAlbumResult();
        
        // Each field is copied only when its key is present, so an absent key leaves the result's
        // default untouched.
        if (resultJson.containsKey("status")) {
            result.setStatus(resultJson.getString("status"));
        }
        if (resultJson.containsKey("returndesc")) {
            result.setReturnDesc(resultJson.getString("returndesc"));
        }
        if (resultJson.containsKey("returncode")) {
            result.setReturnCode(resultJson.getString("returncode"));
        }
        
        if(root.containsKey("shareurl")){
        	result.mShareUrl = root.getString("shareurl");
        }
        if(root.containsKey("addmoney")){
           // A non-numeric addmoney falls back to 0 instead of throwing.
           result.mAddMoney = NumberUtils.parseInt(root.getString("addmoney"),0);
        }
        if(root.containsKey("shareformat")){
        	result.setShareFormat(formatType,root.getString("shareformat"));
        }
		
		return result;
	}

}
