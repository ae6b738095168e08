package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.stat.StatItem;

/**
 * Routes network replies to the fragment by request type. Error and null replies reach the
 * handlers as null, so each handler has one failure path. Other request types are ignored.
 */
class RingManagerFragment$1 implements ResponseHandler.ResponseListener {
    final RingManagerFragment outer;

    RingManagerFragment$1(RingManagerFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean isError, StatItem stat) {
        switch (requestType) {
            case 220:
                if (isError || result == null) {
                    this.outer.onQueryCRResult(null);
                    return;
                } else {
                    // For request type 220 the reply is assumed to be a RingWorksResult.
                    this.outer.onQueryCRResult((RingWorksResult) result);
                    return;
                }
            case 222:
                if (isError || result == null) {
                    this.outer.onRemoveCRResult(null);
                    return;
                } else {
                    // The remove reply is passed on uncast, as a BaseResult.
                    this.outer.onRemoveCRResult(result);
                    return;
                }
            default:
                return;
        }
    }
}
