package com.iflytek.http.protocol.querymainpage;

import com.iflytek.http.protocol.BaseResult;

public class QueryMainPageResult extends BaseResult {
}
