package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.stat.StatItem;

class RingManagerFragment$3 implements ResponseHandler.ResponseListener {
    final RingManagerFragment outer;

    RingManagerFragment$3(RingManagerFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean isError, StatItem stat) {
        // Pull-to-refresh replies. Only request type 220 is handled. Error and null both reach
        // onRefreshCRResult as null.
        switch (requestType) {
            case 220:
                if (isError || result == null) {
                    this.outer.onRefreshCRResult(null);
                    return;
                } else {
                    this.outer.onRefreshCRResult((RingWorksResult) result);
                    return;
                }
            default:
                return;
        }
    }
}
