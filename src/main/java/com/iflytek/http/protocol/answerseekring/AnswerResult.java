package com.iflytek.http.protocol.answerseekring;

import com.iflytek.http.protocol.BaseResult;

public class AnswerResult extends BaseResult {
}
