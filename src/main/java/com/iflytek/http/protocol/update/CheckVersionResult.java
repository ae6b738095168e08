/*
 * Holds a version check reply behind accessors: the update code, the notes, the new version and
 * the download address. hasShow is not part of the reply. It starts false, and callers set it to
 * record that the prompt was already displayed.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;

/**
 * 版本检查结果
 */
public class CheckVersionResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/** 描述信息 */
	private String descInfo;
	/** 是否需要升级：1 可选升级，2 强制升级 */
	private String needUpdate;
	/** 升级说明 */
	private String updateInfo;
	/** 新版本号 */
	private String updateVersion;
	/** 下载地址 */
	private String downloadUrl;
	/** 升级提示是否已弹出过 */
	private boolean hasShow = false;

	public final void setDescInfo(String descInfo) {
		this.descInfo = descInfo;
	}

	/**
	 * Returns the raw code string, null before it is set. Compare it with "1" or "2" as strings
	 * rather than parsing it.
	 */
	public final String getNeedUpdate() {
		return needUpdate;
	}

	public final void setNeedUpdate(String needUpdate) {
		this.needUpdate = needUpdate;
	}

	public final String getUpdateInfo() {
		return updateInfo;
	}

	public final void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public final String getUpdateVersion() {
		return updateVersion;
	}

	public final void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Starts false for each new result, so the flag lasts only as long as this object.
	 */
	public final boolean hasShow() {
		return hasShow;
	}

	public final void setHasShow(boolean hasShow) {
		this.hasShow = hasShow;
	}
}
