package com.iflytek.http.protocol.querytalentrank;

import com.iflytek.http.protocol.BaseResult;

public class QueryTalentsRankResult extends BaseResult {
}
