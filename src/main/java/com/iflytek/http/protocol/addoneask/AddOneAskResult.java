package com.iflytek.http.protocol.addoneask;

import com.iflytek.http.protocol.BaseResult;

public class AddOneAskResult extends BaseResult {
}
