/*
 * Static string helpers for URLs, with several public names that are plain aliases. toHttps and
 * toThumbnailUrl only call formatImageUrl, so they change neither the scheme nor any size in the
 * address.
 */
package com.iflytek.utility;

import java.util.Locale;

/**
 * 网络地址的判断、文件后缀的截取和图片地址的整理
 */
public final class UrlUtils2 {

	/**
	 * 以http://或https://开头（不分大小写）
	 */
	public static boolean isNetworkUrl(String url) {
		if (StringUtils.isBlank(url)) {
			return false;
		}
		// Locale.US keeps locale-specific lowercasing rules, such as the Turkish dotted i, from
		// breaking the scheme check; leading spaces are trimmed first.
		String lower = url.trim().toLowerCase(Locale.US);
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	public static boolean isUrl(String url) {
		return isNetworkUrl(url);
	}

	public static boolean isValidUrl(String url) {
		return isNetworkUrl(url);
	}

	public static boolean isBlankUrl(String url) {
		return StringUtils.isBlank(url);
	}

	/**
	 * 地址中的中文字符按UTF-8编码
	 */
	public static String encodeUrl(String url) {
		return UrlUtils.urlEncodeChinese(url, "utf-8");
	}

	/**
	 * 地址所指文件的后缀（含点，如".mp3"），不含参数；没有后缀时返回""
	 */
	public static String getFileExt(String url) {
		if (url == null) {
			return "";
		}
		String path = url;
		int end = path.indexOf('?');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		end = path.indexOf('#');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		int dot = path.lastIndexOf('.');
		// A dot before the last slash belongs to a directory, so a.b/c gives an empty string; the
		// query and fragment were cut earlier, so a.mp3?x=1 gives .mp3.
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return "";
		}
		return path.substring(dot);
	}

	public static String getFileSuffix(String url) {
		return getFileExt(url);
	}

	public static String getFileExtension(String url) {
		return getFileExt(url);
	}

	public static String getSuffix(String url) {
		return getFileExt(url);
	}

	/**
	 * 图片地址：网络地址和已带协议的地址原样返回，本地路径加上file://
	 */
	public static String formatImageUrl(String url) {
		if (StringUtils.isBlank(url) || isNetworkUrl(url) || url.contains("://")) {
			return url;
		}
		return "file://" + url;
	}

	public static String buildImageUrl(String url) {
		return formatImageUrl(url);
	}

	public static String toThumbnailUrl(String url) {
		return formatImageUrl(url);
	}

	public static String toHttps(String url) {
		return formatImageUrl(url);
	}
}
