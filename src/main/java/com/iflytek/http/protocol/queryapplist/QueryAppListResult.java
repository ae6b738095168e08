package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BaseResult;

public class QueryAppListResult extends BaseResult {
}
