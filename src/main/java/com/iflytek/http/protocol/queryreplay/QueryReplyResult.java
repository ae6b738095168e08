package com.iflytek.http.protocol.queryreplay;

import com.iflytek.http.protocol.BaseResult;

public class QueryReplyResult extends BaseResult {
}
