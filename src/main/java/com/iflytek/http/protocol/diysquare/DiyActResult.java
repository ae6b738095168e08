package com.iflytek.http.protocol.diysquare;

import com.iflytek.http.protocol.BaseResult;

public class DiyActResult extends BaseResult {
}
