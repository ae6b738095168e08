/*
 * Masks the middle four characters of an 11-character number, so 12345678901 becomes 123****8901;
 * a null value or any other length gives null.
 */
package com.iflytek.utility;

/**
 * 对手机号进行脱敏处理
 *
 */
public final class PhoneNumberMasker
{
	public static final String maskPhoneNumber(String phoneNumber)
	{
		if (null == phoneNumber || phoneNumber.length() != 11)
		{
			return null;
		}
		
		return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
	}
}
