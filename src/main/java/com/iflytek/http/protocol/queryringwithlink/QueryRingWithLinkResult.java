package com.iflytek.http.protocol.queryringwithlink;

import com.iflytek.http.protocol.BaseResult;

public class QueryRingWithLinkResult extends BaseResult {
}
