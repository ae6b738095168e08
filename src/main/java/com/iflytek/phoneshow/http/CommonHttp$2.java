package com.iflytek.phoneshow.http;

import com.iflytek.phoneshow.domain.BaseResultJson;
import com.lidroid.xutils.exception.HttpException;

final class CommonHttp$2 extends
        HttpManager.HttpRequestCallBack {
    @Override
    public final void onSuccess(BaseResultJson result) {

    }

    @Override
    public final void onFailure(HttpException e, String error) {

    }
}
