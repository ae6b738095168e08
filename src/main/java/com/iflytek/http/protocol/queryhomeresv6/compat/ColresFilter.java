/*
 * A single-method test that decides whether a column is kept during filtering.
 */
package com.iflytek.http.protocol.queryhomeresv6.compat;

import com.iflytek.http.bean.Colres;

public interface ColresFilter {
    boolean accept(Colres colres);
}
