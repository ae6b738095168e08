package com.iflytek.http.protocol.loadconfig;

public class RingBussnessInfo {
}
