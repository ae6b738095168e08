package com.iflytek.http.protocol.querysearchtips;

import com.iflytek.http.protocol.BaseResult;

public class SearchTipResult extends BaseResult {
}
