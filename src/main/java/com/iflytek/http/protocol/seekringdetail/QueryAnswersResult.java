package com.iflytek.http.protocol.seekringdetail;

import com.iflytek.http.protocol.BaseResult;

public class QueryAnswersResult extends BaseResult {
}
