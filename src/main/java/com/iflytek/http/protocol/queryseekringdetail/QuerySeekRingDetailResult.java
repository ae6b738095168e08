package com.iflytek.http.protocol.queryseekringdetail;

import com.iflytek.http.protocol.BaseResult;

public class QuerySeekRingDetailResult extends BaseResult {
}
