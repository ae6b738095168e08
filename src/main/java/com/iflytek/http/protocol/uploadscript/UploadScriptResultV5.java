package com.iflytek.http.protocol.uploadscript;

public class UploadScriptResultV5 {
}
