package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.http.protocol.BaseResult;

public class QuerySearchMatchWordResult extends BaseResult {
}
