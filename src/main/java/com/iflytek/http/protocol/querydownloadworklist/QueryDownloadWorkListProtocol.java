package com.iflytek.http.protocol.querydownloadworklist;

public class QueryDownloadWorkListProtocol {
}
