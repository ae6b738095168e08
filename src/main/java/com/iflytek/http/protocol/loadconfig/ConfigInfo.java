package com.iflytek.http.protocol.loadconfig;

public class ConfigInfo {
}
