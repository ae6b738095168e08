package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;

public class QuerySplashImagesResult extends BaseResult {
}
