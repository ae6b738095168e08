package com.iflytek.http.protocol.exchangevip;

import com.iflytek.http.protocol.BaseResult;

public class ExchangeVipResult extends BaseResult {
}
