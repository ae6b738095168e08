package com.iflytek.http.protocol.queryreccolres;

public class QueryColResRequest {
}
