package com.iflytek.http.protocol;

public class IData {
}
