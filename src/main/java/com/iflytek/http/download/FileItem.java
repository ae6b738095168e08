package com.iflytek.http.download;

public class FileItem {
}
