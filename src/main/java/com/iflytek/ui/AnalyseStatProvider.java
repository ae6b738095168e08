/*
 * Supplies parameters to the analytics event manager. The common set comes from the application's
 * static buildStatParams, and the extra set is a fresh JSON object that holds only the channel id
 * under serverid.
 */
package com.iflytek.ui;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.analysestatmanager.AnalyseEventManager;
import com.iflytek.config.AppConfig;

final class AnalyseStatProvider implements AnalyseEventManager.ParamsProvider {

    final MyApplication application;

    AnalyseStatProvider(MyApplication application) {
        this.application = application;
    }

    @Override
    public final JSONObject getCommonParams() {
        return MyApplication.buildStatParams();
    }

    @Override
    public final JSONObject getExtraParams() {
        JSONObject object = new JSONObject();
        object.put("serverid", AppConfig.getChannelId());
        return object;
    }

}
