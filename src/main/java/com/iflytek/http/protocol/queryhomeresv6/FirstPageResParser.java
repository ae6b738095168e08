/*
 * Turns the JSON response of the home-page column request into a FirstPageResResult, sorting each
 * column of the "data" array by its type string. Page-level fields are filled first, then columns
 * are walked in order. Null entries are dropped, and so are columns that fail isDataValid for the
 * current time.
 */
package com.iflytek.http.protocol.queryhomeresv6;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.wxauth.WxAuthJsonProtocol;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class FirstPageResParser extends WxAuthJsonProtocol {
    /**
     * Set from the constructor. When false, every banner-type column goes into the ordinary list
     * instead of mBannerColres.
     */
    private boolean bannerEnabled = true;

    public FirstPageResParser(boolean isBannerEnable) {
        this.bannerEnabled = isBannerEnable;
    }

    @Override
    protected final BaseResult parseResult(String content) {
        FirstPageResResult result = new FirstPageResResult();
        JSONObject jsonRoot = JSONObject.parseObject(content);
        fillPageResult(result, jsonRoot);
        if (jsonRoot.containsKey("data")) {
            JSONArray arr = jsonRoot.getJSONArray("data");
            if (arr != null) {
                // only the first recommended-ring column is kept
                boolean hasRecm = false;
                Iterator it = arr.iterator();
                // The list is created whenever "data" holds an array, so an empty array yields an
                // empty list rather than null.
                result.mColres = new ArrayList();
                while (it.hasNext()) {
                    JSONObject colObj = (JSONObject) it.next();
                    if (colObj != null) {
                        Colres colres = new Colres(colObj);
                        if (colres.isDataValid(new Date())) {
                            if ("10070001".equals(colres.type)) {
                                // The first valid banner-type column becomes mBannerColres, and
                                // any later one is appended to mColres; when the banner is off,
                                // all of them are appended. For example, two banner columns on
                                // page 0 give one banner and one list entry.
                                if (result.mBannerColres != null || !this.bannerEnabled) {
                                    result.mColres.add(colres);
                                } else {
                                    result.mBannerColres = colres;
                                }
                            } else if ("10070002".equals(colres.type)) {
                                // Only the first header-shortcut column is kept; later ones are
                                // dropped and never reach mColres.
                                if (result.mHeaderShortcut == null) {
                                    result.mHeaderShortcut = colres;
                                }
                            } else if ("10060001".equals(colres.type)) {
                                if (hasRecm) {
                                    continue;
                                } else {
                                    result.mColres.add(colres);
                                    hasRecm = true;
                                }
                            } else {
                                result.mColres.add(colres);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
