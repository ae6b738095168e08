package com.iflytek.http.protocol.ringcheckshare;

import com.iflytek.http.protocol.BaseResult;

public class RingCheckShareResult extends BaseResult {
}
