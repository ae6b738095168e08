package com.iflytek.http.protocol.wxauth;

import com.iflytek.http.protocol.BaseResult;

public class QueryWxAuthResult extends BaseResult {
}
