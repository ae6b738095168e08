package com.iflytek.http.protocol.queryalbumres;

import com.iflytek.http.protocol.BaseResult;

public class QueryAlbumResResult extends BaseResult {
}
