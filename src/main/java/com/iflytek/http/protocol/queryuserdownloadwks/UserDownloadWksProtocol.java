/*
 * Fixes the download-list type to "0" and passes the user id through to
 * QueryDownloadWorkListProtocol.
 */
package com.iflytek.http.protocol.queryuserdownloadwks;

import com.iflytek.http.protocol.querydownloadworklist.QueryDownloadWorkListProtocol;

/**
 * 查询用户下载过的全部铃声：即类型为 "0" 的下载作品列表请求
 */
public final class UserDownloadWksProtocol extends QueryDownloadWorkListProtocol
{
    public UserDownloadWksProtocol(String userId)
    {
        super(userId, "0");
    }
}
