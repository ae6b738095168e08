package com.iflytek.http.protocol.queryuserinfo;

public class QueryUserInfoProtocol {
}
