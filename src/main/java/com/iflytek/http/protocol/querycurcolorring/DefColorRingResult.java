package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.http.protocol.BaseResult;

public class DefColorRingResult extends BaseResult {
}
