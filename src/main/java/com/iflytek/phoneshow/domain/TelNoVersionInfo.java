/*
 * Version number and archive location of the number-location database.
 */
package com.iflytek.phoneshow.domain;

/**
 * 号码归属地数据库的版本信息
 */
public class TelNoVersionInfo implements BaseDomain {

	private static final long serialVersionUID = 1L;

	public int version;
	/** 7z 压缩的数据库地址，可为相对地址 */
	public String zipFile;
}
