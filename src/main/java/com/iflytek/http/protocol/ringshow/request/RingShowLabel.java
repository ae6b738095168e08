package com.iflytek.http.protocol.ringshow.request;

public class RingShowLabel {
}
