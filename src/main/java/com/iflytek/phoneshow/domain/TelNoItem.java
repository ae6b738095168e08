/*
 * Plain getter/setter holder for one row of the TelNo table: a number prefix, its city and a
 * carrier type.
 */
package com.iflytek.phoneshow.domain;

/**
 * 号码归属地表 TelNo 的一行：号码前 7 位、城市、运营商类型（1 移动、2 电信、3 联通）
 */
public class TelNoItem {

	private String telNo;
	private String telCity;
	private int telType;

	public String getTelNo() {
		return telNo;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	public String getTelCity() {
		return telCity;
	}

	public void setTelCity(String telCity) {
		this.telCity = telCity;
	}

	public int getTelType() {
		return telType;
	}

	public void setTelType(int telType) {
		this.telType = telType;
	}
}
