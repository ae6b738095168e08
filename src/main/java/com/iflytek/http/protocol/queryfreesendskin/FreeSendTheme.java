/*
 * Holds one theme for the free-send feature, filled from a JSON object returned by the theme list
 * query and kept as Serializable alongside the cached result. Fields are public except the text
 * color, which goes through setTextColor so that only well-formed colors are stored.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

public class FreeSendTheme implements Serializable{
	private static final long serialVersionUID = -3900499124114575950L;

	public static final String FREE_SEND_THEME_TYPE_NEW = "1";
	public static final String FREE_SEND_THEME_TYPE_HOT = "2";
	public static final String FREE_SEND_THEME_TYPE_NOR = "0";
	
	// 字体颜色,默认黑色
	private final String DEFAULT_TEXT_COLOR = "#000000";
	
    public String mThemeId;
    public String mThemeName;
    public String mThumbnailsUrl;
    public String mBackgoundUrl;
    public String mFregroundUrl;
    public String mDesc;
    private String mTextColor;
    public String mUserdTimes;
    public String mIconType;
    
    public FreeSendTheme(){
    }
    
    /**
     * Only keys present in the JSON are copied; a missing key leaves its field null, and with no
     * "textColor" key setTextColor is never called, so mTextColor stays null rather than taking
     * the default.
     */
    public FreeSendTheme(JSONObject dataMap) {
		 if (dataMap.containsKey("id")) {
			 mThemeId = dataMap.getString("id");
		 }
		 if (dataMap.containsKey("name")) {
			 mThemeName = dataMap.getString("name");
		 }
		 if (dataMap.containsKey("thumbnails")) {
			 mThumbnailsUrl = dataMap.getString("thumbnails");
		 }
		 if (dataMap.containsKey("background")) {
			 mBackgoundUrl = dataMap.getString("background");
		 }
		 if (dataMap.containsKey("foreground")) {
			 mFregroundUrl = dataMap.getString("foreground");
		 }
		 if (dataMap.containsKey("description")) {
			 mDesc = dataMap.getString("description");
		 }
         // The color passes through setTextColor so a malformed value is replaced by the default
         // instead of being stored.
         if (dataMap.containsKey("textColor")) {
        	 String textColor = dataMap.getString("textColor");
        	 setTextColor(textColor);
		 }
		 if (dataMap.containsKey("usedTimes")) {
			 mUserdTimes = dataMap.getString("usedTimes");
		 }
		 if (dataMap.containsKey("iconType")) {
			 mIconType = dataMap.getString("iconType");
		 }
	}
    
    public void setTextColor(String textColor){
    	 // A blank value, one not starting with "#", or one not exactly 7 characters long falls
    	 // back to black, e.g. "#FFF" fails on length.
    	 if (StringUtils.isBlank(textColor) || !textColor.startsWith("#") || !(textColor.length() == 7)) {
    		 mTextColor = DEFAULT_TEXT_COLOR;
    		 LogUtil.logError("freesend" , "字体颜色值不正确1");
    	 } else {
    		 // The six characters after "#" must all be hex digits in either case: "#ff8800" is
    		 // kept, while "#GG0000" passes the length check but fails here and also falls back to
    		 // black.
    		 String rgbStr = textColor.substring(1, textColor.length());
    		 boolean match = Pattern.matches("[a-f0-9A-F]{6}", rgbStr);
    		 if (match) {
    			 mTextColor = textColor;
    		 } else {
    			 mTextColor = DEFAULT_TEXT_COLOR;
    			 LogUtil.logError("freesend" , "字体颜色值不正确2");
    		 }
    	 }
    }
    
    public String getTextColor(){
    	return mTextColor;
    }

}
