package com.iflytek.http.protocol.queryusermoney;

public class QueryUserMoneyProtocol {
}
