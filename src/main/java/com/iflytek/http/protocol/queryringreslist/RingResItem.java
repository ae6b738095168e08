package com.iflytek.http.protocol.queryringreslist;

public class RingResItem {
}
