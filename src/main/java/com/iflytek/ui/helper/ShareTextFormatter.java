/*
 * Builds share text for a ring or an album. The template is read from the permanent cache, or from
 * a string resource when missing or blank; then its trailing user parameter is set to the current
 * user and its first {0} is replaced with the name.
 */
package com.iflytek.ui.helper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.StringUtils;

/**
 * 填充分享内容
 */
public final class ShareTextFormatter {
    public static final String formatRingShare(final String mname){
        /*
        获取分享内容模版
         */
        String shareformat = null;
        // Only a String cache value is used; any other type, or a blank one, falls back to the
        // resource.
        Object cash = CacheForEverHelper.load("ring_share_format");
        if (cash != null && cash instanceof String){
            shareformat = (String) cash;
        }
        if (StringUtils.isBlank(shareformat)){
            shareformat = MyApplication.getInstance().getString(R.string.share_ring_format);
        }
        shareformat = appendUserParam(shareformat);
        shareformat = fillFormatPlaceholder(shareformat, mname);
        return shareformat;
    }
    public static final String formatAlbumShare(final String album){
        //分享专辑文案填充
        String shareformat = null;
        Object cash = CacheForEverHelper.load("album_share_format");
        if (cash != null && cash instanceof String){
            shareformat = (String) cash;
        }
        if (StringUtils.isBlank(shareformat)){
            shareformat = MyApplication.getInstance().getString(R.string.share_album_format);
        }
        shareformat = appendUserParam(shareformat);
        shareformat = fillFormatPlaceholder(shareformat, album);
        return shareformat;
    }
    /**
     * Keeps the trailing ?u= value in step with the current user. With user 42, 'x?u=7' becomes
     * 'x?u=42' and 'x' becomes 'x?u=42'; with no user, 'x?u=7' becomes 'x'. Everything after the
     * last ?u= counts as the id.
     */
    private static String appendUserParam(String targetUrl){
        if(targetUrl == null){
            return null;
        }
        String userId = UserInfoManager.getInstance().getUserId();
        if (targetUrl.contains("?u=")) {
            int idx = targetUrl.lastIndexOf("?u=");
            if (idx != -1) {
                String userIdInUrl = targetUrl.substring(idx +"?u=".length());
                // A matching id leaves the text unchanged.
                if (userIdInUrl != null && !userIdInUrl.equals(userId)) {
                    //重设用户变动
                    if (StringUtils.isBlank(userId)) {
                        targetUrl = targetUrl.substring(0, idx);
                    } else {
                        targetUrl = targetUrl.substring(0, idx + "?u=".length()) + userId;
                    }
                }
            }
        } else {
            //无用户,附加用户ID
            if (!StringUtils.isBlank(userId)) {
                targetUrl += "?u=" + userId;
            }
        }
        return targetUrl;
    }
    /**
     * Replaces only the first {0}, and a blank name fills it with an empty string; for example
     * 'Hear {0}!' with 'Rain' gives 'Hear Rain!'. A template without {0} is returned as is.
     */
    private static  String fillFormatPlaceholder(String shareformat, final String temp){
        String placeholder = "{0}";
        String fillwith = "";
        if (!StringUtils.isBlank(temp)){
            fillwith = temp;
        }
        int idx = shareformat.indexOf(placeholder);
        if (idx >= 0){
            shareformat = shareformat.substring(0, idx) + fillwith + shareformat.substring(idx+placeholder.length());
        }
        return shareformat;
    }
}
