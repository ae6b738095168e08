/*
 * Keeps only columns whose type is in a fixed set, pruning some children from those columns before
 * checking that anything remains. Rejected columns are logged.
 */
package com.iflytek.http.protocol.queryhomeresv6.compat;

import com.iflytek.http.bean.Colres;
import com.iflytek.utility.LogUtil;

import java.util.Iterator;

public class TypeColresFilter implements ColresFilter {
    private static final String TAG = TypeColresFilter.class.getSimpleName();
    /**
     * When false, recommend-type columns fall through to the final branch and are rejected with a
     * log line.
     */
    public boolean acceptRecmRing = true;

    @Override
    public final boolean accept(Colres source) {
        boolean originAccept;
        if (source == null) {
            originAccept = false;
        } else if ("10060001".equals(source.type) && this.acceptRecmRing) {
            originAccept = true;
        } else if ("10070001".equals(source.type)
                || "10160001".equals(source.type)
                || "10130001".equals(source.type)
                || "10140001".equals(source.type)
                || "10040001".equals(source.type)
                || "10150001".equals(source.type)
                || "10050001".equals(source.type)
                || "10080004".equals(source.type)
                || "10170001".equals(source.type)) {
            // Changes the column before the check, so a column whose only children were of type
            // "10070013" can end up with none. Such a column is then rejected unless it has rings.
            filterColres(source);
            originAccept = !source.isEmpty() || !source.isRingEmpty();
        } else {
            LogUtil.logError(TAG, "not accept: colres id =" + source.id + "type = " + source.type);
            originAccept = false;
        }
        return originAccept;
    }

    // removes weather alarm children from the column
    private static void filterColres(Colres colres) {
        if (colres != null && !colres.isEmpty()) {
            // Uses the iterator's remove so children can be dropped during the walk.
            Iterator iter = colres.cols.iterator();
            while (iter.hasNext()) {
                Colres item = (Colres) iter.next();
                if ("10070013".equals(item.type)) {
                    LogUtil.logError(TAG, "filterColres: not accept weather alarm type it's id:" + item.id);
                    iter.remove();
                }
            }
        }
    }
}
