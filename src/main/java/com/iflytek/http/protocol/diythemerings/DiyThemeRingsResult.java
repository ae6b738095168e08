package com.iflytek.http.protocol.diythemerings;

import com.iflytek.http.protocol.BaseResult;

public class DiyThemeRingsResult extends BaseResult {
}
