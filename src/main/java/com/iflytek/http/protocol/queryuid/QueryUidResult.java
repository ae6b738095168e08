package com.iflytek.http.protocol.queryuid;

import com.iflytek.http.protocol.BaseResult;

public class QueryUidResult extends BaseResult {
}
