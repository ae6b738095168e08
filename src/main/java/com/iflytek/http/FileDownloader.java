package com.iflytek.http;

public class FileDownloader {
}
