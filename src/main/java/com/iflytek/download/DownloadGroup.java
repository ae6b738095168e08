package com.iflytek.download;

public interface DownloadGroup {
}
