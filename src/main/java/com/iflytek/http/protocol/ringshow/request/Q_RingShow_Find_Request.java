package com.iflytek.http.protocol.ringshow.request;

public class Q_RingShow_Find_Request {
}
