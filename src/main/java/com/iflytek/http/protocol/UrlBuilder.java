/*
 * Builds request URLs by appending an API name and query parameters to a base URL taken from a
 * provider. buildUrl yields base + api + ".aspx?t=" + ts, while buildV5Url yields base + "v5/" +
 * api + "?t=" + ts. Both add "&zipup=1" and "&zipdown=1" when the flags are set; for example, base
 * "B/", api "list", ts "9" with only zipup gives "B/list.aspx?t=9&zipup=1".
 */
package com.iflytek.http.protocol;

/**
 * url拼装类
 */
public final class UrlBuilder {
	private BaseUrlProvider baseUrlProvider;

	public UrlBuilder(BaseUrlProvider baseUrlProvider) {
		this.baseUrlProvider = baseUrlProvider;
		// A null provider fails at construction, so the build methods never see one.
		if(null == baseUrlProvider) {
			throw new IllegalArgumentException("参数错误");
		}
	}

	public final String getBaseUrl() {
		// The provider is asked on every build, so the base can change between calls.
		return baseUrlProvider.getBaseUrl();
	}
	
	public final String buildUrl(String api, String ts, boolean zipup, boolean zipdown) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(getBaseUrl());
		// No separator is inserted between base and api, so any needed slash must come from the
		// base.
		urlBuilder.append(api);
		urlBuilder.append(".aspx?");
		urlBuilder.append("t=");
		urlBuilder.append(ts);
		if (zipup) {
			urlBuilder.append("&zipup=1");
		}
		if (zipdown) {
			urlBuilder.append("&zipdown=1");
		}
		return urlBuilder.toString();
	}
	
	public final String buildV5Url(String api, String ts, boolean zipup, boolean zipdown) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getBaseUrl());
        urlBuilder.append("v5/");
        urlBuilder.append(api);
        urlBuilder.append("?t=");
        urlBuilder.append(ts);
        if (zipup) {
            urlBuilder.append("&zipup=1");
        }
        if (zipdown) {
            urlBuilder.append("&zipdown=1");
        }
        return urlBuilder.toString();
    }


	/**
	 * Http url provider.
	 */
	public static interface BaseUrlProvider {
		
		String getBaseUrl();
	}
}
