package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;

public class CheckVersionResult extends BaseResult {
}
