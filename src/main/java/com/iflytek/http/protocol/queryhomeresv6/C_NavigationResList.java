/*
 * Sends the same request as FirstPageProtocol, built from the same three arguments, with no added
 * fields.
 */
package com.iflytek.http.protocol.queryhomeresv6;

/**
 * 导航（分类或栏目）下的资源列表，请求与应答同 FirstPageProtocol
 */
public final class C_NavigationResList extends FirstPageProtocol {

    public C_NavigationResList(String resId, int pageIndex, String resVersion) {
        super(resId, pageIndex, resVersion);
    }
}
