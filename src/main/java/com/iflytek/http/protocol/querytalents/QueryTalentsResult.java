package com.iflytek.http.protocol.querytalents;

import com.iflytek.http.protocol.BaseResult;

public class QueryTalentsResult extends BaseResult {
}
