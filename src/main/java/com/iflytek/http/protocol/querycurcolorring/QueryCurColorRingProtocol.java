package com.iflytek.http.protocol.querycurcolorring;

public class QueryCurColorRingProtocol {
}
