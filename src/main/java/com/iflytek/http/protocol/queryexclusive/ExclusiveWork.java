package com.iflytek.http.protocol.queryexclusive;

public class ExclusiveWork {
}
