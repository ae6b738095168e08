/*
 * Static helpers covering intent checks against the package manager, dp-to-pixel and screen
 * metrics, a contact query that prompts for the permission, GIF sniffing, video thumbnails, MD5
 * hex digests and an image loading config. Helpers without a Context parameter use the module's
 * application context.
 */
package com.iflytek.phoneshow.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

public class AppTools {

	/**
	 * Returns true when at least one activity matches with MATCH_DEFAULT_ONLY, that is, one that
	 * accepts the intent as an implicit start. A null context or intent gives false.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		if (context == null || intent == null) {
			return false;
		}
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list != null && list.size() > 0;
	}

	/**
	 * 目标页面对外开放，并且要求的权限本应用已具备时才能跳转
	 */
	public static boolean isActivityCanJump(Context context, Intent intent) {
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		if (info == null || info.activityInfo == null) {
			return false;
		}
		ActivityInfo activityInfo = info.activityInfo;
		if (!activityInfo.exported) {
			return false;
		}
		// A null permission means the target activity requires none.
		return activityInfo.permission == null
				|| context.checkCallingOrSelfPermission(activityInfo.permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Adding 0.5 before the cast rounds to the nearest pixel instead of truncating. For example, 3
	 * dp at density 1.5 is 4.5, plus 0.5 gives 5.0, so the result is 5 rather than 4.
	 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		Context context = PhoneShowAPI.getApplicationContext();
		// Without the module context it falls back to the system resources' density instead of
		// failing.
		float density = context != null ? context.getResources().getDisplayMetrics().density
				: Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The platform dimension is looked up by name; if it is not defined, the id is 0 and the
		// method returns 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenRotation(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getRotation();
	}

	public static String getString(int resId) {
		return PhoneShowAPI.getApplicationContext().getString(resId);
	}

	/**
	 * 读一次联系人，让系统在需要时弹出联系人权限的询问
	 */
	public static void tipUserContactPermission(Context context) {
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 按文件头 "GIF8" 判断是否是 gif 图
	 */
	public static boolean isGifPicture(String path) {
		if (path == null) {
			return false;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] head = new byte[4];
			// Only a full four-byte read counts, so a file shorter than four bytes is not a GIF.
			// If the file cannot be opened or read, the ".gif" extension decides instead,
			// case-insensitively.
			return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
		} catch (IOException e) {
			return path.toLowerCase().endsWith(".gif");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Bitmap getVideoThumbnail(String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
	}

	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes negative bytes print as two hex digits, so a successful
				// result is 32 lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 加载中和加载失败都显示 resId，图片最大边长 sizeDp
	 */
	public static BitmapDisplayConfig getLoadDefDrawable(int resId, int sizeDp) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		Context context = PhoneShowAPI.getApplicationContext();
		config.c = context.getResources().getDrawable(resId);
		config.d = context.getResources().getDrawable(resId);
		// sizeDp is converted through the context-free dip2px, so it uses the module context's
		// density.
		config.a = new BitmapSize(dip2px(sizeDp), dip2px(sizeDp));
		return config;
	}
}
