package com.iflytek.http;

public class FileDownloadTask {
}
