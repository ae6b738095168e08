/*
 * Compares the hash code of the app's first signing certificate with a fixed constant and logs the
 * value. If reading the package info fails, the value stays 0, which never matches, so the method
 * returns false.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class SignatureChecker
{

	public static boolean isSignatureValid(Context context)
	{
		PackageManager pm = context.getPackageManager();
		int signatureHashCode=0;
		try
		{
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			signatureHashCode = packageInfo.signatures[0].hashCode();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		LogUtil.logError("SIG", "酷音铃声签名的哈希值为：" + signatureHashCode);
		
		if (signatureHashCode == -1992963031 /* 酷音铃声的签名HashCode */)
		{
			return true;
		}

		return false;
	}

}
