package com.iflytek.http.protocol.diysquare;

import com.iflytek.http.protocol.BaseResult;

public class DiyThemeResult extends BaseResult {
}
