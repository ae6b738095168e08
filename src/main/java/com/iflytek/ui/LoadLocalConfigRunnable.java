/*
 * Loads the locally stored config and makes it the user manager's current config, and with mode 1
 * it also writes the config straight back. Load and parse failures are logged and leave the
 * current config unchanged.
 */
package com.iflytek.ui;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.utility.LogUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

final class LoadLocalConfigRunnable implements Runnable {

    final MyApplication application;
    /**
     * Only the value 1 triggers the save after loading, and any other value only loads.
     */
    final int           mode;

    LoadLocalConfigRunnable(MyApplication application, int mode) {
        this.application = application;
        this.mode = mode;
    }

    @Override
    public final void run() {
        try {
            ConfigInfo configInfo = ConfigInfo.load(application);
            UserInfoManager.getInstance().setConfigInfo(configInfo);
            if (mode == 1) {
                ConfigInfo.save(application, configInfo);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            LogUtil.logError("RingDiy", "本地cofig解析xml失败");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.logError("RingDiy", "本地config文件读取失败");
        }

    }

}
