/*
 * Receives the result of the big-image load started by NotificationBuilder and posts the push
 * notification under the id it was given. On success it builds an expanded layout with the time,
 * title, content and the bitmap. On failure it falls back to NotificationBuilder.buildNotification
 * with the same texts and intents. A null bitmap on success posts nothing.
 */
package com.iflytek.ui.data;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.iflytek.crop.BitmapUtil;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.LogUtil;

final class NotificationImageSubscriber extends BaseBitmapDataSubscriber {

	final Context context;
	final String title;
	final String content;
	final String ticker;
	final PendingIntent contentIntent;
	final PendingIntent deleteIntent;
	final int notifyId;

	/**
	 * The parameter order is title, content, ticker, unlike buildNotification's ticker, title,
	 * content. The caller passes its title for both title and ticker.
	 */
	NotificationImageSubscriber(Context context, String title, String content,
			String ticker, PendingIntent contentIntent,
			PendingIntent deleteIntent, int notifyId) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.ticker = ticker;
		this.contentIntent = contentIntent;
		this.deleteIntent = deleteIntent;
		this.notifyId = notifyId;
	}

	/**
	 * bigContentView exists from API 16. The caller starts this load only on API 16 and up.
	 */
	@Override
	@TargetApi(16)
	public final void onNewResultImpl(Bitmap bitmap) {
		if (bitmap != null) {
			LogUtil.logError("notify_dev", "下载大图成功");
			RemoteViews remoteViews = new RemoteViews(
					context.getPackageName(),
					R.layout.notify_custom_big_content_layout2);
			remoteViews.setTextViewText(R.id.time_label_tv,
					DateUtils.formatMillis("HH:mm", System.currentTimeMillis()));
			remoteViews.setTextViewText(R.id.title_tv, title);
			remoteViews.setTextViewText(R.id.content_tv, content);
			remoteViews.setImageViewBitmap(R.id.notify_big_image, BitmapUtil.convert(bitmap));

			NotificationCompat.Builder builder = (new NotificationCompat.Builder(
					context)).setSmallIcon(R.drawable.icon_small)
					.setTicker(ticker).setWhen(System.currentTimeMillis())
					.setContentTitle(title).setContentText(content)
					.setContentIntent(contentIntent)
					.setDeleteIntent(deleteIntent);
			Notification notification = builder.build();
			// The custom view is set after build() as the expanded view, while the builder's
			// default content stays as the collapsed view.
			notification.bigContentView = remoteViews;
			// Same auto-cancel and default-sound bits as buildNotification, OR-ed in to keep bits
			// already set.
			notification.flags = Notification.FLAG_AUTO_CANCEL | notification.flags;
			notification.defaults = Notification.DEFAULT_SOUND | notification.defaults;
			((NotificationManager) context
					.getSystemService("notification")).notify(
					notifyId,
					notification);
			LogUtil.logError("notify_dev", "发送通知完成");
		}
	}

	@Override
	public final void onFailureImpl(DataSource dataSource) {
		LogUtil.logError("notify_dev", "下载大图失败");
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService("notification");
		// The fields are reordered into buildNotification's ticker, title, content order.
		Notification notification = NotificationBuilder.buildNotification(
				context, ticker, title, content,
				contentIntent, deleteIntent);
		notificationManager.notify(notifyId,
								   notification);
	}
}
