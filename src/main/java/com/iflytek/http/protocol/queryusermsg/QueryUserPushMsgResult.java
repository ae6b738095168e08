package com.iflytek.http.protocol.queryusermsg;

import com.iflytek.http.protocol.BaseResult;

public class QueryUserPushMsgResult extends BaseResult {
}
