package com.iflytek.http.protocol.queryfreesendskin;

import com.iflytek.http.protocol.BaseResult;

public class FreeSendThemeResult extends BaseResult {
}
