package com.iflytek.http.protocol.queryreccolres;

import com.iflytek.http.protocol.BaseResult;

public class QueryColResResult extends BaseResult {
}
