package com.iflytek.http;

public interface DownloadCallback {
}
