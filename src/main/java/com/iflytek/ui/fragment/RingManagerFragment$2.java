package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.stat.StatItem;

class RingManagerFragment$2 implements ResponseHandler.ResponseListener {
    final RingManagerFragment outer;

    RingManagerFragment$2(RingManagerFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean isError, StatItem stat) {
        // Load-more replies. Only request type 220 is handled. Error and null both reach
        // onQueryMoreCRResult as null.
        switch (requestType) {
            case 220:
                if (isError || result == null) {
                    this.outer.onQueryMoreCRResult(null);
                    return;
                } else {
                    this.outer.onQueryMoreCRResult((RingWorksResult) result);
                    return;
                }
            default:
                return;
        }
    }
}
