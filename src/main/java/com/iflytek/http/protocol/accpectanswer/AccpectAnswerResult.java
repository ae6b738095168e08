package com.iflytek.http.protocol.accpectanswer;

import com.iflytek.http.protocol.BaseResult;

public class AccpectAnswerResult extends BaseResult {
}
