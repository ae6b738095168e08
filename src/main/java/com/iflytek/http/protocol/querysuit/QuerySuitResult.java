package com.iflytek.http.protocol.querysuit;

import com.iflytek.http.protocol.BaseResult;

public class QuerySuitResult extends BaseResult {
}
