package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.BaseResult;

public class QueryRevbsResult extends BaseResult {
}
