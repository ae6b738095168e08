package com.iflytek.http.protocol.rankorcolumnres;

import com.iflytek.http.protocol.BaseResult;

public class QueryRankOrColumnResResult extends BaseResult {
}
