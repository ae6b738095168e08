package com.iflytek.http.protocol.delusercommonuse;

public class MyDownloadDelRequest {
}
