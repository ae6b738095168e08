package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BaseResult;

public class QueryKeywordsResult extends BaseResult {
}
