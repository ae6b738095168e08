package com.iflytek.http.protocol.ringcheckup;

import com.iflytek.http.protocol.BaseResult;

public class RingCheckResult extends BaseResult {
}
