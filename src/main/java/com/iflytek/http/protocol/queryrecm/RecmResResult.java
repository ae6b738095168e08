package com.iflytek.http.protocol.queryrecm;

import com.iflytek.http.protocol.BaseResult;

public class RecmResResult extends BaseResult {
}
