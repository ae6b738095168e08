package com.iflytek.http.protocol.queryringworks;

public class MyWorksRequest {
}
