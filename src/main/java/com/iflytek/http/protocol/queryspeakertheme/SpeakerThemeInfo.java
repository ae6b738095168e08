package com.iflytek.http.protocol.queryspeakertheme;

public class SpeakerThemeInfo {
}
