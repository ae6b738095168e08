package com.iflytek.http.protocol.querycategorylist;

public class QueryCategoryListRequest {
}
