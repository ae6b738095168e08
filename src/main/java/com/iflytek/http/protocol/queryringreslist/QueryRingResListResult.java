package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.BaseResult;

public class QueryRingResListResult extends BaseResult {
}
