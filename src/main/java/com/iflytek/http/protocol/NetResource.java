package com.iflytek.http.protocol;

public class NetResource {
}
