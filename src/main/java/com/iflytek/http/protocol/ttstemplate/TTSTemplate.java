package com.iflytek.http.protocol.ttstemplate;

public class TTSTemplate {
}
