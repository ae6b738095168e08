package com.iflytek.http.protocol.queryusermoney;

import com.iflytek.http.protocol.BaseResult;

public class QueryUserMoneyResult extends BaseResult {
}
