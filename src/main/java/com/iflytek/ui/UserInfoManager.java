/*
 * A process-wide singleton that holds the app's identity and the server configuration loaded for
 * the current user. It serves as the client-info, network-type and base-URL provider for
 * ClientInfo and UrlBuilder. init(Context) has to run first: it stores the context used by
 * getChannel and getNetworkType, fills in the app keys, and registers this object with ClientInfo.
 * Most getters read from configInfo and return null until setConfigInfo has supplied it.
 */
package com.iflytek.ui;

import android.content.Context;

import com.iflytek.clientinfo.ApnProvider;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.UrlBuilder;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.AppVersionUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkTypes;

public final class UserInfoManager implements ClientInfo.ClientInfoProvider,
		ClientInfo.NetworkTypeProvider, UrlBuilder.BaseUrlProvider {
	Context context;
	
	public String deviceId;
	
	/**
	 * Set to false both at construction and whenever a new configuration is stored.
	 */
	public boolean needRefresh;
	
	
	private UserInfoManager() {
		this.needRefresh = false;
		this.retryCount = 0;
	}
	
	public static UserInfoManager getInstance() {
		// The instance is created lazily, with no locking.
		if (instance == null)
			instance = new UserInfoManager();
		
		return instance;
	}

	void initDeviceId(Context context) {
		// deviceId holds the app's version name, and getSessionId returns this value.
		this.deviceId = AppVersionUtils.getVersionName(context);
	}

	void initAppInfo(Context context) {
		this.appKey = AppConfig.getMscAppId();
		this.configKey = AppConfig.getAppId();
		this.protocolVersion = context.getString(R.string.protocol_version);
	}
	
	/**
	 * The UrlBuilder is created on first use with this object as its base-URL provider, and later
	 * calls reuse it.
	 */
	public final UrlBuilder getProtocolClient() {
		if (this.protocolClient == null) {
			this.protocolClient = new UrlBuilder(this);
		}
		return this.protocolClient;
	}
	
	public final void init(Context context) {
		this.context = context;
		initDeviceId(context);
		initAppInfo(context);
		// This object is passed twice, once as the client-info provider and once as the
		// network-type provider.
		ClientInfo.getInstance().init(context, this, this, false);
	}

	public final ConfigInfo getConfigInfo() {
		// This never returns null. A missing configuration is logged as an error and replaced with
		// an empty ConfigInfo, which is kept for later calls.
		if (this.configInfo == null) {
			LogUtil.logError("jsmith", "ConfigInfo出问题了");
			this.configInfo = new ConfigInfo();
		}
		return this.configInfo;
	}

	public final void setConfigInfo(ConfigInfo info) {
		this.configInfo = info;
		if (this.protocolClient == null) {
			this.protocolClient = new UrlBuilder(this);
		}
		this.needRefresh = false;
	}

	@Override
	public final String getBaseUrl() {
		return this.configInfo != null ? this.configInfo.getBaseUrl() : null;
	}

	@Override
	public final String getUserId() {
		// Returns the caller only while the configuration reports a logged-in user; otherwise it
		// returns null.
		return this.configInfo != null && configInfo.isLogin() ? this.configInfo.getCaller() : null;
	}

	@Override
	public final String getSessionId() {
		return this.deviceId;
	}

	@Override
	public final String getDeviceId() {
		return this.configInfo != null ? this.configInfo.getUid() : null;
	}

	@Override
	public final String getAppVersion() {
		// Returns the MSC app id set in initAppInfo.
		return appKey;
	}

	@Override
	public final String getSessionKey() {
		return this.configInfo != null ? this.configInfo.getUserId() : null;
	}

	@Override
	public final String getBizId() {
		// Returns the protocol version read from resources.
		return protocolVersion;
	}

	@Override
	public final String getChannel() {
		// Both this getter and getNetworkType use the context from init; before init that context
		// is null.
		return ApnProvider.getApn(this.context);
	}
	@Override
	public final String getNetworkType() {
		return NetworkTypes.getNetworkTypeName(context);
	}
	
	// property
	private static UserInfoManager instance;
	private String appKey;
	private ConfigInfo configInfo;
	private boolean initialized;
	private String configKey;
	private boolean ready;
	private int retryCount;
	private UrlBuilder protocolClient;
	private String protocolVersion;
}
