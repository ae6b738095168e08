package com.iflytek.http.protocol.getmoresuit;

import com.iflytek.http.protocol.BaseResult;

public class GetMoreSuitResult extends BaseResult {
}
