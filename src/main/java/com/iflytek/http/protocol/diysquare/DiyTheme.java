package com.iflytek.http.protocol.diysquare;

public class DiyTheme {
}
