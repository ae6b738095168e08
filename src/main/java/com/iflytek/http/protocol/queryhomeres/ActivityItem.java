package com.iflytek.http.protocol.queryhomeres;

public class ActivityItem {
}
