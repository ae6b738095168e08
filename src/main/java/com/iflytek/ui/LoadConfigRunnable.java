/*
 * Restores the device token for the current subscriber. The token is read from the ring_config
 * preferences, keyed by the subscriber id, and set on the application singleton. When no id or
 * token is found, the account info is queried from the server instead.
 */
package com.iflytek.ui;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.config.PrefConfig;
import com.iflytek.utility.StringUtils;

final class LoadConfigRunnable implements Runnable {

    final MyApplication application;

    LoadConfigRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        String code = ClientInfo.getInstance().getSubscriberId2();
        String token = null;

        // A blank subscriber id skips the preferences lookup, leaving token null and forcing the
        // server query.
        if (!StringUtils.isBlank(code)) {
            PrefConfig prefUtil = new PrefConfig();
            prefUtil.open("ring_config");
            token = prefUtil.getString(code, null);
            prefUtil.close();
        }

        if (StringUtils.isNotBlank(token)) {
            // 读取本地成功，直接设置
            MyApplication.getInstance().deviceToken = token;
        } else {
            KuRingManagerService.queryUserAccountInfo(MyApplication.getInstance());
        }
    }

}
