/*
 * Keeps a non-null column when it has children or, failing that, when it has rings.
 */
package com.iflytek.http.protocol.queryhomeresv6.compat;

import com.iflytek.http.bean.Colres;

public final class NonEmptyColresFilter implements ColresFilter {
    @Override
    public final boolean accept(Colres source) {
        return source == null ? false : !source.isEmpty() ? true : !source.isRingEmpty();
    }
}
