package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BaseResult;

public class QuerySoundListResult extends BaseResult {
}
