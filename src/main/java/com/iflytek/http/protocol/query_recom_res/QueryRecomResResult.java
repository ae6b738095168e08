package com.iflytek.http.protocol.query_recom_res;

import com.iflytek.http.protocol.BaseResult;

public class QueryRecomResResult extends BaseResult {
}
