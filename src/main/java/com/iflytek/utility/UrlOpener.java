package com.iflytek.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开网页助手类
 *
 */
public final class UrlOpener
{
	public static final void openUrl(Context context, String strPath)
	{
		int iPreK = -1;
		if ((iPreK = strPath.indexOf("http://")) < 0)
			if ((iPreK = strPath.indexOf("https://")) < 0)
				strPath = "http://" + strPath;

		Intent mailIntent = new Intent();
		mailIntent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK lets this start from a non-Activity context.
		mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mailIntent.setData(Uri.parse(strPath));
		context.startActivity(mailIntent);
	}
}
