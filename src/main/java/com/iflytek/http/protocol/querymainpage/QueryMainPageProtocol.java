package com.iflytek.http.protocol.querymainpage;

public class QueryMainPageProtocol {
}
