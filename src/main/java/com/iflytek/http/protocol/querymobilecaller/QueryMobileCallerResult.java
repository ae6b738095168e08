package com.iflytek.http.protocol.querymobilecaller;

import com.iflytek.http.protocol.BaseResult;

public class QueryMobileCallerResult extends BaseResult {
}
