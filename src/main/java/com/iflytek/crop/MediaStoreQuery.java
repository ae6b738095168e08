/*
 * Builds MediaStore queries over external images: albums with their image counts, the images of
 * one album, and thumbnails for a list of image ids. The first two skip images of 20480 bytes or
 * less. Each method returns the raw Cursor, which the caller must close.
 */
package com.iflytek.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Iterator;
import java.util.List;

/**
 * Description: 媒体文件查询类
 */
public final class MediaStoreQuery
{
	private static final Uri thumbnailUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
	private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	static public Cursor queryImageBuckets(final Context context)
	{
		ContentResolver cr = context.getContentResolver();
		String[] columns = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, " count(*) " };
		// The provider wraps the selection in parentheses, so the inserted ") GROUP BY (" yields
		// "(_size >20480) GROUP BY (bucket_id)". This makes count(*) the number of such images in
		// each album.
		String selection = MediaStore.Images.Media.SIZE + " >" + 20480 + ")  GROUP BY (" + MediaStore.Images.Media.BUCKET_ID;

		return cr.query(imageUri, columns, selection, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC ");
	}

	static public Cursor queryBucketImages(final Context context, String bucketId)
	{
		ContentResolver cr = context.getContentResolver();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE };
		// bucketId goes in unquoted between the provider's parentheses, giving "(bucket_id=ID) AND
		// (_size >20480 )". It must therefore be plain numeric text.
		String selection = MediaStore.Images.Media.BUCKET_ID + "=" + bucketId + ") AND (" + MediaStore.Images.Media.SIZE + " >" + 20480 + " ";

		return cr.query(imageUri, columns, selection, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
	}

	/**
	 * 按图片 id 查询缩略图
	 */
	static public Cursor queryThumbnailsByIds(final Context context, List<String> list)
	{
		Cursor cursor = null;
		if (null != context)
		{
			ContentResolver cr = context.getContentResolver();
			String[] columns = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID };

			StringBuilder sb = new StringBuilder();

			Iterator<String> iterator = list.iterator();
			while (iterator.hasNext())
				sb.append(MediaStore.Images.Thumbnails.IMAGE_ID + " = " + iterator.next() + " OR ");

			// Cutting the last 4 characters drops the trailing " OR ". The list must hold at least
			// one id, or the end index is negative.
			String selection = sb.toString().substring(0, sb.length() - 4);

			cursor = cr.query(thumbnailUri, columns, selection, null, null);
		}

		return cursor;
	}
}
