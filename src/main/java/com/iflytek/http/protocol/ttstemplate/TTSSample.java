package com.iflytek.http.protocol.ttstemplate;

public class TTSSample {
}
