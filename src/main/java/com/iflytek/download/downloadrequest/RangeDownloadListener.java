package com.iflytek.download.downloadrequest;

public interface RangeDownloadListener {
}
