package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.http.protocol.BaseResult;

public class QueryTextContentListResult extends BaseResult {
}
