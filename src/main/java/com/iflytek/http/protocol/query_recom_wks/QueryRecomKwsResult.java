package com.iflytek.http.protocol.query_recom_wks;

import com.iflytek.http.protocol.BaseResult;

public class QueryRecomKwsResult extends BaseResult {
}
