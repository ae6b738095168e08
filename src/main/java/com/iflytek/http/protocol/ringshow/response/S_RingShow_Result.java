package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

public class S_RingShow_Result extends BaseResult {
}
