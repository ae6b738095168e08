package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;

public class QueryUserInfoResult extends BaseResult {
}
