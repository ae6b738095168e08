package com.iflytek.http.protocol.queryalbum;

import com.iflytek.http.protocol.BaseResult;

public class QueryAlbumResult extends BaseResult {
}
