package com.iflytek.http.protocol.queryfrienduseclient;

import com.iflytek.http.protocol.BaseResult;

public class QueryFriendUseClientResult extends BaseResult {
}
