package com.iflytek.http.protocol.queryapplist;

public class AppItem {
}
