package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.http.protocol.BaseResult;

public class QueryColumnResResult extends BaseResult {
}
