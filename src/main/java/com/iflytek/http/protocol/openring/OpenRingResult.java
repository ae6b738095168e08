package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;

public class OpenRingResult extends BaseResult {
}
