package com.iflytek.http.protocol.queryenjoyuser;

import com.iflytek.http.protocol.BaseResult;

public class QueryEnjoyUserResult extends BaseResult {
}
