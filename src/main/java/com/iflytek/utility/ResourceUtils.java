/*
 * Looks up a drawable resource ID by name in the app's own package, returning 0 for a null name or
 * when no such drawable exists.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源相关辅助函数
 * 
 */
public final class ResourceUtils {

	public static int getDrawableId(Context context, String textureName) {
		if (textureName == null)
			return 0;

		int id = 0;
		Resources resource = context.getResources();
		if (resource != null) {
			id = resource.getIdentifier(textureName, "drawable",
					context.getPackageName());
		}

		return id;
	}

}
