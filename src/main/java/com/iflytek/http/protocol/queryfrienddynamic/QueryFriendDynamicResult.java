package com.iflytek.http.protocol.queryfrienddynamic;

import com.iflytek.http.protocol.BaseResult;

public class QueryFriendDynamicResult extends BaseResult {
}
