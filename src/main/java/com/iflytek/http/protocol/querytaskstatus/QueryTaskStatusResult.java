package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;

public class QueryTaskStatusResult extends BaseResult {
}
