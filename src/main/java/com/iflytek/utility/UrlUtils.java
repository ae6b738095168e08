/*
 * Decodes percent-encoded URLs as UTF-8, and percent-encodes only the CJK characters of a URL in a
 * chosen charset, leaving every other character as it is.
 */
package com.iflytek.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL工具类
 */
public final class UrlUtils {

    public static String urlDecode(String url) {
        String utfurl = null;
        try {
            utfurl = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return utfurl;
    }

    /**
     * 对URL中的中文字符按指定编码进行编码
     */
    public static String urlEncodeChinese(String url, String encode) {
        if (url != null) {
            final String regex = "[\\u4e00-\\u9fa5]";
            Pattern pattern = null;
            pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()) {
                String chinese = matcher.group();
                try {
                    // replaceAll swaps every occurrence at once while the matcher keeps scanning
                    // the original text, so a repeated character finds nothing left to replace.
                    // For example, "a中b" with utf-8 gives "a%E4%B8%ADb".
                    url = url.replaceAll(chinese, URLEncoder.encode(chinese, encode));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }
}
