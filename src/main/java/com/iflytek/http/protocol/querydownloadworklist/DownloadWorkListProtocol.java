package com.iflytek.http.protocol.querydownloadworklist;

public class DownloadWorkListProtocol {
}
