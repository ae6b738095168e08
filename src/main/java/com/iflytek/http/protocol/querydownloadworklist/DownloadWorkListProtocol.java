/*
 * Adds no behaviour: it passes the user id and type to QueryDownloadWorkListProtocol and inherits
 * its content, request and parser.
 */
package com.iflytek.http.protocol.querydownloadworklist;

/**
 * 下载铃声列表请求，同 QueryDownloadWorkListProtocol
 */
public final class DownloadWorkListProtocol extends QueryDownloadWorkListProtocol
{
    public DownloadWorkListProtocol(String userId, String userType)
    {
        super(userId, userType);
    }
}
