package com.iflytek.crop;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.lang.reflect.Method;

/**
 * Turns a content or file Uri into a filesystem path, or null when it cannot.
 */
public class ImagePathResolver
{

	private static final String TAG = ImagePathResolver.class.getSimpleName();

	/**
	 * Get the value of the data column for this Uri. This is useful for
	 * MediaStore Uris, and other file-based ContentProviders.
	 * 
	 * @param context
	 *            The context.
	 * @param uri
	 *            The Uri to query.
	 * @param selection
	 *            (Optional) Filter used in the query.
	 * @param selectionArgs
	 *            (Optional) Selection arguments used in the query.
	 * @return The value of the _data column, which is typically a file path.
	 */
	private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
	{
		// Returns null when there is no cursor or no row. The cursor is always closed.
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		try
		{
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor == null)
			{
				return null;
			}

			if (!cursor.moveToFirst())
			{
				return null;
			}

			final int index = cursor.getColumnIndexOrThrow(column);
			return cursor.getString(index);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 通过反射调用 DocumentsContract.getDocumentId。
	 */
	private static String readDocumentId(Uri uri) throws Exception
	{
		// Throws if the class or the method cannot be found or invoked.
		Class<?> cls = Class.forName("android.provider.DocumentsContract");
		Class<?>[] args = new Class<?>[] { Uri.class };
		Method m = cls.getDeclaredMethod("getDocumentId", args);
		m.setAccessible(true);
		String docId = (String) m.invoke(null, uri);

		return docId;
	}

	/**
	 * Get a file path from a Uri. This will get the the path for Storage Access
	 * Framework Documents, as well as the _data field for the MediaStore and
	 * other file-based ContentProviders.
	 * 
	 * @exception Exception
	 *                反射调用失败时抛出。
	 * @param context
	 *            The context.
	 * @param uri
	 *            The Uri to query.
	 */
	public static String getPath(Context context, Uri uri) throws Exception
	{
		// DocumentsContract exists from API 19. Below that only the scheme checks run.
		final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		String selection = null;
		String[] selectionArgs = null;
		
		if (needToCheckUri)
		{
			Class<?> cls = Class.forName("android.provider.DocumentsContract");
			Class<?>[] args = new Class<?>[] { Context.class, Uri.class };
			Method m = cls.getDeclaredMethod("isDocumentUri", args);
			m.setAccessible(true);
			boolean isDocumentUri = (Boolean) m.invoke(null, context, uri);

			// DocumentProvider
			if (isDocumentUri)
			{
				// For this authority, the document id itself is returned as the path.
				if ("com.ianhanniballake.localstorage.documents".equals(uri.getAuthority()))
				{
					return readDocumentId(uri);
				}
				if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
				{
					final String docId = readDocumentId(uri);
					// Ids look like "primary:DCIM/a.jpg", which maps to <external dir>/DCIM/a.jpg.
					// Volumes other than primary fall through and return null.
					final String[] split = docId.split(":");

					if ("primary".equalsIgnoreCase(split[0]))
					{
						return Environment.getExternalStorageDirectory() + "/" + split[1];
					}
				}
				else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()))
				{
					final String id = readDocumentId(uri);
					// The id must be numeric, because Long.valueOf throws NumberFormatException
					// otherwise.
					final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

					return queryDataColumn(context, contentUri, null, null);
				}
				else if ("com.android.providers.media.documents".equals(uri.getAuthority()))
				{
					final String docId = readDocumentId(uri);
					// Ids look like "image:42". The part after the colon is the row id in the
					// matching MediaStore table.
					final String[] split = docId.split(":");
					final String type = split[0];

					Uri contentUri = null;
					if ("image".equals(type))
					{
						contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					}
					else if ("video".equals(type))
					{
						contentUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					}
					else if ("audio".equals(type))
					{
						contentUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}

					if (contentUri == null)
					{
						return null;
					}

					selection = "_id=?";
					selectionArgs = new String[] { split[1] };

					return queryDataColumn(context, contentUri, selection, selectionArgs);
				}
				// Document Uris from other providers give null and never reach the generic content
				// query.
				return null;
			}
		}

		// MediaStore (and general)
		if ("content".equalsIgnoreCase(uri.getScheme()))
		{
			// Return the remote address
			if ("com.google.android.apps.photos.content".equals(uri.getAuthority()))
				return uri.getLastPathSegment();
			else if ("com.speedsoftware.rootexplorer.content".equals(uri.getAuthority()))
				return uri.getPath();
			// Any other content Uri is looked up through its _data column.
			return queryDataColumn(context, uri, null, null);
		}
		// File
		else if ("file".equalsIgnoreCase(uri.getScheme()))
		{
			return uri.getPath();
		}

		return null;
	}

}
