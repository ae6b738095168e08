package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.BaseResult;

public class SubmitColorringTaskResult extends BaseResult {
}
