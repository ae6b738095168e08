package com.iflytek.http.protocol.queryhomeresv6;

public class C_NavigationResList {
}
