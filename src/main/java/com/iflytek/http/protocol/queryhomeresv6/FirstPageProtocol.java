/*
 * Builds the encrypted request for one page of home-screen columns. The constructor fixes the
 * transport settings, the source id, the page index and the resource version. getParams assembles
 * the query parameters once and caches them, and getContent wraps that cached set under
 * "dskparam". createResultParser returns a FirstPageResParser that takes a banner only when the
 * page index is 0. The parameter set is built lazily and then reused, so pageSize and the user
 * config must be in place before the first getParams call; later changes are not picked up.
 */
package com.iflytek.http.protocol.queryhomeresv6;

import android.net.Uri;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.EncryptedParamsProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.AppVersionUtils;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public class FirstPageProtocol extends EncryptedParamsProtocol {
    private ProtocolParams params;
    private int pageIndex = 0;
    /**
     * Kept as text and sent as "ps" only when it is not blank, so a null or blank value leaves the
     * ps parameter out of the request entirely.
     */
    protected String pageSize;
    private String resId = "";
    private String resVersion = "";

    public FirstPageProtocol(String sourceResId, int pageIndexValue, String resVersionValue) {
        this.secure = true;
        this.requestType = 303;
        this.apiPath = "resource";
        this.name = "cols";
        this.resId = sourceResId;
        this.pageIndex = pageIndexValue;
        this.resVersion = resVersionValue;
    }

    @Override
    public final XmlResultParser createResultParser() {
        // the banner is only taken from the first page
        return new FirstPageResParser(this.pageIndex == 0);
    }

    @Override
    public String getContent() {
        // Reads the field directly rather than calling getParams, so it sees only what getParams
        // has already built and cached.
        return BusinessLogicalProtocol.buildContent(this.params, "dskparam", null);
    }

    @Override
    protected final ProtocolParams getParams() {
        if (this.params == null) {
            // Defaults hold when no config is loaded: ct is "0" and p is an empty string. When a
            // config exists but has no account, only the province is filled in.
            String activityType = "0";
            String requestProvince = "";
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            if (configInfo != null) {
                requestProvince = configInfo.getCallerProvince();
                AccountInfo accountInfo = configInfo.getAccountInfo();
                if (accountInfo != null) {
                    activityType = accountInfo.mOptType + "";
                }
            }
            this.params = new ProtocolParams();
            this.params.addStringParam("a", AppConfig.getMscAppId());
            this.params.addStringParam("v", AppVersionUtils.getVersionName(MyApplication.getInstance().getApplicationContext()));
            this.params.addIntParam("px", this.pageIndex);
            if (StringUtils.isNotBlank(this.pageSize)) {
                this.params.addIntParam("ps", NumberUtils.parseInt(this.pageSize, 0));
            }
            this.params.addStringParam("p", Uri.encode(requestProvince));
            this.params.addStringParam("id", this.resId);
            this.params.addStringParam("ct", activityType);
            this.params.addStringParam("rv", this.resVersion);
        }
        return this.params;
    }
}
