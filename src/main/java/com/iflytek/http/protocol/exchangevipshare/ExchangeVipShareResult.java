package com.iflytek.http.protocol.exchangevipshare;

import com.iflytek.http.protocol.BaseResult;

public class ExchangeVipShareResult extends BaseResult {
}
