package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.http.protocol.BaseResult;

public class QueryCategoryListResult extends BaseResult {
}
