package com.iflytek.http.protocol.queryuserdownloadwks;

public class UserDownloadWksProtocol {
}
