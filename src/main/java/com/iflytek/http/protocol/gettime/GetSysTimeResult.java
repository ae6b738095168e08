package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseResult;

public class GetSysTimeResult extends BaseResult {
}
